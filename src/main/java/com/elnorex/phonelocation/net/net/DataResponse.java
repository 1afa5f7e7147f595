package com.elnorex.phonelocation.net.net;

/** Reply of a server call with data; a successful reply always carries it. */
public class DataResponse<T> extends ApiResponse {
    private T data;

    public T getData() {
        return data;
    }
}
