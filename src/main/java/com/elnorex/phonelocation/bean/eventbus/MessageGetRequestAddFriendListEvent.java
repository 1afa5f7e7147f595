package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.bean.JPushBean;

/**
 * All follow requests to me (message tab).
 */
public class MessageGetRequestAddFriendListEvent extends ListEvent<JPushBean> {
}
