package sg.bigo.opensdk.rtm.rtmexchangekey;

/**
 * How links exchange their encryption key. The key exchange of the service is done in its native
 * library, which is not part of this app, so links run unencrypted (key type 0). Repeated exchange
 * timeouts are remembered.
 */
public final class ExchangeKeyManager {
    private static volatile boolean initialized;
    private static volatile boolean exchangeKeyTimeout;

    private ExchangeKeyManager() {
    }

    public static void init() {
        initialized = true;
    }

    /**
     * 0: plain links.
     */
    public static int getKeyType() {
        return 0;
    }

    public static void setExchangeKeyTimeout(boolean timeout) {
        exchangeKeyTimeout = timeout;
    }
}
