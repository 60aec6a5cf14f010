/*
 * Provides an abstract Java entry point to a native video engine: subclasses supply capture,
 * encode and display details through the abstract methods. Nearly every concrete method forwards
 * its arguments to VideoProxyHolder.getProxy(), and the static ones call YYVideoJniProxy directly.
 * Session setup keeps state here: prepare stores identifiers and buffers in mVideoId, networkOP
 * reads them back to start the native prepare, and joinChannel overwrites part of the same fields.
 * startVideo combines the subclass sizes with the stored rate-control method to connect. Enum
 * arguments cross to native as ordinals, so their declaration order is part of what native
 * receives.
 */
package com.ralbevan.mobile.videosdk;

import android.opengl.GLSurfaceView;

import com.ralbevan.mobile.device.DeviceUtils;
import com.ralbevan.mobile.mediasdk.IPInfo;
import com.ralbevan.mobile.util.BizLogger;
import com.ralbevan.mobile.util.MicconnectMode;
import com.ralbevan.mobile.util.NetworkStateUtil;
import com.ralbevan.mobile.util.PlayerRole;
import com.ralbevan.mobile.util.SdkEnvironment;
import com.ralbevan.mobile.util.SessionType;
import com.ralbevan.mobile.video.VideoFrame;
import com.ralbevan.mobile.videoproxy.VideoProxyHolder;

import java.util.List;
import java.util.Map;

public abstract class YYVideoInterface {

    /**
     * Rate-control method handed to yyvideo_connectVS in startVideo; it is 2 unless setRCMethod
     * runs first, and this class does not resend it after startVideo.
     */
    private int mRCMethodType = 2;

    private boolean peerSupportNewAlgo = false;

    /**
     * Last value given to setPeerSupportLongGop; that method decides the long-GOP switch from this
     * flag together with the current native congestion mode.
     */
    private boolean peerSupportLongGop = false;

    /**
     * Used as a holder for session identifiers rather than frame data: prepare and joinChannel
     * write it, networkOP reads it; prepare shows which argument lands in which field.
     */
    protected VideoFrame mVideoId = new VideoFrame();

    public abstract void setEncodeResolution(int width, int height);

    /**
     * Read by startVideo as the first connect argument, with the height and the camera-open size
     * below, so the subclass must report valid sizes before startVideo runs.
     */
    public abstract int getEncodeWidth();

    public abstract int getEncodeHeight();

    /**
     * The camera-open width and height become the third and fourth yyvideo_connectVS arguments in
     * startVideo.
     */
    public abstract int getCameraOpenWidth();

    public abstract int getCameraOpenHeight();

    public abstract int getRemoteWidth();

    public abstract int getRemoteHeight();

    public abstract int getVideoDuration();

    public abstract boolean switchCamera(int type);

    public abstract void setShowView(GLSurfaceView view);

    public abstract void pauseCapture();

    public abstract void resumeCapture();

    public void setRoundCorner(boolean b) {
        VideoProxyHolder.getProxy().yyvideo_setRoundCorner(b);
    }

    /**
     * Callback type for setOnVideoPlaySmoothStatusListener; since registration is abstract, the
     * subclass decides when onVideoPlaySmoothStatusUpdate fires.
     */
    public interface OnVideoPlaySmoothStatusListener{
        void onVideoPlaySmoothStatusUpdate(boolean smooth);
    }

    public abstract void setOnVideoPlaySmoothStatusListener(OnVideoPlaySmoothStatusListener listener);

    public abstract boolean getVideoPlaySmoothStatus();

    /**
     * Static, so it configures the native layer without an instance; port is a signed Java short,
     * so ports above 32767 arrive negative, for example 50000 is passed as (short) 50000, which is
     * -15536.
     */
    public static void setProxy(boolean enable, int ip, short port) {
        YYVideoJniProxy.yyvideo_set_proxy_info(enable, ip, port);
    }

    /**
     * The enable flag and both credential strings go straight to native; nothing is kept on the
     * Java side.
     */
    public static void setProxyAuth(boolean enable, String name, String password) {
        YYVideoJniProxy.yyvideo_set_proxy_auth_name(enable, name, password);
    }

