/*
 * Owns the LBS link client and acts as its request sender, its link callback and the app
 * foreground listener. The constructor builds the client from a NetworkConfig whose test settings
 * come from the static activeServer through testEnvProvider. It then sends one UpdateLbsInfo
 * request whose reply is saved to SharedPreferences for NetworkConfig to read back later. Each
 * send made while the link is idle gets a session id, and the next link-connect result marks and
 * clears all such ids. Foreground changes drive the link's TCP session timing, and link reports
 * become statistics events.
 */
package sg.bigo.opensdk.lbs.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;

import lib.app.base.lifecycle.AppStateMonitor;

import org.json.JSONArray;

import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IStatisticsManager;
import sg.bigo.opensdk.lbs.proto.UpdateLbsInfo;
import sg.bigo.opensdk.lbs.proto.UpdateLbsInfoRes;
import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.ProtoResponse;
import sg.bigo.opensdk.rtm.TestEnv;
import sg.bigo.opensdk.rtm.internal.LbsLinkClient;
import sg.bigo.opensdk.rtm.internal.lbs.LbsCallback;
import sg.bigo.opensdk.rtm.internal.lbs.LbsEventListener;
import sg.bigo.opensdk.rtm.internal.link.stat.StatSender;
import sg.bigo.opensdk.rtm.internal.stat.session.TcpCallback;
import sg.bigo.opensdk.rtm.rtmexchangekey.SignUtil;
import sg.bigo.opensdk.stat.event.BaseEvent;
import sg.bigo.opensdk.stat.event.SDKEvent;
import sg.bigo.opensdk.utils.CommonUtils;
import sg.bigo.opensdk.utils.HandlerUtils;
import sg.bigo.opensdk.utils.Log;

public final class LbsManager implements AppStateMonitor.StateListener, LbsRequestSender, LbsCallback {

    /**
     * Created once in the constructor; every send, reset, session id and TCP timing call in this
     * class goes through this client.
     */
    private LbsLinkClient protoManager;

    /**
     * Preset server settings; the constructor arguments are, in order, the test-env flag, the
     * test-mode flag, the LBS host and the LBS port.
     */
    private static ServerConfig primaryServer = new ServerConfig(true, true,
        "203.0.113.9", 6005);
    private static ServerConfig secondaryServer = new ServerConfig(true, true,
        "203.0.113.10", 6005);
    private static ServerConfig tertiaryServer = new ServerConfig(true, true,
        "203.0.113.11", 6005);
    private static ServerConfig testServer = new ServerConfig(false, true,
        "203.0.113.8", 7230);
    private static ServerConfig testBackupServer = new ServerConfig(false, true,
        "203.0.113.12", 7230);
    /**
     * Both flags are false, the host is empty and the port is 0, so NetworkConfig falls back to
     * its built-in host and port, which fail none of its checks.
     */
    private static ServerConfig noServer = new ServerConfig(false, false, "", 0);
    private static ServerConfig fallbackServer = new ServerConfig(false, true,
        "203.0.113.13", 7230);
    private static ServerConfig altServer = new ServerConfig(true, true,
        "203.0.113.14", 7230);
    private static ServerConfig ipServer = new ServerConfig(true, true,
        "203.0.113.15", 7230);
    private static ServerConfig hkServer = new ServerConfig(false, true,
        "203.0.113.16", 7230);

    /**
     * Static and shared by every LbsManager; the only assignment after this default is in
     * setTestEnv.
     */
    private static ServerConfig activeServer = noServer;

    /**
     * Each getter reads activeServer at call time instead of copying it, so a later setTestEnv is
     * seen by NetworkConfig on its next query.
     */
    private static TestEnv testEnvProvider = new TestEnv() {
        @Override
        public boolean isTestEnv() {
            return activeServer.isTestEnv;
        }

        @Override
        public boolean isTestMode() {
            return activeServer.isTestMode;
        }

        @Override
        public String getTestLbsIp() {
            return activeServer.lbsIp;
        }

        @Override
        public int getTestLbsPort() {
            return activeServer.lbsPort;
        }
    };

    /**
     * Session ids for sends started while the link was neither connected nor connecting; the list
     * is guarded by synchronizing on itself because sends and link callbacks may run on different
     * threads.
     */
    private ArrayList<String> pendingSessionIds = new ArrayList<>();
    private IAVContext avContext;

