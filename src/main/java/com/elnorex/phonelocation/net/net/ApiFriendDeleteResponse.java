package com.elnorex.phonelocation.net.net;

/** Reply of FriendInterface.deleteFriend, posted under its own class so that only its own subscribers receive it. */
public class ApiFriendDeleteResponse extends BaseResponse {
}
