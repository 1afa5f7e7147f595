package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.bean.JPushBean;

/**
 * Pending follow requests to me (MainActivity's start-up dialogs).
 */
public class GetRequestAddFriendListEvent extends ListEvent<JPushBean> {
}
