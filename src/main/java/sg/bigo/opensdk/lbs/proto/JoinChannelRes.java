/*
 * Holds the server's reply to joining a channel and decodes it from a ByteBuffer in a fixed field
 * order that ends in several optional tails. unmarshall reads the mandatory fields through flag,
 * then stops early wherever the buffer runs out before appidStr, sidInfo, the remark map or the
 * time tail, leaving later fields at their defaults. marshall always writes every field, and size
 * counts all of them. After the remark map is read, each mic user gets its remark looked up by
 * uid. isJoinable and getErrorCode turn the inherited resCode into a yes/no answer and a negative
 * error code.
 */
package sg.bigo.opensdk.lbs.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;
import sg.bigo.opensdk.proto.ProtoResponse;
import sg.bigo.opensdk.rtm.IpInfo;
import sg.bigo.opensdk.utils.Log;

public final class JoinChannelRes extends ProtoResponse {

    public long sid;
    public long uid;
    public long reservedLong1, reservedLong2;
    public String channelName;
    public int timestamp;
    public int seqId;
    public int flag;
    public int sidTimestamp;
    public int tokenRemainSeconds;
    /**
     * marshall unboxes this when writing, so it starts at 0 for messages whose reading stopped
     * before it.
     */
    public Byte reservedByte = (byte) 0;
    public byte[] cookie;

    public int appId;

    public List<IpInfo> mediaProxyInfo = new ArrayList<IpInfo>();
    public List<IpInfo> videoProxyInfo = new ArrayList<>();
    /**
     * Mic seats keyed by a short value, each holding a MicOrderUserInfo; unmarshall later sets
     * each entry's remark from mapUscUid2Mic.
     */
    public Map<Short, MicOrderUserInfo> micUserNew = new HashMap<Short, MicOrderUserInfo>();
    /**
     * Maps a user uid to a remark string, keyed by the same uid that MicOrderUserInfo holds.
     */
    public Map<Long, String> mapUscUid2Mic = new HashMap<Long, String>();

    public long micVersion; // Mic version
    /**
     * Server times of the channel, an optional tail after the reserved bytes: server time (s),
     * report interval (s), channel creation (s and ms) and join time (ms). 0 when absent.
     */
    public int serverTs;
    public Byte reportInterval = (byte) 0;
    public long createChannelTs;
    public long createChannelTsMs;
    public long joinChannelTsMs;
    public String appidStr;
    public String sidInfo;

