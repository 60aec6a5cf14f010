/*
 * Request that carries a sequence id, a uid and an app id string, serialized in that order. size,
 * marshall and unmarshall share one layout of 4 + 8 fixed bytes followed by the ProtoUtils string
 * encoding, and a short buffer on read becomes InvalidProtocolData.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;

public final class GetUserInfoByUid implements IProtocol {
    public int seqId;
    public long uid;
    public String appId;

    @Override
    public int uri() {
        return 28815;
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
        // 12 is the 4-byte seqId plus the 8-byte uid; the app id adds whatever ProtoUtils counts
        // for its string encoding.
        return 12 + ProtoUtils.sizeOfString(appId);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            uid = in.getLong();
            appId = ProtoUtils.readString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(uid);
        ProtoUtils.marshallString(out, appId);
        return out;
    }

    @Override
    public String toString() {
        return "PCS_GetUserInfoByUid{"
                + "seqId=" + seqId
                + ",uid=" + uid
                + ",appId=" + appId
                + '}';
    }
}
