/*
 * Manages one outgoing TCP connection for the LBS exchange and reports its lifecycle to the owning
 * SslConfig. connect() chooses the target address, or a configured custom one, records
 * connection-start statistics in the TcpCallback, then creates and starts a BaseConnection with
 * this object as its callback. Connection callbacks post their work to the request Handler. There
 * the first link to connect becomes owner.selectedLink under owner.linkLock and gets the owner as
 * its data handler. A failed link drops itself from the selection, closes, leaves the resolver's
 * pending set and reports the failure. Incoming packets reach dataHandler only after the link has
 * been selected.
 */
package sg.bigo.opensdk.rtm.internal.lbs;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.ProtoUtils;
import sg.bigo.opensdk.rtm.internal.ProxySpec;
import sg.bigo.opensdk.rtm.internal.NetConfig;
import sg.bigo.opensdk.rtm.internal.SessionMessageManager;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyInfo;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyManager;
import sg.bigo.opensdk.rtm.internal.stat.session.ErrorCode;
import sg.bigo.opensdk.rtm.internal.stat.session.TcpCallback;
import sg.bigo.opensdk.rtm.internal.tcp.BaseConnection;
import sg.bigo.opensdk.rtm.internal.tcp.ConnectionCallback;
import sg.bigo.opensdk.rtm.rtmexchangekey.ExchangeKeyManager;
import sg.bigo.opensdk.rtm.rtmexchangekey.TcpNativeExchangeKeyImpl;
import sg.bigo.opensdk.utils.CommonUtils;
import sg.bigo.opensdk.utils.HandlerUtils;
import sg.bigo.opensdk.utils.Log;

public final class LbsLink implements ConnectionCallback {
    /**
     * Set only in onConnected, when this link becomes the selected one; while it is null, onData
     * logs and drops every packet.
     */
    SessionMessageManager dataHandler;
    BaseConnection connection = null;
    InetSocketAddress remoteAddress = null;
    ProxySpec proxyInfo = null;
    private Context context = null;
    SslConfig manager = null;
    /**
     * Set once by close(); onConnected reads it both before posting and again on the handler, so a
     * link closed in between is never selected.
     */
    boolean closed = false;
    byte type = (byte) 0;
    /**
     * Connection callbacks do their shared-state work in runnables posted here rather than
     * directly inside the callback.
     */
    private final Handler handler = HandlerUtils.getReqHandler();
    private NetConfig netConfig;
    private ProxyManager proxyListener;
    public String sessionKey;
    private TcpCallback sessionStatManager;

    public LbsLink(Context context, SslConfig manager, NetConfig configurator, ProxyManager proxyListener, byte type, String sessionKey, TcpCallback sessionStatManager) {
        this.context = context;
        this.manager = manager;
        this.netConfig = configurator;
        this.proxyListener = proxyListener;
        this.type = type;
        this.sessionKey = sessionKey;
        this.sessionStatManager = sessionStatManager;
    }

    @Override
    public final String toString() {
        // Falls back to the default Object string until connect() has stored an address.
        return this.remoteAddress != null ? this.remoteAddress.toString() + ", proxyInfo: " + this.proxyInfo : super.toString();
    }

    @Override
    public final void onProxyFailed() {
        // Reads the proxy from the live connection, not from the proxyInfo field, and hands that
        // ProxyInfo to the ProxyManager.
        ProxyInfo proxyInfo = this.connection.getProxyInfo();
        Log.w("tobsdk-net-lbs", "failed to connect proxy: " + proxyInfo);
        this.proxyListener.onProxyError(proxyInfo);
    }

    @Override
    public final void onProxyConnected() {
        ProxyInfo proxyInfo = this.connection.getProxyInfo();
        Log.i("tobsdk-net-lbs", "connected to proxy: " + proxyInfo);
        this.proxyListener.onProxyConnected(proxyInfo);
    }

