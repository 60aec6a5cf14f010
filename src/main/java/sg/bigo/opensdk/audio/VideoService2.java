/*
 * Adapts the video engine held in yyVideo to the SDK's VideoService and NetworkService interfaces
 * for a multi-conference room, turning app-facing calls into engine calls and engine callbacks
 * into SDK events. The constructor creates the engine and picks a camera. openMedia applies
 * configuration, including any values stored earlier by setVideoExtras. isMediaActive binds the
 * engine and registers the mic-seat listener, and handleLbsRequest joins the channel, choosing a
 * first join or a rejoin from the started flag; pauseMedia and closeMedia leave channels and stop
 * capture. Engine status codes are mostly posted to the media handler, folded into a connection
 * state that is reported as a statistics event, and routed to the AV engine callback, channel
 * manager, mic connector or registered connect listeners. The camera index, resolution type,
 * started flag and seat-to-uid render map are shared between these paths.
 */
package sg.bigo.opensdk.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.ralbevan.mobile.mediasdk.IPInfo;
import com.ralbevan.mobile.util.AppSubType;
import com.ralbevan.mobile.util.AppType;
import com.ralbevan.mobile.util.NetworkStateUtil;
import com.ralbevan.mobile.util.CPUFeatures;
import com.ralbevan.mobile.util.PlayerRole;
import com.ralbevan.mobile.util.SessionType;
import com.ralbevan.mobile.videosdk.AestronVideoFrameParam;
import com.ralbevan.mobile.videosdk.LocalVideoStats;
import com.ralbevan.mobile.videosdk.OnLocalVideoStatsListener;
import com.ralbevan.mobile.videosdk.OnVsMicSeatChangeListener;
import com.ralbevan.mobile.videosdk.VideoChannelInfo;
import com.ralbevan.mobile.videosdk.VideoCrossPlatformApi;
import com.ralbevan.mobile.videosdk.VsEnableMicRes;
import com.ralbevan.mobile.videosdk.VsMicSeats;
import com.ralbevan.mobile.videosdk.YYVideo;
import com.ralbevan.mobile.videosdk.YYVideoInterface;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.opensdk.SdkSettings;
import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IChannelManagerEx;
import sg.bigo.opensdk.api.IStatisticsManager;
import sg.bigo.opensdk.api.callback.BigoBeautifyDrawFrameCallback;
import sg.bigo.opensdk.api.callback.BigoMediaSideCallback;
import sg.bigo.opensdk.api.impl.ChannelManager;
import sg.bigo.opensdk.api.impl.Constants;
import sg.bigo.opensdk.api.impl.EntityTransverter;
import sg.bigo.opensdk.api.impl.VideoPlaySmoothStatusListener;
import sg.bigo.opensdk.api.struct.VideoRenderInfo;
import sg.bigo.opensdk.lbs.channel.ChanInfo;
import sg.bigo.opensdk.lbs.channel.ChannelInfo;
import sg.bigo.opensdk.lbs.proto.JoinChannelRes;
import sg.bigo.opensdk.libreport.biz.LiveConnectState;
import sg.bigo.opensdk.rtm.IpInfo;
import sg.bigo.opensdk.stat.event.BaseEvent;
import sg.bigo.opensdk.stat.event.SDKEvent;
import sg.bigo.opensdk.utils.CameraUtils;
import sg.bigo.opensdk.utils.DeviceUtils;
import sg.bigo.opensdk.utils.HandlerUtils;
import sg.bigo.opensdk.utils.Log;
import sg.bigo.opensdk.utils.MicSeatUtils;
import sg.bigo.opensdk.utils.PrintUtils;
import com.ralbevan.mobile.videosdk.VideoEncoderConfiguration;

/**
 * Registers itself with the engine both as the status listener and as the SDK data listener, in
 * openMedia; the status overloads at the end of the class feed handleStatus and handleStatusArray.
 */
public class VideoService2 implements YYVideo.OnVideoStatusListener, YYVideoInterface.SdkDataListener, VideoService {
    /**
     * Gates the sticker, facelift and model-loading calls below; when it is false those methods do
     * nothing.
     */
    public static final boolean DEBUG_ENABLED = SdkSettings.BEAUTIFY_ENABLED;
    private static final String TAG = Constants.getLogTag(VideoService2.class);
    private Context appContext;
    private IAVContext avContext;
    /**
     * Forwards each captured frame straight to the AV engine callback on whatever thread the
     * engine calls from, without posting to the media handler; it is installed in openMedia.
     */
    private YYVideo.IVideoFrameObserver frameObserver = new YYVideo.IVideoFrameObserver() {

        @Override // com.ralbevan.mobile.videosdk.YYVideo.IVideoFrameObserver
        public final void onCaptureVideoFrame(byte[] data, int format, int width, int height, int rotation, int stride, long timestamp) {
            VideoService2.this.avContext.getAVEngineCallback().onCaptureVideoFrame(data, format, width, height, rotation, stride, timestamp);
        }
    };
    /**
     * Passes local video stats through unchanged; registered on the cross-platform API instance in
     * openMedia.
     */
    private OnLocalVideoStatsListener localStatsListener = new OnLocalVideoStatsListener() {

        @Override // com.ralbevan.mobile.videosdk.OnLocalVideoStatsListener
        public final void onLocalVideoStats(LocalVideoStats localVideoStats) {
            VideoService2.this.avContext.getAVEngineCallback().onLocalVideoStats(localVideoStats);
        }
    };
    /**
     * Handles mic-seat pushes from the cross-platform API once isMediaActive has registered it;
     * both callbacks move the work onto the media handler so the mic connector is only touched
     * from that thread.
     */
    private OnVsMicSeatChangeListener micSeatListener = new OnVsMicSeatChangeListener() {

        @Override // com.ralbevan.mobile.videosdk.OnVsMicSeatChangeListener
        public final void onMicSeatsUpdate(VsMicSeats vsMicSeats) {
            HandlerUtils.getMediaHandler().post(() -> handleMicSeats(vsMicSeats));
        }

        private void handleMicSeats(VsMicSeats vsMicSeats) {
            Log.i(VideoService2.TAG, "onMicSeatsUpdate  micSeats = [" + vsMicSeats + "] ");
            // The channel name is looked up by sid first, because MicSeatUtils needs it to build
            // the converted seat list that is passed along with sid and version.
            String nowChannelNameBySid = VideoService2.this.avContext.getUserMicConnector().getNowChannelNameBySid(vsMicSeats.getSid());
            VideoService2.this.avContext.getUserMicConnector().onMicStatusUpdate(1, vsMicSeats.getSid(), vsMicSeats.getVersion(), MicSeatUtils.fromMicSeats(nowChannelNameBySid, vsMicSeats));
        }

        @Override // com.ralbevan.mobile.videosdk.OnVsMicSeatChangeListener
        public final void onEnableMicRes(VsEnableMicRes vsEnableMicRes) {
            HandlerUtils.getMediaHandler().post(() -> handleEnableMicRes(vsEnableMicRes));
        }

        private void handleEnableMicRes(VsEnableMicRes vsEnableMicRes) {
            Log.i(VideoService2.TAG, "onEnableMicRes  res = [" + vsEnableMicRes + "] ");
            // Same lookup as for seat updates; the converted result goes to the mic connector with
            // the request's sequence id, result code and order version so it can be matched to the
            // pending role request.
            String nowChannelNameBySid = VideoService2.this.avContext.getUserMicConnector().getNowChannelNameBySid(vsEnableMicRes.getSid());
            VideoService2.this.avContext.getUserMicConnector().onSendClientRoleResult(1, vsEnableMicRes.getSid(), vsEnableMicRes.getSeqId(), vsEnableMicRes.getResCode(), vsEnableMicRes.getOrderVersion(), MicSeatUtils.fromEnableMicRes(nowChannelNameBySid, vsEnableMicRes));
        }
    };
    /**
     * Camera id passed to the engine: the front camera if CameraUtils reports one (not -1),
     * otherwise the back camera. stopVideo toggles it, pauseMedia resets it, and isRenderReady
     * compares against it.
     */
    private int cameraIndex;
    /**
     * Session supplying the enabled flag that decides whether capture is resumed, the video-call
     * flag, the PK server info and the ipHandle/startTime used for channel regets.
     */
    private CallSession callback;
    public int defaultStatus = -1;

