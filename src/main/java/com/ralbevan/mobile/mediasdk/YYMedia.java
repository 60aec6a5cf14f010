/*
 * Implements the media engine interface by recording each setting the SDK passes in. It forwards
 * routing-related settings (app type, configs, host, role, call mode, bluetooth, mic mute) to the
 * process-wide AudioDeviceManager and reports status codes to listeners on the main looper.
 * connect and joinChannel mark the session connected and post 901; startRecord turns on the
 * recorder's looping flag and posts 919. The accompaniment and sound effects play through
 * MediaPlayer instances held in mKaraoke and the mEffects map under mLock. Their gains are
 * recomputed whenever a mute flag or volume changes. Network statistics methods return 0.
 */
package com.ralbevan.mobile.mediasdk;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.ralbevan.mobile.audio.AudioDeviceManager;
import com.ralbevan.mobile.audio.AudioFocusManager;
import com.ralbevan.mobile.util.AppSubType;
import com.ralbevan.mobile.util.AppType;
import com.ralbevan.mobile.util.BizLogger;
import com.ralbevan.mobile.util.PlayerRole;
import com.ralbevan.mobile.util.SessionType;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The audio media engine of the SDK (voice channel: capture, send, receive, mix, play).
 *
 * This build carries no native media transport, so the class is the engine's stand-in: it keeps
 * every setting the SDK hands it, reports the connection and record states the SDK waits for
 * (901 connected after connect(), 919 record started after startRecord()), and plays the karaoke
 * accompaniment and the sound effects locally with MediaPlayer so mixing, volume, position and
 * pause/resume behave as the callers expect. Network counters stay 0.
 *
 * Callbacks are posted to the main looper.
 */
public class YYMedia implements YYMediaInterface {
    private static final String TAG = "YYMedia";

    // ---- media status codes reported to OnMediaConnectionStatusListener ----
    public static final int MEDIA_CONNECTED = 901;
    /**
     * Posted by leaveChannel, only on the change from connected to disconnected.
     */
    public static final int MEDIA_DISCONNECTED = 903;
    public static final int MEDIA_RECONNECTING = 904;
    public static final int MEDIA_RECORDER_DEVICE_ERROR = 912;
    public static final int MEDIA_AUDIO_RECORD_STARTED = 919;

    // ---- karaoke player states (onKaraokePlayerStatus) ----
    public static final int KARAOKE_STATE_PLAYING = 710;
    public static final int KARAOKE_STATE_PAUSED = 711;
    /**
     * Posted both by an explicit stopKaraoke and when the last requested loop of the file
     * completes.
     */
    public static final int KARAOKE_STATE_STOPPED = 713;
    /**
     * errCode is MediaPlayer's error code from the error listener, or -1 when opening or preparing
     * the file throws.
     */
    public static final int KARAOKE_STATE_FAILED = 714;

    // ---- effect player states (onAudioEffectFilePlayerStatus) ----
    public static final int EFFECT_STATE_PLAYING = 1;
    public static final int EFFECT_STATE_PAUSED = 2;
    public static final int EFFECT_STATE_STOPPED = 3;
    /**
     * Posted with errCode -1 when an effect file cannot be opened or prepared.
     */
    public static final int EFFECT_STATE_FAILED = 4;

    /**
     * Static, so one handler serves every instance; writeLog falls back to BizLogger when it is
     * null.
     */
    private static BizLogger.LogHandler sLogHandler;

    // ------------------------------------------------------------------------------------------
    // Listener types
    // ------------------------------------------------------------------------------------------

    /** Media connection and device status. Each overload carries a different payload. */
    public interface OnMediaConnectionStatusListener {
        /**
         * The overload notifyStatus uses for the plain codes 901, 903 and 919.
         */
        void onMediaConnectionStatusChange(int what);

        void onMediaConnectionStatusChange(int what, long param);

        void onMediaConnectionStatusChange(int what, int isLiveVideoHost, int[] uids, short[][] sendProtocol,
                short[][] recvProtocol, long sendByte, long recvByte, byte[] hostNetworkQuality, int size,
                int protocolCount);

        void onMediaConnectionStatusChange(int what, String protocol, HashMap<String, String> tags,
                HashMap<String, Long> exceptionInfo);

        /**
         * getRoomUserList uses this overload with code 1005 and passes the user ids as the array.
         */
        void onMediaConnectionStatusChange(int what, long[] exceptionInfo);

        void onMediaConnectionStatusChange(int state, long tag, long count, short flag);
    }

    /** Route codes: 0 headset, 1 earpiece, 3 speaker, 5 bluetooth. */
    public interface onAudioRouteChangeListener {
        void onAudioRouteChanged(int route);
    }

    /** Side information (SEI-like payload) received along a remote user's stream. */
    public interface IMediaSideCallback {
        void onRecvMediaSideInfo(long uid, ByteBuffer byteBuffer, int dataLen);
    }

    /** Opaque data blocks the engine hands to the SDK (statistics, reports). */
    public interface SdkDataListener {
        /**
         * The empty default lets an implementation ignore these data blocks.
         */
        default void onSdkData(int type, byte[] data) {
        }
    }