    public LbsManager(Context context, IAVContext avContext) {
        this.avContext = avContext;

        protoManager = LbsLinkClient.create(context, new NetworkConfig(avContext, context, testEnvProvider),
            new StatSender() {
                @Override
                public void onReport(String event, HashMap<String, String> map) {
                    // For event "2" the clientIp and uid entries are removed from the map in
                    // place.
                    if ("2".equals(event)) {
                        map.remove("clientIp");
                        map.remove("uid");
                        return;
                    }
                    "1".equals(event);
                }
            });
        // Runs during construction, before the callbacks below are attached. onRes runs on the
        // media handler. On success each of the four lists is written as a JSON array into a
        // SharedPreferences file whose name equals its key, matching what NetworkConfig's loaders
        // read.
        send(new UpdateLbsInfo(), new LbsRequest<UpdateLbsInfoRes>() {
            @Override
            protected void onRes(UpdateLbsInfoRes updateLbsInfoRes) {
                if (updateLbsInfoRes.isSuccess()) {
                    JSONArray hardcodeJsonArray = new JSONArray();
                    for (int i = 0; i < updateLbsInfoRes.hardcode.size(); i++) {
                        hardcodeJsonArray.put(updateLbsInfoRes.hardcode.get(i));
                    }
                    SharedPreferences hardcodeSp = context.getSharedPreferences("hardcode", Context.MODE_PRIVATE);
                    SharedPreferences.Editor hardcodeEditor = hardcodeSp.edit();
                    hardcodeEditor.putString("hardcode", hardcodeJsonArray.toString());
                    // commit writes synchronously, so the stored list is in place before the next
                    // list is built.
                    hardcodeEditor.commit();

                    JSONArray backupJsonArray = new JSONArray();
                    for (int i = 0; i < updateLbsInfoRes.backup.size(); i++) {
                        backupJsonArray.put(updateLbsInfoRes.backup.get(i));
                    }
                    SharedPreferences backupSp = context.getSharedPreferences("backup", Context.MODE_PRIVATE);
                    SharedPreferences.Editor backupEditor = backupSp.edit();
                    backupEditor.putString("backup", backupJsonArray.toString());
                    backupEditor.commit();

                    JSONArray domainNamesJsonArray = new JSONArray();
                    for (int i = 0; i < updateLbsInfoRes.domainNames.size(); i++) {
                        domainNamesJsonArray.put(updateLbsInfoRes.domainNames.get(i));
                    }
                    SharedPreferences domainNamesSp = context.getSharedPreferences("domainNames", Context.MODE_PRIVATE);
                    SharedPreferences.Editor domainNamesEditor = domainNamesSp.edit();
                    domainNamesEditor.putString("domainNames", domainNamesJsonArray.toString());
                    domainNamesEditor.commit();

                    // Ports are stored as JSON numbers rather than strings so
                    // NetworkConfig.loadIntList can cast each element to Integer.
                    JSONArray portsJsonArray = new JSONArray();
                    for (int i = 0; i < updateLbsInfoRes.ports.size(); i++) {
                        Integer port = updateLbsInfoRes.ports.get(i);
                        portsJsonArray.put(port);
                    }
                    SharedPreferences portsSp = context.getSharedPreferences("ports", Context.MODE_PRIVATE);
                    SharedPreferences.Editor portsEditor = portsSp.edit();
                    portsEditor.putString("ports", portsJsonArray.toString());
                    portsEditor.commit();
                } else {
                    // On failure nothing is written, so lists stored by an earlier successful
                    // reply stay in effect.
                    Log.i("Lbs", "getInfo from lbs fail ! return res.resCode = " + updateLbsInfoRes.resCode);
                }
            }
        });

        protoManager.setLbsCallback(this);
        // Sequence results and statuses from the link are passed straight to the engine callback
        // as onProtoReq and onProtoRes.
        protoManager.setEventListener(new LbsEventListener() {
            @Override
            public void onSeqResult(int seq, int result) {
                LbsManager.this.avContext.getAVEngineCallback().onProtoReq(seq, result);
            }

            @Override
            public void onSeqStatus(int seq, boolean status) {
                LbsManager.this.avContext.getAVEngineCallback().onProtoRes(seq, status);
            }
        });
        AppStateMonitor.Holder.getInstance().addListener(this);
        // Checked only once, here; SignUtil switches to its test environment only when
        // activeServer has both flags true, so setTestEnv must be called before construction to
        // affect it.
        if (testEnvProvider != null && testEnvProvider.isTestEnv() && testEnvProvider.isTestMode()) {
            SignUtil.setTestEnv();
        }
    }

