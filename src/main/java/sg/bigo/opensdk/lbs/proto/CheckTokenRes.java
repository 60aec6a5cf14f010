/*
 * Holds a reply of three 4-byte ints: seqId, resCode inherited from ProtoResponse, and
 * tokenRemainTime. marshall and unmarshall both use that exact order, and size() reports their
 * fixed total.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoResponse;

public final class CheckTokenRes extends ProtoResponse {
    public int seqId;
    public int tokenRemainTime;  //token剩余过期时间

    /**
     * Three ints of 4 bytes each give 4 + 4 + 4 = 12 bytes, with no variable-length fields.
     */
    public final int size() {
        return 12;
    }

    public final int seq() {
        return seqId;
    }

    public final void setSeq(int seqId) {
        this.seqId = seqId;
    }

    public final int uri() {
        return 30607;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        out.putInt(tokenRemainTime);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.seqId = in.getInt();
            this.resCode = in.getInt();
            this.tokenRemainTime = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final String toString() {
        return "PCS_CheckTokenRes{seqId=" + seqId + ",resCode=" + resCode + ",tokenRemainTime=" + tokenRemainTime +
                "}";
    }
}
