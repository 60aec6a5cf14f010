/*
 * Defines a request message holding a uid, an app id, a channel name, a token and a certificate
 * type, which converts itself to and from a ByteBuffer through IProtocol. size() predicts how many
 * bytes marshall() writes, and unmarshall() reads the same fields in the same order, so all three
 * must be changed together. The sequence number is set through setSeq and is always the first
 * field on the wire.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;

public final class CheckToken implements IProtocol {
    public int seqId;
    public long uid;
    public String appId;
    public String channelName;
    public String token;
    public byte certType; //证书型号

    /**
     * The fixed part is 4 (seqId) + 8 (uid) + 1 (certType) = 13 bytes, and each of the three
     * strings adds whatever ProtoUtils.calcMarshallSize reports for it.
     */
    public final int size() {
        return 13 + ProtoUtils.calcMarshallSize(appId) + ProtoUtils.calcMarshallSize(channelName) +
                ProtoUtils.calcMarshallSize(token);

    }

    public final int seq() {
        return seqId;
    }

    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    public final int uri() {
        return 30351;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(uid);
        ProtoUtils.marshall(out, appId);
        ProtoUtils.marshall(out, channelName);
        ProtoUtils.marshall(out, token);
        // certType is a single byte at the very end, after all three variable-length strings, so
        // its offset shifts with their lengths.
        out.put(certType);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            uid = in.getLong();
            appId = ProtoUtils.unMarshallString(in);
            channelName = ProtoUtils.unMarshallString(in);
            token = ProtoUtils.unMarshallString(in);
            certType = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final String toString() {
        return "PCS_CheckToken{seqId=" + seqId + ",uid=" + uid + ",appId=" + appId + ",channelName=" +
                channelName + ",token=" + token + ",certType=" + certType + "}";
    }
}
