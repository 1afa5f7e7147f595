package com.elnorex.phonelocation.bean;

/**
 * Payload of the "sos" push: the friend who is asking for help.
 */
public class HelpMeMsg {
    private String userName;

    public String getUserName() {
        return userName;
    }
}
