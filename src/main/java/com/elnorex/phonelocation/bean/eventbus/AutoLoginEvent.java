package com.elnorex.phonelocation.bean.eventbus;

/**
 * Result of the splash screen's automatic login.
 */
public class AutoLoginEvent {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