    /** Raw PCM frames at the three taps of the engine. */
    public interface onAudioFrameListener {
        void onRecordFrame(byte[] audioFrame, int audioFrameType, int samples, int bytesPerSample, int channels);

        void onPlaybackFrame(byte[] audioFrame, int audioFrameType, int samples, int bytesPerSample, int channels);

        void onEffectFileFrame(byte[] audioFrame, int audioFrameType, int samples, int bytesPerSample, int channels);
    }

    public interface onAudioVolumeInfoListener {
        void onAudioVolumeIndication(long[] uids, int[] linearVolume, int[] nonlinearVolume, String[] platformExInfos,
                int speakerCount, int totalVolume);

        void onActiveSpeaker(long uid);
    }

    public interface OnKaraokePlayerStatusListener {
        /**
         * state is one of the KARAOKE_STATE_* values.
         */
        void onKaraokePlayerStatus(int state, int errCode);
    }

    public interface OnAudioEffectFilePlayerStatusListener {
        /**
         * status is one of the EFFECT_STATE_* values, for the sound id that changed.
         */
        void onAudioEffectFilePlayerStatus(int soundId, int status, int errCode);
    }

    public interface OnLocalSpeakChangeListener {
        void onLocalSpeakChange(int speaking);
    }

    public interface OnSpeakerChangeListener {
        void onSpeakerChange(long[] uids, int count);
    }

    public interface OnMediaServiceBoundListener {
        /**
         * bind posts this on the main looper, so it runs after bind has returned.
         */
        void onMediaServiceBound();
    }

    // ------------------------------------------------------------------------------------------
    // State
    // ------------------------------------------------------------------------------------------

    private final Context mContext;
    /**
     * Every listener callback goes through this handler, so listeners run on the main thread
     * whatever thread triggered the event.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards mKaraoke, mKaraokePlayed and the three effect maps. MediaPlayer calls are made
     * outside it wherever possible.
     */
    private final Object mLock = new Object();

    private AppType mAppType;
    private AppSubType mAppSubType = AppSubType.Unknown;
    private SessionType mSessionType;
    private PlayerRole mPlayerRole = PlayerRole.Unknown;
    private int mAppId;
    private int mStatId;
    private String mCountry = "";
    private String mOperator = "";
    private int mNetworkType;
    /**
     * Synchronized on itself. A later pair with the same key overwrites an earlier one.
     */
    private final Map<Integer, Integer> mConfigs = new HashMap<>();
    private final Set<Long> mMutedRemoteUids = new HashSet<>();
    /**
     * Replaced by a copy in setSeatUids, so later changes to the caller's array do not reach it.
     */
    private long[] mSeatUids = new long[0];

    private boolean mBound;
    private boolean mPrepared;
    private boolean mMediaStarted;
    private volatile boolean mConnected;
    private long mSid;
    private long mUid;
    private long mPkSid;
    private long mJoinChannelTs;
    /**
     * Synchronized on itself and replaced as a whole on each networkOP call.
     */
    private final List<IPInfo> mMediaServers = new ArrayList<>();

    private volatile boolean mRecording;
    private volatile boolean mMicMuted;
    private volatile boolean mPlayerMuted;
    /**
     * Focus-driven mute, combined with mPlayerMuted by playerMuted: either one silences playback.
     */
    private volatile boolean mInternalPlayerMuted;
    private volatile boolean mAllRemoteMuted;
    private boolean mDefaultAllRemoteMuted;
    private boolean mLiveVideoHost;
    private boolean mUseCallMode;
    private boolean mDebug;
    private int mMicVolume = 100;
    /**
     * Scales only the accompaniment gain and is capped at 100 there, so values above 100 act as
     * 100.
     */
    private int mVolLevel = 100;
    private int mAudioQuality;
    private int mAudioProfile;
    private int mAudioScenario;
    private boolean mInEarMonitoring;
    private int mInEarVolume = 100;
    private boolean mDefaultToSpeaker = true;

    private OnMediaConnectionStatusListener mStatusListener;
    private SdkDataListener mSdkDataListener;
    private onAudioFrameListener mFrameListener;
    private onAudioVolumeInfoListener mVolumeListener;
    private IMediaSideCallback mSideCallback;
    private OnKaraokePlayerStatusListener mKaraokeListener;
    private OnAudioEffectFilePlayerStatusListener mEffectListener;
    private OnLocalSpeakChangeListener mLocalSpeakListener;
    private OnSpeakerChangeListener mSpeakerListener;

    // karaoke (accompaniment) player
    private MediaPlayer mKaraoke;
    /**
     * Number of full passes: negative loops forever, and 0 or 1 both play once because the check
     * follows the first completion.
     */
    private int mKaraokeLoops = 1;
    /**
     * Completed passes of the current file; reset to 0 by startKaraoke.
     */
    private int mKaraokePlayed;
    private int mKaraokeVolume = 100;
    /**
     * The only one of the three accompaniment volumes that changes what MediaPlayer outputs.
     */
    private int mKaraokePlayoutVolume = 100;
    private int mKaraokeSendVolume = 100;

