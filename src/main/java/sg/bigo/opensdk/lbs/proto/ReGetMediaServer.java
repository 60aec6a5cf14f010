/*
 * Encodes seqId, uid, sid, a short flag, an int app id and a string app id in that order. size
 * adds baseSize to the string's ProtoUtils size, marshall writes the fields in that order and
 * unmarshall reads them back, turning a short buffer into InvalidProtocolData.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;

/**
 * 重新获取mediabServer的服务器代理
 */
public final class ReGetMediaServer implements IProtocol {
    /**
     * 26 bytes: 4 seqId, 8 uid, 8 sid, 2 flag and 4 appIdInt. Only appIdStr varies in length, so
     * any change to a fixed field must be mirrored here.
     */
    static int baseSize = 4 + 8 + 8 + 2 + 4;
    public int seqId;
    public long uid;
    public long sid;
    public short flag;
    public int appIdInt;
    public String appIdStr;

    @Override
    public int uri() {
        return 29839;
    }

    @Override
    public int seq() {
        return seqId;
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        return baseSize + ProtoUtils.sizeOfString(appIdStr);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            uid = in.getLong();
            sid = in.getLong();
            flag = in.getShort();
            appIdInt = in.getInt();
            appIdStr = ProtoUtils.readString(in);

        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(uid);
        out.putLong(sid);
        out.putShort(flag);
        out.putInt(appIdInt);

        ProtoUtils.marshallString(out, appIdStr);
        return out;
    }

    @Override
    public String toString() {
        return "PCS_SDKReGetMediaServer{" + "seqId=" + seqId + ", uid=" + uid
                + ", sid=" + sid + ", flag=" + flag + ", appIdInt=" + appIdInt
                + ", appIdStr='" + appIdStr + '\'' + '}';
    }

}
