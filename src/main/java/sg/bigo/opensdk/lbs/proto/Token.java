/*
 * Request holding a seqId, uid, app id, certificate and channel name. marshall writes seqId and
 * uid, then the strings in the order appid, cert, channelName, and unmarshall reads them back in
 * that order. The field declarations put channelName before cert, but the wire order is the one in
 * marshall. size counts 4 + 8 fixed bytes plus each string's ProtoUtils size.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;

/**
 * Send cert and appid to apply token from lbs server.
 */
public final class Token implements IProtocol {

    public int seqId;
    public long uid;
    public String appid;
    public String channelName;
    public String cert;

    @Override
    public int uri() {
        return 29327;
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
        // 12 fixed bytes for seqId and uid; the order of the string terms does not matter here
        // because only their sum is used.
        return 4 + 8 + ProtoUtils.sizeOfString(appid)
                + ProtoUtils.sizeOfString(cert)
                + ProtoUtils.sizeOfString(channelName);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            uid = in.getLong();
            appid = ProtoUtils.readString(in);
            cert = ProtoUtils.readString(in);
            channelName = ProtoUtils.readString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);

        out.putLong(uid);

        ProtoUtils.marshallString(out, appid);
        ProtoUtils.marshallString(out, cert);
        ProtoUtils.marshallString(out, channelName);

        return out;
    }

    @Override
    public String toString() {
        return "PCS_Token{" + "seqId=" + seqId + ",uid=" + uid + ",appid="
                + appid + ",cert=" + cert + ",channelName=" + channelName +
                '}';
    }
}
