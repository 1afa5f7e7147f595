/*
 * Names the other user for requestFriend and isNotFriend, plus a remark. Both setters return the
 * DTO.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/** Body of requestFriend and isNotFriend. */
public class RequestFriendDto extends BaseDto {
    private String otherUserName;
    /**
     * Left null when it is not set, so Gson leaves the key out of the JSON.
     */
    private String friendRemark;

    public RequestFriendDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public RequestFriendDto setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
        return this;
    }
}
