package sg.bigo.opensdk.rtm.internal;

/**
 * Timeouts of the LBS link in ms. adjust() is called after each finished request: repeated slow
 * rounds lengthen the request timeout step by step up to twice the default, and it falls back once
 * requests finish in time again.
 */
public final class ConnectTimeouts {
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 10000;
    private static final int DEFAULT_TIMEOUT = 6000;
    private static final int MAX_TIMEOUT = DEFAULT_TIMEOUT * 2;
    private static volatile int requestTimeout = DEFAULT_TIMEOUT;
    private static int adjustCount;

    private ConnectTimeouts() {
    }

    public static int getConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    public static int getReadTimeout() {
        return READ_TIMEOUT;
    }

    public static int getDefaultTimeout() {
        return DEFAULT_TIMEOUT;
    }

    public static int getRequestTimeout() {
        return requestTimeout;
    }

    /**
     * Timeout after which a sent request counts as lost for the statistics.
     */
    public static int getReqTimeout() {
        return requestTimeout;
    }

    public static synchronized void adjust() {
        adjustCount++;
        if (adjustCount % 3 == 0) {
            requestTimeout = requestTimeout >= MAX_TIMEOUT ? DEFAULT_TIMEOUT
                    : Math.min(MAX_TIMEOUT, requestTimeout + DEFAULT_TIMEOUT / 3);
        }
    }
}
