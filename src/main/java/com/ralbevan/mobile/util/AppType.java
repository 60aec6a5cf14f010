package com.ralbevan.mobile.util;

/**
 * Kind of app the media SDK serves.
 */
public enum AppType {
    Unknown,
    MultiConference,
    GroupBroadcast
}