    /**
     * True when resCode is 200 (success) or 10; every other code is not joinable.
     */
    @SuppressWarnings("RedundantIfStatement")
    public boolean isJoinable() {
        if (isResCode200() || resCode == 10) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isResCode2() {
        return resCode == 2;
    }

    private boolean isResCode3() {
        return resCode == 3;
    }

    private boolean isResCode510() {
        return resCode == 510;
    }

    private boolean isResCode404() {
        return resCode == 404;
    }

    @Override
    public int uri() {
        return 27023;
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
        // Follows marshall order: 4 resCode, 4 seqId, name, cookie, 8 uid, 8 sid, three 4-byte
        // ints, both proxy lists, 8 micVersion, mic map, 4 flag, appidStr, 4 appId, sidInfo,
        // remark map, then 8 + 8 + 1 reserved bytes and the 29-byte server time tail.
        return 4 + 4 + ProtoUtils.sizeOfString(channelName) + ProtoUtils.sizeOfBytes(cookie) + 8
                + 8 + 4 + 4 + 4
                + ProtoUtils.sizeOfCollection(mediaProxyInfo)
                + ProtoUtils.sizeOfCollection(videoProxyInfo)
                + 8
                + ProtoUtils.sizeOfMap(micUserNew)
                + 4
                + ProtoUtils.sizeOfString(appidStr)
                + 4
                + ProtoUtils.sizeOfString(sidInfo)
                + ProtoUtils.sizeOfMap(mapUscUid2Mic)
                + 8
                + 8
                + 1
                + 4 + 1 + 8 + 8 + 8;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            resCode = in.getInt();

            seqId = in.getInt();

            channelName = ProtoUtils.readString(in);

            cookie = ProtoUtils.readBytes(in);

            uid = in.getLong();

            sid = in.getLong();

            timestamp = in.getInt();

            sidTimestamp = in.getInt();

            tokenRemainSeconds = in.getInt();

            ProtoUtils.readCollection(in, mediaProxyInfo, IpInfo.class);

            ProtoUtils.readCollection(in, videoProxyInfo, IpInfo.class);

            micVersion = in.getLong();

            ProtoUtils.readMap(in, micUserNew, Short.class, MicOrderUserInfo.class);

            flag = in.getInt();

            // Each hasRemaining check marks where an optional part may begin; returning here
            // leaves appidStr null, appId 0 and every later field at its default.
            if (!in.hasRemaining()) {
                return;
            }

            appidStr = ProtoUtils.readString(in);

            appId = in.getInt();

            // appidStr and appId are read as a pair with no check between them, so a message
            // holding the string but not the int underflows and throws.
            if (!in.hasRemaining()) {
                return;
            }

            sidInfo = ProtoUtils.readString(in);

            if (!in.hasRemaining()) {
                return;
            }

            ProtoUtils.readMap(in, mapUscUid2Mic, Long.class, String.class);

            // Remarks are attached only after the map is read; a mic user whose uid has no entry
            // gets an empty string rather than null.
            for (Map.Entry<Short, MicOrderUserInfo> info : micUserNew
                    .entrySet()) {
                String remark = mapUscUid2Mic.get(info.getValue().uid);
                info.getValue().remark = remark == null ? "" : remark;
            }

            // Once the remark map is present the reserved fields are mandatory, so missing bytes
            // here throw instead of returning.
            reservedLong1 = in.getLong();
            reservedLong2 = in.getLong();
            reservedByte = in.get();

            // 29 is the tail's width, 4 + 1 + 8 + 8 + 8; with fewer bytes the whole tail is
            // skipped rather than read in part, so serverTs and the other tail fields stay 0.
            if (in.remaining() < 29) {
                return;
            }
            serverTs = in.getInt();
            reportInterval = in.get();
            createChannelTs = in.getLong();
            createChannelTsMs = in.getLong();
            joinChannelTsMs = in.getLong();

        } catch (BufferUnderflowException e) {
            Log.e("PCS_SDKJoinChannelRes", e.toString());
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(resCode);

        out.putInt(seqId);

        ProtoUtils.marshallString(out, channelName);

        ProtoUtils.marshallBytes(out, cookie);

        out.putLong(uid);

        out.putLong(sid);

        out.putInt(timestamp);

        out.putInt(sidTimestamp);

        out.putInt(tokenRemainSeconds);

        ProtoUtils.marshallCollection(out, mediaProxyInfo, IpInfo.class);

        ProtoUtils.marshallCollection(out, videoProxyInfo, IpInfo.class);

        out.putLong(micVersion);

        ProtoUtils.marshallMap(out, micUserNew, MicOrderUserInfo.class);

        out.putInt(flag);

        ProtoUtils.marshallString(out, appidStr);

        out.putInt(appId);

        ProtoUtils.marshallString(out, sidInfo);

        ProtoUtils.marshallMap(out, mapUscUid2Mic, String.class);

        // The reserved bytes and time tail are written unconditionally, so the output always has
        // the full layout that size counts.
        out.putLong(reservedLong1);
        out.putLong(reservedLong2);
        out.put(reservedByte);
        out.putInt(serverTs);
        out.put(reportInterval);
        out.putLong(createChannelTs);
        out.putLong(createChannelTsMs);
        out.putLong(joinChannelTsMs);
        return out;
    }

    @Override
    public String toString() {
        return "PCS_SDKJoinChannelRes{" + "resCode=" + resCode + ",seqId="
                + seqId + ",channelName=" + channelName + ",cookie=" + cookie
                + ",uid=" + uid + ",sid=" + sid + ",timestamp=" + timestamp
                + ",sidTimestamp=" + sidTimestamp + ",tokenRemainSeconds="
                + tokenRemainSeconds + ",mediaProxyInfo=" + mediaProxyInfo
                + ",videoProxyInfo=" + videoProxyInfo + ",micVersion="
                + micVersion + ",micUserNew=" + micUserNew + ",flag=" + flag
                + ",appidStr=" + appidStr + ",appId=" + appId + ",sidInfo="
                + sidInfo + ",mapUscUid2Mic=" + mapUscUid2Mic + "}";
    }

    /**
     * Collects the uids seated on the mic; a uid found in several seats appears once, and an empty
     * map gives an empty set.
     */
    public Set<Long> getMicUids() {
        Set<Long> uids = new HashSet<Long>();
        for (Map.Entry<Short, MicOrderUserInfo> entry : micUserNew.entrySet()) {
            uids.add(entry.getValue().uid);
        }

        return uids;
    }

    /**
     * Maps resCode to a negative error: 404 gives -3, 2 gives -5, 3 gives -6, 510 gives -7, -1
     * stays -1, and every other code, 200 included, gives -2.
     */
    public int getErrorCode() {
        if (isResCode404()) {
            return -3;
        } else if (isResCode2()) {
            return -5;
        } else if (isResCode3()) {
            return -6;
        } else if (isResCode510()) {
            return -7;
        } else if (resCode == -1) {
            return -1;
        } else {
            return -2;
        }
    }
}
