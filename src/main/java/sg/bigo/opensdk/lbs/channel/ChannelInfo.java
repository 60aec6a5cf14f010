/*
 * Mutable holder pairing a channel id and user id with the join response; the token starts out
 * empty and is filled in afterwards by whoever holds the object.
 */
package sg.bigo.opensdk.lbs.channel;

import sg.bigo.opensdk.lbs.proto.JoinChannelRes;

public final class ChannelInfo {
    public byte[] token;
    public JoinChannelRes msinfo;

    public long sid;
    public long uid;

    public ChannelInfo(long sid, long uid, JoinChannelRes msinfo) {
        this.sid = sid;
        this.uid = uid;
        this.msinfo = msinfo;
        // The constructor never receives a token, so token stays null until a caller assigns one;
        // toString reports only its length, which is 0 while it is null.
        this.token = null;
    }

    @Override
    public String toString() {
        return "ChannelInfo{" +
                "sid=" + sid +
                ", uid=" + uid +
                ", msinfo=" + msinfo +
                ", token len =" + (token != null ? token.length : 0) +
                '}';
    }
}
