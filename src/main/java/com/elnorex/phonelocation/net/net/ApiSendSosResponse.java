package com.elnorex.phonelocation.net.net;

/** Reply of SosInterface.sendSos, posted under its own class so that only its own subscribers receive it. */
public class ApiSendSosResponse extends BaseResponse {
}
