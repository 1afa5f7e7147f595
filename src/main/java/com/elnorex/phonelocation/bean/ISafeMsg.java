package com.elnorex.phonelocation.bean;

/**
 * Payload of the "safe" push: the friend whose SOS has ended.
 */
public class ISafeMsg {
    private String userName;

    public String getUserName() {
        return userName;
    }
}
