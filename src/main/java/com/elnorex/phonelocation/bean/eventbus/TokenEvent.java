package com.elnorex.phonelocation.bean.eventbus;

/**
 * Posted instead of a result when the server answers code 900 (login no longer valid).
 */
public class TokenEvent {
}
