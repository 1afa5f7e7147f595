package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.net.net.common.vo.UserVO;

/**
 * Emergency contacts as read by FriendSettingActivity.
 */
public class FriendEmergencyContactListEvent extends ListEvent<UserVO> {
}