    // effects
    private final Map<Integer, String> mEffectPaths = new HashMap<>();
    /**
     * Only effects currently loaded in a player. Entries are removed on stop or when their last
     * loop completes.
     */
    private final Map<Integer, MediaPlayer> mEffects = new HashMap<>();
    /**
     * Per-effect gain on a 0..100 scale; an id without an entry counts as 100.
     */
    private final Map<Integer, Double> mEffectVolumes = new HashMap<>();
    /**
     * Master effect gain, clamped to 0..100 by pollyMedia_setEffectsVolume.
     */
    private double mEffectsVolume = 100.0;

    public YYMedia(Context context, AppType appType) {
        // Prefers the application context, so the engine does not keep a reference to the Activity
        // that created it.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAppType = appType;
        // Creates the process-wide device manager only if none exists yet; the next line then
        // reads it back from the static field.
        if (AudioDeviceManager.instance == null) {
            new AudioDeviceManager(mContext);
        }
        AudioDeviceManager.instance.appType = appType;
        BizLogger.info(TAG, "YYMedia created, appType=" + appType);
    }

    // ------------------------------------------------------------------------------------------
    // Logging
    // ------------------------------------------------------------------------------------------

    public static void writeLog(String msg) {
        // Reads the static once, so a concurrent setLogHandler cannot change it between the check
        // and the call.
        BizLogger.LogHandler handler = sLogHandler;
        if (handler != null) {
            handler.log(TAG, msg);
        } else {
            BizLogger.info(TAG, msg);
        }
    }

    public void setLogHandler(BizLogger.LogHandler handler) {
        sLogHandler = handler;
        // Installs the same handler in BizLogger, so the SDK's other log calls go to it too.
        BizLogger.setLogHandler(handler);
    }

    public void initLog() {
        BizLogger.setEnabled(true);
    }

    public void setDebugMode(boolean debug, int level) {
        mDebug = debug;
        // The level argument is not used; only BizLogger's debug output is switched.
        BizLogger.setDebugEnabled(debug);
    }

    // ------------------------------------------------------------------------------------------
    // Service lifecycle
    // ------------------------------------------------------------------------------------------

    public boolean IsServiceOK() {
        // True only after bind has been called.
        return mBound;
    }

    public boolean bind(OnMediaServiceBoundListener listener) {
        // bind always succeeds and returns true; the listener is posted, not called inline.
        mBound = true;
        if (listener != null) {
            mHandler.post(listener::onMediaServiceBound);
        }
        return true;
    }

    public void stopServiceForeground() {
    }

    public void setAppId(int appId) {
        mAppId = appId;
    }

    public void setAppType(AppType type, AppSubType subType) {
        // The app type is also copied into the device manager, which uses it for routing.
        mAppType = type;
        mAppSubType = subType;
        AudioDeviceManager manager = AudioDeviceManager.instance;
        if (manager != null) {
            manager.appType = type;
        }
    }

    public void setAppSubType(AppSubType subType) {
        mAppSubType = subType;
    }

    public void setSessionType(SessionType type) {
        mSessionType = type;
    }

    public void setStatId(int statId) {
        mStatId = statId;
    }

    public void setCountry(String country) {
        // A null country is stored as an empty string, never null.
        mCountry = country == null ? "" : country;
    }

    public void setOperator(String operator, int type) {
        mOperator = operator == null ? "" : operator;
    }

    public void setConfigs(int[] keys, int[] values) {
        synchronized (mConfigs) {
            // Stops at the shorter array: with 3 keys and 2 values only 2 pairs are stored. The
            // manager still receives both full arrays.
            for (int i = 0; i < keys.length && i < values.length; i++) {
                mConfigs.put(keys[i], values[i]);
            }
        }
        AudioDeviceManager manager = AudioDeviceManager.instance;
        if (manager != null) {
            manager.applyDeviceStates(keys, values);
        }
    }

    public void setProxy(boolean enable, int ip, short port) {
    }

    public void setMediaReadyListener(OnMediaConnectionStatusListener listener) {
        // The same listener goes to the manager, so device events and engine events reach one
        // receiver.
        mStatusListener = listener;
        AudioDeviceManager manager = AudioDeviceManager.instance;
        if (manager != null) {
            manager.connectionListener = listener;
        }
    }

    public void setSdkDataListener(SdkDataListener listener) {
        mSdkDataListener = listener;
    }

    public void setAudioFrameListener(onAudioFrameListener listener) {
        mFrameListener = listener;
    }

    public int setNativeAudioFrameListener(long ptr) {
        return 0;
    }

    public void setAudioVolumeInfoListener(onAudioVolumeInfoListener listener) {
        mVolumeListener = listener;
    }

    public void setMediaSideCallback(IMediaSideCallback callback) {
        mSideCallback = callback;
    }

    public void setLocalSpeakChangeListener(OnLocalSpeakChangeListener listener) {
        mLocalSpeakListener = listener;
    }

    public void setOnSpeakerChangeListener(OnSpeakerChangeListener listener) {
        mSpeakerListener = listener;
    }

    public void sendMediaSideInfo(ByteBuffer data) {
        // Without a transport there is no remote side to receive it.
    }

    // ------------------------------------------------------------------------------------------
    // Channel
    // ------------------------------------------------------------------------------------------

    public void prepare(long uid, long sid, int flag, long reserved, byte[] cookie, int sidTimestamp, int timestamp,
            int rtt, byte reservedByte, int version, byte[] token) {
        mUid = uid;
        mSid = sid;
        // connect checks this flag but only logs a warning when it is false.
        mPrepared = true;
        BizLogger.info(TAG, "prepare uid=" + uid + " sid=" + sid + " rtt=" + rtt);
    }