    public void setJoinChannelProtocolVersion(int version) {
        VideoProxyHolder.getProxy().yyvideo_set_join_channel_protocol_version(version);
    }

    public void checkConnect() {
        VideoProxyHolder.getProxy().yyvideo_checkConnect();
    }

    public void initLog() {
        VideoProxyHolder.getProxy().yyvideo_initLog();
    }

    public void initHardwareCodec() {
        VideoProxyHolder.getProxy().initHardwareCodec();
    }

    public void muteAllRemoteVideoStreams(boolean mute) {
        VideoProxyHolder.getProxy().yyvideo_mute_all_remote_video_streams(mute);

    }

    /**
     * Returns the native byte array as is; this class does not parse it.
     */
    public byte[] getVideoConnectorTraceData() {
        return VideoProxyHolder.getProxy().yyvideo_get_videoconnector_trace_data();
    }

    public int getKeyLoginPackageLengthRandom() {
        return VideoProxyHolder.getProxy().yyvideo_getKeyLoginPackageLengthRandom();
    }

    public int getKeyTcpAVSwitch() {
        return VideoProxyHolder.getProxy().yyvideo_getKeyTcpAVSwitch();
    }

    public int getFirstConnectionType() {
        return VideoProxyHolder.getProxy().yyvideo_getFirstConnectionType();
    }

    public int getEncryptionStatus() {
        return VideoProxyHolder.getProxy().yyvideo_getEncryptionStatus();
    }

    public static void triggerCrash() {
        YYVideoJniProxy.yyvideo_triggerCrash();
    }

    /**
     * Native receives kInstance.ordinal(), so Sdk_IsAnchor is sent as 0; adding constants before
     * it in SdkClientDef would change the key sent.
     */
    public void setDefType(SdkClientDef kInstance, int defValue) {
        VideoProxyHolder.getProxy().yyvideo_setDefType(kInstance.ordinal(), defValue);
    }

    public void muteLocalVideoStream(boolean isMute) {
        VideoProxyHolder.getProxy().yyvideo_mute_local_video_stream(isMute);

    }

    public void muteRemoteVideoStream(long peerId, boolean isMute) {
        VideoProxyHolder.getProxy().yyvideo_mute_remote_video_stream(peerId, isMute);

    }

    public void setDefaultMuteAllRemoteVideoStreams(boolean isMute) {
        VideoProxyHolder.getProxy().yyvideo_set_default_mute_all_remote_video_streams(isMute);

    }

    public void clearFirstVideoPacketDataFlag() {
        VideoProxyHolder.getProxy().yyvideo_clearFirstVideoPacketDataFlag();
    }

    /**
     * The listener is handed to the proxy; its methods describe the global receive-UDP-port map
     * that startVideo initializes through initGlobalRecvUdpPortMap.
     */
    public void setSdkDataListener(SdkDataListener listener) {
        VideoProxyHolder.getProxy().setSdkDataListener(listener);
    }

    /**
     * startVideo separately sends SdkEnvironment.CONFIG.hwDecoderForceDisable through a different
     * proxy method, yyvideo_setHWDocederForceDisable.
     */
    public void setHWDocederForceDisable(boolean disabled) {
        VideoProxyHolder.getProxy().setHWDocederForceDisable(disabled);
    }

    /**
     * Returns the proxy's int unchanged rather than a boolean.
     */
    public int isHWDecoderForceDisable() {
        return VideoProxyHolder.getProxy().isHWDecoderForceDisable();
    }

    public int getDeccodeType() {
        return VideoProxyHolder.getProxy().yyvideo_getDeccodeType();
    }

    public int getHWDecoderEnable() {
        return VideoProxyHolder.getProxy().getHWDecoderEnable();
    }

    public int getHDEncodingEnable() {
        return VideoProxyHolder.getProxy().getHDEncodingEnable();
    }

    public void setSdkStatResultReport(SdkStatResultReport sdkStatResultReport) {
        VideoProxyHolder.getProxy().setSdkStatResultReport(sdkStatResultReport);
    }

    public void setStatId(int statId) {
        VideoProxyHolder.getProxy().yyvideo_setStatId(statId);
    }

    public void setLogHandler(BizLogger.LogHandler logHandler) {
        VideoProxyHolder.getProxy().setLogHandler(logHandler);
    }

