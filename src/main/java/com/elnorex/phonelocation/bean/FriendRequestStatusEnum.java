package com.elnorex.phonelocation.bean;

/**
 * State of a follow request; travels by constant name. getDesc() is the label shown in the
 * message list.
 */
public enum FriendRequestStatusEnum {
    PENDING("待处理"),
    ACCEPT("已同意"),
    DENIED("已拒绝");

    private final String desc;

    FriendRequestStatusEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
