package com.elnorex.phonelocation.net.net;

/** Page of the friend, request and SOS lists. */
public class PagedList<T> extends BasePagedList<T> {
}