    public void setSsrcId(byte ssrcId) {
        VideoProxyHolder.getProxy().yyvideo_setSsrcId(ssrcId);
    }

    /**
     * Both arrays go to native unchanged; this class does not check that they have equal length.
     */
    public void setConfigs(int[] keys, int[] values) {
        VideoProxyHolder.getProxy().yyvideo_setConfigs(keys, values);
    }

    /**
     * Switches native debugging at the given level and mirrors only the on/off flag into
     * BizLogger, so Java-side debug logging follows the same switch while level reaches native
     * alone.
     */
    public void enableDebug(boolean enable, int level) {
        VideoProxyHolder.getProxy().yyvideo_enableDebug(enable, level);
        BizLogger.setDebugEnabled(enable);
    }

    /**
     * Flattens the list into three parallel arrays with one slot per IPInfo in iteration order, so
     * ips[i], tcpPorts[i] and udpPorts[i] describe the same entry; an empty list sends zero-length
     * arrays and a null list throws on size().
     */
    public void handleReget(List<IPInfo> reGetList, long originTimeStamp, int elapsedTime) {
        int[] ips = new int[reGetList.size()];
        short[][] tcpPorts = new short[reGetList.size()][];
        short[][] udpPorts = new short[reGetList.size()][];
        int index = 0;
        for (IPInfo ipinfo : reGetList) {
            ips[index] = ipinfo.ip;
            tcpPorts[index] = DeviceUtils.toShortArray(ipinfo.tcpPorts);
            udpPorts[index] = DeviceUtils.toShortArray(ipinfo.udpPorts);
            index++;
        }

        // originTimeStamp and elapsedTime pass through untouched after the address arrays.
        VideoProxyHolder.getProxy().yyvideo_handleRegetRes(ips, tcpPorts, udpPorts, originTimeStamp, elapsedTime);
    }

    /**
     * min and max reach native as given; no ordering check is done here.
     */
    public void setCodeRateRange(int min, int max) {
        VideoProxyHolder.getProxy().yyvideo_setCodeRateRange(min, max);

    }

    public void enableFecVideo(boolean enable) {
        VideoProxyHolder.getProxy().yyvideo_enableFec(enable);

    }

    /**
     * Samples NetworkStateUtil.getNetworkState() at call time and sends it with the flag, so a
     * later network change is only reported if this is called again.
     */
    public void enableP2pVideo(boolean enable) {
        VideoProxyHolder.getProxy().yyvideo_enableP2pPunch(enable, NetworkStateUtil.getNetworkState());

    }

    public void enableVideoP2pModify(boolean enable) {
        VideoProxyHolder.getProxy().yyvideo_enableVideoModifiedP2p(enable);

    }

    public void enableGroup(boolean enable) {
        VideoProxyHolder.getProxy().yyvideo_enableGroup(enable);

    }

    /**
     * Only a true argument reaches native; false returns without any call, so this method cannot
     * switch resident mode off.
     */
    public void enableResident(boolean enable) {
        if (enable)
            VideoProxyHolder.getProxy().yyvideo_enableResident();

    }

    /**
     * Takes the same arrays as setVideoInfoList plus useWorkAroundFlag and sends them through a
     * separate native entry point, with no length checks.
     */
    public void setVideoInfoList2(int[] useSameSrcIp, int[] videoCaptureW, int[] videoCaptureH, int[] videoEncodeW, int[] videoEncodeH,
                                 int[] videoEncodeBitrate,int[] useWorkAroundFlag) {
        VideoProxyHolder.getProxy().yyvideo_setVideoInfoList2(useSameSrcIp, videoCaptureW, videoCaptureH, videoEncodeW, videoEncodeH, videoEncodeBitrate, useWorkAroundFlag);
    }

    public void setVideoInfoList(int[] useSameSrcIp, int[] videoCaptureW, int[] videoCaptureH, int[] videoEncodeW, int[] videoEncodeH,
                                 int[] videoEncodeBitrate) {
        VideoProxyHolder.getProxy().yyvideo_setVideoInfoList(useSameSrcIp, videoCaptureW, videoCaptureH, videoEncodeW, videoEncodeH, videoEncodeBitrate);
    }

