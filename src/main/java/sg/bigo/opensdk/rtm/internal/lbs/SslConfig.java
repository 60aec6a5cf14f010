/*
 * Keeps one LBS link up for the LBS client and routes its request answers. Each connect round runs
 * on the request handler thread: it tries a link to every configured and hard-coded address,
 * starts a DnsLookup thread per domain name, and gets the answers back as posts to the same
 * handler. The first link that connects ends the round and resets the failure counters. A round
 * with no link left and no host still resolving counts as failed; up to three failures in a row
 * trigger an HTTP config fetch, whose addresses start a new round. Answers are matched to
 * SendQueue items by sequence number before they are unmarshalled.
 */
package sg.bigo.opensdk.rtm.internal.lbs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.rtm.internal.INetworkData;
import sg.bigo.opensdk.rtm.internal.NetConfig;
import sg.bigo.opensdk.rtm.internal.ResponseCallback;
import sg.bigo.opensdk.rtm.internal.SendChannel;
import sg.bigo.opensdk.rtm.internal.SessionMessageManager;
import sg.bigo.opensdk.rtm.internal.http.client.HttpResponseCallback;
import sg.bigo.opensdk.rtm.internal.link.stat.StatSender;
import sg.bigo.opensdk.rtm.internal.protostat.ProtoStatReporter;
import sg.bigo.opensdk.rtm.internal.protostat.SampleGate;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyManager;
import sg.bigo.opensdk.rtm.internal.send.SendQueue;
import sg.bigo.opensdk.rtm.internal.stat.session.TcpCallback;
import sg.bigo.opensdk.rtm.util.IpUtils;
import sg.bigo.opensdk.utils.HandlerUtils;
import sg.bigo.opensdk.utils.Log;

/**
 * Brings up and keeps the link of the LBS client. A connect round resolves the LBS hosts (the
 * hard-coded addresses and the DNS names of the NetConfig, with a DNS cache per network), tries a
 * link to each answer at once and keeps the first that connects (selectedLink); the others are
 * closed. When every link of a round fails, the LBS config is fetched over HTTP (ip_list,
 * url_list, proxy_list) and the round tried again with what it gives. Packets are sent through
 * the selected link and the answers, matched by their sequence number, go to the waiting
 * callbacks of the send queue.
 */
public final class SslConfig implements SessionMessageManager, SendChannel {

    /**
     * Result of resolving one host of a round: the addresses found and the port to use.
     */
    interface Callback {
        /**
         * The port passed here is not always used: the wrapper in Resolver.start replaces it with
         * pickPort(), because DnsLookup fills this slot with its request id.
         */
        void onResolved(String sessionKey, byte type, String hostname, ArrayList<InetAddress> addresses, int port);
    }

    private static final String TAG = "tobsdk-net-lbs";
    private static final String PREFS = "lbs_link_config";

    final Context context;
    final NetConfig netConfig;
    final ProxyManager proxyManager;
    final TcpCallback statManager;
    /**
     * Connect rounds, DNS answers and HTTP config replies are all posted to this handler, so
     * Resolver state such as the resolving counter is changed only on its thread.
     */
    final Handler handler = HandlerUtils.getReqHandler();
    final Object linkLock = new Object();
    /**
     * Starts at a random value from 0 to 65535, since nextInt(0x10000) excludes the bound.
     */
    final AtomicInteger seqCounter = new AtomicInteger(new Random().nextInt(0x10000));
    /**
     * Shared by all rounds, so a later round can answer a host from an earlier lookup on the same
     * network key.
     */
    final DnsCache dnsCache = new DnsCache();
    final String sessionSource = "lbs";
    final SendQueue sendQueue;
    final ProtoStatReporter protoStat;
    /**
     * Read without linkLock by send and isConnected; the volatile read gives them the latest link,
     * while closeLink clears it under the lock.
     */
    volatile LbsLink selectedLink;
    /**
     * A new Resolver starts closed, so the first connect() passes the "round running" check.
     */
    Resolver resolver = new Resolver(this);
    /**
     * Consecutive failed rounds; onLinkSelected sets it back to 0.
     */
    int failedRounds;
    /**
     * Counts the config fetches since the last success; requestConfig runs only while it is at
     * most 3.
     */
    int retryCount;
    private final LbsImpl lbs;
    private final INetworkData networkData;
    private final Random random = new Random();

