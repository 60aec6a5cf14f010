/*
 * Wire form of the server's reply to a set-publish-URL request: sequence id, result code, app id,
 * user id and channel id. It is written and read in the same fixed order. resCode is inherited
 * from ProtoResponse, which is how RequestWrapper's timeout result of -1 reaches callers.
 */
package sg.bigo.opensdk.lbs.proto.publish;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoResponse;
import sg.bigo.opensdk.proto.ProtoUtils;

public final class SetPublishStreamUrlRes extends ProtoResponse {

    public int      seqId;
    public String   appId;
    public long     uid;
    public long     sid;

    @Override
    public int uri() {
        return 0x4b02;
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
        // 24 fixed bytes: seqId 4 + resCode 4 + uid 8 + sid 8, plus the marshalled size of appId.
        return 24 + ProtoUtils.calcMarshallSize(appId);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(seqId);
        // resCode comes right after seqId on the wire, ahead of appId.
        byteBuffer.putInt(resCode);
        ProtoUtils.marshall(byteBuffer, appId);
        byteBuffer.putLong(uid);
        byteBuffer.putLong(sid);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            seqId = byteBuffer.getInt();
            resCode = byteBuffer.getInt();
            appId = ProtoUtils.unMarshallString(byteBuffer);
            uid = byteBuffer.getLong();
            sid = byteBuffer.getLong();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_SetPublishStreamUrlRes{"+"seqId="+this.seqId+",resCode="+this.resCode+",appId="+this.appId
            + ",uid=" + uid
            + ",sid=" + sid
            + "}";
    }
}