    public void startVideo() {

        // Decoder mask, decoder force-disable flag and the UDP port map are all set up before
        // yyvideo_connectVS runs below.
        VideoProxyHolder.getProxy().yyvideo_setHWDecoderMask(VideoProxyHolder.getProxy().getHWDecoderCfg());
        VideoProxyHolder.getProxy().yyvideo_setHWDocederForceDisable(SdkEnvironment.CONFIG.hwDecoderForceDisable);
        VideoProxyHolder.getProxy().initGlobalRecvUdpPortMap();

        // The subclass getters are read at this moment; mRCMethodType is whatever setRCMethod last
        // stored, 2 by default, and the last two arguments are always 0.
        VideoProxyHolder.getProxy().yyvideo_connectVS(getEncodeWidth(), getEncodeHeight(), getCameraOpenWidth(), getCameraOpenHeight(), this.mRCMethodType, 0, 0);

    }

    /**
     * Maps false to mode 0 and true to mode 1; other modes, such as the 3 tested in
     * setPeerSupportLongGop, cannot be set through this method.
     */
    public void enableCongestionControl(boolean enable) {
        if (!enable)
            VideoProxyHolder.getProxy().yyvideo_setCongestionControlMode(0);
        else {
            VideoProxyHolder.getProxy().yyvideo_setCongestionControlMode(1);
        }
    }

    public void enableModifiedCongestionControl(boolean enable) {
        VideoProxyHolder.getProxy().yyvideo_enableModifiedCongestionControl(enable);

    }

    public void setHWEncoderForceDisable(boolean disable) {
        VideoProxyHolder.getProxy().setHWEncoderForceDisable(disable);
    }

    public int isHWEncoderForceDisable() {
        return VideoProxyHolder.getProxy().isHWEncoderForceDisable();
    }

    public int getHWEncoderEnable() {
        return VideoProxyHolder.getProxy().getHWEncoderEnable();
    }

    public boolean isSupportHardWareEncode() {
        return VideoProxyHolder.getProxy().isSupportHardWareEncode();
    }

    public void enableMic(long sid, boolean enabled, int uid, String name) {
        VideoProxyHolder.getProxy().yyvideo_enable_mic(sid, enabled, uid, name);

    }

    /**
     * Sends the MicconnectMode ordinal, so reordering that enum changes the mode native sees.
     */
    public void setMicconnectMode(MicconnectMode micconnectMode) {
        VideoProxyHolder.getProxy().yyvideo_setMicconnectMode(micconnectMode.ordinal());

    }

    public void setCallAccepted(boolean isCallAccepted) {
        VideoProxyHolder.getProxy().yyvideo_setCallAccepted(isCallAccepted);
    }

    public void setHasMicconnectUser(boolean hasMicconnectUser) {
        VideoProxyHolder.getProxy().yyvideo_setHasMicconnectUser(hasMicconnectUser);
    }

    public void enableLoopback(boolean enable) {
        VideoProxyHolder.getProxy().yyvideo_setNetworkLoopTestMode(enable);
    }

    public void enableMultiConferenceLivePolicy(boolean enable) {
        VideoProxyHolder.getProxy().yyvideo_enableMultiConferenceLivePolicy(enable);
    }

    public void stopStat() {
        VideoProxyHolder.getProxy().yyvideo_stopStat();
    }

    public void leaveChannel() {
        VideoProxyHolder.getProxy().yyvideo_leave_channel();
    }

    /**
     * Resume and pause share yyvideo_startMuteReq; resume sends false and pause sends true.
     */
    public void resumeVideoFromServer() {
        VideoProxyHolder.getProxy().yyvideo_startMuteReq(false);
    }

    public void pauseVideoFromServer() {
        VideoProxyHolder.getProxy().yyvideo_startMuteReq(true);
    }

    public void remoteVideoIsClosed(boolean isClosed) {
        VideoProxyHolder.getProxy().yyvideo_remoteVideoIsClosed(isClosed);
    }

    public void setBroadercastUid(long uid) {
        VideoProxyHolder.getProxy().yyvideo_setBroadcastUid(uid);
    }

    public void setLiveType(int liveType) {
        VideoProxyHolder.getProxy().yyvideo_setLiveType(liveType);
    }

