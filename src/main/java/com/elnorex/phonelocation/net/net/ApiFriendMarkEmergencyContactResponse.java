package com.elnorex.phonelocation.net.net;

/** Reply of EmergencyContactInterface.friendMarkEmergencyContact, posted under its own class so that only its own subscribers receive it. */
public class ApiFriendMarkEmergencyContactResponse extends BaseResponse {
}
