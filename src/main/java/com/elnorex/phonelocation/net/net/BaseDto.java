package com.elnorex.phonelocation.net.net;

/** Request body of every call; on its own it is the empty body. */
public class BaseDto {
}