    public void setIsCaller(boolean isCaller) {
        VideoProxyHolder.getProxy().yyvideo_setIsCaller(isCaller);
    }

    /**
     * PlayerRole is sent by ordinal here and in setPlayerRole and setPlayerRoleAndSeatId, so its
     * declaration order matters.
     */
    public void preMicconnect(PlayerRole role) {
        VideoProxyHolder.getProxy().yyvideo_preMicconnect(role.ordinal());
    }

    public void setInitCodeRate(int initCodeRate) {
        VideoProxyHolder.getProxy().yyvideo_setInitCodeRate(initCodeRate);
    }

    public void setInitFrameRate(int initFrameRate) {
        VideoProxyHolder.getProxy().yyvideo_setInitFrameRate(initFrameRate);
    }

    public void markMicLinkUserAccepted() {
        VideoProxyHolder.getProxy().yyvideo_markMicLinkUserAccepted();
    }

    public void setUid(long uid) {
        VideoProxyHolder.getProxy().yyvideo_setUid(uid);
    }

    public void setPlayerRole(PlayerRole role) {
        VideoProxyHolder.getProxy().yyvideo_setPlayerRole(role.ordinal());
    }

    public void setPlayerRoleAndSeatId(PlayerRole role, int seatId) {
        VideoProxyHolder.getProxy().yyvideo_setPlayerRoleAndSeatId(role.ordinal(), seatId);
    }

    public void setInteractiveDisabledSeatIds(int disabledSeatIds) {
        VideoProxyHolder.getProxy().yyvideo_setInteractiveDisabledSeatIds(disabledSeatIds);
    }

    public int getVideoEncodeBytes() {
        return VideoProxyHolder.getProxy().yyvideo_getVideoEncodeBytes();
    }

    public int getVideoBrokenTime() {
        return VideoProxyHolder.getProxy().yyvideo_getVideoBrokenTime();
    }

    public int getVideoBrokenCount() {
        return VideoProxyHolder.getProxy().yyvideo_getVideoBrokenCount();
    }

    public int getLastEncodeTime() {
        return VideoProxyHolder.getProxy().yyvideo_getLastEncodeTime();
    }

    public int getLastDownsamplingTime() {
        return VideoProxyHolder.getProxy().yyvideo_getLastDownsamplingTime();
    }

    public void setPeerDecoderCfg(int decoderCfg) {
        VideoProxyHolder.getProxy().setPeerDecoderCfg(decoderCfg);
    }

    public int getRttP2P() {
        return VideoProxyHolder.getProxy().yyvideo_getRttP2P();
    }

    public int getSocketType() {
        return VideoProxyHolder.getProxy().yyvideo_getSocketType();
    }

    public int getWriteCodeRate() {
        return VideoProxyHolder.getProxy().yyvideo_getWriteCodeRate();
    }

    public int getReadCodeRate() {
        return VideoProxyHolder.getProxy().yyvideo_getReadCodeRate();
    }

    public byte[] getExchangeInfoWithPC(boolean b, boolean isHasMicconnectUser, boolean isCallAccepted, long timeStamp) {
        return VideoProxyHolder.getProxy().yyvideo_getExchangeInfoWithPC(b, isHasMicconnectUser, isCallAccepted, timeStamp);
    }

    /**
     * info_len is sent separately from info; this class does not compare it with info.length.
     */
    public void setExchangeInfoWithPC(byte[] info, int info_len, boolean isHasMicconnectUser, boolean isCallAccepted, boolean isRCWorkAround) {
        VideoProxyHolder.getProxy().yyvideo_setExchangeInfoWithPC(info, info_len, isHasMicconnectUser, isCallAccepted, isRCWorkAround);
    }

    public void setCountry(String country) {
        VideoProxyHolder.getProxy().yyvideo_set_country(country);
    }

    public void setOperator(String operator, int netChange) {
        VideoProxyHolder.getProxy().yyvideo_set_operator(operator, netChange);
    }

    public void setLowQualityMonitor(int rxLossRate, int rtt, int timeDelay) {
        VideoProxyHolder.getProxy().yyvideo_setLowQualityMonitor(rxLossRate, rtt, timeDelay);
    }

