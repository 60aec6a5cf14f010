package sg.bigo.opensdk.rtm.internal.stat.session;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import sg.bigo.opensdk.utils.CommonUtils;

/**
 * The statistics of one connect session of the LBS link: where it was started from, the host
 * resolved, how the DNS answered, the stage reached, and one StatItem per link tried (by link
 * key), with the codes each link reported.
 */
public final class ErrorCode {
    public final String key;
    public final String source;
    public final byte type;
    public final String host;
    public final long startTime = System.currentTimeMillis();
    public byte dnsResult;
    public byte stage;
    public int result = -1;
    final Map<String, StatItem> items = new LinkedHashMap<>();

    ErrorCode(String key, String source, byte type, String host) {
        this.key = key;
        this.source = source;
        this.type = type;
        this.host = host;
    }

    /**
     * One link of the session: address, proxy, how it connected and what it reported.
     */
    public static final class StatItem {
        public final HashMap<String, String> extras = new HashMap<>();
        public int ip;
        public short port;
        public int proxyIp;
        public byte connectType;
        public byte connectMode;
        public byte lastEvent;
        public byte lastError;
    }

    HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("session", key);
        map.put("source", source == null ? "" : source);
        map.put("type", String.valueOf(type));
        map.put("host", host == null ? "" : host);
        map.put("dns", String.valueOf(dnsResult));
        map.put("stage", String.valueOf(stage));
        map.put("result", String.valueOf(result));
        map.put("useTime", String.valueOf(System.currentTimeMillis() - startTime));
        int i = 0;
        synchronized (items) {
            for (Map.Entry<String, StatItem> e : items.entrySet()) {
                StatItem item = e.getValue();
                String p = "link" + (i++) + "_";
                map.put(p + "ip", CommonUtils.intToIp(item.ip) + ":" + (item.port & 0xffff));
                map.put(p + "proxy", CommonUtils.intToIp(item.proxyIp));
                map.put(p + "connect", item.connectType + "/" + item.connectMode);
                map.put(p + "event", String.valueOf(item.lastEvent));
                map.put(p + "error", String.valueOf(item.lastError));
                for (Map.Entry<String, String> x : item.extras.entrySet()) {
                    map.put(p + x.getKey(), x.getValue());
                }
            }
        }
        return map;
    }
}
