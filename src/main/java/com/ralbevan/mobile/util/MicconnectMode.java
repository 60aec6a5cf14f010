package com.ralbevan.mobile.util;

/**
 * How members on the mics are connected; the ordinal goes to native code.
 */
public enum MicconnectMode {
    None,
    Audio,
    Video
}
