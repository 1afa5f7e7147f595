package com.elnorex.phonelocation.bean;

/**
 * A follow request: an element of the server's request lists and the payload of the "request" and
 * "answer" pushes. userName is the requester, otherUserName the number asked to be followed.
 */
public class JPushBean {
    private long id;
    private String userName;
    private String otherUserName;
    private FriendRequestStatusEnum requestStatus;
    /** Epoch milliseconds. */
    private long createTime;

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public FriendRequestStatusEnum getRequestStatus() {
        return requestStatus;
    }

    public long getCreateTime() {
        return createTime;
    }
}