    public void networkOP(int op, List<IPInfo> servers, long sid, int flag) {
        synchronized (mMediaServers) {
            // Replaces the whole list; a null list leaves it empty.
            mMediaServers.clear();
            if (servers != null) {
                mMediaServers.addAll(servers);
            }
        }
        BizLogger.info(TAG, "networkOP " + op + " sid=" + sid + " servers=" + (servers == null ? 0 : servers.size()));
    }

    public void connect() {
        if (!mPrepared) {
            BizLogger.warn(TAG, "connect before prepare");
        }
        // Connects even when prepare was skipped, and posts 901 on every call, even if already
        // connected.
        mConnected = true;
        notifyStatus(MEDIA_CONNECTED);
    }

    public void joinChannel(long sid, int flag, long reserved, int timestamp, List<IPInfo> servers, byte[] token,
            int reserved2) {
        mSid = sid;
        // The servers go through networkOP with operation 305, replacing the stored list.
        networkOP(305, servers, sid, 0);
        mConnected = true;
        notifyStatus(MEDIA_CONNECTED);
    }

    public void leaveChannel() {
        // Repeated calls post nothing, because 903 is sent only on the change from connected.
        if (mConnected) {
            mConnected = false;
            notifyStatus(MEDIA_DISCONNECTED);
        }
    }

    public void setJoinChannelTs(long ts) {
        mJoinChannelTs = ts;
    }

    public void joinPkChannel(long sid, long uid, int timestamp, byte[] cookie, int version, List<IPInfo> servers,
            List<IPInfo> videoServers, int flag) {
        mPkSid = sid;
        BizLogger.info(TAG, "joinPkChannel sid=" + sid + " uid=" + uid);
    }

    public void leavePkChannel(long sid) {
        // A sid that is not the current PK channel is ignored.
        if (mPkSid == sid) {
            mPkSid = 0;
        }
    }

    public void getRoomUserList(long sid, int pageIndex) {
        // Only the local user is known without a transport.
        final long[] users = mUid != 0 ? new long[]{mUid} : new long[0];
        mHandler.post(() -> {
            // The listener is read when the post runs, so the one set at delivery time receives
            // the list.
            OnMediaConnectionStatusListener l = mStatusListener;
            if (l != null) {
                l.onMediaConnectionStatusChange(1005, users);
            }
        });
    }

    public void enableMic(long sid, boolean enable, int micNum, String extraInfo) {
        BizLogger.info(TAG, "enableMic sid=" + sid + " enable=" + enable + " micNum=" + micNum);
    }

    public void setSeatUids(long[] uids) {
        // Null becomes an empty array; otherwise a copy is stored.
        mSeatUids = uids == null ? new long[0] : uids.clone();
    }

    public void updatePeersNetworkType(int networkType, int reserved) {
        mNetworkType = networkType;
    }

    public void startMedia() {
        mMediaStarted = true;
        AudioDeviceManager manager = AudioDeviceManager.instance;
        if (manager != null) {
            // Marks the manager started and attaches this engine as the active player of the focus
            // session.
            manager.started = true;
            AudioFocusManager session = AudioDeviceManager.getAudioSession();
            if (session != null) {
                session.attachPlayer(this, true);
            }
        }
    }

    public void disconnectForResident() {
        // Clears the connected flag without posting 903, unlike leaveChannel.
        mConnected = false;
    }

    public void stopMediaForResident() {
        mMediaStarted = false;
        // Stops the accompaniment and every effect; each one that was playing posts STOPPED.
        stopKaraoke();
        pollyMedia_stopAllEffects();
        AudioFocusManager session = AudioDeviceManager.getAudioSession();
        if (session != null) {
            session.attachPlayer(this, false);
        }
    }

    public void releaseForResident() {
        mPrepared = false;
        // Releases the effect players without STOPPED events and forgets preloaded paths. The
        // accompaniment player is not touched here.
        synchronized (mLock) {
            for (MediaPlayer player : mEffects.values()) {
                player.release();
            }
            mEffects.clear();
            mEffectPaths.clear();
        }
    }

    public void stopStatistics() {
    }

    public byte[] onReportTimer(int timePerSlice, long sampleRate) {
        return new byte[0];
    }

    // ------------------------------------------------------------------------------------------
    // Capture / playback
    // ------------------------------------------------------------------------------------------

    public void startRecord() {
        // Idempotent: a second call posts nothing.
        if (mRecording) {
            return;
        }
        mRecording = true;
        if (AudioDeviceManager.getRecorder() != null) {
            // setLooping also makes the manager re-evaluate the route, so routing can differ while
            // capturing. getRecorder is read twice, and only the first result is null-checked.
            AudioDeviceManager.getRecorder().setLooping(true);
        }
        // Posted only on the change from not recording to recording.
        notifyStatus(MEDIA_AUDIO_RECORD_STARTED);
    }

    public void stopRecord() {
        if (!mRecording) {
            return;
        }
        // No status code is posted when recording stops.
        mRecording = false;
        if (AudioDeviceManager.getRecorder() != null) {
            AudioDeviceManager.getRecorder().setLooping(false);
        }
    }