    public SslConfig(Context context, NetConfig netConfig, LbsImpl lbs, INetworkData networkData,
            ProxyManager proxyManager, TcpCallback statManager) {
        this.context = context;
        this.netConfig = netConfig;
        this.lbs = lbs;
        this.networkData = networkData;
        this.proxyManager = proxyManager;
        this.statManager = statManager;
        // The queue sends through this object's send() and times its work on the same request
        // handler.
        this.sendQueue = new SendQueue(this, handler);
        // The gate is always sampled and enabled, and the sender only logs, so protocol stats end
        // up in the log on the other handler.
        this.protoStat = new ProtoStatReporter(context, new SampleGate() {
            @Override
            public boolean isSampled() {
                return true;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        }, new StatSender() {
            @Override
            public void onReport(String event, HashMap<String, String> map) {
                Log.d("ProtoStatistic2", "proto stat " + event + ": " + map);
            }
        }, HandlerUtils.getOtherHandler());
    }

    // ---- state ----

    public boolean isConnected() {
        // Read the volatile field once, so a concurrent closeLink cannot null it between the check
        // and the call.
        LbsLink link = selectedLink;
        return link != null && link.isConnected();
    }

    /**
     * Ready when connected, or when the connect rounds have failed often enough that waiting
     * requests are better given up.
     */
    public boolean isReady() {
        // With failedRounds at 3, isReady is true even with no link, so callers stop waiting; one
        // successful round sets it back to 0.
        return isConnected() || failedRounds >= 3;
    }

    /**
     * Starts a connect round unless the link is up or a round is running. tag names the stat
     * session of the round.
     */
    public void connect(String tag) {
        // Posted so that the check and the swap of resolver run on the handler thread, like every
        // other round change.
        handler.post(() -> {
            if (isConnected() || !resolver.isClosed()) {
                return;
            }
            Log.i(TAG, "connect round for " + tag + ", retry " + retryCount);
            // The new Resolver copies the configured addresses of the old one, so an applied
            // ip_list carries over to this round.
            resolver = new Resolver(this);
            resolver.start();
        });
    }

    /**
     * Closes the selected link and any link still trying. clearQueue also gives up the messages
     * waiting for an answer.
     */
    public void closeLink(boolean clearQueue) {
        // Only the field change is locked; send and isConnected read selectedLink without the
        // lock.
        synchronized (linkLock) {
            if (selectedLink != null) {
                selectedLink.close();
                selectedLink = null;
            }
        }
        // Marking the round closed also makes ResolveCallback drop DNS answers that arrive later,
        // instead of opening new links.
        resolver.close();
        if (clearQueue) {
            sendQueue.clear();
        }
    }

    /**
     * A link of the round failed; when none is left trying, the round has failed: the LBS config
     * is fetched and the requests waiting hear that the link is down.
     */
    void onLinkFailed(int reason) {
        boolean noneLeft;
        // The pending list is its own lock, because links are added to it and cleared from it
        // under that lock elsewhere in the round.
        synchronized (resolver.pending) {
            noneLeft = resolver.pending.isEmpty() && resolver.allResolved();
        }
        // A round fails only once every link has failed and every DNS lookup has answered; a
        // failure while others are still trying is ignored.
        if (!noneLeft || isConnected()) {
            return;
        }
        Log.w(TAG, "connect round failed, reason " + reason);
        resolver.close();
        // The two counters differ only in reset: both go back to 0 in onLinkSelected. With three
        // rounds failed in a row, the second flag passed to lbs becomes true.
        failedRounds++;
        retryCount++;
        lbs.onLinkConnect(false, failedRounds >= 3);
        lbs.onLinkReport(false, failedRounds >= 3, 0, false, null);
        // After a fourth failure in a row, no more config is fetched, and no new round starts from
        // here.
        if (retryCount <= 3) {
            requestConfig(new ArrayList<>(resolver.tried));
        }
    }

    // ---- hosts and addresses ----

    private String domain(int i) {
        List<String> names = netConfig.getDomainNames();
        // Returns null when the list is missing or too short; Resolver.start skips empty hosts.
        return names != null && names.size() > i ? names.get(i) : null;
    }

    String primaryHost() {
        return domain(0);
    }

    String backupHost() {
        return domain(1);
    }

    String tertiaryHost() {
        return domain(2);
    }

    String fallbackHost() {
        return netConfig.getFallbackHost();
    }

    int pickPort() {
        List<Integer> ports = netConfig.getPorts();
        // For example, with ports [443, 8080] each round picks either at random; with no list, the
        // LBS port is used.
        return ports == null || ports.isEmpty() ? netConfig.getLbsPort() : ports.get(random.nextInt(ports.size()));
    }

    /**
     * The configured LBS address, used when a host does not resolve.
     */
    InetSocketAddress defaultAddress() {
        // Gives null when no LBS ip is configured, and ResolveCallback then logs an error and
        // makes no link for that host.
        String ip = netConfig.getLbsIp();
        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        return new InetSocketAddress(ip, netConfig.getLbsPort());
    }

    static JSONObject parseResponse(String body) {
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            Log.w(TAG, "bad LBS config: " + body);
            return null;
        }
    }

