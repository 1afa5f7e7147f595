package com.elnorex.phonelocation.net.net;

/** Reply of SosInterface.sendISafe, posted under its own class so that only its own subscribers receive it. */
public class ApiSendIsafeResponse extends BaseResponse {
}
