/*
 * Request naming a channel by sid and name, together with a list of uids for it, the sender's uid
 * and an app id. Fields go out as seqId, sid, channelName, uid, uidList and appId, and unmarshall
 * reads them back in exactly that order. size sums the fixed 4 + 8 + 8 bytes with the ProtoUtils
 * sizes of the two strings and the list.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;

public final class SetRoomPriUserListReq implements IProtocol {

    public int seqId;
    public long sid;
    public String channelName;
    public long uid;
    /**
     * unmarshall fills this list through readCollection; it starts empty so that size and marshall
     * work on a new request that has no uids.
     */
    public List<Long> uidList = new ArrayList<Long>();
    public String appId;

    @Override
    public int uri() {
        return 513423;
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
        // 4 seqId and 8 sid; the second 8 is uid, which sits between channelName and the list on
        // the wire.
        return 4 + 8
                + ProtoUtils.sizeOfString(channelName)
                + 8
                + ProtoUtils.sizeOfCollection(uidList)
                + ProtoUtils.sizeOfString(appId);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();

            sid = in.getLong();

            channelName = ProtoUtils.readString(in);

            uid = in.getLong();

            ProtoUtils.readCollection(in, uidList, Long.class);

            appId = ProtoUtils.readString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);

        out.putLong(sid);

        ProtoUtils.marshallString(out, channelName);

        out.putLong(uid);

        ProtoUtils.marshallCollection(out, uidList, Long.class);

        ProtoUtils.marshallString(out, appId);
        return out;
    }

    @Override
    public String toString() {
        return "PCS_SetRoomPriUserListReq{" + "seqId=" + seqId + ",sid="
                + sid + ",channelName=" + channelName + ",uid=" + uid
                + ",uidList=" + uidList + ",appId=" + appId + '}';
    }
}