    // ---- LBS config (HTTP) ----

    /**
     * Fetches the LBS config from the first config url saved by an earlier config; the addresses
     * tried so far are handed back for a new round when it gives no ip_list.
     */
    private void requestConfig(final List<InetSocketAddress> pending) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // url0 is the first entry stored by applyUrlList, so nothing can be fetched until some
        // earlier config has given a url_list.
        final String url = sp.getString("url0", null);
        final HttpResponseCallback cb = new ConfigResponseHandler(this, pending);
        // With no url, the handler is called at once with code 0, which skips parsing and only
        // hands the tried addresses to connectTo.
        if (TextUtils.isEmpty(url)) {
            cb.onResponse(0, null);
            return;
        }
        // The blocking HTTP fetch runs on its own thread so the request handler is not held for up
        // to 20 seconds.
        new Thread(() -> {
            int code = 0;
            byte[] body = null;
            HttpURLConnection c = null;
            InputStream in = null;
            try {
                c = (HttpURLConnection) new URL(url).openConnection();
                // Both connect and read time out after 10 seconds; on any exception, code stays at
                // whatever was reached and body stays null.
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                code = c.getResponseCode();
                in = c.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // Reads until read returns 0 or -1, then collects the whole body in memory.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                body = out.toByteArray();
            } catch (Exception e) {
                Log.w(TAG, "LBS config from " + url + " failed", e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                if (c != null) {
                    c.disconnect();
                }
            }
            final int httpCode = code;
            final byte[] responseBody = body;
            // The reply is handled back on the request handler, so it changes round state on the
            // same thread as the rounds do.
            handler.post(() -> cb.onResponse(httpCode, responseBody));
        }, "lbs-config").start();
    }

    /**
     * The ip_list of a config replaces the addresses of the next rounds.
     */
    void applyIpList(List<InetSocketAddress> addresses) {
        // Replaced on the current round; connectTo then builds a new Resolver, which copies this
        // list from it.
        resolver.configured.clear();
        resolver.configured.addAll(addresses);
        // Also starts a round at once with the new addresses, posted to the handler.
        connectTo(addresses);
    }

