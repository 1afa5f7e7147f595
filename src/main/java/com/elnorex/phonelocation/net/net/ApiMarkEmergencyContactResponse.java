package com.elnorex.phonelocation.net.net;

/** Reply of EmergencyContactInterface.markEmergencyContact, posted under its own class so that only its own subscribers receive it. */
public class ApiMarkEmergencyContactResponse extends BaseResponse {
}
