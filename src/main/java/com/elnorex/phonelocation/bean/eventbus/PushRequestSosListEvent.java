package com.elnorex.phonelocation.bean.eventbus;

/**
 * Posted when an SOS or safe push arrives, so open SOS lists can refresh.
 */
public class PushRequestSosListEvent {
}
