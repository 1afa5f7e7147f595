package com.elnorex.phonelocation.bean.eventbus;

/**
 * Posted when a follow request of mine was accepted, so the friend lists refresh.
 */
public class RequestFriendEvent {
}