    void applyUrlList(short version, List<String> urls) {
        SharedPreferences.Editor e = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        // The urls are stored as url0, url1 and so on, in list order, alongside their version.
        e.putInt("url_version", version);
        for (int i = 0; i < urls.size(); i++) {
            e.putString("url" + i, urls.get(i));
        }
        e.apply();
    }

    void applyProxyList(short version, List<InetSocketAddress> proxies) {
        // The proxies are saved only when the network data is the concrete NetworkData; otherwise
        // they are dropped.
        if (networkData instanceof NetworkData) {
            ((NetworkData) networkData).saveDropboxProxys(version, proxies);
        }
    }

    /**
     * A new round straight to these addresses.
     */
    void connectTo(final List<InetSocketAddress> addresses) {
        handler.post(() -> {
            // Unlike connect(), this does not wait for a running round; the resolver field is
            // replaced even if the old round has links still trying.
            if (isConnected() || addresses.isEmpty()) {
                return;
            }
            // startWith tries the addresses as given, with no DNS lookups and no hard-coded ips.
            resolver = new Resolver(this);
            resolver.startWith(addresses);
        });
    }

    // ---- sending and receiving ----

    @Override
    public boolean send(ByteBuffer packet) {
        LbsLink link = selectedLink;
        // Returns false without queuing when no connected link is selected; the packet is not kept
        // here.
        if (link == null || link.connection == null || !link.isConnected()) {
            return false;
        }
        return link.connection.write(packet);
    }

    /**
     * An answer: the packet is 4 bytes length, 4 bytes uri, 2 bytes marker, then the message,
     * whose first int is its sequence number.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void handleUriData(int uri, ByteBuffer data) {
        // duplicate() gives a separate position and byte order, so the caller's buffer is left as
        // it was.
        ByteBuffer body = data.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        // 14 bytes is the 10-byte header plus one 4-byte int; anything shorter has no sequence
        // number to match.
        if (body.limit() < 14) {
            return;
        }
        body.position(10);
        int seq = findSeq(body);
        // take() removes the item, so a second answer with the same sequence number finds nothing
        // and is only logged.
        SendQueue.Item item = sendQueue.take(seq);
        if (item == null || item.callback == null) {
            Log.w(TAG, "no request waits for uri " + uri + " seq " + seq);
            return;
        }
        ResponseCallback<IProtocol> cb = item.callback;
        // The callback makes the answer object, and slice() starts it at the message, so
        // unmarshalling begins at the sequence number.
        IProtocol res = cb.createNewInstance();
        try {
            res.unmarshall(body.slice().order(ByteOrder.LITTLE_ENDIAN));
            protoStat.onRecv(seq);
            cb.onResponse(res);
        } catch (InvalidProtocolData e) {
            Log.e(TAG, "bad answer for uri " + uri, e);
            // An answer that will not unmarshall is reported to the caller as a timeout, and its
            // item is already gone from the queue.
            cb.onTimeout();
        }
    }

    /**
     * The sequence number is the first int of the answers that start with it, and the second of
     * those that start with a result code; the one waiting in the queue decides.
     */
    private int findSeq(ByteBuffer body) {
        // For example, with items 7 and 42 pending and a message starting 0, 42, first is 0 (not
        // pending) and second is 42, so 42 is returned.
        int first = body.getInt(body.position());
        if (body.remaining() >= 8) {
            int second = body.getInt(body.position() + 4);
            // The first int wins when both are pending; the queue's list is locked while it is
            // scanned.
            synchronized (sendQueue.pendingItems) {
                for (Object o : sendQueue.pendingItems) {
                    if (((SendQueue.Item) o).seq == first) {
                        return first;
                    }
                }
                for (Object o : sendQueue.pendingItems) {
                    if (((SendQueue.Item) o).seq == second) {
                        return second;
                    }
                }
            }
        }
        // With fewer than 8 bytes, or with neither int pending, the first int is used, and take()
        // then finds no item.
        return first;
    }

    // ---- DNS cache ----

    /**
     * Addresses a host resolved to, kept per network key.
     */
    static final class DnsCache {
        private final Map<String, ArrayList<InetAddress>> cache = new HashMap<>();

