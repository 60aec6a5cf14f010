package com.ralbevan.mobile.videosdk;

import com.ralbevan.mobile.util.BizLogger;
import com.ralbevan.mobile.videosdk.YYVideoInterface.Mp4Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the JNI face of the native video engine (its transport: video server connection,
 * channels and PK channels, congestion control, hardware codec switches, statistics).
 *
 * This build has no video transport or hardware codec: the proxy keeps every setting it is handed
 * (by name, in settings), keeps the connection it was asked for (channel, socket type, congestion
 * mode, codec switches) and answers from that; the network and codec counters stay 0 and no
 * statistics events are recorded. The MP4 faststart calls do the real work in Java.
 */
public class YYVideoJniProxy {
    private static final String TAG = "YYVideoJniProxy";

    /** Every setting by name, as last set (the static proxy settings included). */
    private static final Map<String, Object> settings = Collections.synchronizedMap(new HashMap<String, Object>());

    private YYVideoInterface.SdkDataListener sdkDataListener;
    private YYVideoInterface.SdkStatResultReport statResultReport;
    private boolean connected;
    private long channelSid;
    private int socketType;
    private int firstConnectionType = -1;
    private int congestionControlMode;
    private boolean hwDecoderForceDisable;
    private boolean hwEncoderForceDisable;
    private int hwDecoderMask;

    private static void set(String name, Object value) {
        settings.put(name, value);
        BizLogger.debug(TAG, name + " = " + (value instanceof Object[] ? Arrays.deepToString((Object[]) value) : value));
    }

    // ---- static settings ----

    public static void yyvideo_set_proxy_info(boolean enable, int ip, short port) {
        set("proxy", new Object[]{enable, ip, port & 0xFFFF});
    }

    public static void yyvideo_set_proxy_auth_name(boolean enable, String name, String password) {
        set("proxyAuth", new Object[]{enable, name, password});
    }

    /** The native call crashes the process on purpose (to test crash reporting). */
    public static void yyvideo_triggerCrash() {
        throw new RuntimeException("yyvideo_triggerCrash");
    }

    // ---- listeners and logging ----

    public void setSdkDataListener(YYVideoInterface.SdkDataListener listener) {
        sdkDataListener = listener;
    }

    public void setSdkStatResultReport(YYVideoInterface.SdkStatResultReport report) {
        statResultReport = report;
    }

    public void setLogHandler(BizLogger.LogHandler logHandler) {
        BizLogger.setLogHandler(logHandler);
    }

    public void yyvideo_initLog() {
        set("log", true);
    }

    public void yyvideo_enableDebug(boolean enable, int level) {
        set("debug", new Object[]{enable, level});
    }

    /** Empties the receive-port map kept by the listener; no socket adds ports to it here. */
    public void initGlobalRecvUdpPortMap() {
        YYVideoInterface.SdkDataListener listener = sdkDataListener;
        if (listener != null) {
            listener.clearGlobalRecvUdpPortMap();
        }
    }

    // ---- hardware codec (none in this build) ----

    public void initHardwareCodec() {
        set("hardwareCodec", true);
    }

    /** The hardware decoders this device offers: none. */
    public int getHWDecoderCfg() {
        return 0;
    }

    public void yyvideo_setHWDecoderMask(int mask) {
        hwDecoderMask = mask;
        set("hwDecoderMask", mask);
    }

    public void setHWDocederForceDisable(boolean disabled) {
        hwDecoderForceDisable = disabled;
    }

    public void yyvideo_setHWDocederForceDisable(boolean disabled) {
        set("hwDecoderForceDisable", disabled);
    }

    public int isHWDecoderForceDisable() {
        return hwDecoderForceDisable ? 1 : 0;
    }

    public int getHWDecoderEnable() {
        return hwDecoderMask != 0 && !hwDecoderForceDisable ? 1 : 0;
    }

