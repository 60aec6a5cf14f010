/*
 * Holds the mutable state of one call: its lifecycle state, a session id drawn from a counter
 * shared by all sessions, the token, the server and PK server, and the local member's uid, channel
 * and role. startSession moves state to 1, takes a new id and stores the token; markFinished moves
 * state to 2. The synchronized methods share the instance lock, and the volatile fields can also
 * be read directly from other threads.
 */
package sg.bigo.opensdk.audio;

import java.util.concurrent.atomic.AtomicLong;

import sg.bigo.opensdk.api.impl.Constants;
import sg.bigo.opensdk.api.struct.UserInfo;

/**
 * Call Session
 *
 */
public class CallSession {
    private static final String TAG = Constants.getLogTag(CallSession.class);
    /**
     * Ids increase across all sessions, so the first startSession in the process yields 1 and the
     * next yields 2.
     */
    private static AtomicLong sessionIdCounter = new AtomicLong(0);
    // 0: not started, 1: started, 2: finished
    public volatile int state = 0;
    public volatile long sessionId;
    public String token = "";
    public ServerInfo serverInfo;
    /**
     * Zero means no handle, as hasIpHandle checks.
     */
    public long ipHandle;
    public int index;
    public int retryCount;
    public long startTime;
    public int mode = 1;
    private int lastError = -1;
    // 0: audio call, 1: video call
    public int callType = 0;
    public boolean enabled = true;
    public String label = "";
    public UserInfo userInfo = new UserInfo(0L, "");
    /**
     * The local member: uid in the channel and the app's own uid, the channel joined and the client
     * role (1 broadcaster, 2 audience).
     */
    public volatile long uid;
    public volatile long myUid;
    public volatile String channelName = "";
    public volatile int role = 2;
    private ServerInfo pkServerInfo;

    public final synchronized ServerInfo getServerInfo() {
        return serverInfo;
    }

    public final boolean isVideoCall() {
        return callType == 1;
    }

    public final boolean isAudioCall() {
        return callType == 0;
    }

    public final boolean isBroadcaster() {
        return role == 1;
    }

    public final boolean isAudience() {
        return role == 2;
    }

    /**
     * Server of the PK channel, null when there is none.
     */
    public final synchronized ServerInfo getPkServerInfo() {
        return pkServerInfo;
    }

    public final synchronized void setPkServerInfo(ServerInfo info) {
        pkServerInfo = info;
    }

    public final boolean hasIpHandle() {
        return ipHandle != 0L;
    }

    public final synchronized void markFinished() {
        state = 2;
    }

    public final synchronized int getState() {
        return state;
    }

    public final synchronized void startSession(String token) {
        state = 1;
        // incrementAndGet keeps ids distinct even when two sessions start on different threads at
        // the same time.
        sessionId = sessionIdCounter.incrementAndGet();
        this.token = token;
    }

    public final synchronized void setServerInfo(ServerInfo si) {
        serverInfo = si;
    }
}
