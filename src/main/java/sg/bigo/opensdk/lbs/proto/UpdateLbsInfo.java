/*
 * Request whose only content is a 4-byte sequence id. size is fixed at 4, marshall writes the id
 * and unmarshall reads it, turning a short buffer into InvalidProtocolData.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.InvalidProtocolData;

public final class UpdateLbsInfo implements IProtocol {
    public int seqId;

    @Override
    public int uri() {
        return 768399;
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
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }

    }

    @Override
    public int size() {
        return 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        return out;
    }

    @Override
    public String toString() {
        return "PCS_SDKUpdateLbsInfo{" + "seqid=" + seqId + '}';
    }
}