    public boolean isRecording() {
        return mRecording;
    }

    public void muteMe(boolean mute) {
        mMicMuted = mute;
        AudioDeviceManager manager = AudioDeviceManager.instance;
        if (manager != null) {
            // The mic mute is applied by the device manager; this class only keeps the flag.
            manager.setMuted(mute);
        }
    }

    public void mutePlayer(boolean mute) {
        mPlayerMuted = mute;
        // Recomputes the gains of the accompaniment and every active effect.
        applyPlayerVolumes();
    }

    /** Mute decided by audio focus; combined with the user's mutePlayer. */
    public void internalMutePlayer(boolean mute) {
        mInternalPlayerMuted = mute;
        applyPlayerVolumes();
    }

    public void muteAllRemoteAudioStreams(boolean mute) {
        // Stored only; no player volume changes here.
        mAllRemoteMuted = mute;
    }

    public void setDefaultMuteAllRemoteAudioStreams(boolean mute) {
        mDefaultAllRemoteMuted = mute;
    }

    public void muteRemoteAudioStream(long uid, boolean mute) {
        synchronized (mMutedRemoteUids) {
            if (mute) {
                // A set, so muting the same uid twice keeps a single entry.
                mMutedRemoteUids.add(uid);
            } else {
                mMutedRemoteUids.remove(uid);
            }
        }
    }

    public void setMicVolume(int volume) {
        mMicVolume = volume;
    }

    public void setVolLevel(int level) {
        mVolLevel = level;
        // Affects only the accompaniment gain; effect gains do not include mVolLevel.
        applyPlayerVolumes();
    }

    public void setAudioQuality(int quality) {
        mAudioQuality = quality;
    }

    public void pollyMedia_setAudioProfile(int profile, int scenario, boolean apply) {
        mAudioProfile = profile;
        mAudioScenario = scenario;
    }

    public void setLiveVideoHost(boolean host) {
        mLiveVideoHost = host;
        AudioDeviceManager manager = AudioDeviceManager.instance;
        if (manager != null) {
            manager.isHost = host;
        }
    }

    public void setPlayerRole(PlayerRole role) {
        mPlayerRole = role;
        AudioDeviceManager manager = AudioDeviceManager.instance;
        if (manager != null) {
            // UserInteractive marks the user on mic and User marks them audience; any other role
            // clears both flags.
            manager.isOnMic = role == PlayerRole.UserInteractive;
            manager.isAudience = role == PlayerRole.User;
        }
    }

    public void enableMultiConferenceLivePolicy(boolean enable) {
    }

    public void setIsUseCallMode(boolean useCallMode) {
        mUseCallMode = useCallMode;
        AudioDeviceManager manager = AudioDeviceManager.instance;
        if (manager != null) {
            // The manager's mode is 1 for call mode and 0 otherwise; the route is re-evaluated at
            // once.
            manager.mode = useCallMode ? 1 : 0;
            manager.changeSpeakerType();
        }
    }

    public boolean isUseCommunicationMode() {
        AudioDeviceManager manager = AudioDeviceManager.instance;
        return manager != null && manager.isUseCommunicationMode();
    }

