package sg.bigo.opensdk.rtm.internal.tcp;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.opensdk.rtm.codec.BufferCodec;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyInfo;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyManager;
import sg.bigo.opensdk.rtm.internal.stat.session.TcpCallback;

/**
 * A link to one address, possibly through a socks proxy, with its codec and the times and counters
 * the statistics read. stateChangeTime is set when the link becomes usable, closeTime when it is
 * closed.
 */
public abstract class BaseConnection implements Connection {
    private static final AtomicInteger IDS = new AtomicInteger();

    protected final InetSocketAddress address;
    protected final ProxyInfo proxy;
    protected final ConnectionCallback connectionCallback;
    protected final BufferCodec codec;
    protected final int connId = IDS.incrementAndGet();
    protected int networkType;
    protected int redirectIp;
    protected long connectStartTime;
    protected long connectedTime;
    protected long handshakeTime;
    protected long stateChangeTime;
    protected long closeTime;
    protected long lastReadTime;
    protected long readEntryTime;
    protected long bytesRead;
    protected long bytesWritten;
    protected int packetCount;
    protected int writeCount;

    protected BaseConnection(InetSocketAddress address, ProxyInfo proxy,
            ConnectionCallback connectionCallback, BufferCodec codec) {
        this.address = address;
        this.proxy = proxy;
        this.connectionCallback = connectionCallback;
        this.codec = codec;
    }

    /**
     * A TCP connection to address; the proxy manager decides nothing here, the proxy given is used
     * as it is.
     */
    public static BaseConnection create(InetSocketAddress address, ProxyInfo proxy,
            ProxyManager proxyManager, ConnectionCallback callback, BufferCodec codec, String linkKey,
            TcpCallback stat) {
        return new TcpConnection(address, proxy, callback, codec, linkKey, stat);
    }

    public ProxyInfo getProxyInfo() {
        return proxy;
    }

    public int getConnectionId() {
        return connId;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    /**
     * Usable: it became ready and has not been closed since.
     */
    public boolean isConnected() {
        return stateChangeTime != 0 && closeTime == 0;
    }
}