    public void setPeerDecoderCfg(int decoderCfg) {
        set("peerDecoderCfg", decoderCfg);
    }

    public boolean isSupportHardWareEncode() {
        return false;
    }

    public void setHWEncoderForceDisable(boolean disable) {
        hwEncoderForceDisable = disable;
    }

    public int isHWEncoderForceDisable() {
        return hwEncoderForceDisable ? 1 : 0;
    }

    public int getHWEncoderEnable() {
        return isSupportHardWareEncode() && !hwEncoderForceDisable ? 1 : 0;
    }

    /** HD encoding runs on the hardware encoder. */
    public int getHDEncodingEnable() {
        return getHWEncoderEnable();
    }

    // ---- connection and channels ----

    public void yyvideo_prepare(long uid, long sid, long ownerUid, long channelCreatedTs, int height, int loginStamp,
            int format, byte[] cookie, int[] ips, short[][] tcpPorts, short[][] udpPorts, byte[] data, int sockType) {
        channelSid = sid;
        onSocket(sockType);
        set("prepare", new Object[]{uid, sid, ownerUid, channelCreatedTs, loginStamp, ips.length});
    }

    public void yyvideo_join_channel(long channelSid, long sid, int uid, int[] ips, short[][] tcpPorts,
            short[][] udpPorts, byte[] data, int sockType) {
        this.channelSid = channelSid;
        onSocket(sockType);
        set("channel", new Object[]{channelSid, sid, uid, ips.length});
    }

    private void onSocket(int sockType) {
        socketType = sockType;
        if (firstConnectionType < 0) {
            firstConnectionType = sockType;
        }
    }

    public void yyvideo_handleRegetRes(int[] ips, short[][] tcpPorts, short[][] udpPorts, long originTimeStamp,
            int elapsedTime) {
        set("regetServers", ips.length);
    }

    public void yyvideo_connectVS(int encodeWidth, int encodeHeight, int cameraWidth, int cameraHeight, int rcMethod,
            int reserved1, int reserved2) {
        connected = true;
        set("connectVS", new Object[]{encodeWidth, encodeHeight, cameraWidth, cameraHeight, rcMethod});
    }

    public void yyvideo_checkConnect() {
        BizLogger.debug(TAG, "checkConnect: connected=" + connected + ", sid=" + channelSid);
    }

    public void yyvideo_leave_channel() {
        connected = false;
        channelSid = 0;
        settings.remove("channel");
        settings.remove("pkChannel");
    }

    public void yyvideo_join_pk_channel(long fromUid, long toUid, int timestamp, byte[] mediaBuffer, int[] ips,
            short[][] tcpPorts, short[][] udpPorts, byte[] data, int pushToOthers, int sockType) {
        set("pkChannel", new Object[]{fromUid, toUid, timestamp, pushToOthers, sockType});
    }

    public void yyvideo_leave_pk_channel(long toUid) {
        settings.remove("pkChannel");
    }

    public void yyvideo_set_join_channel_protocol_version(int version) {
        set("joinChannelProtocolVersion", version);
    }

    /** The socket type (TCP/UDP) of the current connection. */
    public int yyvideo_getSocketType() {
        return connected ? socketType : 0;
    }

    /** The socket type the first connection was made with. */
    public int yyvideo_getFirstConnectionType() {
        return Math.max(firstConnectionType, 0);
    }

    // ---- congestion control ----

    public void yyvideo_setCongestionControlMode(int mode) {
        congestionControlMode = mode;
    }

    public int yyvideo_getCongestionControlMode() {
        return congestionControlMode;
    }

    public void yyvideo_setLongGopEnabled(boolean enabled) {
        set("longGop", enabled);
    }

    public void yyvideo_enableModifiedCongestionControl(boolean enable) {
        set("modifiedCongestionControl", enable);
    }

    public void yyvideo_setCodeRateRange(int min, int max) {
        set("codeRateRange", new Object[]{min, max});
    }

