package com.elnorex.phonelocation.net.net;

/** Reply of FriendInterface.updateRemark, posted under its own class so that only its own subscribers receive it. */
public class ApiUpdateFriendRemarkResponse extends BaseResponse {
}
