package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.SosStatusEnum;

import java.util.Date;

/** An SOS the caller received; safeTime is set once the sender is marked safe. */
public class SosInfoVO {
    private String userName;
    private SosStatusEnum status;
    private Date helpTime;
    private Date safeTime;

    public String getUserName() {
        return userName;
    }

    public SosStatusEnum getStatus() {
        return status;
    }

    public Date getHelpTime() {
        return helpTime;
    }

    public Date getSafeTime() {
        return safeTime;
    }
}