    /**
     * Copies the current values of testEnv into a new ServerConfig, so later changes to that
     * object are not seen; null is ignored and the previous settings stay.
     */
    public static void setTestEnv(TestEnv testEnv) {
        if (testEnv != null) {
            activeServer = new ServerConfig(testEnv);
        }
    }

    /**
     * Pending background work is cancelled on every change, so quick toggles leave at most one
     * scheduled runnable. Going to the background schedules backgroundRunnable 30 s later. Coming
     * back sets foregroundStartTime only if it is not already positive, so repeated foreground
     * events keep the first start time.
     */
    @Override
    public void onForegroundChanged(boolean foreground) {
        TcpCallback callback = protoManager.getTcpCallback();
        Log.d("SessionStatManager", "markForeground " + foreground);
        callback.foreground = foreground;
        HandlerUtils.getOtherHandler().removeCallbacks(callback.backgroundRunnable);
        if (!foreground) {
            HandlerUtils.getOtherHandler().postDelayed(callback.backgroundRunnable, 30000);
            return;
        }
        if (callback.foregroundStartTime <= 0) {
            callback.foregroundStartTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void reset() {
        protoManager.reset();
    }

    /**
     * A session id is made only when neither connected nor connecting, that is, when this send
     * will open the link; otherwise the wrapper carries an empty id. The id goes into the pending
     * list before protoManager.send, so onLinkConnect can find it even if the connect result
     * arrives at once.
     */
    @Override
    public <Req extends IProtocol, Res extends ProtoResponse> void send(Req request, LbsRequest<Res> cb) {
        String sessionId = "";
        if (!protoManager.isConnected() && !protoManager.isConnecting()) {
            sessionId = protoManager.getTcpCallback().newSessionId();
            synchronized (pendingSessionIds) {
                pendingSessionIds.add(sessionId);
            }
        }
        RequestWrapper reqWrapper = new RequestWrapper(sessionId, request, cb);
        protoManager.send(reqWrapper);
    }

    /**
     * Marks each pending session 0 when the link connected and 1 when it did not, then empties the
     * list, so each id is marked at most once; outerLink is not used.
     */
    @Override
    public void onLinkConnect(boolean connected, boolean outerLink) {
        synchronized (pendingSessionIds) {
            for (String sessionId : pendingSessionIds) {
                if (connected) {
                    protoManager.getTcpCallback().markSessionResult(sessionId, 0);
                } else {
                    protoManager.getTcpCallback().markSessionResult(sessionId, 1);
                }
            }
            pendingSessionIds.clear();
        }
    }

    @Override
    public void onLinkReport(boolean success, boolean outerLink, long time, boolean udp,
        InetSocketAddress address) {
        // With no statistics manager nothing is reported. outerLink is stored under "clearQueue"
        // and udp under "proxy". The time is cast to int, so values beyond Integer.MAX_VALUE wrap.
        if (avContext.getStatisticsManager() != null) {
            IStatisticsManager statisticsManager = avContext.getStatisticsManager();
            BaseEvent event = new SDKEvent(SDKEvent.TypeIds.getCode26());
            event.put("connect", success);
            event.put("clearQueue", outerLink);
            event.put("useTime", (int)time);
            event.put("proxy", udp);
            if (address != null) {
                // The address bytes are packed into one int by CommonUtils.ipToInt; host and port
                // are added only when an address was given.
                event.put("ip", (Integer)CommonUtils.ipToInt(address.getAddress().getAddress()));
                event.put("port", address.getPort());
            }

            statisticsManager.notifyEvent(event);
        }
    }

    /**
     * Plain mutable holder of the four values TestEnv exposes; testEnvProvider reads them each
     * time it is queried.
     */
    static final class ServerConfig {
        public boolean isTestEnv;
        public boolean isTestMode;
        public String lbsIp;
        public int lbsPort;

        /**
         * Takes a one-time snapshot of the four TestEnv getters.
         */
        public ServerConfig(TestEnv testEnv) {
            this.isTestEnv = testEnv.isTestEnv();
            this.isTestMode = testEnv.isTestMode();
            this.lbsIp = testEnv.getTestLbsIp();
            this.lbsPort = testEnv.getTestLbsPort();
        }

        public ServerConfig(boolean isTestEnv, boolean isTestMode, String lbsIp, int lbsPort) {
            this.isTestEnv = isTestEnv;
            this.isTestMode = isTestMode;
            this.lbsIp = lbsIp;
            this.lbsPort = lbsPort;
        }
    }
}