    public void yyvideo_setInitCodeRate(int initCodeRate) {
        set("initCodeRate", initCodeRate);
    }

    public void yyvideo_setInitFrameRate(int initFrameRate) {
        set("initFrameRate", initFrameRate);
    }

    public void yyvideo_setEncodeBitrateLimit(int maxBitRate) {
        set("encodeBitrateLimit", maxBitRate);
    }

    public void yyvideo_setLowQualityMonitor(int rxLossRate, int rtt, int timeDelay) {
        set("lowQualityMonitor", new Object[]{rxLossRate, rtt, timeDelay});
    }

    // ---- the other switches of the engine ----

    public void yyvideo_setRoundCorner(boolean roundCorner) {
        set("roundCorner", roundCorner);
    }

    public void yyvideo_mute_all_remote_video_streams(boolean mute) {
        set("muteAllRemote", mute);
    }

    public void yyvideo_set_default_mute_all_remote_video_streams(boolean mute) {
        set("defaultMuteAllRemote", mute);
    }

    public void yyvideo_mute_local_video_stream(boolean mute) {
        set("muteLocal", mute);
    }

    public void yyvideo_mute_remote_video_stream(long peerId, boolean mute) {
        set("muteRemote." + peerId, mute);
    }

    public void yyvideo_setDefType(int def, int value) {
        set("def." + def, value);
    }

    public void yyvideo_clearFirstVideoPacketDataFlag() {
        BizLogger.debug(TAG, "clearFirstVideoPacketDataFlag");
    }

    public void yyvideo_setStatId(int statId) {
        set("statId", statId);
    }

    public void yyvideo_setSsrcId(byte ssrcId) {
        set("ssrcId", ssrcId);
    }

    public void yyvideo_setConfigs(int[] keys, int[] values) {
        for (int i = 0; i < keys.length && i < values.length; i++) {
            set("config." + keys[i], values[i]);
        }
    }

    public void yyvideo_enableFec(boolean enable) {
        set("fec", enable);
    }

    public void yyvideo_enableP2pPunch(boolean enable, int networkState) {
        set("p2pPunch", new Object[]{enable, networkState});
    }

    public void yyvideo_enableVideoModifiedP2p(boolean enable) {
        set("modifiedP2p", enable);
    }

    public void yyvideo_enableP2pInServer(boolean enable) {
        set("p2pInServer", enable);
    }

    public void yyvideo_enableGroup(boolean enable) {
        set("group", enable);
    }

    public void yyvideo_enableResident() {
        set("resident", true);
    }

    public void yyvideo_enableVideoInterleave(boolean enable) {
        set("interleave", enable);
    }

    public void yyvideo_enableVideoDataWithAck(boolean enable) {
        set("dataWithAck", enable);
    }

    public void yyvideo_enableMultiConferenceLivePolicy(boolean enable) {
        set("multiConferenceLivePolicy", enable);
    }

    public void yyvideo_setNetworkLoopTestMode(boolean enable) {
        set("loopTest", enable);
    }

    public void yyvideo_setVideoInfoList(int[] useSameSrcIp, int[] captureW, int[] captureH, int[] encodeW,
            int[] encodeH, int[] encodeBitrate) {
        set("videoInfoList", new Object[]{useSameSrcIp, captureW, captureH, encodeW, encodeH, encodeBitrate});
    }

    public void yyvideo_setVideoInfoList2(int[] useSameSrcIp, int[] captureW, int[] captureH, int[] encodeW,
            int[] encodeH, int[] encodeBitrate, int[] useWorkAroundFlag) {
        set("videoInfoList", new Object[]{useSameSrcIp, captureW, captureH, encodeW, encodeH, encodeBitrate,
                useWorkAroundFlag});
    }

    public void yyvideo_enable_mic(long sid, boolean enabled, int uid, String name) {
        set("mic." + uid, new Object[]{sid, enabled, name});
    }

