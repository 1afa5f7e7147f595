package com.elnorex.phonelocation.net.net;

/** Page of homeFriendList. A new instance (null content, total 0) is the failure signal. */
public class HomePagedList<T> extends BasePagedList<T> {
}
