package com.elnorex.phonelocation.net.net.common.vo;

/** A person the caller follows, with the caller's remark and the friendship's id. */
public class UserVO {
    private String userName;
    private String friendRemark;
    private long friendshipId;
    /** Marks a list row that stands for "add a friend" rather than a person. */
    private boolean addFriendItem;
    /** Selection state in the emergency-contact picker (screen state only). */
    private boolean check;

    public String getUserName() {
        return userName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public long getFriendshipId() {
        return friendshipId;
    }

    public boolean isAddFriendItem() {
        return addFriendItem;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