    /**
     * Updated only by updateConnectState and reset to VS_DISCONNECTED by pauseMedia; its previous
     * value decides between RECONNECTING and CONNECTING on status 5010.
     */
    private LiveConnectState connectState = LiveConnectState.VS_DISCONNECTED;
    /**
     * Seat number to uid, kept in insertion order so the statistics report lists seats in the
     * order setVideoRenderInfo received them; it is cleared and rebuilt on every such call.
     */
    private Map<Integer, Long> renderInfoMap = new LinkedHashMap();
    /**
     * Resolution type last chosen by the constructor or setVideoSize; openMedia (for video calls)
     * and setVideoRenderInfo apply it to the engine.
     */
    private int resolutionType;
    /**
     * True only after a first join succeeds in handleLbsRequest, and set back to false only by
     * closeMedia; it picks firstJoin versus reJoin and gates the body of pauseMedia.
     */
    private boolean started;
    /**
     * Engine config key/value pairs, guarded by synchronizing on the map itself because
     * setVideoExtras writes it and openMedia reads it.
     */
    private Map<Integer, Integer> configs = new HashMap();
    /**
     * Both counters are fed cumulative engine counts by getVideoDeviceId, so their rates only
     * change when that report is built.
     */
    FrameRateCounter encodeFrameCounter = new FrameRateCounter();
    FrameRateCounter captureFrameCounter = new FrameRateCounter();
    // Initialized before defaultResolution, whose initializer runs the CPU check.
    private int cpuLevel = -1;
    /**
     * Low-end devices start at Resolution_1User_540p and others at Resolution_1User_high; the
     * value is also the lower bound that setVideoSize accepts.
     */
    private final int defaultResolution = (isLowEndDevice() ? VideoEncoderConfiguration.VideoResolutionConfigType.Resolution_1User_540p : VideoEncoderConfiguration.VideoResolutionConfigType.Resolution_1User_high).getValue();
    /**
     * A HashSet, so registering the same listener twice yields one notification, and the order of
     * notification is unspecified.
     */
    private final Set<ConnectStateListener> listeners = new HashSet();
    /**
     * Replaced on every pushVideoPlanes call, including calls with null arrays.
     */
    private VideoInfoArrays videoInfo = new VideoInfoArrays();
    private YYVideo yyVideo;

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setBeautifyCallback(BigoBeautifyDrawFrameCallback bigoBeautifyDrawFrameCallback) {
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public void clearGlobalRecvUdpPortMap() {
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public void eraseGlobalRecvUdpPort(int port) {
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public Map<Integer, Long> getGlobalRecvUdpPortMap() {
        // A new empty map on every call; insertGlobalRecvUdpPort stores nothing, so nothing ever
        // appears here.
        return new HashMap();
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public void insertGlobalRecvUdpPort(int port, long from) {
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void pushVideoData(byte[] data, int len, int rotation, int width, int height) {
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setVideoExtras(Map<Integer, Integer> map) {
        // Locking the map itself matches openMedia's read; clear before putAll makes this a full
        // replacement, so keys missing from the new map are dropped rather than kept.
        synchronized (this.configs) {
            this.configs.clear();
            this.configs.putAll(map);
        }
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public void startRender() {
        VideoHelper.resetVideoState(this);
    }

    /**
     * Only creates and labels the engine and picks initial camera and resolution; the bulk of
     * engine configuration waits until openMedia.
     */
    public VideoService2(Context context, IAVContext iAVContext, CallSession callSession) {
        this.callback = callSession;
        this.avContext = iAVContext;
        this.appContext = context.getApplicationContext();
        this.yyVideo = new YYVideo(context, AppType.MultiConference, false);
        this.yyVideo.setSessionType(SessionType.Room);
        this.yyVideo.setAppSubType(AppSubType.MultiConferenceParty);
        this.appContext = context.getApplicationContext();
        // If neither camera exists the index stays at whatever getBackCameraId returns.
        this.cameraIndex = CameraUtils.getFrontCameraId() != -1 ? CameraUtils.getFrontCameraId() : CameraUtils.getBackCameraId();
        Log.i(TAG, "VideoService create, with cameraIndex: " + this.cameraIndex);
        this.resolutionType = this.defaultResolution;
    }

    /**
     * Computes the CPU class once and caches it in cpuLevel (1 low-end, 0 otherwise). A device
     * counts as low-end with fewer than 2 cores or a max frequency of at most 1000000 in
     * CPUFeatures' units; for example 8 cores at 2000000 gives 0 and returns false, while 4 cores
     * at 900000 gives 1.
     */
    private boolean isLowEndDevice() {
        if (this.cpuLevel == -1) {
            int x = CPUFeatures.getMaxCpuFrequency();
            this.cpuLevel = (CPUFeatures.getCoreCount() < 2 || x <= 1000000 || x < 0) ? 1 : 0;
        }
        return this.cpuLevel == 1;
    }

    /**
     * Used for every join after the first successful one: rejoins the engine with the new proxy
     * list and token. Any exception is logged and turned into false, which handleLbsRequest
     * returns without clearing started.
     */
    private boolean reJoin(ChanInfo chanInfo) {
        long sid = chanInfo.sid;
        byte[] token = chanInfo.token;
        JoinChannelRes joinChannelRes = chanInfo.msinfo;
        try {
            Log.i(TAG, "VideoService reJoin sid=" + sid + " mVideoProxyInfo=" + joinChannelRes);
            List<IPInfo> ipInfoList = EntityTransverter.toIpInfoList(joinChannelRes.videoProxyInfo);
            // The fourth argument is half the measured round trip, so an rtt of 120 is passed as
            // 60.
            this.yyVideo.joinChannel(sid, 0, joinChannelRes.timestamp, chanInfo.rtt / 2, ipInfoList, token, 0);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "VideoService reJoin failed", e);
            return false;
        }
    }

    /**
     * Prepares the engine for the channel, then sets the live policy (on only when the session is
     * not a video call), hands over the proxy list, and starts video only if the session is
     * enabled. On any exception it returns false, started stays false, and the next
     * handleLbsRequest tries a first join again.
     */
    private boolean firstJoin(ChanInfo chanInfo) {
        long sid = chanInfo.sid;
        byte[] token = chanInfo.token;
        JoinChannelRes joinChannelRes = chanInfo.msinfo;
        try {
            this.yyVideo.prepare(joinChannelRes.uid, sid, 0, joinChannelRes.sidTimestamp, joinChannelRes.reservedByte.byteValue(), joinChannelRes.timestamp, chanInfo.rtt / 2, joinChannelRes.cookie, token);
            this.yyVideo.enableMultiConferenceLivePolicy(!this.callback.isVideoCall());
            this.yyVideo.networkOP(EntityTransverter.toIpInfoList(joinChannelRes.videoProxyInfo), 0);
            if (this.callback.enabled) {
                this.yyVideo.startVideo();
            }
            Log.i(TAG, "VideoService firstJoin sid=" + sid + " mVideoProxyInfo=" + joinChannelRes);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "VideoService start video failed", e);
            return false;
        }
    }

    /**
     * Holds the seven arrays from the last pushVideoPlanes call; the constructor stores the given
     * references, so later changes by the caller to those arrays show through here.
     */
    static final class VideoInfoArrays {
        int[] bitrates;
        int[] codecTypes;
        int[] flags;
        int[] frameRates;
        int[] heights;
        int[] timestamps;
        int[] widths;

        public VideoInfoArrays() {
        }

        public VideoInfoArrays(int[] widths, int[] heights, int[] frameRates, int[] bitrates, int[] codecTypes, int[] flags, int[] timestamps) {
            this.widths = widths;
            this.heights = heights;
            this.frameRates = frameRates;
            this.bitrates = bitrates;
            this.codecTypes = codecTypes;
            this.flags = flags;
            this.timestamps = timestamps;
        }
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void startVideo() {
        // Pauses camera capture on the engine; nothing else changes.
        Log.i(TAG, "VideoService stopPreview. ");
        this.yyVideo.pauseCapture();
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void stopVideo() {
        // Toggles cameraIndex between the front and back ids and tells the engine to switch. For
        // example with front 1 and back 0, index 1 becomes 0. If the other id is -1, the index is
        // kept and only an error is logged.
        int backCameraId;
        if (this.cameraIndex == CameraUtils.getFrontCameraId()) {
            backCameraId = CameraUtils.getBackCameraId();
        } else {
            backCameraId = CameraUtils.getFrontCameraId();
        }
        if (backCameraId != -1) {
            this.cameraIndex = backCameraId;
            this.yyVideo.switchCamera(this.cameraIndex);
            Log.i(TAG, "VideoService switchCamera -> " + this.cameraIndex);
            return;
        }
        Log.e(TAG, "VideoService get swtich camera idx error, maybe there is only one camera");
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setConnectListener(ConnectStateListener connectStateListener) {
        if (connectStateListener != null) {
            this.listeners.add(connectStateListener);
        }
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void releaseVideo() {
        // Resumes capture only when the session is enabled, so a disabled session keeps capture
        // paused.
        Log.i(TAG, "VideoService startPreview. ");
        if (this.callback.enabled) {
            this.yyVideo.resumeCapture();
        }
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void resumeMedia() {
        // Leaves the PK channel whose id is carried in the server info's port, and only when that
        // value is non-zero.
        ServerInfo serverInfo = this.callback.getServerInfo();
        if (serverInfo != null && serverInfo.port != 0) {
            Log.i(TAG, "VideoService stopPk pkSid -> " + serverInfo.port);
            this.yyVideo.leavePKChannel(serverInfo.port);
        }
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void pauseMedia() {
        // Does nothing unless a first join has succeeded. It leaves any PK channel, turns face
        // beautify off through setVideoFlip(false), resets the connect state and camera choice,
        // then leaves the main channel. started is not cleared here, so a later handleLbsRequest
        // still goes through reJoin.
        Log.i(TAG, "VideoService stop mStarted -> " + this.started);
        if (this.started) {
            ServerInfo serverInfo = this.callback.getServerInfo();
            if (serverInfo != null) {
                long pkSid = serverInfo.port;
                if (pkSid != 0) {
                    this.yyVideo.leavePKChannel(pkSid);
                }
            }
            setVideoFlip(false);
            this.connectState = LiveConnectState.VS_DISCONNECTED;
            this.cameraIndex = CameraUtils.getFrontCameraId() != -1 ? CameraUtils.getFrontCameraId() : CameraUtils.getBackCameraId();
            this.yyVideo.leaveChannel();
        }
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final boolean isVideoRunning() {
        // Reports whether the current camera supports the torch.
        return this.yyVideo.cameraSupportTorch();
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void resetVideo() {
        this.yyVideo.clearRenderData();
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final boolean isRenderReady() {
        // True when the current camera is the front one; after a successful stopVideo from the
        // front camera it becomes false.
        return this.cameraIndex == CameraUtils.getFrontCameraId();
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final boolean handleLbsRequest(ChanInfo chanInfo) {
        VideoCrossPlatformApi.instance().preSetJoinChannelInfo(new VideoChannelInfo(chanInfo.joinChannelTs));
        this.yyVideo.updatePreviewUid(chanInfo.msinfo.uid);
        boolean success;
        if (!this.started) {
            success = firstJoin(chanInfo);
            this.started = success;
        } else {
            success = reJoin(chanInfo);
        }
        Log.i(TAG, "VideoService start suc -> " + success);
        return success;
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setVideoFlag(boolean enabled) {
        // Switches the engine between camera capture and frames pushed by applyVideoConfig or
        // deliverVideoFrame.
        this.yyVideo.enableCustomVideoCapture(enabled);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setVideoPath(String path) {
        // A null or empty path unloads the current sticker material; any other path loads it.
        if (DEBUG_ENABLED) {
            if (path == null || path.isEmpty()) {
                this.yyVideo.unloadMaterial();
            } else {
                this.yyVideo.loadStickerMaterial(path);
            }
        }
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setVideoMode(int faceLevel) {
        if (DEBUG_ENABLED) {
            this.yyVideo.setFaceliftLevel(-1, faceLevel);
        }
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setVideoProfile(int eyeLevel) {
        if (DEBUG_ENABLED) {
            this.yyVideo.setFaceliftLevel(eyeLevel, -1);
        }
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final boolean isVideoEnabled() {
        return this.yyVideo.getVideoPlaySmoothStatus();
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setLbsListener(ChannelInfo channelInfo) {
        Log.i(TAG, "VideoService startPk pkSid -> " + channelInfo.sid + ", pkUid -> " + channelInfo.uid);
        this.yyVideo.setJoinPKChannelTs(channelInfo.msinfo.reservedLong2);
        this.yyVideo.setLiveType(0);
        this.yyVideo.setPlayerRoleAndSeatId(PlayerRole.UserInteractive, -1);
        long sid = channelInfo.sid;
        long uid = channelInfo.uid;
        JoinChannelRes joinChannelRes = channelInfo.msinfo;
        this.yyVideo.joinPKChannel(sid, uid, joinChannelRes.timestamp, joinChannelRes.cookie, EntityTransverter.toIpInfoList(joinChannelRes.videoProxyInfo), null, (int) channelInfo.sid, 0);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setMediaSideCallback(BigoMediaSideCallback bigoMediaSideCallback) {
        Log.i(TAG, "setBigoMediaSideCallback");
        MediaSideCallbackWrapper mediaSideCallbackWrapper = null;
        if (bigoMediaSideCallback != null) {
            mediaSideCallbackWrapper = new MediaSideCallbackWrapper(bigoMediaSideCallback);
        }
        this.yyVideo.setMediaSideCallback(mediaSideCallbackWrapper);
    }

    /**
     * Holds the app callback weakly, so the engine's reference to this wrapper does not keep it
     * alive; after it is collected, incoming side info is dropped without error.
     */
    final class MediaSideCallbackWrapper implements YYVideo.IMediaSideCallback {
        private WeakReference<BigoMediaSideCallback> callbackRef = null;

        MediaSideCallbackWrapper(BigoMediaSideCallback bigoMediaSideCallback) {
            this.callbackRef = new WeakReference<>(bigoMediaSideCallback);
        }

        @Override // com.ralbevan.mobile.videosdk.YYVideo.IMediaSideCallback
        public final void onRecvMediaSideInfo(long uid, ByteBuffer byteBuffer, int dataLen) {
            if (this.callbackRef.get() != null) {
                this.callbackRef.get().onRecvMediaSideInfo(uid, byteBuffer, dataLen);
            }
        }
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void pushMediaData(ByteBuffer byteBuffer) {
        // Sends the buffer as media side info through the engine; receivers get it through the
        // callback set in setMediaSideCallback.
        this.yyVideo.sendMediaSideInfo(byteBuffer);
    }

    /** Marks the local client role: 1 interactive (on mic), anything else audience. */
    public final void setDefaultPlayerRole(int role) {
        Log.i(TAG, "VideoService markClientRole role -> " + role);
        // Both branches unmute video. An interactive role resumes capture only for an enabled
        // session and turns the live policy off; any other role pauses capture and turns the live
        // policy on.
        if (role == 1) {
            this.yyVideo.muteVideo(false);
            this.yyVideo.setPlayerRole(PlayerRole.UserInteractive);
            if (this.callback.enabled) {
                this.yyVideo.resumeCapture();
            } else {
                this.yyVideo.pauseCapture();
            }
            this.yyVideo.enableMultiConferenceLivePolicy(false);
            return;
        }
        this.yyVideo.muteVideo(false);
        this.yyVideo.setPlayerRole(PlayerRole.User);
        this.yyVideo.pauseCapture();
        this.yyVideo.enableMultiConferenceLivePolicy(true);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void onStreamStatus(long sid, boolean enable, int micNum) {
        // Extra info comes from a static map shared through ChannelManager; a missing entry is
        // sent as an empty string rather than null.
        String extraInfo = ChannelManager.sChannelExtraInfos.get(sid);
        String safeExtraInfo = extraInfo == null ? "" : extraInfo;
        Log.i(TAG, "enableMic: " + sid + ",enable: " + enable + ",micNum: " + micNum + ",extraInfo: " + safeExtraInfo);
        this.yyVideo.enableMic(sid, enable, micNum, safeExtraInfo);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void onUserStatus(long sid, int pageIdx) {
        Log.i(TAG, "queryChannelUserList: " + sid + ",pageIdx: " + pageIdx);
        // The result comes back asynchronously as status 18002, or 18005 on failure, in
        // handleStatusArray.
        this.yyVideo.getRoomUserList(sid, pageIdx);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void onIpListUpdated(long sid, List<IpInfo> list) {
        Log.i(TAG, "VideoService onRegetChannelRes sid -> " + sid);
        // A null list or a zero sid is ignored.
        if (list != null && sid != 0) {
            this.yyVideo.handleReget(EntityTransverter.toIpInfoList(list), sid, 0);
        }
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void captureVideoFrame(Bitmap bitmap, int width, int height) {
        if (bitmap != null) {
            byte[] pixels = new byte[width * height * 4];
            bitmap.copyPixelsToBuffer(ByteBuffer.wrap(pixels));
            this.yyVideo.setBackgroundDisplay(pixels, width, height);
            return;
        }
        this.yyVideo.clearBackgroundDisplay();
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setVideoRenderInfo(Map<Integer, VideoRenderInfo> map, short width, short height) {
        StringBuilder sb = new StringBuilder();
        this.renderInfoMap.clear();
        sb.append("setupVideoRenderInfo: w -> ");
        sb.append(width);
        sb.append(" h -> ");
        sb.append(height);
        sb.append(" size -> ");
        sb.append(map.size());
        sb.append("\n");
        for (Map.Entry<Integer, VideoRenderInfo> entry : map.entrySet()) {
            sb.append("seat: ");
            sb.append(entry.getKey());
            sb.append(",canvas: ");
            sb.append(entry.getValue());
            sb.append("\n");
            this.renderInfoMap.put(entry.getKey(), entry.getValue().uid);
        }
        Log.i(TAG, sb.toString());
        // Seats whose conversion returns null are left out, so videoMicCount can be smaller than
        // map.size().
        Map interactiveUsers = new LinkedHashMap();
        for (Map.Entry<Integer, VideoRenderInfo> entry : map.entrySet()) {
            if (EntityTransverter.toInteractiveUserInfo(entry.getValue()) != null) {
                interactiveUsers.put(entry.getKey(), EntityTransverter.toInteractiveUserInfo(entry.getValue()));
            }
        }
        this.yyVideo.setInteractiveUids(interactiveUsers, width, height, 0L);
        int micCount = this.avContext.getChannelManager().getChannelUser().size();
        int videoMicCount = interactiveUsers.size();
        switch (videoMicCount) {
            case 1:
            case 2:
                VideoEncoderConfiguration.VideoResolutionConfigType.Resolution_multiUser_1to2_360p.getValue();
                break;
            case 3:
            case 4:
                VideoEncoderConfiguration.VideoResolutionConfigType.Resolution_multiUser_3to4_360p.getValue();
                break;
            case 5:
            case 6:
                VideoEncoderConfiguration.VideoResolutionConfigType.Resolution_multiUser_5to6_240p.getValue();
                break;
            case 7:
            case 8:
            case 9:
                VideoEncoderConfiguration.VideoResolutionConfigType.Resolution_multiUser_7to9_240p.getValue();
                break;
            default:
                VideoEncoderConfiguration.VideoResolutionConfigType.Resolution_multiUser_7to9_240p.getValue();
                break;
        }
        // The type sent to the engine is the one held in resolutionType (set by the constructor or
        // setVideoSize); micCount and videoMicCount only appear in the log line.
        int type = this.resolutionType;
        Log.i(TAG, "updateVideoRate micCount -> " + micCount + ", videoMicCount -> " + videoMicCount + ", type -> " + type);
        this.yyVideo.setConfigResolutionType(type);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setSmoothListener(VideoPlaySmoothStatusListener listener) {
        this.yyVideo.setOnVideoPlaySmoothStatusListener(listener);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final boolean saveVideoSnapshot(int index, OutputStream outputStream) {
        return this.yyVideo.snapshot(index, outputStream);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final byte[] getVideoData(int peerType, Long uid) {
        return this.yyVideo.getVideoStatsEventsData(peerType, uid);
    }

    /** The network level only matters to audio quality; video ignores it. */
    @Override // sg.bigo.opensdk.audio.NetworkService
    public final void setNetworkLevel(int level) {
    }

    /** The app's network state (CommonUtils.NETWORK_*), read when P2P punching is switched. */
    @Override // sg.bigo.opensdk.audio.NetworkService
    public final void setNetworkState(int state) {
        NetworkStateUtil.setNetworkState(state);
    }

    public final void setAppId(int appId) {
        // Sets the engine's app id directly.
        this.yyVideo.setAppId(appId);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void openMedia() {
        boolean debugEnabled = Constants.DEBUG_ENABLED;
        if (debugEnabled) {
            this.yyVideo.initLog();
        }
        // Verbosity 3 when debugging, -1 otherwise.
        this.yyVideo.enableDebug(debugEnabled, debugEnabled ? 3 : -1);
        this.yyVideo.setLogHandler(LogPrinter.getInstance());
        synchronized (this.configs) {
            // Flattens the map into parallel key and value arrays in the map's iteration order,
            // for example {7=1, 9=0} becomes keys [7, 9] and values [1, 0]; an empty map sends
            // nothing.
            if (this.configs.size() > 0) {
                int[] keys = new int[this.configs.size()];
                int[] values = new int[this.configs.size()];
                int index = 0;
                for (Integer num : this.configs.keySet()) {
                    keys[index] = num.intValue();
                    values[index] = this.configs.get(num).intValue();
                    index++;
                }
                this.yyVideo.setConfigs(keys, values);
            }
        }
        this.yyVideo.setAppType(AppType.MultiConference, AppSubType.MultiConferenceParty);
        this.yyVideo.setPlayerRole(this.callback.isVideoCall() ? PlayerRole.UserInteractive : PlayerRole.User);
        YYVideoInterface.setProxy(false, 0, (short) 0);
        this.yyVideo.setFixGameOrientation(true);
        this.yyVideo.enableCamera2API(false);
        this.yyVideo.initHardwareCodec();
        // Hardware decoding and encoding are each forced off when the app config does not mark
        // them as supported.
        this.yyVideo.setHWDocederForceDisable(!this.avContext.getClientConfig().getAppConfig().mSupportHardwareDecoder);
        this.yyVideo.setHWEncoderForceDisable(!this.avContext.getClientConfig().getAppConfig().mSupportHardwareEncoder);
        // Bitrate is bounded to 1000..1000000 and starts at 400000 with an initial frame rate of
        // 8.
        this.yyVideo.setCodeRateRange(1000, 1000000);
        this.yyVideo.setInitCodeRate(400000);
        this.yyVideo.setInitFrameRate(8);
        this.yyVideo.setPeerDecoderCfg(0);
        this.yyVideo.enableP2pInServer(false);
        this.yyVideo.enableFecVideo(false);
        this.yyVideo.enableVideoP2pModify(false);
        this.yyVideo.enableVideoDataWithAck(false);
        this.yyVideo.remoteVideoIsClosed(false);
        this.yyVideo.enableGroup(true);
        this.yyVideo.setIsCaller(false);
        this.yyVideo.setCallAccepted(true);
        this.yyVideo.enableCongestionControl(true);
        this.yyVideo.enableModifiedCongestionControl(true);
        this.yyVideo.setPeerSupportNewAlgo(false);
        this.yyVideo.setPeerSupportLongGop(false);
        this.yyVideo.enableVideoInterleave(false);
        this.yyVideo.setCameraIndex(this.cameraIndex);
        this.yyVideo.setSdkDataListener(this);
        this.yyVideo.setVideoStatusListener(this);
        this.yyVideo.setUid(0);
        this.yyVideo.setCountry(DeviceUtils.getCountryCode(this.appContext));
        this.yyVideo.setOperator(DeviceUtils.getNetworkOperator2(this.appContext), 1);
        this.yyVideo.setVideoFrameObserver(this.frameObserver);
        VideoCrossPlatformApi.instance().setLocalVideoStatsListener(this.localStatsListener);
        // Video calls get the stored resolution type and resume capture if the session is enabled;
        // other sessions get the fixed Resolution_1to2_ratio9to8_360p type and capture is left as
        // it was.
        if (this.callback.isVideoCall()) {
            this.yyVideo.setConfigResolutionType(this.resolutionType);
            if (this.callback.enabled) {
                this.yyVideo.resumeCapture();
            }
        } else {
            this.yyVideo.setConfigResolutionType(VideoEncoderConfiguration.VideoResolutionConfigType.Resolution_1to2_ratio9to8_360p.getValue());
        }
        Log.i(TAG, "VideoService preapre livemode -> true, isBroadcaster -> " + this.callback.isVideoCall());
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final boolean isMediaActive() {
        Log.i(TAG, "VideoService bindService.");
        this.yyVideo.bind();
        VideoCrossPlatformApi.instance().setMicSeatChangeListener(this.micSeatListener);
        this.yyVideo.enableDebug(false, -1);
        return true;
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void closeMedia() {
        // Leaves the PK channel first whenever server info exists; the capture and view steps are
        // in a try block so a failure there is only logged, and started is cleared either way,
        // making the next handleLbsRequest a first join.
        ServerInfo serverInfo = this.callback.getServerInfo();
        if (serverInfo != null) {
            this.yyVideo.leavePKChannel(serverInfo.port);
        }
        try {
            this.yyVideo.pauseCapture();
            this.yyVideo.setShowViewRenderMode(YYVideo.RenderMode.CENTER_CROP);
            this.yyVideo.setDisplayOrientation(YYVideo.Orientation.PORTRAIT);
            this.yyVideo.unbindForResident();
        } catch (Exception e) {
            Log.w(TAG, "VideoService unPrepare stop video failed", e);
        }
        this.started = false;
        Log.i(TAG, "VideoService unPrepare");
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void attachRenderView(long uid, GLSurfaceView view) {
        // Attaches a view for the given uid as the local preview.
        this.yyVideo.setupLocalView(uid, view);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setRenderView(GLSurfaceView view) {
        Log.i(TAG, "VideoService attachRendererView. ");
        // Sets the single show view on the engine.
        this.yyVideo.setShowView(view);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void bindRenderView(long uid, GLSurfaceView view) {
        // Attaches a view for the given uid's remote stream.
        this.yyVideo.setupRemoteView(uid, view);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setVideoFps(int mirrorMode) {
        Log.i(TAG, "VideoService setLocalVideoMirrorMode mode -> " + mirrorMode);
        // Mode 1 enables the front-camera mirror image, 2 disables it, and any other value changes
        // nothing.
        if (mirrorMode == 1) {
            this.yyVideo.enableFrontCameraMirrorImage(true);
        } else if (mirrorMode == 2) {
            this.yyVideo.enableFrontCameraMirrorImage(false);
        }
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setVideoBitrate(int renderMode) {
        // Converts the int to a render mode through the engine's RenderMode.valueOf and applies it
        // to the show view.
        this.yyVideo.setShowViewRenderMode(YYVideo.RenderMode.valueOf(renderMode));
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setVideoSource(String lutPath, int progress) {
        // Passes the lookup-table path and progress to the engine's filter.
        this.yyVideo.setFilterProgress(lutPath, progress);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setVideoRotation(int strength) {
        // Sets the beautify strength.
        this.yyVideo.setBeautifyStrength(strength);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setVideoMirror(boolean enabled) {
        // Turns the camera torch on or off.
        this.yyVideo.enableTorch(enabled);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setVideoSize(int resolutionType, int maxFps) {
        // Values below the default, or at or above Resolution_num, fall back to the default. On a
        // low-end device the default is then replaced by 540p. The same type is applied both as
        // the max encode params, with maxFps, and as the config resolution.
        if (resolutionType < this.defaultResolution || resolutionType >= VideoEncoderConfiguration.VideoResolutionConfigType.Resolution_num.getValue()) {
            resolutionType = this.defaultResolution;
        }
        this.resolutionType = (resolutionType == this.defaultResolution && isLowEndDevice()) ? VideoEncoderConfiguration.VideoResolutionConfigType.Resolution_1User_540p.getValue() : resolutionType;
        this.yyVideo.setVideoMaxEncodeParams(this.resolutionType, maxFps);
        this.yyVideo.setConfigResolutionType(this.resolutionType, true);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setVideoCodec(String modelDir) {
        if (DEBUG_ENABLED) {
            this.yyVideo.enableVenusEngine(modelDir, modelDir);
        }
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setVideoPreview(boolean muted) {
        // Mutes or unmutes every remote video stream at once.
        this.yyVideo.muteAllRemoteVideoStreams(muted);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setVideoSwitch(boolean muted) {
        // Mutes both the engine's video and the local outgoing stream with the same flag.
        this.yyVideo.muteVideo(muted);
        this.yyVideo.muteLocalVideoStream(muted);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setNetworkType(int statId) {
        // Passes the value to the engine as its stat id.
        this.yyVideo.setStatId(statId);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setVideoStream(long uid, boolean muted) {
        Log.i(TAG, "VideoService muteRemoteVideoStream uid -> " + uid + ", muted -> " + muted);
        // Mutes or unmutes one remote user's video stream.
        this.yyVideo.muteRemoteVideoStream(uid, muted);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setVideoFlip(boolean enabled) {
        // Turns face beautify on or off; pauseMedia calls this with false.
        this.yyVideo.EnableFaceBeautify(enabled);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setVideoOption(String lutPath, int progress) {
        // Passes the lookup-table path and progress to the engine's whitening.
        this.yyVideo.setWhitenProgress(lutPath, progress);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void pushVideoPlanes(int[] widths, int[] heights, int[] frameRates, int[] bitrates, int[] codecTypes, int[] flags, int[] timestamps) {
        // The arrays are stored even when null or empty, but only reach the engine when widths has
        // at least one element.
        this.videoInfo = new VideoInfoArrays(widths, heights, frameRates, bitrates, codecTypes, flags, timestamps);
        if (widths != null && widths.length > 0) {
            this.yyVideo.setVideoInfoList2(widths, heights, frameRates, bitrates, codecTypes, flags, timestamps);
        }
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final String getVideoDeviceId() {
        StringBuilder sb = new StringBuilder();
        StringBuilder remoteText = new StringBuilder();
        StringBuilder localText = new StringBuilder();
        StringBuilder codecText = new StringBuilder();
        long myUid = this.avContext.getMediaSdkState().myUid;
        int codecType = -1;
        int decodeType = -1;
        for (Map.Entry<Integer, Long> entry : this.renderInfoMap.entrySet()) {
            if (myUid != entry.getValue().longValue()) {
                decodeType = this.yyVideo.getDeccodeType();
                this.yyVideo.getPlayFrameRate(entry.getValue().longValue());
                remoteText.append("Mic");
                remoteText.append(entry.getKey());
                remoteText.append(" , ");
                remoteText.append(entry.getValue());
                remoteText.append("\n");
                remoteText.append("decWidth: ");
                remoteText.append(this.yyVideo.getRemoteWidth());
                remoteText.append(" decHieght: ");
                remoteText.append(this.yyVideo.getRemoteHeight());
                remoteText.append(" PlayFrameRate: ");
                remoteText.append(this.yyVideo.getPlayFrameRate(entry.getValue().longValue()));
                remoteText.append("\n");
            } else {
                codecType = this.yyVideo.getCodecType();
                // The engine counts are cumulative, and FrameRateCounter turns the difference
                // between calls into a per-second rate.
                this.encodeFrameCounter.recordFrameRate(this.yyVideo.getEncodeCount());
                this.captureFrameCounter.recordFrameRate(this.yyVideo.getCameraCapCount());
                localText.append("captureWidth: ");
                localText.append(this.yyVideo.getCameraOpenWidth());
                localText.append(" captureHeight: ");
                localText.append(this.yyVideo.getCameraOpenHeight());
                localText.append("\n");
                localText.append("encodeWidth: ");
                localText.append(this.yyVideo.getEncodeWidth());
                localText.append(" encodeHieght: ");
                localText.append(this.yyVideo.getEncodeHeight());
                localText.append("\n");
                localText.append("codeRate: ");
                localText.append(this.yyVideo.getCodeRate());
                localText.append(" CodecType: ");
                localText.append(this.yyVideo.getCodecType());
                localText.append(" FrameRate: ");
                localText.append(this.yyVideo.getFrameRate());
                localText.append("\n");
                localText.append("captureFrameRate: ");
                localText.append((int) this.captureFrameCounter.rate);
                localText.append(" encodeFrameRate: ");
                localText.append((int) this.encodeFrameCounter.rate);
                localText.append("\n");
                localText.append("encodeCount: ");
                localText.append(this.yyVideo.getEncodeCount());
                localText.append("\n");
            }
        }
        // Only present when the user's own seat was in the render map; the decode type likewise
        // needs at least one remote seat.
        if (codecType != -1) {
            codecText.append("codecType: ");
            codecText.append(codecType);
            codecText.append("\n");
        }
        if (decodeType != -1) {
            codecText.append("decodecType: ");
            codecText.append(decodeType);
            codecText.append("\n");
        }
        sb.append("----------Video statistics----------\n");
        sb.append("VideoDataFlow: ");
        sb.append("read ");
        sb.append(this.yyVideo.getReadCodeRate());
        sb.append(" kbps, write ");
        sb.append(this.yyVideo.getWriteCodeRate());
        sb.append(" kbps rtt: ");
        sb.append(this.yyVideo.getRtt());
        sb.append("\n");
        sb.append("LossPkgCount: ");
        sb.append(this.yyVideo.getLossPackageCount());
        sb.append(" LossRate: ");
        sb.append(this.yyVideo.getLossRate());
        sb.append("\n");
        sb.append(localText.toString());
        sb.append("video bandwidth: ");
        sb.append(this.yyVideo.getBandwidth());
        sb.append("\n");
        sb.append("remote width: ");
        sb.append(this.yyVideo.getRemoteWidth());
        sb.append(" remote height: ");
        sb.append(this.yyVideo.getRemoteHeight());
        sb.append("\n");
        sb.append("send Byte: ");
        sb.append(this.yyVideo.getBytesSend());
        sb.append(" recv byte: ");
        sb.append(this.yyVideo.getBytesRecv());
        sb.append("\n");
        sb.append("loss rate: ");
        sb.append(this.yyVideo.getLossRate());
        sb.append(" loss rate count: ");
        sb.append(this.yyVideo.getLossPackageCount());
        sb.append("\n");
        sb.append("playFrameRate: ");
        sb.append(this.yyVideo.getPlayFrameRate(myUid));
        sb.append("\n");
        sb.append("EncodeOutputDelayed: ");
        sb.append(this.yyVideo.mEncodeOutputDelayed);
        sb.append(" DecodeOutputDelayed: ");
        sb.append(this.yyVideo.mDecodeOutputDelayed);
        sb.append("\n");
        sb.append("EncodeASMDisabled: ");
        sb.append(this.yyVideo.mEncodeASMDisabled);
        sb.append("\n");
        sb.append("DecoderConfig: ");
        sb.append(this.yyVideo.getDecoderConfig());
        sb.append("\n");
        sb.append("socketType: ");
        sb.append(this.yyVideo.getSocketType());
        sb.append("\n");
        sb.append(remoteText.toString());
        sb.append(codecText.toString());
        return sb.toString();
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void setVideoHardwareEncode(boolean muted) {
        Log.i(TAG, "VideoService setDefaultMuteAllRemoteVideoStreams muted -> " + muted);
        this.yyVideo.setDefaultMuteAllRemoteVideoStreams(muted);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final void applyVideoConfig(int textureId, int textureType, int width, int height, boolean mirror, double timestamp) {
        this.yyVideo.sendCustomVideoCaptureTextureData(textureId, textureType, width, height, mirror, timestamp);
    }

    @Override // sg.bigo.opensdk.audio.VideoService
    public final int deliverVideoFrame(ByteBuffer buffer, int length, AestronVideoFrameParam param, double timestamp) {
        return this.yyVideo.sendCustomVideoCaptureDrawData(buffer, length, param, timestamp);
    }

    /**
     * Turns a growing frame count into frames per second using uptimeMillis. The first sample, or
     * a count lower than the last (the engine counter restarted), only resets the baseline and
     * keeps the old rate. Samples under 1000 ms after the baseline are ignored. For example, a
     * baseline of 100 frames at t=0 and a call with 130 at t=1500 gives 30 / 1.5 = 20.
     */
    static final class FrameRateCounter {
        private int lastCount = 0;
        private long lastTime = 0;
        /**
         * Keeps its last computed value between updates; stays 0.0 until a second sample at least
         * 1000 ms after the first.
         */
        double rate = 0.0d;

        FrameRateCounter() {
        }

        public final void recordFrameRate(int count) {
            long uptimeMillis = SystemClock.uptimeMillis();
            long lastTime = this.lastTime;
            if (lastTime == 0 || this.lastCount > count) {
                this.lastTime = uptimeMillis;
                this.lastCount = count;
                return;
            }
            long elapsed = uptimeMillis - lastTime;
            if (elapsed >= 1000) {
                double elapsedMillis = (double) elapsed;
                Double.isNaN(elapsedMillis);
                this.rate = ((double) (count - this.lastCount)) / (elapsedMillis / 1000.0d);
                this.lastTime = uptimeMillis;
                this.lastCount = count;
            }
        }
    }

    /**
     * Target of the posted single-parameter status callback; param2 is always 0 on this path.
     */
    private void handleSingleParamStatus(int status, long param) {
        handleStatus(status, param, 0);
    }

    /**
     * Target of the posted two-parameter status callback.
     */
    private void dispatchStatus(int status, long param, long param2) {
        handleStatus(status, param, param2);
    }

    /**
     * Maps a status code to a LiveConnectState and returns whether the code was a state code. 5003
     * and 6004 mean connected, 5004 disconnected, 12001 failed, 9000/9001 P2P connected or
     * disconnected. 5010 becomes RECONNECTING when the previous state was CONNECTED, CONNECTFAILED
     * or P2PDISCONNECTED, and CONNECTING otherwise; for example DISCONNECTED followed by 5010
     * gives CONNECTING. Every other code leaves the state alone.
     */
    private boolean updateConnectState(int status) {
        boolean isStateCode = true;
        if (status == 5003) {
            this.connectState = LiveConnectState.VS_CONNECTED;
        } else if (status == 5004) {
            this.connectState = LiveConnectState.VS_DISCONNECTED;
        } else if (status != 5010) {
            if (status != 6004) {
                if (status != 12001) {
                    if (status == 9000) {
                        this.connectState = LiveConnectState.VS_P2PCONNECTED;
                    } else if (status != 9001) {
                        isStateCode = false;
                    } else {
                        this.connectState = LiveConnectState.VS_P2PDISCONNECTED;
                    }
                } else {
                    this.connectState = LiveConnectState.VS_CONNECTFAILED;
                }
            } else {
                this.connectState = LiveConnectState.VS_CONNECTED;
            }
        } else {
            LiveConnectState liveConnectState = this.connectState;
            if (liveConnectState.getState() == LiveConnectState.VS_CONNECTED.getState() || liveConnectState.getState() == LiveConnectState.VS_CONNECTFAILED.getState() || liveConnectState.getState() == LiveConnectState.VS_P2PDISCONNECTED.getState()) {
                this.connectState = LiveConnectState.VS_RECONNECTING;
            } else {
                this.connectState = LiveConnectState.VS_CONNECTING;
            }
        }
        // Only state codes produce the statistics event, and it carries the state just set.
        if (isStateCode) {
            IStatisticsManager statisticsManager = this.avContext.getStatisticsManager();
            LiveConnectState liveConnectState2 = this.connectState;
            BaseEvent baseEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.getCode20());
            baseEvent.put("stat", liveConnectState2);
            statisticsManager.notifyEvent(baseEvent);
        }
        return isStateCode;
    }

    private void notifyConnectState(boolean connected) {
        // Notifies every registered listener on the calling thread, in HashSet order.
        for (ConnectStateListener connectStateListener : this.listeners) {
            connectStateListener.onConnectStateChanged(connected);
        }
    }

    /**
     * Dispatches a status code with up to two parameters. First-frame codes 6003, 5022 and 5002 go
     * straight to the AV engine callback and never touch the connection state. Every other code
     * first goes through updateConnectState and is then logged or routed. 5003 and 6004 end at the
     * connected notification at the bottom, and 5004 notifies disconnected. Codes matched by no
     * branch return silently.
     */
    private void handleStatus(int status, long param, long param2) {
        if (status == 6003 || status == 5022 || status == 5002) {
            PrintUtils.toString(status, param, param2);
            if (status == 6003) {
                Log.i(TAG, "OnVideoStatusListener [OP_FIRST_PACKET_RECEIVED] -> " + PrintUtils.toString(status, param, param2));
                this.avContext.getAVEngineCallback().onFirstRemoteVideoPkgReceived(param);
            } else if (status == 5022) {
                Log.i(TAG, "OnVideoStatusListener [OP_FIRST_IFRAME_ASSEMBLED] -> " + PrintUtils.toString(status, param, param2) + ", myUid -> " + this.avContext.getMediaSdkState().myUid);
                this.avContext.getAVEngineCallback().onFirstRemoteVideoDecoded(param, this.avContext.getStatisticsManager().getElapsedTsFromJoinChannel());
            } else {
                Log.i(TAG, "OnVideoStatusListener [OP_FIRST_IFRAME_ARRIVE] -> " + PrintUtils.toString(status, param, param2));
                int elapsedTsFromJoinChannel = this.avContext.getStatisticsManager().getElapsedTsFromJoinChannel();
                this.avContext.getAVEngineCallback().onFirstRemoteVideoFrame(param2, (int) param, (int) param2, elapsedTsFromJoinChannel);
            }
            return;
        }
        // Runs for every remaining code, including ones handled later; its return value is not
        // used here.
        updateConnectState(status);
        boolean pkMarked = true;
        if (status == 5010) {
            Log.i(TAG, "OnVideoStatusListener [OP_NETWORK_RECONNECTING]");
            return;
        }
        if (status == 5011) {
            Log.i(TAG, "OnVideoStatusListener [OP_NETWORK_REQUEST_REGET] sid -> " + param);
            IChannelManagerEx channelManager2 = this.avContext.getChannelManager();
            CallSession callSession = this.callback;
            // Asks the channel manager to re-fetch channel info using the session's ipHandle and
            // startTime; the reply arrives through onIpListUpdated.
            channelManager2.regetChannelReq(callSession.ipHandle, callSession.startTime);
            return;
        }
        if (status == 5019) {
            return;
        }
        if (status == 5020) {
            Log.i(TAG, "OnVideoStatusListener [OP_CAMERA_PREVIEW_DRAWN] -> " + status);
            this.avContext.getAVEngineCallback().onLocalVideoStateChanged(1);
            return;
        }
        if (status == 6002) {
            Log.i(TAG, "OnVideoStatusListener [OP_INVALID_CAMERA_INDEX]");
            return;
        }
        // 6004 skips this whole block and falls through to the connected notification at the end.
        if (status != 6004) {
            if (status == 17000) {
                Log.i(TAG, "OnVideoStatusListener [OP_RENDER_ENV_INIT_FAILED]");
                return;
            } else if (status == 19001) {
                Log.i(TAG, "OnVideoStatusListener [TEST_OP_KICKED]");
                this.avContext.getAVEngineCallback().onKicked();
                return;
            } else if (status == 9000) {
                Log.i(TAG, "OnVideoStatusListener [OP_STATE_P2P_CONNECTED]");
                return;
            } else if (status == 9001) {
                Log.i(TAG, "OnVideoStatusListener [OP_STATE_P2P_DISCONNECTED]");
                return;
            } else if (status == 10000 || status == 10001) {
                return;
            } else if (status == 12001) {
                Log.i(TAG, "OnVideoStatusListener [OP_CONNECT_ERROR]");
                return;
            } else if (status == 12002) {
                // The PK mark is true only when param is exactly 1, and it is only logged.
                if (param != 1) {
                    pkMarked = false;
                }
                Log.i(TAG, "OnVideoStatusListener [OP_PK_STREAM_STATE_CHANGED] pk mark -> " + pkMarked);
                return;
            }
            switch (status) {
                case 5003:
                    // Breaks out of the switch so 5003 reaches the connected notification below,
                    // like 6004.
                    break;
                case 5004:
                    Log.i(TAG, "OnVideoStatusListener [OP_NETWORK_DISCONNECTED]");
                    notifyConnectState(false);
                    return;
                case 5005:
                    Log.i(TAG, "OnVideoStatusListener [OP_REMOTE_VIDEO_RESOLUTION_CHANGED]");
                    return;
                case 5006:
                    Log.i(TAG, "OnVideoStatusListener [OP_CAMERA_RESOLUTION_SET]");
                    return;
                case 5007:
                    Log.i(TAG, "OnVideoStatusListener [OP_CAMERA_OPEN_ERROR] -> " + status);
                    // A camera open error is reported as local video state 2 followed by error
                    // -14.
                    this.avContext.getAVEngineCallback().onLocalVideoStateChanged(2);
                    this.avContext.getAVEngineCallback().onError(-14);
                    return;
                default:
                    switch (status) {
                        case 5023:
                            Log.i(TAG, "OnVideoStatusListener [OP_VIDEO_MIX_INFO_CHANGED] video mix info -> " + param);
                            return;
                        case 5024:
                            Log.i(TAG, "OnVideoStatusListener [OP_VIDEO_CROP_INFO_CHANGED]");
                            return;
                        case 5025:
                            Log.i(TAG, "OnVideoStatusListener [OP_VIDEO_ORIENTATION_CHANGED]");
                            return;
                        case 5026:
                            Log.i(TAG, "OnVideoStatusListener [OP_VIDEO_BLEND_UID_CHANGED] -> blend uid changed");
                            return;
                        case 5027:
                            Log.i(TAG, "OnVideoStatusListener [OP_UPSTREAM_BANDWIDTH_LOW] -> upstream bandwidth low");
                            return;
                        case 5028:
                            Log.i(TAG, "OnVideoStatusListener [OP_UPSTREAM_BANDWIDTH_NORMAL] -> upstream bandwidth normal");
                            return;
                        case 5029:
                            Log.i(TAG, "OnVideoStatusListener [OP_PLAY_RECORD_PROCESS_DONE] -> video process done");
                            return;
                        case 5030:
                            Log.i(TAG, "OnVideoStatusListener [OP_PLAY_RECORD_PROCESS_PERCENT] -> video process percentage " + param);
                            return;
                        case 5031:
                            Log.i(TAG, "OnVideoStatusListener [OP_VIDEO_RENDER_MODE_CHANGED] -> render mode changed " + param);
                            return;
                        default:
                            switch (status) {
                                case 16001:
                                    Log.i(TAG, "OnVideoStatusListener [OP_SUCCESS_VS_IP_REPORT]");
                                    // Success and failure reports both become a connection
                                    // statistics event carrying param, with the flag set to true
                                    // or false.
                                    this.avContext.getStatisticsManager().notifyEvent(SDKEvent.FACTORY.createConnectionEvent(true, param));
                                    return;
                                case 16002:
                                    Log.i(TAG, "OnVideoStatusListener [OP_FAIL_VS_IP_REPORT]");
                                    this.avContext.getStatisticsManager().notifyEvent(SDKEvent.FACTORY.createConnectionEvent(false, param));
                                    return;
                                case 16003:
                                    Log.i(TAG, "OnVideoStatusListener [OP_MEDIA_VIDEO_FLAG_REPORT]");
                                    return;
                                default:
                                    return;
                            }
                    }
            }
        }
        Log.i(TAG, "OnVideoStatusListener [OP_NETWORK_CONNECTED] -> " + status + " " + param + " " + param2);
        notifyConnectState(true);
    }

    @Override // com.ralbevan.mobile.videosdk.YYVideo.OnVideoStatusListener
    public void onVideoStatusChange(int status) {
        Log.i(TAG, "VideoService onStatusChange -> status(" + status + ")");
        handleStatus(status, 0, 0);
    }

    @Override // com.ralbevan.mobile.videosdk.YYVideo.OnVideoStatusListener
    public void onVideoStatusChange(int status, long param, long param2) {
        Log.i(TAG, "VideoService onStatusChange -> status(" + status + ") param(" + param + ") param2(" + param2 + ")");
        // Posting keeps status handling and listener notifications on the media handler thread, in
        // the order the engine delivered them.
        HandlerUtils.getMediaHandler().post(() -> dispatchStatus(status, param, param2));
    }

    @Override // com.ralbevan.mobile.videosdk.YYVideo.OnVideoStatusListener
    public void onVideoStatusChange(int status, long param) {
        Log.i(TAG, "VideoService onStatusChange -> status(" + status + ") param(" + param + ")");
        HandlerUtils.getMediaHandler().post(() -> handleSingleParamStatus(status, param));
    }

    @Override // com.ralbevan.mobile.videosdk.YYVideo.OnVideoStatusListener
    public void onVideoStatusChange(int status, List<IPInfo> ips, long timestamp, long sid, byte[] cookie, int mediaType, int reserved) {
        Log.i(TAG, "VideoService onStatusChange -> status(" + status + ") timestamp(" + timestamp + ") sid(" + sid + ") mediaType(" + mediaType + ")");
    }

    @Override // com.ralbevan.mobile.videosdk.YYVideo.OnVideoStatusListener
    public void onVideoStatusChange(int status, long uid, long sid, short resCode) {
        Log.i(TAG, "VideoService onStatusChange -> status(" + status + ") uid(" + uid + ") sid(" + sid + ") resCode(" + ((int) resCode) + ")");
    }

    @Override // com.ralbevan.mobile.videosdk.YYVideo.OnVideoStatusListener
    public void onVideoStatusChange(int status, long[] params) {
        Log.i(TAG, "VideoService onStatusChange -> status(" + status + ") params" + PrintUtils.toString(params));
        // The array is handed to the posted task as-is, so it is read later on the media handler
        // thread.
        HandlerUtils.getMediaHandler().post(() -> handleStatusArray(status, params));
    }

    /**
     * 5002 takes its three values from params[0..2], and all three become 0 if params is null or
     * shorter than 3. 18001 and 18003 are ignored. 18002, 18004 and 18005 pass the whole array to
     * the channel manager or mic connector. Any other code is forwarded to handleStatus with the
     * first two elements, missing ones as 0; for example {7} becomes handleStatus(status, 7, 0).
     */
    private void handleStatusArray(int status, long[] params) {
        long j;
        long j2;
        long j3;
        if (status != 5002) {
            switch (status) {
                case 18001:
                case 18003:
                    return;
                case 18002:
                    Log.i(TAG, "OnVideoStatusListener [OP_VIDEO_ROOM_USER_LIST] -> " + PrintUtils.toString(status, params));
                    this.avContext.getChannelManager().onQueryChannelUserListResult(params);
                    return;
                case 18004:
                    Log.i(TAG, "OnVideoStatusListener [OP_VIDEO_ENABLE_MIC_FAILED] -> " + PrintUtils.toString(status, params));
                    this.avContext.getUserMicConnector().onSendClientRoleTimeout(params, 1);
                    return;
                case 18005:
                    Log.i(TAG, "OnVideoStatusListener [OP_VIDEO_GET_USER_ROOM_LIST_FAILED] -> " + PrintUtils.toString(status, params));
                    this.avContext.getChannelManager().onQueryChannelUserListTimeout(params);
                    return;
                default:
                    if (params != null) {
                        j = params.length > 0 ? params[0] : 0;
                        j3 = params.length > 1 ? params[1] : 0;
                    } else {
                        j3 = 0;
                        j = 0;
                    }
                    handleStatus(status, j, j3);
                    return;
            }
        } else {
            if (params != null && params.length >= 3) {
                j3 = params[0];
                j = params[1];
                j2 = params[2];
            } else {
                j2 = 0;
                j3 = 0;
                j = 0;
            }
            int elapsedTsFromJoinChannel = this.avContext.getStatisticsManager().getElapsedTsFromJoinChannel();
            Log.i("AV_SDK", "OnVideoStatusListener [OP_FIRST_IFRAME_ARRIVE] -> " + PrintUtils.toString(status, params) + ", elapse:" + elapsedTsFromJoinChannel);
            // params[0] is passed first, then params[1] and params[2] narrowed to int, followed by
            // the time elapsed since the channel was joined.
            this.avContext.getAVEngineCallback().onFirstRemoteVideoFrame(j3, (int) j, (int) j2, elapsedTsFromJoinChannel);
        }
    }
}
