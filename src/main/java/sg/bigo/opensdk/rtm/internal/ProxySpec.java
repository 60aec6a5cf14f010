package sg.bigo.opensdk.rtm.internal;

/**
 * A socks proxy: IPv4 address as an int (first octet in the low byte), port, and credentials.
 */
public interface ProxySpec {
    int getProxyIp();

    short getProxyPort();

    String getUserName();

    String getPassword();
}
