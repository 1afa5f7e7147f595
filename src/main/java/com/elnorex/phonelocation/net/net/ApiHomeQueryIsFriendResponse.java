package com.elnorex.phonelocation.net.net;

/** Reply of FriendInterface.isHomeNotFriend, posted under its own class so that only its own subscribers receive it. */
public class ApiHomeQueryIsFriendResponse extends BaseResponse {
}