    public void yyvideo_setMicconnectMode(int mode) {
        set("micconnectMode", mode);
    }

    public void yyvideo_setCallAccepted(boolean accepted) {
        set("callAccepted", accepted);
    }

    public void yyvideo_setHasMicconnectUser(boolean has) {
        set("hasMicconnectUser", has);
    }

    public void yyvideo_preMicconnect(int role) {
        set("preMicconnectRole", role);
    }

    public void yyvideo_markMicLinkUserAccepted() {
        set("micLinkUserAccepted", true);
    }

    public void yyvideo_startMuteReq(boolean mute) {
        set("serverMute", mute);
    }

    public void yyvideo_remoteVideoIsClosed(boolean closed) {
        set("remoteVideoClosed", closed);
    }

    public void yyvideo_setBroadcastUid(long uid) {
        set("broadcastUid", uid);
    }

    public void yyvideo_setLiveType(int liveType) {
        set("liveType", liveType);
    }

    public void yyvideo_setIsCaller(boolean isCaller) {
        set("caller", isCaller);
    }

    public void yyvideo_setUid(long uid) {
        set("uid", uid);
    }

    public void yyvideo_setPlayerRole(int role) {
        set("playerRole", role);
    }

    public void yyvideo_setPlayerRoleAndSeatId(int role, int seatId) {
        set("playerRole", role);
        set("seatId", seatId);
    }

    public void yyvideo_setInteractiveDisabledSeatIds(int disabledSeatIds) {
        set("disabledSeatIds", disabledSeatIds);
    }

    public void yyvideo_setSessionType(int sessionType) {
        set("sessionType", sessionType);
    }

    public void yyvideo_set_country(String country) {
        set("country", country);
    }

    public void yyvideo_set_operator(String operator, int netChange) {
        set("operator", operator);
    }

    public void yyvideo_setBackground(boolean inBackground) {
        set("background", inBackground);
    }

    public void yyvideo_setRemoteBackground(long peerId, boolean inBackground) {
        set("remoteBackground." + peerId, inBackground);
    }

    public void yyvideo_setExchangeInfoWithPC(byte[] info, int infoLen, boolean hasMicconnectUser,
            boolean callAccepted, boolean rcWorkAround) {
        set("pcExchangeInfo", info == null ? null : Arrays.copyOf(info, Math.min(infoLen, info.length)));
    }

    /** What the engine tells a PC peer about itself: nothing without a transport. */
    public byte[] yyvideo_getExchangeInfoWithPC(boolean b, boolean hasMicconnectUser, boolean callAccepted,
            long timeStamp) {
        return new byte[0];
    }

    // ---- statistics: no transport, no codec, so no traffic, frames or events ----

    public void yyvideo_stopStat() {
        set("stat", false);
    }

    public byte[] yyvideo_get_stats_events_data(int peerType, long uid) {
        return new byte[0];
    }

    public byte[] yyvideo_get_videoconnector_trace_data() {
        return new byte[0];
    }

    public boolean yyvideo_getFirstFrameInfo(long uid, int[] firstFrame) {
        return false;
    }

    public int yyvideo_getKeyLoginPackageLengthRandom() {
        return 0;
    }

    public int yyvideo_getKeyTcpAVSwitch() {
        return 0;
    }

    public int yyvideo_getEncryptionStatus() {
        return 0;
    }

    public int yyvideo_getDeccodeType() {
        return 0;
    }

    public int yyvideo_getCodecType() {
        return 0;
    }

    public int yyvideo_getVideoEncodeBytes() {
        return 0;
    }

    public int yyvideo_getVideoBrokenTime() {
        return 0;
    }

    public int yyvideo_getVideoBrokenCount() {
        return 0;
    }

    public int yyvideo_getLastEncodeTime() {
        return 0;
    }

    public int yyvideo_getLastDownsamplingTime() {
        return 0;
    }