    public int getRtt() {
        return VideoProxyHolder.getProxy().yyvideo_getRtt();
    }

    public int getRxLossRate() {
        return VideoProxyHolder.getProxy().yyvideo_getRxLossRate();
    }

    public void setBackground(boolean inBackground) {
        VideoProxyHolder.getProxy().yyvideo_setBackground(inBackground);
    }

    /**
     * peerId picks the remote party, while setBackground reports the local side.
     */
    public void setRemoteBackground(long peerId, boolean inBackground) {
        VideoProxyHolder.getProxy().yyvideo_setRemoteBackground(peerId, inBackground);
    }

    public int getBandwidth() {
        return VideoProxyHolder.getProxy().yyvideo_getBandwidth();
    }

    public int getFrameRate() { return VideoProxyHolder.getProxy().yyvideo_getFrameRate(); }

    public int getCodeRate() {
        return VideoProxyHolder.getProxy().yyvideo_getCodeRate();
    }

    public float getLinkRecvLossRate() {
        return VideoProxyHolder.getProxy().yyvideo_getLinkRecvLossRate();
    }

    public int getLossPackageCount() {
        return VideoProxyHolder.getProxy().yyvideo_getLossPackageCount();
    }

    public int getLossRate() {
        return VideoProxyHolder.getProxy().yyvideo_getLossRate();
    }

    public int getBytesSend() {
        return VideoProxyHolder.getProxy().yyvideo_getBytesSend();
    }

    public int getBytesRecv() {
        return VideoProxyHolder.getProxy().yyvideo_getBytesRecv();
    }

    public int getCodecType() {
        return VideoProxyHolder.getProxy().yyvideo_getCodecType();
    }

    public void setEncodeBitrateLimit(int maxBitRate) {
        VideoProxyHolder.getProxy().yyvideo_setEncodeBitrateLimit(maxBitRate);
    }

    /**
     * Stores only; nothing reaches native until networkOP. uid goes to frameId, sid to duration,
     * ownerUid to dts, channelCreatedTs to pts, loginStamp to width, and height, format, bufferA
     * and bufferB to the same-named fields.
     */
    public void prepare(long uid, long sid, long ownerUid, long channelCreatedTs, int height, int loginStamp, int format,
                        byte[] bufferA, byte[] bufferB) {
        BizLogger.debug("yy-biz", "prepare: uid=" + uid + ", sid=" + sid + ", ownerUid=" + ownerUid
                + ", channelCreatedTs=" + channelCreatedTs + ", loginStamp=" + loginStamp);
        this.mVideoId.frameId = uid;
        this.mVideoId.duration = sid;
        this.mVideoId.dts = ownerUid;
        this.mVideoId.pts = channelCreatedTs;
        this.mVideoId.height = height;
        this.mVideoId.width = loginStamp;
        this.mVideoId.bufferA = bufferA;
        this.mVideoId.bufferB = bufferB;
        this.mVideoId.format = format;
    }

    /**
     * Builds the same parallel arrays as handleReget, logging each entry, then sends the values
     * mVideoId holds, so after joinChannel some positions carry joinChannel's arguments instead of
     * prepare's.
     */
    public void networkOP(List<IPInfo> ipsInfo, int sockType) {
        int[] ips = new int[ipsInfo.size()];
        short[][] tcpPorts = new short[ipsInfo.size()][];
        short[][] udpPorts = new short[ipsInfo.size()][];
        int index = 0;
        for (IPInfo ipinfo : ipsInfo) {
            BizLogger.info("yy-biz", "networkOP "+ ipinfo.toString());
            ips[index] = ipinfo.ip;
            tcpPorts[index] = DeviceUtils.toShortArray(ipinfo.tcpPorts);
            udpPorts[index] = DeviceUtils.toShortArray(ipinfo.udpPorts);
            index++;
        }
        // Argument order matters: bufferA sits before the address arrays and bufferB after them,
        // followed by sockType.
        VideoProxyHolder.getProxy().yyvideo_prepare(this.mVideoId.frameId, this.mVideoId.duration, this.mVideoId.dts, this.mVideoId.pts,
                this.mVideoId.height, this.mVideoId.width, this.mVideoId.format, this.mVideoId.bufferA, ips, tcpPorts, udpPorts, this.mVideoId.bufferB, sockType);
    }

