package sg.bigo.opensdk.utils;

import com.ralbevan.mobile.mediasdk.MsEnableMicRes;
import com.ralbevan.mobile.mediasdk.MsMicSeats;
import com.ralbevan.mobile.videosdk.VsEnableMicRes;
import com.ralbevan.mobile.videosdk.VsMicSeats;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.opensdk.api.struct.ChannelMicUser;

/**
 * Turns the mic seat lists reported by the media and video services into the uid-keyed map the
 * mic connector applies. A seat list is [uid, packed] pairs: bits 0-15 of packed are the order,
 * 16-31 the mic flag (bit 0 audio muted, bit 1 video muted), 32 and up the timestamp.
 */
public final class MicSeatUtils {
    private static final int AUDIO_MUTED_MASK = 0x01;
    private static final int VIDEO_MUTED_MASK = 0x02;

    private MicSeatUtils() {
    }

    public static Map<Long, ChannelMicUser> buildMicSeatInfo(String channelName, MsMicSeats seats) {
        return parse(channelName, seats.getSid(), seats.getMicInfo(), seats.getRemarks());
    }

    public static Map<Long, ChannelMicUser> buildMicSeatInfo(String channelName, MsEnableMicRes res) {
        return parse(channelName, res.getSid(), res.getMicInfo(), res.getRemarks());
    }

    public static Map<Long, ChannelMicUser> fromMicSeats(String channelName, VsMicSeats seats) {
        return parse(channelName, seats.getSid(), seats.getMicInfo(), seats.getRemarks());
    }

    public static Map<Long, ChannelMicUser> fromEnableMicRes(String channelName, VsEnableMicRes res) {
        return parse(channelName, res.getSid(), res.getMicInfo(), res.getRemarks());
    }

    private static Map<Long, ChannelMicUser> parse(String channelName, long sid, long[] micInfo,
            String[] remarks) {
        Map<Long, ChannelMicUser> users = new HashMap<>();
        if (micInfo == null) {
            return users;
        }
        for (int i = 0; i + 1 < micInfo.length; i += 2) {
            long uid = micInfo[i];
            long packed = micInfo[i + 1];
            int flag = (int) (packed >>> 16 & 0xFFFF);
            String remark = remarks != null && i / 2 < remarks.length ? remarks[i / 2] : "";
            users.put(uid, new ChannelMicUser(channelName, sid, uid, (int) (packed & 0xFFFF),
                    (flag & VIDEO_MUTED_MASK) != 0, (flag & AUDIO_MUTED_MASK) != 0,
                    (int) (packed >>> 32), remark));
        }
        return users;
    }
}
