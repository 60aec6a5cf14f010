/*
 * Wire form of the request that asks the server to set a stream publish URL for a user in a
 * channel. It has a fixed message type and a sequence id the link sets and reads. marshall writes
 * the fields in one fixed order, unmarshall reads them back in the same order, and size gives the
 * byte count marshall writes.
 */
package sg.bigo.opensdk.lbs.proto.publish;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;

public final class SetPublishStreamUrlReq implements IProtocol {

    public int      seqId;
    public String   appId;
    public String   token;
    public long     uid;
    public long     sid;
    public String   channelName;
    public long     joinChannelTs;
    public byte     type;
    public String   url;
    public byte     certType;

    @Override
    public int uri() {
        // Fixed message type for this request; a reply uses SetPublishStreamUrlRes, whose type
        // differs.
        return 0x4802;
    }

    @Override
    public void setSeq(int i) {
        seqId = i;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public int size() {
        // The fixed part is 30 bytes: seqId 4 + uid 8 + sid 8 + joinChannelTs 8 + type 1 +
        // certType 1. Each of the four strings adds its ProtoUtils marshalled size.
        return 30 + ProtoUtils.calcMarshallSize(appId) + ProtoUtils.calcMarshallSize(token)
                + ProtoUtils.calcMarshallSize(channelName) + ProtoUtils.calcMarshallSize(url);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        // The field order here must match unmarshall and size; moving a field changes the byte
        // layout.
        byteBuffer.putInt(seqId);
        ProtoUtils.marshall(byteBuffer, appId);
        ProtoUtils.marshall(byteBuffer, token);
        byteBuffer.putLong(uid);
        byteBuffer.putLong(sid);
        ProtoUtils.marshall(byteBuffer, channelName);
        byteBuffer.putLong(joinChannelTs);
        byteBuffer.put(type);
        ProtoUtils.marshall(byteBuffer, url);
        byteBuffer.put(certType);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            seqId = byteBuffer.getInt();
            appId = ProtoUtils.unMarshallString(byteBuffer);
            token = ProtoUtils.unMarshallString(byteBuffer);
            uid = byteBuffer.getLong();
            sid = byteBuffer.getLong();
            channelName = ProtoUtils.unMarshallString(byteBuffer);
            joinChannelTs = byteBuffer.getLong();
            type = byteBuffer.get();
            url = ProtoUtils.unMarshallString(byteBuffer);
            certType = byteBuffer.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_SetPublishStreamUrl{"
                + "seqId="+this.seqId
                +",appId="+this.appId
                +",token="+this.token
                +",uid="+this.uid
                +",sid="+this.sid
                +",channelName="+this.channelName
                +",joinchannelTs="+this.joinChannelTs
                +",type="+this.type
                +",url="+this.url
                +",certType="+this.certType+"}";
    }
}
