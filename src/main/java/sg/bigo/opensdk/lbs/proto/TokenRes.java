/*
 * Reply carrying a token together with its seqId, version, app id and channel name. On the wire
 * the two ints come first, seqId then version, followed by appid, channelName and token as
 * ProtoUtils strings. marshall and unmarshall keep this order, and size adds 8 fixed bytes to the
 * three string sizes. A short buffer is logged and becomes InvalidProtocolData.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;
import sg.bigo.opensdk.proto.ProtoResponse;
import sg.bigo.opensdk.utils.Log;

/**
 * Return token to client
 */
public final class TokenRes extends ProtoResponse {

    public int seqId;
    public String appid;
    public String channelName;
    public String token;
    /**
     * Read right after seqId even though it is declared last; the declaration order does not set
     * the layout.
     */
    public int version;

    @Override
    public int uri() {
        return 29583;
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
        // 4 for seqId plus 4 for version, which marshall writes before any string.
        return 4 + 4 + ProtoUtils.sizeOfString(appid)
                + ProtoUtils.sizeOfString(channelName)
                + ProtoUtils.sizeOfString(token);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            version = in.getInt();
            appid = ProtoUtils.readString(in);
            channelName = ProtoUtils.readString(in);
            token = ProtoUtils.readString(in);
        } catch (BufferUnderflowException e) {
            Log.e("unmarshall", e.toString());
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);

        out.putInt(version);

        ProtoUtils.marshallString(out, appid);
        ProtoUtils.marshallString(out, channelName);
        ProtoUtils.marshallString(out, token);
        return out;
    }

    @Override
    public String toString() {
        return "PCS_TokenRes{" + "seqId=" + seqId + ",version=" + version
                + ",appid=" + appid + ",channelName=" + channelName +
                ",token=" + token + '}';
    }
}
