/*
 * Encodes a request carrying a channel name, uid, app id, device id and token. The wire order is
 * seqId, channelName, uid, appId, deviceId, token, and the uid sits between two strings, so
 * marshall and unmarshall must keep exactly that interleaving. size() sums the fixed fields with
 * the encoded lengths of the four strings.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;

public final class GetSidByChannelNameReq implements IProtocol {
    public int seqId;
    public String channelName;
    public long uid;
    public String appId;
    public String deviceId;
    public String token;


    /**
     * The fixed part is 4 (seqId) + 8 (uid) = 12 bytes, and each of the four strings adds its own
     * encoded size, which depends on its content.
     */
    public final int size() {
        return 12 + ProtoUtils.calcMarshallSize(channelName) +
                ProtoUtils.calcMarshallSize(appId) +
                ProtoUtils.calcMarshallSize(deviceId) +
                ProtoUtils.calcMarshallSize(token);
    }

    public final int seq() {
        return seqId;
    }

    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    public final int uri() {
        return 56975;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        ProtoUtils.marshall(out, channelName);
        out.putLong(uid);
        ProtoUtils.marshall(out, appId);
        ProtoUtils.marshall(out, deviceId);
        ProtoUtils.marshall(out, token);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            // channelName is read before uid to mirror marshall; reading uid first would misalign
            // every later field.
            channelName = ProtoUtils.unMarshallString(in);
            uid = in.getLong();
            appId = ProtoUtils.unMarshallString(in);
            deviceId = ProtoUtils.unMarshallString(in);
            token = ProtoUtils.unMarshallString(in);

        } catch (BufferUnderflowException e) {
            // Truncated input is reported as InvalidProtocolData rather than as a raw
            // BufferUnderflowException.
            throw new InvalidProtocolData(e);
        }

    }

    @Override
    public final String toString() {
        return "PCS_GetSidByChannelNameReq{seqId=" + seqId + ",channelName=" + channelName +
                ",uid=" + uid + ",appId=" + appId + ",deviceId=" + deviceId + ",token=" + token +
                "}";
    }
}
