/*
 * Encodes a request with a room sid, a uid, a block time, two uid sets and an app id. The fixed
 * fields come first, then blockUidList, blackUidList and appId, and unmarshall must read them in
 * exactly this order. Unlike the other room requests in this package, it carries no token.
 */
package sg.bigo.opensdk.lbs.proto.room;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;

public final class SetPublicRoom implements IProtocol {
    public int seqId;
    public long sid;
    public long uid;
    public int blockTime;
    /**
     * Both sets start as empty HashSets so they are never null when sized, written or filled.
     * Repeated uids collapse.
     */
    public Set<Long> blockUidList = new HashSet<>();
    public Set<Long> blackUidList = new HashSet<>();
    public String appId;

    /**
     * 4 (seqId) + 8 (sid) + 8 (uid) + 4 (blockTime) = 24 bytes, plus both sets and appId.
     */
    public final int size() {
        return 24 + ProtoUtils.calcMarshallSize(blockUidList) +
                ProtoUtils.calcMarshallSize(blackUidList) +
                ProtoUtils.calcMarshallSize(appId);
    }

    public final int seq() {
        return seqId;
    }

    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    public final int uri() {
        return 59535;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(sid);
        out.putLong(uid);
        out.putInt(blockTime);
        ProtoUtils.marshall(out, blockUidList, Long.class);
        ProtoUtils.marshall(out, blackUidList, Long.class);
        ProtoUtils.marshall(out, appId);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            sid = in.getLong();
            uid = in.getLong();
            blockTime = in.getInt();
            // blockUidList is read before blackUidList. Both have the same type, so swapping them
            // would not fail but would mix up their contents.
            ProtoUtils.unMarshall(in, blockUidList, Long.class);
            ProtoUtils.unMarshall(in, blackUidList, Long.class);
            appId = ProtoUtils.unMarshallString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public final String toString() {
        return "PCS_setPublicRoom{seqId=" + seqId + ",sid=" + sid + ",uid=" + uid + ",blockTime=" +
                blockTime + ",blockUidList=" + blockUidList + ",blackUidList=" + blackUidList +
                ",appId=" + appId + "}";
    }
}
