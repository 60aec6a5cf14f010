package sg.bigo.opensdk.rtm.internal.link.stat;

import java.util.HashMap;

/**
 * Where the link statistics go: event "1" is a finished connect session, "2" a protocol latency
 * report. The receiver may drop or change entries of the map.
 */
public abstract class StatSender {
    public abstract void onReport(String event, HashMap<String, String> map);

    public final void report(String event, HashMap<String, String> map) {
        onReport(event, map);
    }
}
