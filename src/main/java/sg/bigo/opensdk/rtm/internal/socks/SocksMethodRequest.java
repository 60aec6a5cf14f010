package sg.bigo.opensdk.rtm.internal.socks;

/**
 * Socks 5 greeting: version and the authentication methods offered.
 */
public class SocksMethodRequest {
    public byte version;
    public byte[] methods;
}
