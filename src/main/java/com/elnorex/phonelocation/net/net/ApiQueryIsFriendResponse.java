package com.elnorex.phonelocation.net.net;

/** Reply of FriendInterface.isNotFriend, posted under its own class so that only its own subscribers receive it. */
public class ApiQueryIsFriendResponse extends BaseResponse {
}
