/*
 * Queues and dispatches LBS requests over one link owned by the SslConfig dispatcher. postRequest
 * wraps each task in an LbsRequest. postOperation runs it on the request handler when the link is
 * up; otherwise it parks the request in pendingRequests and asks the dispatcher to connect.
 * onLinkConnect later posts, fails or keeps those parked requests. A 40-second idle timer,
 * restarted by every request and network change, closes the link when it fires. Network monitor
 * callbacks re-read connectivity on the handler and reconnect when the network returns or changes
 * type, and send frames a protocol message into the dispatcher's send queue.
 */
package sg.bigo.opensdk.rtm.internal.lbs;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lib.network.state.monitor.NetworkListener;
import lib.network.state.monitor.NetworkMonitor;
import lib.network.state.receiver.ConnectivityReceiver;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.rtm.ChannelSendOpt;
import sg.bigo.opensdk.rtm.internal.ConnectTimeouts;
import sg.bigo.opensdk.rtm.internal.INetworkData;
import sg.bigo.opensdk.rtm.internal.LbsBase;
import sg.bigo.opensdk.rtm.internal.NetConfig;
import sg.bigo.opensdk.rtm.internal.RequestTask;
import sg.bigo.opensdk.rtm.internal.ResponseCallback;
import sg.bigo.opensdk.rtm.internal.SendChannel;
import sg.bigo.opensdk.rtm.internal.SendOptions;
import sg.bigo.opensdk.rtm.internal.protostat.ProtoStatReporter;
import sg.bigo.opensdk.rtm.internal.protostat.SampleGate;
import sg.bigo.opensdk.rtm.internal.protostat.SendMarkTask;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyManager;
import sg.bigo.opensdk.rtm.internal.send.SendQueue;
import sg.bigo.opensdk.rtm.internal.link.stat.StatSender;
import sg.bigo.opensdk.rtm.internal.stat.session.TcpCallback;
import sg.bigo.opensdk.utils.CommonUtils;
import sg.bigo.opensdk.utils.HandlerUtils;
import sg.bigo.opensdk.utils.Log;

public final class LbsImpl extends LbsBase implements NetworkListener, LbsCallback {
    /**
     * Idle period before the link is closed: 40 s, i.e. 40,000 ms, kept as an int because it is
     * passed straight to Handler.postDelayed as milliseconds.
     */
    private static final int DISCONNECT_WAIT_MILLIS = (int) TimeUnit.SECONDS.toMillis(40);
    /**
     * Request runs, network re-checks and the idle timer are all posted to this one shared request
     * handler.
     */
    private final Handler handler = HandlerUtils.getReqHandler();
    /**
     * Requests waiting for the link; every access below synchronizes on the list itself, since
     * handler tasks, the public entry points and link callbacks all touch it.
     */
    private final List<LbsRequest> pendingRequests = new ArrayList();
    int retryCounter = 0;
    private final NetConfig netConfig;
    /**
     * Owns the actual link: connect, close, connection state, the seq counter, the stats reporter
     * and the send queue are all reached through it.
     */
    final SslConfig dispatcher;
    /**
     * Outside listener that link results and reports are forwarded to; when null, forwarding is
     * skipped.
     */
    private LbsCallback connectListener;
    private final INetworkData networkData;
    private final ProxyManager proxyManager;
    private TcpCallback connectionState;
    private final Context context;
    /**
     * Last observed connectivity and network type, seeded in the constructor; refreshNetworkState
     * compares fresh readings against them to detect a change.
     */
    private boolean networkAvailable;
    private int networkType;
    int maxRetries = 3;
    /**
     * Fires once the idle period passes and closes the link through stopDisconnectTimer, which
     * also cancels any queued copy of this task.
     */
    private Runnable disconnectTask = new Runnable() {
        @Override
        public final void run() {
            Log.d("tobsdk-net-lbs", "mDisconnectTask run()");
            LbsImpl.this.stopDisconnectTimer();
        }
    };
    LbsEventListener eventListener;

