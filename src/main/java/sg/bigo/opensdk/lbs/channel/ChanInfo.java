/*
 * Mutable record of one joined channel: the channel id, the join response, a token byte array, a
 * measured round-trip time and the join timestamp, with every field set through the constructor.
 */
package sg.bigo.opensdk.lbs.channel;

import java.util.Arrays;

import sg.bigo.opensdk.lbs.proto.JoinChannelRes;

public final class ChanInfo {
    public long sid;
    public JoinChannelRes msinfo;
    public byte[] token;
    public int rtt;
    public long joinChannelTs;

    public ChanInfo(long sid, JoinChannelRes msinfo, byte[] token, int rtt, long joinChannelTs) {
        this.sid = sid;
        this.msinfo = msinfo;
        this.token = token;
        this.rtt = rtt;
        this.joinChannelTs = joinChannelTs;
    }

    @Override
    public String toString() {
        // The token is printed byte by byte through Arrays.toString, so the whole token appears in
        // the log text, and a null token prints as "null".
        return "ChanInfo{" +
                "sid=" + sid +
                ", msinfo=" + msinfo +
                ", token=" + Arrays.toString(token) +
                ", rtt=" + rtt +
                ", joinChannelTs=" + joinChannelTs +
                '}';
    }
}
