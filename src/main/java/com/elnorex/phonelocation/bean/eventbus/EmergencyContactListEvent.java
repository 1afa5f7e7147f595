package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.net.net.common.vo.UserVO;

/**
 * My emergency contacts (EmergencyContactActivity).
 */
public class EmergencyContactListEvent extends ListEvent<UserVO> {
}