    public LbsImpl(Context context, NetConfig requirements,
            StatSender statSender) {
        super();
        this.context = context;
        netConfig = requirements;
        // networkData is built first because both ProxyManager and SslConfig take it; the
        // dispatcher is created last so it receives every collaborator plus this object as its
        // link callback.
        networkData = new NetworkData(this.context, requirements);
        proxyManager = new ProxyManager(this.context, networkData, requirements);
        connectionState = new TcpCallback(context, statSender);

        dispatcher = new SslConfig(this.context, netConfig, this, networkData, proxyManager,
                connectionState);
        // The monitor and connectivity receiver are started before the baseline state is read, and
        // this object is registered as listener last, so callbacks only arrive once every field
        // above is set.
        NetworkMonitor.getInstance().init(this.context);
        ConnectivityReceiver.Holder.getInstance().register(this.context);
        networkAvailable = CommonUtils.isNetworkAvailable(this.context);
        networkType = CommonUtils.getNetworkType(this.context);
        NetworkMonitor.getInstance().addListener(this);
    }

    /**
     * Only when the network is available and either was unavailable before or changed type is the
     * link closed with closeLink(true) and, if a request is waiting, reconnected with the first
     * one's tag. For example, available with type 1 then available with type 2 triggers a
     * reconnect, while losing the network only updates the stored state. The stored values are
     * overwritten in every case, so the next call compares against this reading.
     */
    private synchronized void refreshNetworkState() {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                boolean availableNow = CommonUtils.isNetworkAvailable(context);
                int typeNow = CommonUtils.getNetworkType(context);

                if (availableNow) {
                    if (!networkAvailable || networkType != typeNow) {
                        dispatcher.closeLink(true);
                        synchronized (pendingRequests) {
                            if (!pendingRequests.isEmpty()) {
                                LbsRequest request = pendingRequests.get(0);
                                dispatcher.connect(request.tag);
                            }
                        }
                    }
                }

                networkAvailable = availableNow;
                networkType = typeNow;
            }
        });
    }

    /**
     * Removing the callback before posting keeps at most one idle task pending, so each call
     * pushes the close to 40 s after the latest activity.
     */
    private void restartDisconnectTimer() {
        Log.v("tobsdk-net-lbs", "restartDisconnectTimeout");
        handler.removeCallbacks(disconnectTask);
        handler.postDelayed(disconnectTask, DISCONNECT_WAIT_MILLIS);
    }

    /**
     * Closes the link with closeLink(false) and cancels the idle task; the idle task itself also
     * runs this when the period elapses.
     */
    public final void stopDisconnectTimer() {
        dispatcher.closeLink(false);
        Log.v("tobsdk-net-lbs", "stopDisconnectTimeout");
        handler.removeCallbacks(disconnectTask);
    }

    @Override
    public final void ensureConnected() {
        restartDisconnectTimer();
        if (dispatcher.isConnected()) {
            return;
        }
        dispatcher.connect(connectionState.getTag());
    }

    @Override
    public final TcpCallback getConnectionState() {
        return connectionState;
    }

    @Override
    public final boolean isConnected() {
        return dispatcher.isConnected();
    }

    @Override
    public final void setConnectListener(LbsCallback listener) {
        connectListener = listener;
    }

    /**
     * A seq of 0 is replaced by the next value from the dispatcher's counter, so the stats check
     * and the queue item see a nonzero seq. The packet is written to the channel at once. It is
     * also recorded as a queue item holding its timing, resend limit and callback, after which the
     * queue is scheduled.
     */
    protected final <E extends IProtocol> void send(IProtocol message,
            ResponseCallback<E> callback) {
        SslConfig client = dispatcher;
        SendOptions.Builder builder = new SendOptions.Builder();
        builder.timeout = ConnectTimeouts.getRequestTimeout();
        // Default resend limit, kept when the requested count falls outside 0 to 120.
        int resendCount = 2;
        builder.resendCount = 2;
        SendOptions sendOptions = new SendOptions(builder.timeout, builder.resendCount,
                builder.ackRequired, builder.highPriority, builder.oneShot);
        if (message.seq() == 0) {
            message.setSeq(client.seqCounter.incrementAndGet());
        }

        ProtoStatReporter statReporter = client.protoStat;
        int uri = message.uri();
        int seq = message.seq();
        SampleGate sampleGate = statReporter.gate;
        // A send mark is posted only when a sample gate exists, is enabled and samples this send,
        // the seq is nonzero, and the uri is not already set in uriMarks.
        if (sampleGate != null && seq != 0 && sampleGate.isEnabled()
                && statReporter.gate.isSampled()) {
            if (statReporter.uriMarks.get(uri)) {
                Log.d("ProtoStatistic2", "markSend skip uri:(uri: " + uri + ")");
            } else {
                statReporter.postTask(new SendMarkTask(statReporter, uri, seq), 0L);
                android.util.Log.i("ProtoStatistic2", "markSend: ");
            }
        }

        // 10-byte little endian header: total length, uri and a fixed marker
        int packetUri = message.uri();
        // Example: a 30-byte body gives length 40 and a 40-byte buffer. Its first 4 bytes hold 40,
        // the next 4 the uri and the next 2 the marker, leaving 30 bytes for marshall.
        int length = message.size() + 10;
        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(length);
        buffer.putInt(packetUri);
        buffer.putShort((short) 200);
        ByteBuffer packet = message.marshall(buffer);
        // After marshalling, the position should equal the capacity; a mismatch means size()
        // disagreed with what marshall wrote, and it is only logged.
        if (packet.position() != packet.capacity()) {
            android.util.Log.e("ProtoHelper",
                    "proto " + packetUri + " marshal wrong size=" + packet.capacity() + ", actual="
                            + packet.position());
        }
        ((Buffer) packet).flip();

        SendQueue queue = client.sendQueue;
        ChannelSendOpt opt = ChannelSendOpt.CHANNEL_TCP_SEND;
        int packetSeq = message.seq();
        boolean ackRequired = sendOptions.ackRequired;
        int timeout = sendOptions.timeout;
        int maxResend = sendOptions.resendCount;
        boolean highPriority = sendOptions.highPriority;
        boolean oneShot = sendOptions.oneShot;
        if (opt == ChannelSendOpt.CHANNEL_ENSURE_SEND) {
            SendChannel channel = queue.channel;
            ChannelSendOpt channelOpt = ChannelSendOpt.CHANNEL_TCP_SEND;
            channel.send(packet);
        } else {
            queue.channel.send(packet);
        }
        // Timeouts below 0 or above ten minutes (600,000 ms) fall back to the default timeout;
        // this runs after the first write, so it only shapes the queued item.
        if (timeout < 0 || timeout > TimeUnit.MINUTES.toMillis(10L)) {
            Log.e("EnsureSender", "send: invalid timeout:".concat(String.valueOf(timeout)));
            timeout = ConnectTimeouts.getDefaultTimeout();
        }
        if (maxResend >= 0 && maxResend <= 120) {
            resendCount = maxResend;
        } else {
            Log.e("EnsureSender", "send: invalid resend count:".concat(String.valueOf(maxResend)));
        }

        // Example: a 9,000 ms timeout with 2 resends makes the first resend due 9000 / 3 = 3,000
        // ms after startTime.
        SendQueue.Item item = new SendQueue.Item<>();
        item.data = packet;
        item.opt = opt;
        item.startTime = SystemClock.elapsedRealtime();
        item.timeout = timeout;
        item.maxResend = resendCount;
        // resends are spread evenly over the timeout
        item.nextSendTime = item.startTime + item.timeout / (item.maxResend + 1);
        item.sentCount = 0;
        item.seq = packetSeq;
        item.callback = callback;
        item.ackRequired = ackRequired;
        item.highPriority = highPriority;
        item.oneShot = oneShot;
        synchronized (queue.pendingItems) {
            queue.pendingItems.add(item);
        }
        queue.pendingCount++;
        queue.schedule();
    }

    @Override
    public final boolean isLinkConnected() {
        return dispatcher.isConnected();
    }

    /**
     * Every request restarts the idle timer and re-checks the network before being posted or
     * parked; it returns false only when an equal request is already waiting for the link.
     */
    @Override
    public final <Req extends IProtocol, Res extends IProtocol> boolean postRequest(
            RequestTask<Req, Res> request) {
        restartDisconnectTimer();
        refreshNetworkState();
        return this
                .postOperation(new LbsRequest<Req, Res>(request.getTag(), this, request));
    }

    @Override
    public final void setEventListener(LbsEventListener listener) {
        eventListener = listener;
    }

    /**
     * When the network becomes available, the dispatcher's retryCount is reset to 0; in both cases
     * the idle timer restarts and connectivity is re-read on the handler.
     */
    @Override
    public final void onNetworkStateChanged(boolean available) {
        Log.i("tobsdk-net-lbs",
                "LbsImpl.onNetworkStateChanged available:" + available);

        if (available && dispatcher != null) {
            dispatcher.retryCount = 0;
        }

        restartDisconnectTimer();
        refreshNetworkState();
    }

    @Override
    public final void onLinkConnect(boolean connected, boolean clearQueue) {
        Log.i("tobsdk-net-lbs", "onLbsLinkConnect  connected = [" + connected
                + "]+ clearQueue = [" + clearQueue + "] ");

        ArrayList temp = new ArrayList();
        synchronized (pendingRequests) {
            if (!pendingRequests.isEmpty()) {
                temp.addAll(pendingRequests);
                if (connected || clearQueue) {
                    pendingRequests.clear();
                }
            }
        }

        if (connected) {
            Iterator it = temp.iterator();

            while (it.hasNext()) {
                LbsRequest request = (LbsRequest) it.next();
                handler.post(request);
            }
        } else if (clearQueue) {
            Iterator it = temp.iterator();

            while (it.hasNext()) {
                LbsRequest request = (LbsRequest) it.next();
                request.onFinish(false);
            }
        }

        LbsCallback listener = connectListener;
        if (listener != null) {
            listener.onLinkConnect(connected, clearQueue);
        }
    }

    @Override
    public final void onLinkReport(boolean result, boolean clearQueue,
            long connectionUseTime, boolean proxyEnabled,
            InetSocketAddress socketAddress) {
        Log.i("tobsdk-net-lbs",
                "onLbsLinkReport() called with: result = [" + result
                        + "], clearQueue = [" + clearQueue
                        + "], connectionUseTime = [" + connectionUseTime
                        + "], proxyEnabled = [" + proxyEnabled
                        + "], socketAddress = [" + socketAddress + "]");

        LbsCallback listener = connectListener;
        if (listener != null) {
            listener.onLinkReport(result, clearQueue, connectionUseTime,
                    proxyEnabled, socketAddress);
        }

    }

    /**
     * When the link is up, the request runs at once on the handler. Otherwise it is checked
     * against each waiting request with isSameRequest, and a match drops it and returns false, so
     * two equal requests are never parked together. A new entry is added and connect is called
     * with its tag even if an earlier request already started a connect.
     */
    private <Req extends IProtocol, Res extends IProtocol> boolean postOperation(
            LbsRequest<Req, Res> request) {
        if (dispatcher.isConnected()) {
            handler.post(request);
        } else {
            synchronized (pendingRequests) {
                Iterator iter = pendingRequests.iterator();

                while (iter.hasNext()) {
                    LbsRequest existing = (LbsRequest) iter.next();
                    if (existing.isSameRequest(request)) {
                        Log.w("tobsdk-net-lbs",
                                "LbsImpl.postLbsOperation:a same request is pending: "
                                        + request);
                        return false;
                    }
                }

                pendingRequests.add(request);
            }

            dispatcher.connect(request.tag);
        }
        return true;
    }
}
