package sg.bigo.opensdk.rtm.internal.stat.session;

import android.content.Context;
import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.opensdk.rtm.internal.link.stat.StatSender;
import sg.bigo.opensdk.utils.Log;

/**
 * Session statistics of the LBS link ("SessionStatManager"). A session is one attempt to bring
 * the link up: it is opened (newSession / newSessionId), the DNS answer and the stages are marked,
 * every link tried adds a StatItem and reports its events and errors, and the result closes it and
 * sends it to the StatSender as event "1". Sessions opened in the background are marked so.
 */
public final class TcpCallback {
    private static final String TAG = "SessionStatManager";
    private static final AtomicInteger SEQ = new AtomicInteger();

    public final Map<String, ErrorCode> sessionStats = new ConcurrentHashMap<>();
    private final StatSender sender;
    public volatile boolean foreground = true;
    public volatile long foregroundStartTime;
    /**
     * Posted 30 s after the app goes to the background: the app then counts as background for the
     * sessions opened from then on.
     */
    public final Runnable backgroundRunnable = new Runnable() {
        @Override
        public void run() {
            foreground = false;
            foregroundStartTime = 0;
        }
    };
    private volatile String currentTag = "";

    public TcpCallback(Context context, StatSender sender) {
        this.sender = sender;
        this.foregroundStartTime = SystemClock.elapsedRealtime();
    }

    public static String toKey(String sessionKey) {
        return sessionKey == null ? "" : sessionKey;
    }

    /**
     * The item of the link linkKey in the session, made on first use.
     */
    public static ErrorCode.StatItem findStatItem(ErrorCode session, String linkKey) {
        if (session == null) {
            return null;
        }
        synchronized (session.items) {
            ErrorCode.StatItem item = session.items.get(linkKey);
            if (item == null) {
                item = new ErrorCode.StatItem();
                session.items.put(linkKey, item);
            }
            return item;
        }
    }

    /**
     * Tag of the current session, handed to a connect made outside a request.
     */
    public String getTag() {
        return currentTag;
    }

    public String newSessionId() {
        return newSession("request", (byte) 0, "");
    }

    public String newSession(String source, byte type, String host) {
        String key = (foreground ? "fg" : "bg") + "-" + SEQ.incrementAndGet();
        sessionStats.put(key, new ErrorCode(key, source, type, host));
        currentTag = key;
        Log.d(TAG, "newSession " + key + " " + source + " " + host);
        return key;
    }

    public void markDnsResult(String key, byte result) {
        ErrorCode session = sessionStats.get(toKey(key));
        if (session != null) {
            session.dnsResult = result;
        }
    }

    public void markStage(String key, byte stage) {
        ErrorCode session = sessionStats.get(toKey(key));
        if (session != null && stage > session.stage) {
            session.stage = stage;
        }
    }

    /**
     * Closes the session with its result (0 connected) and reports it.
     */
    public void markSessionResult(String key, int result) {
        ErrorCode session = sessionStats.remove(toKey(key));
        if (session == null) {
            return;
        }
        session.result = result;
        if (sender != null) {
            sender.report("1", session.toMap());
        }
    }

    public void dropSession(String key) {
        sessionStats.remove(toKey(key));
    }

    public void reportEvent(String linkKey, byte event) {
        for (ErrorCode session : sessionStats.values()) {
            ErrorCode.StatItem item = findStatItem(session, linkKey);
            item.lastEvent = event;
        }
    }

    public void reportError(String linkKey, byte error) {
        Log.w(TAG, "link " + linkKey + " error " + error);
        for (ErrorCode session : sessionStats.values()) {
            ErrorCode.StatItem item = findStatItem(session, linkKey);
            item.lastError = error;
        }
    }
}
