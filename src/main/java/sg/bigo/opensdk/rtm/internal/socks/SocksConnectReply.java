package sg.bigo.opensdk.rtm.internal.socks;

/**
 * Answer to the connect: reply 0 is success; the bound address is an IPv4 address (type 1) or a
 * domain name (type 3).
 */
public class SocksConnectReply {
    public byte version;
    public byte reply;
    public byte reserved;
    public byte addressType;
    public final byte[] address = new byte[4];
    public String domainName;
    public int port;
}
