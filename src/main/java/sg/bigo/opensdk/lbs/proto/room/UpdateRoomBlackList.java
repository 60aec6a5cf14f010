/*
 * Encodes a request with an owner, a room sid, a token version and token, a set of uids to add, a
 * set to remove, and an app id. marshall writes the fixed fields, then the token, the add set, the
 * remove set and appId. unmarshall reads them back in the same order and fills the existing set
 * objects. size() adds the 24 fixed bytes to the encoded sizes of the four variable fields.
 */
package sg.bigo.opensdk.lbs.proto.room;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;

public final class UpdateRoomBlackList implements IProtocol {
    public int seqId;
    public long owner;
    public long sid;
    public int tokenVer;
    public String token;
    /**
     * Both sets start as empty HashSets so they are never null during size, marshall or
     * unmarshall. Repeated uids collapse.
     */
    public Set<Long> addBlackList = new HashSet<>();
    public Set<Long> delBlackList = new HashSet<>();
    public String appId;

    /**
     * 4 (seqId) + 8 (owner) + 8 (sid) + 4 (tokenVer) = 24 bytes, and the token, both sets and
     * appId add their encoded sizes.
     */
    public final int size() {
        return 24 + ProtoUtils.calcMarshallSize(token) +
                ProtoUtils.calcMarshallSize(addBlackList) +
                ProtoUtils.calcMarshallSize(delBlackList) +
                ProtoUtils.calcMarshallSize(appId);
    }

    public final int seq() {
        return seqId;
    }

    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    public final int uri() {
        return 60559;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(owner);
        out.putLong(sid);
        out.putInt(tokenVer);
        // The token follows tokenVer and precedes the sets, so its variable length shifts every
        // later offset.
        ProtoUtils.marshall(out, token);
        ProtoUtils.marshall(out, addBlackList, Long.class);
        ProtoUtils.marshall(out, delBlackList, Long.class);
        ProtoUtils.marshall(out, appId);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            owner = in.getLong();
            sid = in.getLong();
            tokenVer = in.getInt();
            token = ProtoUtils.unMarshallString(in);
            ProtoUtils.unMarshall(in, addBlackList, Long.class);
            ProtoUtils.unMarshall(in, delBlackList, Long.class);
            appId = ProtoUtils.unMarshallString(in);
        } catch (BufferUnderflowException e) {
            // A truncated buffer becomes InvalidProtocolData, and the fields and sets filled
            // before the failure keep what was decoded.
            throw new InvalidProtocolData(e);
        }
    }

    public final String toString() {
        return "PCS_UpdateRoomBlackList{seqId=" + seqId + ",owner=" + owner + ",sid=" + sid +
                ",tokenVer=" + tokenVer + ",token=" + token + ",addBlackList=" + addBlackList +
                ",delBlackList=" + delBlackList + ",appId=" + appId + "}";
    }
}