    public int yyvideo_getRttP2P() {
        return 0;
    }

    public int yyvideo_getRtt() {
        return 0;
    }

    public int yyvideo_getRxLossRate() {
        return 0;
    }

    public int yyvideo_getWriteCodeRate() {
        return 0;
    }

    public int yyvideo_getReadCodeRate() {
        return 0;
    }

    public int yyvideo_getBandwidth() {
        return 0;
    }

    public int yyvideo_getFrameRate() {
        return 0;
    }

    public int yyvideo_getCodeRate() {
        return 0;
    }

    public float yyvideo_getLinkRecvLossRate() {
        return 0f;
    }

    public int yyvideo_getLossPackageCount() {
        return 0;
    }

    public int yyvideo_getLossRate() {
        return 0;
    }

    public int yyvideo_getBytesSend() {
        return 0;
    }

    public int yyvideo_getBytesRecv() {
        return 0;
    }

    public int yyvideo_getCameraFrameCount() {
        return 0;
    }

    public int yyvideo_getEncodeFrameCount() {
        return 0;
    }

    public int yyvideo_getPlayFrameRate(long uid) {
        return 0;
    }

    public int yyvideo_getPlayedFrameCount() {
        return 0;
    }

    public int yyvideo_getExtraDelayForSug() {
        return 0;
    }

    // ---- MP4 faststart ----

    public static int yyvideo_processMp4ToEnableFaststart(String srcFile, String destFile) {
        return faststart(srcFile, destFile);
    }

    public static int yyvideo_processMp4ToEnableFaststart2(String srcFile, String destFile) {
        return faststart(srcFile, destFile);
    }

    private static final int MOOV = fourcc("moov");
    private static final int MDAT = fourcc("mdat");
    private static final int CMOV = fourcc("cmov");
    private static final int STCO = fourcc("stco");
    private static final int CO64 = fourcc("co64");
    private static final List<Integer> CONTAINERS = Arrays.asList(fourcc("trak"), fourcc("mdia"), fourcc("minf"),
            fourcc("stbl"));

    private static int fourcc(String name) {
        return ByteBuffer.wrap(name.getBytes(StandardCharsets.US_ASCII)).getInt();
    }