    public int getCameraCapCount() {
        return VideoProxyHolder.getProxy().yyvideo_getCameraFrameCount();
    }

    public int getEncodeCount() {
        return VideoProxyHolder.getProxy().yyvideo_getEncodeFrameCount();
    }

    /**
     * Only stores the type; it takes effect on the next startVideo.
     */
    public void setRCMethod(int type) {
        this.mRCMethodType = type;
    }

    public void setPeerSupportNewAlgo(boolean isSupportNewAlgo) {
        peerSupportNewAlgo = isSupportNewAlgo;
        // Re-applies congestion control from the current native mode: 0 stays 0 and any nonzero
        // mode becomes 1, so a mode of 3 is replaced by 1.
        enableCongestionControl(VideoProxyHolder.getProxy().yyvideo_getCongestionControlMode() == 0 ? false: true);
    }

    public void setPeerSupportLongGop(boolean isSupportLongGop) {
        peerSupportLongGop = isSupportLongGop;
        // Long GOP is on only when the peer supports it and the native mode is exactly 3; peer
        // support with mode 1 turns it off, which is the state setPeerSupportNewAlgo leaves after
        // any nonzero mode.
        if (peerSupportLongGop && VideoProxyHolder.getProxy().yyvideo_getCongestionControlMode() == 3) {
            VideoProxyHolder.getProxy().yyvideo_setLongGopEnabled(true);
        }
        else {
            VideoProxyHolder.getProxy().yyvideo_setLongGopEnabled(false);
        }
    }

    public int getPlayFrameRate(long uid) {
        return VideoProxyHolder.getProxy().yyvideo_getPlayFrameRate(uid);
    }

    public int getPlayedFrameCount(){
        return VideoProxyHolder.getProxy().yyvideo_getPlayedFrameCount();

    }

    public boolean getFirstFrameInfo(long uid, int[] firstFrame) {
        return VideoProxyHolder.getProxy().yyvideo_getFirstFrameInfo(uid, firstFrame);
    }

    public int getExtraDelayForSug() {
        return VideoProxyHolder.getProxy().yyvideo_getExtraDelayForSug();
    }

    /**
     * SessionType is sent by ordinal, so its declaration order matters.
     */
    public void setSessionType(SessionType sessionType) {
        VideoProxyHolder.getProxy().yyvideo_setSessionType(sessionType.ordinal());
    }

    public byte[] getVideoStatsEventsData(int peerType, long uid) {
        return VideoProxyHolder.getProxy().yyvideo_get_stats_events_data(peerType, uid);
    }

    public void enableVideoInterleave(boolean enable) {
        VideoProxyHolder.getProxy().yyvideo_enableVideoInterleave(enable);
    }

    public void enableVideoDataWithAck(boolean enable) {
        VideoProxyHolder.getProxy().yyvideo_enableVideoDataWithAck(enable);
    }

    public void enableP2pInServer(boolean enable) {
        VideoProxyHolder.getProxy().yyvideo_enableP2pInServer(enable);
    }

    /**
     * Plain data record of a uid, an orientation and four short edge values; this class only
     * declares it.
     */
    public static class InteractiveUserInfo {
        public long uid;
        public short orientation;
        public short top;
        public short left;
        public short right;
        public short bottom;
    }


    public void joinChannel(long channelSid, long sid, int uid, int appId, List<IPInfo> ipsInfo, byte[] data, int sockType) {
        int[] ips = new int[ipsInfo.size()];
        short[][] tcpPorts = new short[ipsInfo.size()][];
        short[][] udpPorts = new short[ipsInfo.size()][];
        int index = 0;
        for (IPInfo ipinfo : ipsInfo) {
            ips[index] = ipinfo.ip;
            tcpPorts[index] = DeviceUtils.toShortArray(ipinfo.tcpPorts);
            udpPorts[index] = DeviceUtils.toShortArray(ipinfo.udpPorts);
            index++;
        }

        // Overwrites duration, dts, width, format and bufferB, so a later networkOP sends
        // channelSid, sid, uid, appId and data in those positions while frameId, pts, height and
        // bufferA keep prepare's values.
        mVideoId.duration = channelSid;
        mVideoId.dts = sid;
        mVideoId.width = uid;
        mVideoId.format = appId;
        mVideoId.bufferB = data;
        // appId is only stored in mVideoId; it is not part of this join call.
        VideoProxyHolder.getProxy().yyvideo_join_channel(channelSid, sid, uid, ips, tcpPorts, udpPorts, data, sockType);
    }

