package sg.bigo.opensdk.rtm.internal.socks;

/**
 * Socks 5 method choice: 0xff means none of the offered methods is accepted.
 */
public class SocksMethodReply {
    public byte version;
    public byte method;
}