        synchronized ArrayList<InetAddress> getResolvedAddresses(String key, String host) {
            // The key joins the network key and the host with "|"; a copy is returned so callers
            // cannot change the cached list.
            ArrayList<InetAddress> list = cache.get(key + "|" + host);
            return list == null ? null : new ArrayList<>(list);
        }

        synchronized void saveResolvedAddresses(String key, String host, ArrayList<InetAddress> addresses) {
            // Stored as a copy, so the caller may go on changing its own list.
            cache.put(key + "|" + host, new ArrayList<>(addresses));
        }
    }

    // ---- one connect round ----

    /**
     * One connect round: the hosts being resolved, the links trying and the addresses tried.
     */
    static final class Resolver {
        final SslConfig owner;
        /**
         * Links whose connect() started; the list is also the lock for every change to it.
         */
        final List<LbsLink> pending = new ArrayList<>();
        /**
         * Every address handed to startWith, in order; a failed round passes them to requestConfig
         * so they can be tried again.
         */
        final List<InetSocketAddress> tried = new ArrayList<>();
        final List<InetSocketAddress> configured = new ArrayList<>();
        /**
         * Set by ResolveCallback per host, and only kept on the Resolver.
         */
        ArrayList<InetAddress> primaryAddresses;
        ArrayList<InetAddress> backupAddresses;
        ArrayList<InetAddress> tertiaryAddresses;
        ArrayList<InetAddress> fallbackAddresses;
        /**
         * Number of DNS lookups still to answer; it reaches 0 when every started lookup has called
         * back.
         */
        private int resolving;
        private boolean closed = true;

        Resolver(SslConfig owner) {
            this.owner = owner;
            // The configured addresses are inherited from the round being replaced, so an ip_list
            // lasts until replaced by another.
            if (owner.resolver != null) {
                configured.addAll(owner.resolver.configured);
            }
        }

        boolean isClosed() {
            return closed;
        }

        boolean allResolved() {
            return resolving <= 0;
        }

        /**
         * Resolves the DNS names and tries the hard-coded addresses.
         */
        void start() {
            closed = false;
            // The configured addresses come first, then each hard-coded ip with its own randomly
            // picked port.
            List<InetSocketAddress> fixed = new ArrayList<>(configured);
            List<String> hardcode = owner.netConfig.getHardcodeIps();
            if (hardcode != null) {
                for (String ip : hardcode) {
                    fixed.add(new InetSocketAddress(ip, owner.pickPort()));
                }
            }
            Callback callback = new ResolveCallback(this);
            // The key that keeps DNS cache entries of different networks apart.
            String magic = IpUtils.getMagic(owner.context);
            int id = 0;
            for (String host : Arrays.asList(owner.primaryHost(), owner.backupHost(), owner.tertiaryHost())) {
                if (!TextUtils.isEmpty(host)) {
                    // Counted before the thread starts, so a fast answer cannot bring the counter
                    // to 0 while other hosts are still to start.
                    resolving++;
                    new DnsLookup(owner, host, (byte) 1, magic, new Callback() {
                        @Override
                        public void onResolved(String sessionKey, byte type, String hostname,
                                ArrayList<InetAddress> addresses, int port) {
                            resolving--;
                            // The answer is passed on with a port from pickPort(), replacing the
                            // request id that DnsLookup gives as its port.
                            callback.onResolved(sessionKey, type, hostname, addresses, owner.pickPort());
                            // When the last lookup answers and no link is trying, the round fails
                            // with reason 2; a link still trying defers that to its own failure.
                            if (resolving <= 0) {
                                synchronized (pending) {
                                    if (pending.isEmpty()) {
                                        owner.onLinkFailed(2);
                                    }
                                }
                            }
                        }
                    }, id++).start();
                }
            }
            // The fixed addresses are tried after the lookups have started, so both run at once.
            startWith(fixed);
        }

