/*
 * Encodes a request naming an owner, a room sid and a set of uids, together with a block time, a
 * kickAll flag, a token version, a token and an app id. The six fixed-width fields go first,
 * followed by the token, the uid set and the app id, and unmarshall reads them back in that same
 * order. size() must track this layout, because it sums the fixed 32 bytes with the encoded sizes
 * of the three variable fields.
 */
package sg.bigo.opensdk.lbs.proto.room;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;

public final class KickUser implements IProtocol {
    public int seqId;
    public long owner;
    public long sid;
    /**
     * Starts as an empty HashSet so that size, marshall and unmarshall always get a non-null set.
     * Repeated uids collapse, and iteration order is not insertion order.
     */
    public Set<Long> kickUids = new HashSet<>();
    public int blockTime;
    public int kickAll;
    public int tokenVer;
    public String token;
    public String appId;

    /**
     * 4 (seqId) + 8 (owner) + 8 (sid) + 4 (blockTime) + 4 (kickAll) + 4 (tokenVer) = 32 bytes come
     * before the token, the uid set and appId.
     */
    public final int size() {
        return 32 + ProtoUtils.calcMarshallSize(token) +
                ProtoUtils.calcMarshallSize(kickUids) +
                ProtoUtils.calcMarshallSize(appId);
    }

    public final int seq() {
        return seqId;
    }

    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    public final int uri() {
        return 60047;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putLong(owner);
        out.putLong(sid);
        out.putInt(blockTime);
        out.putInt(kickAll);
        out.putInt(tokenVer);
        ProtoUtils.marshall(out, token);
        // Long.class names the element type of the set for ProtoUtils.
        ProtoUtils.marshall(out, kickUids, Long.class);
        ProtoUtils.marshall(out, appId);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            owner = in.getLong();
            sid = in.getLong();
            blockTime = in.getInt();
            kickAll = in.getInt();
            tokenVer = in.getInt();
            token = ProtoUtils.unMarshallString(in);
            // Decodes into the set already held by kickUids instead of assigning a new one, so the
            // field's reference never changes.
            ProtoUtils.unMarshall(in, kickUids, Long.class);
            appId = ProtoUtils.unMarshallString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public final String toString() {
        return "PCS_KickUser{seqId=" + seqId + ",owner=" + owner + ",sid=" + sid + ",blockTime=" +
                blockTime + ",kickAll=" + kickAll + ",tokenVer=" + tokenVer + ",token=" + token +
                ",kickUids=" + kickUids + ",appId=" + appId + "}";
    }
}
