package com.ralbevan.mobile.util;

/**
 * Kind of media session; the ordinal goes to native code.
 */
public enum SessionType {
    Unknown,
    Call,
    Room
}
