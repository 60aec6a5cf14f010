/*
 * Encodes a request with a room sid, a uid, an access token with its version, an append flag, two
 * uid sets for adding and removing, and an app id. Fixed and variable fields are interleaved on
 * the wire: isAppendFlag sits between the access token and the two sets, so marshall, unmarshall
 * and size must be changed together. Both sets start empty, and unmarshall fills them in place.
 */
package sg.bigo.opensdk.lbs.proto.room;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;

public final class SetPrivateRoom implements IProtocol {
    public int seqId;
    public long sid;
    public long uid;
    public int accessTokenVer;
    public String accessToken;
    public int isAppendFlag;
    /**
     * Both sets start as empty HashSets so that size, marshall and unmarshall never meet null. A
     * HashSet also drops repeated uids.
     */
    public Set<Long> addWhiteUidList = new HashSet<>();
    public Set<Long> delWhiteUidList = new HashSet<>();
    public String appId;

    /**
     * 4 (seqId) + 8 (sid) + 8 (uid) + 4 (accessTokenVer) + 4 (isAppendFlag) = 28 fixed bytes, plus
     * the access token, both sets and appId.
     */
    public final int size() {
        return 28 + ProtoUtils.calcMarshallSize(accessToken) +
                ProtoUtils.calcMarshallSize(addWhiteUidList) +
                ProtoUtils.calcMarshallSize(delWhiteUidList) +
                ProtoUtils.calcMarshallSize(appId);
    }

    public final int seq() {
        return seqId;
    }

    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    public final int uri() {
        return 59023;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(sid);
        out.putLong(uid);
        out.putInt(accessTokenVer);
        ProtoUtils.marshall(out, accessToken);
        // isAppendFlag is an int written after the variable-length access token, so its offset
        // depends on the token's length.
        out.putInt(isAppendFlag);
        ProtoUtils.marshall(out, addWhiteUidList, Long.class);
        ProtoUtils.marshall(out, delWhiteUidList, Long.class);
        ProtoUtils.marshall(out, appId);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            sid = in.getLong();
            uid = in.getLong();
            accessTokenVer = in.getInt();
            accessToken = ProtoUtils.unMarshallString(in);
            isAppendFlag = in.getInt();
            // The add list is decoded before the delete list, each into its existing set object.
            // Swapping the two lines would silently exchange their contents.
            ProtoUtils.unMarshall(in, addWhiteUidList, Long.class);
            ProtoUtils.unMarshall(in, delWhiteUidList, Long.class);
            appId = ProtoUtils.unMarshallString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public final String toString() {
        return "PCS_setPrivateRoom{seqId=" + seqId + ",sid=" + sid + ",uid=" + uid +
                ",accessTokenVer=" + accessTokenVer + ",accessToken=" + accessToken + ","
                + "isAppendFlag=" + isAppendFlag + ",addWhiteUidList=" + addWhiteUidList +
                ",delWhiteUidList=" + delWhiteUidList + ",appId=" + appId + "}";
    }
}
