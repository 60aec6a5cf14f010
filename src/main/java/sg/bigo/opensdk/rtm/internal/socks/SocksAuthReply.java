package sg.bigo.opensdk.rtm.internal.socks;

/**
 * Answer to the authentication: status 0 is success.
 */
public class SocksAuthReply {
    public byte version;
    public byte status;
}