        /**
         * Tries a link to each address at once.
         */
        void startWith(List<InetSocketAddress> addresses) {
            closed = false;
            for (InetSocketAddress address : addresses) {
                tried.add(address);
                // Each address gets its own stat session, named after the address, with type 0.
                String sessionKey = owner.statManager.newSession(owner.sessionSource, (byte) 0,
                        String.valueOf(address));
                LbsLink link = new LbsLink(owner.context, owner, owner.netConfig, owner.proxyManager,
                        (byte) 0, sessionKey, owner.statManager);
                // Only links whose connect() returns true join the round; one that returns false
                // is neither kept nor reported as a failure here.
                if (link.connect(address, null)) {
                    synchronized (pending) {
                        pending.add(link);
                    }
                }
            }
            // For example, with no domain names, no configured addresses and no hard-coded ips,
            // the round fails at once with reason 3.
            if (addresses.isEmpty() && resolving <= 0) {
                owner.onLinkFailed(3);
            }
        }

        /**
         * One of the addresses of a host, at random.
         */
        InetAddress pickAddress(ArrayList<InetAddress> addresses) {
            // The list must not be empty, since nextInt(0) throws; ResolveCallback checks this
            // before calling.
            return addresses.get(owner.random.nextInt(addresses.size()));
        }

        /**
         * The first link up wins: the others of the round are closed and the client hears that
         * the link is connected.
         */
        void onLinkSelected(LbsLink selected) {
            // Locked so that a link added by a late DNS answer is also closed.
            synchronized (pending) {
                for (LbsLink link : pending) {
                    if (link != selected) {
                        link.close();
                    }
                }
                pending.clear();
            }
            // Closing the round lets the next connect() start one; the counters reset so isReady
            // and the config fetch begin again from zero.
            closed = true;
            owner.failedRounds = 0;
            owner.retryCount = 0;
            owner.statManager.markSessionResult(selected.sessionKey, 0);
            owner.protoStat.onLinkdConnStat(0);
            owner.lbs.onLinkConnect(true, false);
            // Success is reported with the remote address of the winning link, after its stat
            // session is marked with result 0.
            owner.lbs.onLinkReport(true, false, 0, false, selected.remoteAddress);
        }

        void close() {
            // Set before the links are closed, so a DNS answer posted meanwhile is dropped rather
            // than opening a new link.
            closed = true;
            synchronized (pending) {
                for (LbsLink link : pending) {
                    link.close();
                }
                pending.clear();
            }
        }

        final class ResolveCallback implements Callback {
            final Resolver resolver;

            ResolveCallback(Resolver resolver) {
                this.resolver = resolver;
            }

            @Override
            public final void onResolved(String sessionKey, byte type, String hostname, ArrayList<InetAddress> addresses, int port) {
                // A round that has been closed meanwhile makes no link; its stat session is dropped.
                if (this.resolver.isClosed()) {
                    this.resolver.owner.statManager.dropSession(sessionKey);
                    return;
                } else if (hostname.equals(null)) {
                    this.resolver.fallbackAddresses = addresses;
                } else if (hostname.equals(null) || hostname.equals(this.resolver.owner.primaryHost())) {
                    this.resolver.primaryAddresses = addresses;
                } else if (hostname.equals(null) || hostname.equals(this.resolver.owner.backupHost())) {
                    this.resolver.backupAddresses = addresses;
                } else if (hostname.equals(this.resolver.owner.tertiaryHost())) {
                    this.resolver.tertiaryAddresses = addresses;
                }
                // One address of the host is picked at random, with the port from the answer; with
                // no addresses, the configured LBS address is used instead.
                InetSocketAddress addr;
                if (addresses != null && !addresses.isEmpty()) {
                    InetAddress address = this.resolver.pickAddress(addresses);
                    addr = new InetSocketAddress(address, port);
                } else {
                    addr = this.resolver.owner.defaultAddress();
                }
                // Only reached when the host gave no address and no LBS ip is configured.
                if (addr == null) {
                    Log.e("tobsdk-net-lbs", "Resolve host and get hardcode IP Error!");
                    return;
                }
                // The link keeps the lookup's type and stat session, so its result is recorded
                // against the DNS session that found it.
                LbsLink link = new LbsLink(this.resolver.owner.context, this.resolver.owner, this.resolver.owner.netConfig, this.resolver.owner.proxyManager, type, sessionKey, this.resolver.owner.statManager);
                if (link.connect(addr, null)) {
                    synchronized (this.resolver.pending) {
                        this.resolver.pending.add(link);
                    }
                }
            }
        }
    }

