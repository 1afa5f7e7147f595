package com.elnorex.phonelocation.net.net;

/** Reply of a server call that carries no data. */
public class ApiResponse extends BaseResponse {
}
