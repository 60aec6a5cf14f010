/*
 * Holds the server's reply with media and video proxy entries for a session, and converts it to
 * and from a ByteBuffer in a fixed field order. unmarshall reads seqId, sid, uid and extraInt,
 * then two IpInfo lists through ProtoUtils, then an optional short result code. marshall writes
 * the same fields in the same order, and size adds up their byte counts so a caller can size the
 * buffer first. A short buffer during reading is logged and rethrown as InvalidProtocolData.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;
import sg.bigo.opensdk.proto.ProtoResponse;
import sg.bigo.opensdk.rtm.IpInfo;
import sg.bigo.opensdk.utils.Log;

public final class GetMediaServerRes extends ProtoResponse {

    public int seqId;
    public long sid;
    public long uid;
    public int extraInt;

    public List<IpInfo> mediaProxyInfo = new ArrayList<>();
    public List<IpInfo> videoProxyInfo = new ArrayList<>();

    /**
     * Stays 200 when the received message ends before the result code, because unmarshall only
     * reads it if bytes remain.
     */
    public short shortResCode = 200;

    @Override
    public int uri() {
        return 30095;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;

    }

    @Override
    public int size() {

        // 4 seqId, 8 sid, 8 uid and 4 extraInt, then the two lists as ProtoUtils sizes them, then
        // 2 for the short result code, which marshall always writes.
        return 4 + 8 + 8 + 4
                + ProtoUtils.sizeOfCollection(mediaProxyInfo)
                + ProtoUtils.sizeOfCollection(videoProxyInfo)
                + 2;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            sid = in.getLong();
            uid = in.getLong();
            extraInt = in.getInt();

            ProtoUtils.readCollection(in, mediaProxyInfo, IpInfo.class);
            ProtoUtils.readCollection(in, videoProxyInfo, IpInfo.class);

            // A message that ends right after the video list keeps the default code of 200 instead
            // of failing.
            if (in.hasRemaining()) {
                shortResCode = in.getShort();
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            Log.e("unmarshall", e.toString());
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(sid);
        out.putLong(uid);
        out.putInt(extraInt);

        out = ProtoUtils.marshallCollection(out, mediaProxyInfo, IpInfo.class);
        out = ProtoUtils.marshallCollection(out, videoProxyInfo, IpInfo.class);
        out.putShort(shortResCode);
        return out;
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("resCode:").append(shortResCode);
        // Masking to a long prints seqId as unsigned, so a seqId of -1 shows as 4294967295.
        str.append(" mReqId:").append((seqId & 0xffffffffL));
        str.append(" uid:").append(uid);
        str.append(" sid:").append(sid);
        str.append(" mMediaProxyInfo size:").append(mediaProxyInfo.size());
        str.append(" mVideoProxyInfo size:").append(videoProxyInfo.size()).append("\n");

        // One line per proxy, tagged [MS] for entries from the media list and [VS] for the video
        // list.
        for (IpInfo ml : mediaProxyInfo) {
            str.append("[MS]").append(ml.toString()).append("\n");
        }

        for (IpInfo ln : videoProxyInfo) {
            str.append("[VS]").append(ln.toString()).append("\n");
        }

        return str.toString();
    }
}
