package sg.bigo.opensdk.api.struct;

/**
 * A member on a mic of a channel: where he sits (micOrder), whether his audio or video is muted,
 * when he took the mic and the remark attached to him.
 */
public class ChannelMicUser {
    public final String channelName;
    public final long sid;
    public final long uid;
    public final int micOrder;
    public final boolean videoMuted;
    public final boolean audioMuted;
    public final int timestamp;
    public final String remark;

    public ChannelMicUser(String channelName, long sid, long uid, int micOrder, boolean videoMuted,
            boolean audioMuted, int timestamp, String remark) {
        this.channelName = channelName;
        this.sid = sid;
        this.uid = uid;
        this.micOrder = micOrder;
        this.videoMuted = videoMuted;
        this.audioMuted = audioMuted;
        this.timestamp = timestamp;
        this.remark = remark;
    }

    @Override
    public String toString() {
        return "ChannelMicUser{channel=" + channelName + ", sid=" + sid + ", uid=" + uid + ", order="
                + micOrder + ", videoMuted=" + videoMuted + ", audioMuted=" + audioMuted
                + ", timestamp=" + timestamp + ", remark=" + remark + "}";
    }
}
