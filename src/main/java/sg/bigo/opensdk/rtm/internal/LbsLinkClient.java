/*
 * Adapts RequestWrapper objects to the RequestTask form that LbsImpl queues, and tracks whether a
 * connect is in progress. send marks connecting when the link is down, then posts a task whose
 * answered flag lets the wrapper hear either its response or a single timeout. The flag is cleared
 * only through the listener that setLbsCallback installs, when the link reports its connect
 * result. Other methods forward to the LbsImpl built by create.
 */
package sg.bigo.opensdk.rtm.internal;

import android.content.Context;

import sg.bigo.opensdk.lbs.channel.NetworkConfig;
import sg.bigo.opensdk.lbs.channel.RequestWrapper;
import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.rtm.internal.lbs.LbsCallback;
import sg.bigo.opensdk.rtm.internal.lbs.LbsEventListener;
import sg.bigo.opensdk.rtm.internal.lbs.LbsImpl;
import sg.bigo.opensdk.rtm.internal.link.stat.StatSender;
import sg.bigo.opensdk.rtm.internal.stat.session.TcpCallback;

/**
 * What LbsManager uses of the LBS client: it posts RequestWrappers to an LbsImpl, which answers
 * them through the wrapper's callback (a timeout as an answer with resCode -1).
 */
public final class LbsLinkClient {
    private final LbsImpl lbs;
    /**
     * Set by send while the link is down and cleared in the wrapped onLinkConnect; volatile, so
     * isConnecting sees writes made from other threads.
     */
    private volatile boolean connecting;

    private LbsLinkClient(LbsImpl lbs) {
        this.lbs = lbs;
    }

    public static LbsLinkClient create(Context context, NetworkConfig config, StatSender statSender) {
        return new LbsLinkClient(new LbsImpl(context, config, statSender));
    }

    public TcpCallback getTcpCallback() {
        return lbs.getConnectionState();
    }

    public boolean isConnected() {
        return lbs.isConnected();
    }

    public boolean isConnecting() {
        // A stale flag is masked once the link is up, so this is true only while the flag is set
        // and no link is connected.
        return connecting && !lbs.isConnected();
    }

    /**
     * Drops the current link; the next request connects again.
     */
    public void reset() {
        lbs.stopDisconnectTimer();
        lbs.ensureConnected();
    }

    public void setEventListener(LbsEventListener listener) {
        lbs.setEventListener(listener);
    }

    public void setLbsCallback(final LbsCallback callback) {
        lbs.setConnectListener(new LbsCallback() {
            @Override
            public void onLinkConnect(boolean result, boolean clearQueue) {
                // Cleared before forwarding, whether the connect succeeded or failed, so
                // isConnecting is already false when the caller is told.
                connecting = false;
                callback.onLinkConnect(result, clearQueue);
            }

            @Override
            public void onLinkReport(boolean result, boolean clearQueued, long timeoutMillis,
                    boolean proxyEnabled, java.net.InetSocketAddress proxyAddress) {
                callback.onLinkReport(result, clearQueued, timeoutMillis, proxyEnabled, proxyAddress);
            }
        });
    }

    public void send(final RequestWrapper<?, ?> wrapper) {
        if (!lbs.isConnected()) {
            connecting = true;
        }
        if (!lbs.postRequest(new RequestTask<IProtocol, IProtocol>() {
            private boolean answered;

            @Override
            public IProtocol newRequest() {
                return wrapper.getRequest();
            }

            @Override
            public IProtocol newResponse() {
                return wrapper.createResponse();
            }

            @Override
            public boolean acceptResponse(IProtocol response) {
                // Set before delegating, so a later isAvailable call cannot also report a timeout.
                answered = true;
                return wrapper.onResponse(response);
            }

            /**
             * A request that was never answered reports its timeout to the wrapper.
             */
            @Override
            public boolean isAvailable() {
                if (!answered) {
                    answered = true;
                    wrapper.onTimeout();
                }
                // Returns false on every call; the flag makes onTimeout reach the wrapper at most
                // once, and never after a response.
                return false;
            }

            @Override
            public boolean isSameRequest(Object other) {
                return other == this || wrapper.accept(other);
            }

            @Override
            public String getTag() {
                return wrapper.getSessionId();
            }
        })) {
            // The task was refused as equal to a request already waiting, so the wrapper is told
            // at once through onTimeout.
            wrapper.onTimeout();
        }
    }
}
