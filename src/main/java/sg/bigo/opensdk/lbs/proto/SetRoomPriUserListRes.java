/*
 * Reply to the request that sets a channel's uid list, carrying the inherited resCode with sid,
 * channel name, uid and seqId. Unlike most messages here, seqId comes last: the order is resCode,
 * sid, channelName, uid, seqId, and marshall, unmarshall and size all share it. A short buffer is
 * logged and rethrown as InvalidProtocolData.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;
import sg.bigo.opensdk.proto.ProtoResponse;
import sg.bigo.opensdk.utils.Log;

public final class SetRoomPriUserListRes extends ProtoResponse {

    public int seqId;
    public long sid;
    public String channelName;
    public long uid;

    public SetRoomPriUserListRes() {

    }

    /**
     * Builds a reply that carries only a result code and leaves the other fields at their
     * defaults.
     */
    public SetRoomPriUserListRes(int resCode) {
        this.resCode = resCode;
    }

    @Override
    public int uri() {
        return 513935;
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
        // 4 resCode, 8 sid, the channel name, 8 uid and the trailing 4-byte seqId.
        return 4 + 8
                + ProtoUtils.sizeOfString(channelName)
                + 8 + 4;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            resCode = in.getInt();

            sid = in.getLong();

            channelName = ProtoUtils.readString(in);

            uid = in.getLong();

            seqId = in.getInt();

        } catch (BufferUnderflowException e) {
            Log.e("unmarshall", e.toString());
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(resCode);
        out.putLong(sid);
        ProtoUtils.marshallString(out, channelName);
        out.putLong(uid);
        out.putInt(seqId);
        return out;
    }

    @Override
    public String toString() {
        return "PCS_SetRoomPriUserListRes{" + "resCode=" + resCode
                + ",sid=" + sid + ",channelName=" + channelName + ",uid="
                + uid + ",seqId=" + seqId + '}';
    }
}
