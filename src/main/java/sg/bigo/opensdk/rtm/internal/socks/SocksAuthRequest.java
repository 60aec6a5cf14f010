package sg.bigo.opensdk.rtm.internal.socks;

/**
 * Socks 5 user name / password authentication (RFC 1929).
 */
public class SocksAuthRequest {
    public byte version;
    public String userName;
    public String password;
}
