package com.elnorex.phonelocation.net.net.constants;

/** Payment state of an order, polled by PayActivity until it leaves PENDING. */
public enum PayStatusEnum {
    PENDING,
    PAID,
    REFUNDED,
    CLOSED
}
