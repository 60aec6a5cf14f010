package com.ralbevan.mobile.util;

/**
 * The network state the app last reported to the media SDK (the NETWORK_* codes of CommonUtils).
 */
public final class NetworkStateUtil {
    private static volatile int networkState;

    private NetworkStateUtil() {
    }

    public static int getNetworkState() {
        return networkState;
    }

    public static void setNetworkState(int state) {
        networkState = state;
    }
}
