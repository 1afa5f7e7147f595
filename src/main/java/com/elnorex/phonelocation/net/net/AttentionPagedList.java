package com.elnorex.phonelocation.net.net;

/** Page of attentionFriendList. */
public class AttentionPagedList<T> extends BasePagedList<T> {
}
