/*
 * Holds a fixed-width reply of seqId, resCode inherited from ProtoResponse, owner and sid.
 * marshall and unmarshall use that same order.
 */
package sg.bigo.opensdk.lbs.proto.room;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoResponse;

public final class UpdateRoomBlackListRes extends ProtoResponse {
    public int seqId;
    public long owner;
    public long sid;

    /**
     * 4 (seqId) + 4 (resCode) + 8 (owner) + 8 (sid) = 24 bytes.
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
        return 60815;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        // resCode is written second, between seqId and the two longs, matching the read order in
        // unmarshall.
        out.putInt(resCode);
        out.putLong(owner);
        out.putLong(sid);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            resCode = in.getInt();
            owner = in.getLong();
            sid = in.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public final String toString() {
        return "PCS_UpdateRoomBlackListRes{seqId=" + seqId + ",resCode=" + resCode + ",owner=" + owner +
                ",sid=" + sid + "}";
    }
}