    public void changeSpeakerType() {
        AudioDeviceManager manager = AudioDeviceManager.instance;
        if (manager != null) {
            manager.changeSpeakerType();
        }
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean speaker) {
        mDefaultToSpeaker = speaker;
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // Switches the speakerphone directly, then lets the manager recompute its route;
            // always returns 0.
            am.setSpeakerphoneOn(speaker);
        }
        changeSpeakerType();
        return 0;
    }

    public void setBluetoothManagementEnabled(boolean enable) {
        AudioDeviceManager manager = AudioDeviceManager.instance;
        if (manager != null) {
            manager.bluetoothPreferred = enable;
        }
    }

    public void prepareBluetoothSpeaker(boolean prepare) {
    }

    public void setEarPhoneSupport(boolean support) {
    }

    public void setIsCaller(boolean caller) {
        AudioDeviceManager manager = AudioDeviceManager.instance;
        if (manager != null) {
            // The manager stores the inverse: the caller is not the answerer.
            manager.isAnswerer = !caller;
        }
    }

    public void setIsGroupCall(boolean group) {
    }

    public void enableVoipCall(boolean enable) {
    }

    public void setCallAccepted(boolean accepted) {
        AudioDeviceManager manager = AudioDeviceManager.instance;
        // Only true is passed on; false does nothing.
        if (accepted && manager != null) {
            manager.onCallAccepted();
        }
    }

    public void enableCongAvoid(boolean enable) {
    }

    public void enableAnyFrame(boolean enable) {
    }

    public void enableCompactVoiceHeader(boolean enable) {
    }

    public void fixCompactHeader(boolean enable) {
    }

    public void switchToCallMode(boolean enable) {
    }

    public void enableAEC(boolean enable) {
    }

    public void enableMultiFrameSwitch(boolean enable) {
    }

    public void setPlayerMaxCount(int count) {
    }

    public void setVadConfig(int activeMs, int silenceMs) {
    }

    public void setLocalVadConfig(int activeMs, int silenceMs) {
    }

    @Override
    public void setStereoPlayer(boolean stereo) {
    }

    public void pollyMedia_enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
    }

    public void pollyMedia_enableInEarMonitoring(boolean enable) {
        mInEarMonitoring = enable;
    }

    public void pollyMedia_setInEarMonitoringVolume(int volume) {
        mInEarVolume = volume;
    }

    public void pollyMedia_setInEarMonitoringVolumeRange(int min, int max) {
    }

    // ------------------------------------------------------------------------------------------
    // Statistics (no transport: all zero)
    // ------------------------------------------------------------------------------------------

    public int getBytesReadPerSecond() {
        return 0;
    }

    public int getBytesWritePerSecond() {
        return 0;
    }

    public int getRTT() {
        return 0;
    }

    public int getRTTMS() {
        return 0;
    }

    public int getRTTRS() {
        return 0;
    }

    public int getMissingRate() {
        return 0;
    }

    public long getTotalBytesRead() {
        return 0;
    }

    public long getTotalBytesWrite() {
        return 0;
    }

    // ------------------------------------------------------------------------------------------
    // Karaoke (accompaniment)
    // ------------------------------------------------------------------------------------------

    public void setKaraokePlayerStatusListener(OnKaraokePlayerStatusListener listener) {
        mKaraokeListener = listener;
    }

    /**
     * Plays the accompaniment file. localOnly true keeps it out of the sent mix (only the local
     * user hears it).
     */
    public void startKaraoke(String path, int startMs, boolean localOnly) {
        // Stopping first releases any previous accompaniment and posts its STOPPED before this
        // file's PLAYING.
        stopKaraoke();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> onKaraokeCompleted(mp));
            // Returning true means MediaPlayer does not also call the completion listener, so an
            // error never counts as a finished pass.
            player.setOnErrorListener((mp, what, extra) -> {
                notifyKaraoke(KARAOKE_STATE_FAILED, what);
                return true;
            });
            // Synchronous prepare: the caller blocks until the file is opened and parsed, so this
            // should not run on the main thread for slow sources.
            player.prepare();
            if (startMs > 0) {
                player.seekTo(startMs);
            }
            synchronized (mLock) {
                // The player is published under mLock, together with the reset pass count, before
                // it starts.
                mKaraoke = player;
                mKaraokePlayed = 0;
            }
            // Gains are applied before start, so the first audio already has the current volume
            // and mute state.
            applyPlayerVolumes();
            player.start();
            notifyKaraoke(KARAOKE_STATE_PLAYING, 0);
        } catch (Exception e) {
            BizLogger.error(TAG, "startKaraoke failed: " + e);
            // On any setup failure the unpublished player is released. mKaraoke stays null because
            // stopKaraoke already cleared it.
            player.release();
            notifyKaraoke(KARAOKE_STATE_FAILED, -1);
        }
    }

    private void onKaraokeCompleted(MediaPlayer mp) {
        boolean again;
        synchronized (mLock) {
            // Completion of a player that stopKaraoke or a newer startKaraoke replaced is ignored.
            if (mp != mKaraoke) {
                return;
            }
            mKaraokePlayed++;
            // With mKaraokeLoops 3, completions raise the count to 1 and 2 (replay) and then 3
            // (stop). With -1 it always replays.
            again = mKaraokeLoops < 0 || mKaraokePlayed < mKaraokeLoops;
        }
        if (again) {
            mp.seekTo(0);
            mp.start();
        } else {
            // The finished player is not released or cleared, so position and duration queries
            // keep working until stopKaraoke.
            notifyKaraoke(KARAOKE_STATE_STOPPED, 0);
        }
    }

    public void setKaraokeLoopcount(int count) {
        // Read at each completion, so a change also affects the file already playing.
        mKaraokeLoops = count;
    }

    public void pauseKaraoke() {
        MediaPlayer player = mKaraoke;
        // Nothing happens and no event is posted when no player exists or it is already paused.
        if (player != null && player.isPlaying()) {
            player.pause();
            notifyKaraoke(KARAOKE_STATE_PAUSED, 0);
        }
    }

    public void resumeKaraoke() {
        MediaPlayer player = mKaraoke;
        // Also restarts a file that finished all its loops, since start after completion plays
        // again from the beginning.
        if (player != null && !player.isPlaying()) {
            player.start();
            notifyKaraoke(KARAOKE_STATE_PLAYING, 0);
        }
    }

    public void stopKaraoke() {
        MediaPlayer player;
        // The player is taken out under the lock, so only one caller stops and releases it.
        synchronized (mLock) {
            player = mKaraoke;
            mKaraoke = null;
        }
        if (player != null) {
            try {
                // stop can throw in some player states, such as after an error; release still
                // runs.
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            // STOPPED is posted only when a player existed.
            notifyKaraoke(KARAOKE_STATE_STOPPED, 0);
        }
    }

    public int getKaraokeCurrentPlayPosition() {
        MediaPlayer player = mKaraoke;
        // Returns 0 when no accompaniment is loaded.
        return player != null ? player.getCurrentPosition() : 0;
    }

    public int setKaraokeCurrentPlayPosition(int positionMs) {
        MediaPlayer player = mKaraoke;
        if (player == null) {
            // -1 means no accompaniment is loaded; the seek itself is not checked.
            return -1;
        }
        player.seekTo(positionMs);
        return 0;
    }

    public int getKaraokeFileDuration() {
        MediaPlayer player = mKaraoke;
        return player != null ? player.getDuration() : 0;
    }

    /** Accompaniment volume for both the local playout and the sent mix (0..100). */
    public void setKaraokeVolume(int volume) {
        mKaraokeVolume = volume;
        // Sets all three accompaniment volumes; only the playout value changes the local gain.
        mKaraokePlayoutVolume = volume;
        mKaraokeSendVolume = volume;
        applyPlayerVolumes();
    }

    public void setKaraokePlayoutVolume(int volume) {
        mKaraokePlayoutVolume = volume;
        applyPlayerVolumes();
    }

    public int getKaraokePlayoutVolume() {
        return mKaraokePlayoutVolume;
    }

    public void setKaraokeMixsendVolume(int volume) {
        mKaraokeSendVolume = volume;
    }

    private void notifyKaraoke(int state, int code) {
        // The listener is captured when the event happens, not when the post runs; notifyStatus
        // does the opposite.
        OnKaraokePlayerStatusListener l = mKaraokeListener;
        if (l != null) {
            mHandler.post(() -> l.onKaraokePlayerStatus(state, code));
        }
    }

    // ------------------------------------------------------------------------------------------
    // Effects
    // ------------------------------------------------------------------------------------------

    public void setAudioEffectFilePlayerStatusListener(OnAudioEffectFilePlayerStatusListener listener) {
        mEffectListener = listener;
    }

    public int pollyMedia_preloadEffect(int soundId, String path) {
        // Preloading stores only the path; no player is created until playEffect. A repeated id
        // replaces the path.
        if (path == null) {
            return -1;
        }
        synchronized (mLock) {
            mEffectPaths.put(soundId, path);
        }
        return 0;
    }

    public int pollyMedia_unloadEffect(int soundId) {
        // Stops the effect if it is active (posting STOPPED), then forgets its path and volume.
        // Always returns 0.
        pollyMedia_stopEffect(soundId);
        synchronized (mLock) {
            mEffectPaths.remove(soundId);
            mEffectVolumes.remove(soundId);
        }
        return 0;
    }

    /** gain is 0..100; loopCount -1 loops forever, 0 or 1 plays once, n plays n times. */
    public int pollyMedia_playEffect(int soundId, String path, int loopCount, double pitch, double pan, double gain,
            boolean publish, boolean shared) {
        // A second play of the same id first stops and releases the earlier player.
        pollyMedia_stopEffect(soundId);
        String file = path;
        synchronized (mLock) {
            // A null path falls back to the preloaded one; with neither, the method returns -1
            // before any player is made.
            if (file == null) {
                file = mEffectPaths.get(soundId);
            }
            if (file == null) {
                return -1;
            }
            mEffectPaths.put(soundId, file);
            // Overwrites any volume set earlier by pollyMedia_setVolumeOfEffect for this id.
            mEffectVolumes.put(soundId, gain);
        }
        MediaPlayer player = new MediaPlayer();
        // Any negative count becomes -1 (forever), 0 becomes 1, and n stays n. For 3, completions
        // count 3 to 2 (replay), 2 to 1 (replay), then 1 to 0 (stop), giving three plays.
        final int[] remaining = {loopCount <= 0 ? (loopCount < 0 ? -1 : 1) : loopCount};
        try {
            player.setDataSource(file);
            player.setOnCompletionListener(mp -> {
                if (remaining[0] < 0 || --remaining[0] > 0) {
                    mp.seekTo(0);
                    mp.start();
                } else {
                    synchronized (mLock) {
                        // The identity check keeps a newer player started under the same id in the
                        // map.
                        if (mEffects.get(soundId) == mp) {
                            mEffects.remove(soundId);
                        }
                    }
                    mp.release();
                    notifyEffect(soundId, EFFECT_STATE_STOPPED, 0);
                }
            });
            player.prepare();
            // Published before the volume is applied and before start, so applyEffectVolume and
            // the queries find it.
            synchronized (mLock) {
                mEffects.put(soundId, player);
            }
            applyEffectVolume(soundId, player);
            player.start();
            notifyEffect(soundId, EFFECT_STATE_PLAYING, 0);
            return 0;
        } catch (Exception e) {
            BizLogger.error(TAG, "playEffect " + soundId + " failed: " + e);
            // Setup failure releases the player and posts FAILED with -1.
            player.release();
            notifyEffect(soundId, EFFECT_STATE_FAILED, -1);
            return -1;
        }
    }

    public int pollyMedia_stopEffect(int soundId) {
        MediaPlayer player;
        synchronized (mLock) {
            // Removal under the lock makes sure only one caller stops and releases a given player.
            player = mEffects.remove(soundId);
        }
        if (player == null) {
            // -1 means no active player has this id; no event is posted.
            return -1;
        }
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
        }
        player.release();
        notifyEffect(soundId, EFFECT_STATE_STOPPED, 0);
        return 0;
    }

    public int pollyMedia_stopAllEffects() {
        List<Integer> ids;
        synchronized (mLock) {
            // A snapshot of the ids, because each pollyMedia_stopEffect call removes from the map.
            ids = new ArrayList<>(mEffects.keySet());
        }
        for (int id : ids) {
            pollyMedia_stopEffect(id);
        }
        return 0;
    }

    public int pollyMedia_pauseEffect(int soundId) {
        MediaPlayer player = effect(soundId);
        if (player == null) {
            return -1;
        }
        // Returns 0 even when the effect was already paused; PAUSED is posted only on an actual
        // pause.
        if (player.isPlaying()) {
            player.pause();
            notifyEffect(soundId, EFFECT_STATE_PAUSED, 0);
        }
        return 0;
    }

    public int pollyMedia_resumeEffect(int soundId) {
        MediaPlayer player = effect(soundId);
        if (player == null) {
            return -1;
        }
        // After the last loop the player is gone from mEffects, so resume returns -1 rather than
        // replaying.
        if (!player.isPlaying()) {
            player.start();
            notifyEffect(soundId, EFFECT_STATE_PLAYING, 0);
        }
        return 0;
    }

    public int pollyMedia_pauseAllEffects() {
        for (int id : effectIds()) {
            pollyMedia_pauseEffect(id);
        }
        return 0;
    }

    public int pollyMedia_resumeAllEffects() {
        for (int id : effectIds()) {
            pollyMedia_resumeEffect(id);
        }
        return 0;
    }

    public int pollyMedia_getEffectFileDuration(int soundId) {
        MediaPlayer player = effect(soundId);
        // Returns -1 when the id has no active player.
        return player != null ? player.getDuration() : -1;
    }

    public int pollyMedia_getCurrentEffectFilePlayPosition(int soundId) {
        MediaPlayer player = effect(soundId);
        return player != null ? player.getCurrentPosition() : -1;
    }

    public int pollyMedia_setCurrentEffectFilePlayPosition(int soundId, int positionMs) {
        MediaPlayer player = effect(soundId);
        if (player == null) {
            return -1;
        }
        player.seekTo(positionMs);
        return 0;
    }

    public double pollyMedia_getEffectsVolume() {
        return mEffectsVolume;
    }

    public int pollyMedia_setEffectsVolume(double volume) {
        // Clamped to 0..100, so 140 becomes 100 and -5 becomes 0, then applied to every active
        // effect.
        mEffectsVolume = Math.max(0, Math.min(100, volume));
        for (int id : effectIds()) {
            MediaPlayer player = effect(id);
            if (player != null) {
                applyEffectVolume(id, player);
            }
        }
        return 0;
    }

    public int pollyMedia_setVolumeOfEffect(int soundId, double volume) {
        synchronized (mLock) {
            // Stored even when the id is not playing; the next playEffect for that id overwrites
            // it with its gain argument.
            mEffectVolumes.put(soundId, Math.max(0, Math.min(100, volume)));
        }
        MediaPlayer player = effect(soundId);
        if (player != null) {
            applyEffectVolume(soundId, player);
        }
        return 0;
    }

    private MediaPlayer effect(int soundId) {
        synchronized (mLock) {
            // Returns null when the id has no active player.
            return mEffects.get(soundId);
        }
    }

    private List<Integer> effectIds() {
        synchronized (mLock) {
            // Returns a copy, so callers can iterate while effects stop and leave the map.
            return new ArrayList<>(mEffects.keySet());
        }
    }

    private void applyEffectVolume(int soundId, MediaPlayer player) {
        double own;
        synchronized (mLock) {
            Double v = mEffectVolumes.get(soundId);
            own = v != null ? v : 100.0;
        }
        // Gain is own/100 times master/100: an effect at 50 with a master of 80 plays at 0.4 on
        // both channels, and 0 while muted.
        float gain = playerMuted() ? 0f : (float) (own / 100.0 * mEffectsVolume / 100.0);
        player.setVolume(gain, gain);
    }

    private void notifyEffect(int soundId, int status, int code) {
        OnAudioEffectFilePlayerStatusListener l = mEffectListener;
        if (l != null) {
            mHandler.post(() -> l.onAudioEffectFilePlayerStatus(soundId, status, code));
        }
    }

    // ------------------------------------------------------------------------------------------
    // helpers
    // ------------------------------------------------------------------------------------------

    private boolean playerMuted() {
        // Either the user's mute or the focus mute silences all local playback.
        return mPlayerMuted || mInternalPlayerMuted;
    }

    private void applyPlayerVolumes() {
        // Reads the field once, so a concurrent stopKaraoke cannot null it between the check and
        // setVolume.
        MediaPlayer karaoke = mKaraoke;
        if (karaoke != null) {
            float gain = playerMuted() ? 0f
                    : Math.min(1f, mKaraokePlayoutVolume / 100f * Math.min(100, mVolLevel) / 100f);
            karaoke.setVolume(gain, gain);
        }
        for (int id : effectIds()) {
            MediaPlayer player = effect(id);
            if (player != null) {
                applyEffectVolume(id, player);
            }
        }
    }

    private void notifyStatus(int what) {
        mHandler.post(() -> {
            // The listener is read when the post runs, so a listener cleared in the meantime
            // receives nothing.
            OnMediaConnectionStatusListener l = mStatusListener;
            if (l != null) {
                l.onMediaConnectionStatusChange(what);
            }
        });
    }
}