    /**
     * Handles the HTTP config reply. The pending list is handed to connectTo at the end unless an
     * ip_list was applied.
     */
    static final class ConfigResponseHandler implements HttpResponseCallback {
        final SslConfig sslConfig;
        final List pending;

        ConfigResponseHandler(SslConfig sslConfig, List pending) {
            this.sslConfig = sslConfig;
            this.pending = pending;
        }

        @Override
        public final void onResponse(int httpCode, byte[] responseBody) {
            // Only an HTTP 200 with a non-empty body is parsed; a failed fetch has code 0 and goes
            // straight to the pending addresses.
            if (httpCode == 200 && responseBody != null && responseBody.length > 0) {
                JSONObject jsonObject = SslConfig.parseResponse(new String(responseBody, Charset.forName("UTF-8")).trim());
                if (jsonObject != null) {
                    int i;
                    JSONObject entry;
                    String ip;
                    int port;
                    InetAddress address;
                    // Each entry is resolved on its own; an entry that fails getByName is skipped
                    // and the rest are kept.
                    JSONArray ipList = jsonObject.optJSONArray("ip_list");
                    if (ipList != null) {
                        List socketList = new ArrayList();
                        for (i = 0; i < ipList.length(); i++) {
                            entry = ipList.optJSONObject(i);
                            ip = entry.optString("ip");
                            // The port is read as an int, so ports up to 65535 are kept.
                            port = entry.optInt("port");
                            try {
                                address = InetAddress.getByName(ip);
                                socketList.add(new InetSocketAddress(address, port));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // When at least one address is valid, a round starts with them, and the
                        // pending list is emptied so the addresses tried before are not retried as
                        // well.
                        if (!socketList.isEmpty()) {
                            this.sslConfig.applyIpList(socketList);
                            this.pending.clear();
                        }
                    }
                    // Read as an int and cast to short, so a version above 32767 changes value.
                    short urlVersion = (short) jsonObject.optInt("url_version");
                    JSONArray urlList = jsonObject.optJSONArray("url_list");
                    if (urlList != null) {
                        List urlList2 = new ArrayList();
                        for (i = 0; i < urlList.length(); i++) {
                            String url = urlList.optString(i);
                            if (!TextUtils.isEmpty(url)) {
                                urlList2.add(url);
                            }
                        }
                        // The url list is saved only with 1 to 30 non-empty urls; otherwise the
                        // stored urls stay as they were.
                        if (!urlList2.isEmpty() && urlList2.size() <= 30) {
                            this.sslConfig.applyUrlList(urlVersion, urlList2);
                        }
                    }
                    short proxyVersion = (short) jsonObject.optInt("proxy_version");
                    JSONArray proxyList = jsonObject.optJSONArray("proxy_list");
                    if (proxyList != null) {
                        List socketList2 = new ArrayList();
                        for (i = 0; i < proxyList.length(); i++) {
                            entry = proxyList.optJSONObject(i);
                            ip = entry.optString("ip");
                            port = entry.optInt("port");
                            try {
                                address = InetAddress.getByName(ip);
                                socketList2.add(new InetSocketAddress(address, port));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // For example, a proxy_version of 40000 becomes the short -25536, which is
                        // not above 0, so those proxies are not saved.
                        if (proxyVersion > (short) 0 && !socketList2.isEmpty()) {
                            this.sslConfig.applyProxyList(proxyVersion, socketList2);
                        }
                    }
                }
            }
            // Runs whether or not the reply parsed, unless an ip_list emptied the list, so a
            // failed fetch still retries the addresses tried before.
            if (!this.pending.isEmpty()) {
                this.sslConfig.connectTo(this.pending);
            }
        }
    }

    static final class DnsLookup extends Thread {
        final SslConfig owner;
        final String hostname;
        final byte type;
        final String key;
        final SslConfig.Callback callback;
        final int requestId;

        DnsLookup(SslConfig owner, String hostname, byte type, String key, SslConfig.Callback callback, int requestId) {
            super();
            this.owner = owner;
            this.hostname = hostname;
            this.type = type;
            this.key = key;
            this.callback = callback;
            this.requestId = requestId;
        }

        @Override
        public final void run() {
            Log.i("tobsdk-net-lbs", "BaseLbsLinkManager.getLbsAddresses hostname=" + this.hostname);
            // A stat session is opened per lookup; if the round is closed by the time the answer
            // arrives, ResolveCallback drops it.
            final String sessionKey = this.owner.statManager.newSession(this.owner.sessionSource, this.type, this.hostname);
            final ArrayList<InetAddress> cachedList = this.owner.dnsCache.getResolvedAddresses(this.key, this.hostname);
            int cacheNum = cachedList == null ? 0 : cachedList.size();
            // Answer from the cache first, the fresh lookup below only refreshes it
            if (cacheNum > 0) {
                this.owner.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        owner.statManager.markDnsResult(sessionKey, (byte) 1);
                        callback.onResolved(sessionKey, type, hostname, cachedList, requestId);
                    }
                });
            }

            final ArrayList<InetAddress> addressList = new ArrayList<>();
            ArrayList<InetAddress> validCachedList = null;
            InetAddress[] addresses = null;
            try {
                // A failed lookup leaves addresses null; this differs from an empty answer, which
                // does not trigger the fallback host.
                addresses = InetAddress.getAllByName(this.hostname);
            } catch (Exception e) {
                Log.w("tobsdk-net-lbs", "resolve " + this.hostname + " failed", e);
            }
            Log.i("tobsdk-net-lbs", "getLbsAddresses DNS " + this.hostname + " result count " + (addresses != null ? addresses.length : 0));
            if (addresses != null && addresses.length > 0) {
                this.owner.statManager.markDnsResult(sessionKey, (byte) 2);
            }
            // The fallback host is looked up only when the main lookup threw and a fallback is
            // configured; its addresses are then cached under the original hostname.
            if (addresses == null && this.owner.netConfig.getFallbackHost() != null) {
                try {
                    addresses = InetAddress.getAllByName(this.owner.fallbackHost());
                } catch (Exception e2) {
                    Log.w("tobsdk-net-lbs", "resolve backup " + this.owner.fallbackHost() + " failed", e2);
                }
                if (addresses != null && addresses.length > 0) {
                    this.owner.statManager.markDnsResult(sessionKey, (byte) 3);
                }
            }
            // addressList can stay empty; on a cache miss it is still passed on, and
            // ResolveCallback then uses the configured LBS address.
            if (addresses != null) {
                addressList.addAll(Arrays.asList(addresses));
            }
            if (addresses != null) {
                validCachedList = new ArrayList<>(addressList);
            }
            // After a cache hit, the callback has already been posted, so the fresh result goes
            // only to the cache and the round is answered once.
            if (cacheNum <= 0) {
                this.owner.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onResolved(sessionKey, type, hostname, addressList, requestId);
                    }
                });
            }

            // Only a non-empty result is stored, so a failed lookup leaves the earlier cache entry
            // in place.
            if (validCachedList != null && validCachedList.size() > 0) {
                this.owner.dnsCache.saveResolvedAddresses(this.key, this.hostname, validCachedList);
            }
        }
    }
}