    /**
     * Writes srcFile to destFile with the moov box in front of the media data, so a player can start
     * before the whole file has arrived: the boxes before the first mdat, then moov, then the rest.
     * The chunk offsets in moov that point into the moved span grow by moov's size. A file whose
     * moov already comes first is copied as it is. Returns one of the Mp4Utils CONV_ERR codes.
     */
    private static int faststart(String srcFile, String destFile) {
        if (srcFile == null || destFile == null || srcFile.isEmpty() || destFile.isEmpty()
                || new File(srcFile).getAbsolutePath().equals(new File(destFile).getAbsolutePath())) {
            return Mp4Utils.CONV_ERR_INVAL;
        }
        RandomAccessFile in;
        try {
            in = new RandomAccessFile(srcFile, "r");
        } catch (IOException e) {
            return Mp4Utils.CONV_ERR_FOPEN;
        }
        try (RandomAccessFile src = in) {
            long length = src.length();
            long moovStart = -1;
            long moovSize = 0;
            long mdatStart = -1;
            long pos = 0;
            while (pos + 8 <= length) {
                src.seek(pos);
                long size = src.readInt() & 0xFFFFFFFFL;
                int type = src.readInt();
                if (size == 1) {
                    size = pos + 16 <= length ? src.readLong() : 0;
                } else if (size == 0) {
                    size = length - pos;
                }
                if (size < 8 || pos + size > length) {
                    return Mp4Utils.CONV_ERR_FILE_CORRUPT;
                }
                if (type == MOOV && moovStart < 0) {
                    moovStart = pos;
                    moovSize = size;
                } else if (type == MDAT && mdatStart < 0) {
                    mdatStart = pos;
                }
                pos += size;
            }
            if (moovStart < 0) {
                return Mp4Utils.CONV_ERR_FILE_CORRUPT;
            }
            if (moovSize > Integer.MAX_VALUE - 16) {
                return Mp4Utils.CONV_ERR_MOOV_SIZE_ABNORMAL;
            }
            boolean move = mdatStart >= 0 && mdatStart < moovStart;
            byte[] moov = null;
            if (move) {
                moov = new byte[(int) moovSize];
                src.seek(moovStart);
                src.readFully(moov);
                ByteBuffer box = ByteBuffer.wrap(moov);
                int header = box.getInt(0) == 1 ? 16 : 8;
                int err = shiftChunkOffsets(box, header, moov.length, mdatStart, moovStart, moovSize);
                if (err != Mp4Utils.CONV_ERR_SUC) {
                    return err;
                }
            }
            try (FileOutputStream out = new FileOutputStream(destFile)) {
                FileChannel from = src.getChannel();
                FileChannel to = out.getChannel();
                if (!move) {
                    copy(from, to, 0, length);
                } else {
                    copy(from, to, 0, mdatStart);
                    to.write(ByteBuffer.wrap(moov));
                    copy(from, to, mdatStart, moovStart - mdatStart);
                    copy(from, to, moovStart + moovSize, length - moovStart - moovSize);
                }
            } catch (IOException e) {
                BizLogger.error(TAG, "faststart: cannot write " + destFile + ": " + e);
                return Mp4Utils.CONV_ERR_FWRITE;
            }
            return Mp4Utils.CONV_ERR_SUC;
        } catch (IOException e) {
            BizLogger.error(TAG, "faststart: cannot read " + srcFile + ": " + e);
            return Mp4Utils.CONV_ERR_FREAD;
        }
    }

    /** Adds shift to every stco/co64 chunk offset in [from, to) among the boxes of box[start, end). */
    private static int shiftChunkOffsets(ByteBuffer box, int start, int end, long from, long to, long shift) {
        int pos = start;
        while (pos + 8 <= end) {
            int size = box.getInt(pos);
            int type = box.getInt(pos + 4);
            if (size < 8 || size > end - pos) {
                return Mp4Utils.CONV_ERR_FILE_CORRUPT;
            }
            if (type == CMOV) {
                return Mp4Utils.CONV_ERR_CMOV_ATOM_NOT_SUPPORT;
            }
            if (CONTAINERS.contains(type)) {
                int err = shiftChunkOffsets(box, pos + 8, pos + size, from, to, shift);
                if (err != Mp4Utils.CONV_ERR_SUC) {
                    return err;
                }
            } else if (type == STCO || type == CO64) {
                int width = type == CO64 ? 8 : 4;
                long count = size >= 16 ? box.getInt(pos + 12) & 0xFFFFFFFFL : -1;
                if (count < 0 || 16 + count * width > size) {
                    return Mp4Utils.CONV_ERR_FILE_CORRUPT;
                }
                for (int i = 0, entry = pos + 16; i < count; i++, entry += width) {
                    long offset = width == 8 ? box.getLong(entry) : box.getInt(entry) & 0xFFFFFFFFL;
                    if (offset >= from && offset < to) {
                        offset += shift;
                    }
                    if (width == 8) {
                        box.putLong(entry, offset);
                    } else if (offset > 0xFFFFFFFFL) {
                        return Mp4Utils.CONV_ERR_UNKNOWN;
                    } else {
                        box.putInt(entry, (int) offset);
                    }
                }
            }
            pos += size;
        }
        return Mp4Utils.CONV_ERR_SUC;
    }

    private static void copy(FileChannel from, FileChannel to, long position, long count) throws IOException {
        while (count > 0) {
            long n = from.transferTo(position, count, to);
            if (n <= 0) {
                throw new IOException("short copy at " + position);
            }
            position += n;
            count -= n;
        }
    }
}