    @Override
    public final void onConnectFailed() {
        Log.w("tobsdk-net-lbs", "failed to connect " + this.remoteAddress.toString() + ", proxyInfo: " + this.proxyInfo);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                // The selection is cleared and the link closed while holding linkLock, so this
                // cannot interleave with onConnected's selection; removal from pending uses the
                // resolver's own lock, and onLinkFailed(1) runs outside both locks.
                SslConfig owner = LbsLink.this.manager;
                synchronized (owner.linkLock) {
                    // The selection is cleared only if this link holds it, because another link
                    // may already have been selected.
                    if (owner.selectedLink == LbsLink.this) {
                        owner.selectedLink = null;
                    }
                    LbsLink.this.close();
                }
                SslConfig.Resolver resolver = owner.resolver;
                synchronized (resolver.pending) {
                    resolver.pending.remove(LbsLink.this);
                }
                resolver.owner.onLinkFailed(1);
                Log.i("tobsdk-net-lbs", "BaseLbsLinkManager.onError " + LbsLink.this);
            }
        });
    }

    public final boolean isConnected() {
        return this.connection != null && this.connection.isConnected();
    }

    public final boolean connect(InetSocketAddress remoteAddress, ProxyInfo proxyInfo) {
        // With no network it returns false without creating a connection, and remoteAddress and
        // proxyInfo keep their earlier values.
        if (CommonUtils.isNetworkAvailable(this.context)) {
            // A configured fixed address replaces the given one and disables the proxy
            if (!this.netConfig.isCustomAddressEnabled()) {
                this.remoteAddress = remoteAddress;
            } else {
                this.remoteAddress = new InetSocketAddress(this.netConfig.getCustomHost(), this.netConfig.getCustomPort());
                proxyInfo = null;
            }
            this.proxyInfo = proxyInfo;
            ExchangeKeyManager.init();
            ExchangeKeyManager.getKeyType();
            TcpNativeExchangeKeyImpl keyImpl = new TcpNativeExchangeKeyImpl();
            TcpCallback sessionStatManager = this.sessionStatManager;
            String sessionKey = this.sessionKey;
            InetSocketAddress inetSocketAddress = this.remoteAddress;
            // A missing session stat or StatItem is only logged; the connection is created either
            // way.
            String key = TcpCallback.toKey(sessionKey);
            ErrorCode sessionStat = sessionStatManager.sessionStats.get(key);
            if (sessionStat == null) {
                Log.i("SessionStatManager", "markConnStart got null sessionStat, key is " + sessionKey + ", fg is " + sessionStatManager.foreground);
            } else {
                Log.d("SessionStatManager", "markConnStart " + sessionKey + ", " + inetSocketAddress + ", " + proxyInfo + ", 3");
                ErrorCode.StatItem statItem = TcpCallback.findStatItem(sessionStat, sessionKey);
                if (statItem == null) {
                    Log.e("SessionStatManager", "markConnStart got null statItem for " + sessionKey);
                } else {
                    if (!TextUtils.isEmpty("httpMode") && !TextUtils.isEmpty("0")) {
                        statItem.extras.put("httpMode", "0");
                    }
                    // ip and port are recorded only for a resolved address, since an unresolved
                    // InetSocketAddress returns null from getAddress().
                    if (!(inetSocketAddress == null || inetSocketAddress.getAddress() == null || inetSocketAddress.getAddress().getAddress() == null)) {
                        statItem.ip = CommonUtils.ipToInt(inetSocketAddress.getAddress().getAddress());
                        statItem.port = (short) inetSocketAddress.getPort();
                    }
                    if (proxyInfo != null) {
                        statItem.proxyIp = proxyInfo.getProxyIp();
                    }
                    statItem.connectType = (byte) 3;
                    statItem.connectMode = (byte) 2;
                }
            }
            // Uses the local proxyInfo, which is null when a custom address is configured, so that
            // path never goes through a proxy; this link receives the connection callbacks.
            this.connection = BaseConnection.create(this.remoteAddress, proxyInfo, this.proxyListener, this, keyImpl, "lbslink", this.sessionStatManager);
            this.connection.setNetworkType(CommonUtils.getNetworkType(this.context));
            Log.i("tobsdk-net-lbs", "connecting to " + this.remoteAddress.toString() + ", proxy=" + (proxyInfo == null ? "null" : proxyInfo.toString()));
            return this.connection.connect();
        }
        Log.w("tobsdk-net-lbs", "network not available when lbs.connect");
        return false;
    }

    public final void close() {
        Log.d("tobsdk-net-lbs", "closeLink " + (this.remoteAddress == null ? "" : this.remoteAddress.toString()) + ", proxyInfo: " + this.proxyInfo + ", isClosed = " + this.closed);
        // A repeated call only logs. A link whose connect() never created a connection is just
        // marked closed.
        if (!this.closed) {
            this.closed = true;
            if (this.connection != null) {
                this.connection.close();
            }
        }
    }

    @Override
    public final void onConnected(BaseConnection connection) {
        Log.i("tobsdk-net-lbs", "connected to " + this.remoteAddress.toString() + ", proxyInfo: " + this.proxyInfo + ", conId : " + connection.getConnectionId());
        // closed is checked again inside the posted task because close() can run between posting
        // and execution.
        if (!this.closed) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    boolean selected = false;
                    if (!LbsLink.this.closed) {
                        SslConfig owner = LbsLink.this.manager;
                        // The first link that connects becomes the selected one
                        synchronized (owner.linkLock) {
                            if (owner.selectedLink == null) {
                                owner.selectedLink = LbsLink.this;
                                // Giving the link the owner as dataHandler is what lets onData
                                // forward packets; the stage mark and the resolver notification
                                // also happen while linkLock is held.
                                owner.selectedLink.dataHandler = owner;
                                selected = true;
                                owner.statManager.markStage(LbsLink.this.sessionKey, (byte) 5);
                                owner.resolver.onLinkSelected(LbsLink.this);
                            }
                        }
                        Log.i("tobsdk-net-lbs", "BaseLbsLinkManager.onConnected " + LbsLink.this + ", isSelected=" + selected);
                    }
                }
            });
        }
    }

    @Override
    public final void onData(final ByteBuffer data) {
        // The URI is read from the buffer before posting, and the same ByteBuffer instance is then
        // handed to handleUriData on the handler.
        final int uri = ProtoUtils.peekUri(data);
        Log.v("tobsdk-net-lbs", "onData uri=" + uri + ", len=" + data.limit());
        // Packets that arrive before this link is selected are logged and discarded.
        if (this.dataHandler != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    LbsLink.this.dataHandler.handleUriData(uri, data);
                }
            });
        } else {
            Log.w("tobsdk-net-lbs", "LbsLink.onData UriDataHandler not found for uri=" + uri);
        }
    }
}
