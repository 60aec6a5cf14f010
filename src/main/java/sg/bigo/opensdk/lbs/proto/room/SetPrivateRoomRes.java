/*
 * Holds a fixed-width reply of seqId, resCode inherited from ProtoResponse, sid and uid,
 * marshalled and unmarshalled in that order.
 */
package sg.bigo.opensdk.lbs.proto.room;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoResponse;

public final class SetPrivateRoomRes extends ProtoResponse {
    public int seqId;
    public long sid;
    public long uid;

    /**
     * 4 (seqId) + 4 (resCode) + 8 (sid) + 8 (uid) = 24 bytes.
     */
    public final int size() {
        return 24;
    }

    public final int seq() {
        return seqId;
    }

    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    public final int uri() {
        return 59279;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        out.putLong(sid);
        out.putLong(uid);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            resCode = in.getInt();
            sid = in.getLong();
            uid = in.getLong();
        } catch (BufferUnderflowException e) {
            // Input shorter than 24 bytes ends here as InvalidProtocolData, and the fields read so
            // far are already replaced.
            throw new InvalidProtocolData(e);
        }
    }

    public final String toString() {
        return "PCS_setPrivateRoomRes{seqId=" + seqId + ",resCode=" + resCode + ",sid=" + sid + ",uid=" +
                uid + "}";
    }
}
