package com.elnorex.phonelocation.net.net;

/**
 * Code and message of a server reply. ApiResponse and the Api*Response event classes extend it
 * side by side, because EventBus also delivers an event to subscribers of its superclasses: an
 * Api*Response must not reach the ApiResponse subscribers. Nothing subscribes to this class.
 */
public class BaseResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** Code 0 is success; 900 means the login is no longer valid. */
    public boolean success() {
        return code == 0;
    }
}
