package com.elnorex.phonelocation.net.net;

/** Reply of FriendInterface.processRequestMessage, posted under its own class so that only its own subscribers receive it. */
public class ApiRequestFriendResponse extends BaseResponse {
}
