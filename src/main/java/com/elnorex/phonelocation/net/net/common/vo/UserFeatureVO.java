package com.elnorex.phonelocation.net.net.common.vo;

/** A feature the user has bought, e.g. "VIP"; expireTime (epoch ms) null means it never expires. */
public class UserFeatureVO {
    private String feature;
    private Long expireTime;

    public String getFeature() {
        return feature;
    }

    public Long getExpireTime() {
        return expireTime;
    }
}
