package com.elnorex.phonelocation.net.net.constants;

/** State of an SOS: still asking for help, or marked safe by the sender. */
public enum SosStatusEnum {
    PENDING,
    SAFE
}
