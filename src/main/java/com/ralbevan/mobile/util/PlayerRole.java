package com.ralbevan.mobile.util;

/**
 * Role of the local member for the media engines; the ordinal goes to native code.
 */
public enum PlayerRole {
    Unknown,
    User,
    UserInteractive
}