    /**
     * Uses the same parallel-array conversion but leaves mVideoId untouched, so a PK join does not
     * change what a later networkOP sends.
     */
    public void joinPKChannel(long fromUid, long toUid, int timestamp, byte[] medialbuffer, List<IPInfo> ipsInfo, byte[] data, int pushToOthers, int sockType){
        int[] ips = new int[ipsInfo.size()];
        short[][] tcpPorts = new short[ipsInfo.size()][];
        short[][] udpPorts = new short[ipsInfo.size()][];
        int index = 0;
        for (IPInfo ipinfo : ipsInfo) {
            ips[index] = ipinfo.ip;
            tcpPorts[index] = DeviceUtils.toShortArray(ipinfo.tcpPorts);
            udpPorts[index] = DeviceUtils.toShortArray(ipinfo.udpPorts);
            index++;
        }

        VideoProxyHolder.getProxy().yyvideo_join_pk_channel(fromUid,toUid,timestamp,medialbuffer,ips,tcpPorts,udpPorts,data,pushToOthers,sockType);
    }

    public void leavePKChannel(long toUid){
        VideoProxyHolder.getProxy().yyvideo_leave_pk_channel(toUid);
    }

    // SdkDef 枚举
    public enum SdkClientDef {
        Sdk_IsAnchor
    }

    /**
     * Callback type handed to the proxy by setSdkStatResultReport.
     */
    public interface SdkStatResultReport {
        void onStatResultReport(StatResult statResult);
    }

    /**
     * Map-style hooks keyed by UDP port with a long from value; getGlobalRecvUdpPortMap exposes
     * the whole table as Map<Integer, Long>.
     */
    public interface SdkDataListener {
        void insertGlobalRecvUdpPort(int port, long from);
        void eraseGlobalRecvUdpPort(int port);
        Map<Integer, Long> getGlobalRecvUdpPortMap();
        void clearGlobalRecvUdpPortMap();
    }

    /**
     * Static wrappers for native MP4 fast-start conversion; the constants list the codes, from
     * CONV_ERR_SUC at 0 to CONV_ERR_UNKNOWN at 13, that callers can compare a result against.
     */
    public static class Mp4Utils {
        public static final int CONV_ERR_SUC = 0;
        public static final int CONV_ERR_INVAL= 1;
        public static final int CONV_ERR_FOPEN= 2;
        public static final int CONV_ERR_FTPY_SIZE_ABNORMAL= 3;
        public static final int CONV_ERR_MOOV_SIZE_ABNORMAL= 4;
        public static final int CONV_ERR_OUT_OF_MEMORY= 5;

        public static final int CONV_ERR_FSEEK= 6;

        public static final int CONV_ERR_FTELL=7;

        public static final int CONV_ERR_FREAD= 8;

        public static final int CONV_ERR_FWRITE= 9;
        public static final int CONV_ERR_FILE_CORRUPT= 10;

        public static final int CONV_ERR_CMOV_ATOM_NOT_SUPPORT= 11;

        public static final int CONV_ERR_GET_FILE_SIZE= 12;
        public static final int CONV_ERR_UNKNOWN= 13;

        /**
         * Use this method for processMp4ToEnableFaststart a video file.
         *
         * @return error code
         * */
        @Deprecated
        public static int processMp4ToEnableFaststart(String srcFile, String destFile){
            return YYVideoJniProxy.yyvideo_processMp4ToEnableFaststart(srcFile, destFile);
        }

        /**
         * Same source and destination paths as the deprecated method, routed to a different native
         * function; its int result is returned unchanged.
         */
        public static int processMp4ToEnableFaststart2(String srcFile, String destFile){
            return YYVideoJniProxy.yyvideo_processMp4ToEnableFaststart2(srcFile, destFile);
        }
    }
}
