/*
 * Carries one exported link's statistics and renders them in two forms. toString gives a
 * multi-line dump for logs, and toMap gives string key/value pairs for the stat sender, with the
 * proto list encoded as a JSON-style array. Each ProtoStatItem holds one uri's request count, plus
 * a response count and an average time for each of four latency buckets.
 */
package sg.bigo.opensdk.rtm.internal.protostat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import sg.bigo.opensdk.utils.CommonUtils;

public final class ProtoStatReport {
    public long uid;
    public int ver;
    public byte net;
    public int ip;
    public List<ProtoStatItem> proto = new ArrayList();

    public final String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("------ PProtoStatReport ------");
        builder.append("\nnetType:");
        builder.append(net);
        builder.append("\n").append("clientIp:");
        builder.append(CommonUtils.intToIp(ip));
        builder.append("\n").append("-- proto list --");
        Iterator iterator = proto.iterator();

        while (iterator.hasNext()) {
            ProtoStatItem item = (ProtoStatItem) iterator.next();
            builder.append("\n  ");
            builder.append("(" + item.uri + ")");
            builder.append(" -> ");
            builder.append(item);
        }

        return builder.toString();
    }

    /**
     * ip goes out here as the raw int, while toString formats it through intToIp.
     */
    public final HashMap<String, String> toMap() {
        HashMap map = new HashMap();
        map.put("uid", String.valueOf(uid));
        map.put("clientVersionCode", String.valueOf(ver));
        map.put("netType", String.valueOf(net));
        map.put("clientIp", String.valueOf(ip));
        map.put("proto", encodeProtoList(this.proto));
        return map;
    }

    /**
     * Every value, numbers included, is written as a quoted string. An empty list gives "[]". The
     * comma after the last object is skipped so the array stays well formed.
     */
    private static String encodeProtoList(List<ProtoStatItem> list) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");

        for (int i = 0; i < list.size(); ++i) {
            builder.append("{");
            builder.append("\"uri\":\"" + list.get(i).uri + "\",");
            builder.append("\"countTotal\":\"" + list.get(i).reqCnt + "\",");
            builder.append("\"countDistA\":\"" + list.get(i).resCntDistA + "\",");
            builder.append("\"countDistB\":\"" + list.get(i).resCntDistB + "\",");
            builder.append("\"countDistC\":\"" + list.get(i).resCntDistC + "\",");
            builder.append("\"countDistD\":\"" + list.get(i).resCntDistD + "\",");
            builder.append("\"avgTimeDistA\":\"" + list.get(i).timeDistA + "\",");
            builder.append("\"avgTimeDistB\":\"" + list.get(i).timeDistB + "\",");
            builder.append("\"avgTimeDistC\":\"" + list.get(i).timeDistC + "\",");
            builder.append("\"avgTimeDistD\":\"" + list.get(i).timeDistD + "\"");
            // For a list of two items this gives "[{...},{...}]".
            if (i == list.size() - 1) {
                builder.append("}");
            } else {
                builder.append("},");
            }
        }

        builder.append("]");
        return builder.toString();
    }

    public static final class ProtoStatItem {

        public int uri;
        /**
         * reqCnt includes timeouts, while the four resCnt fields count only the responses that
         * fell into buckets A to D.
         */
        public int reqCnt, resCntDistA, resCntDistB, resCntDistC, resCntDistD;
        /**
         * Average milliseconds per bucket, left at 0 when the bucket had no samples.
         */
        public short timeDistA, timeDistB, timeDistC, timeDistD;

        public ProtoStatItem(int uri) {
            this.uri = uri;
        }

        public final String toString() {
            return "uri:" + this.uri + ",reqCnt:" + this.reqCnt +
                    ",resCntDist:(" + this.resCntDistA +
                    "|" + this.resCntDistB +
                    "|" + this.resCntDistC +
                    "|" + this.resCntDistD + "),timeDist:(" + this.timeDistA +
                    "|" + this.timeDistB + "|" + this.timeDistC + "|" +
                    this.timeDistD + ")";
        }
    }
}
