/*
 * Carries a reply of seqId, resCode, channel name and sid, encoded in that order. One constructor
 * builds an instance with no fields set, for unmarshall to fill. The other builds a reply holding
 * a given sid with resCode set to 200. Decoding failures are logged before they are rethrown as
 * InvalidProtocolData.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;
import sg.bigo.opensdk.proto.ProtoResponse;
import sg.bigo.opensdk.utils.Log;

/**
 * seq  channel_name 返回sid
 */
public final class GetSidByChannelNameRes extends ProtoResponse {
    public int seqId;
    public String channelName;
    public long sid;

    /**
     * Sets no fields; unmarshall fills them from the buffer.
     */
    public GetSidByChannelNameRes() {
    }


    /**
     * seqId stays 0 and channelName stays null unless they are assigned afterwards.
     */
    public GetSidByChannelNameRes(long sid) {
        this.sid = sid;
        this.resCode = 200;
    }

    @Override
    public final int size() {
        // The fixed part is 4 (seqId) + 4 (resCode) + 8 (sid) = 16 bytes, plus the encoded channel
        // name.
        return 16 + ProtoUtils.calcMarshallSize(channelName);

    }

    public final int seq() {
        return seqId;
    }

    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public final int uri() {
        return 57231;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        ProtoUtils.marshall(out, channelName);
        out.putLong(sid);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            resCode = in.getInt();
            channelName = ProtoUtils.unMarshallString(in);
            sid = in.getLong();
        } catch (BufferUnderflowException e) {
            // The underflow is logged first, then wrapped, so callers see InvalidProtocolData.
            Log.e("unmarshall", e.toString());
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final String toString() {
        return "PCS_GetSidByChannelNameRes{seqId=" + seqId + ",resCode=" + resCode + ","
                + "channelName=" + channelName + ",sid=" + sid + "}";
    }
}
