/*
 * Wraps one YYMedia instance as the audio side of a multi-conference session: AudioService calls
 * become media-layer calls, and media-layer events become engine callbacks through IAVContext. The
 * usual order is isMediaActive to bind the media service and register the cross-platform
 * listeners, openMedia (setTrace) to configure and start media, handleLbsRequest to prepare and
 * connect on the first join or rejoin later, pauseMedia to leave channels, and closeMedia to tear
 * down. Integer connection events update mConnectState and inform ChannelManager and the
 * registered ConnectStateListeners, while several other event types are posted to the media
 * handler before being forwarded. mStarted chooses first join versus rejoin, and
 * mLocalAudioEnabled is reapplied each time the player is reconfigured.
 */
package sg.bigo.opensdk.audio;

import android.content.Context;
import android.media.AudioManager;

import com.ralbevan.mobile.mediasdk.IPInfo;
import com.ralbevan.mobile.mediasdk.KAudioSdkRtmpStreamStateInfo;
import com.ralbevan.mobile.mediasdk.LiveTranscodingCallback;
import com.ralbevan.mobile.mediasdk.MediaChannelInfo;
import com.ralbevan.mobile.mediasdk.MediaCrossPlatformApi;
import com.ralbevan.mobile.mediasdk.MsEnableMicRes;
import com.ralbevan.mobile.mediasdk.MsMicSeats;
import com.ralbevan.mobile.mediasdk.OnLocalAudioStatsListener;
import com.ralbevan.mobile.mediasdk.OnMsMicSeatChangeListener;
import com.ralbevan.mobile.mediasdk.YYMedia;
import com.ralbevan.mobile.util.AppSubType;
import com.ralbevan.mobile.util.AppType;
import com.ralbevan.mobile.util.AudioProfileType;
import com.ralbevan.mobile.util.AudioScenarioType;
import com.ralbevan.mobile.util.ExtraLongKey;
import com.ralbevan.mobile.util.PlayerRole;
import com.ralbevan.mobile.util.SessionType;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IAudioFrameObserver;
import sg.bigo.opensdk.api.callback.BigoMediaSideCallback;
import sg.bigo.opensdk.api.impl.ChannelManager;
import sg.bigo.opensdk.api.impl.Constants;
import sg.bigo.opensdk.api.impl.EntityTransverter;
import sg.bigo.opensdk.lbs.channel.ChanInfo;
import sg.bigo.opensdk.lbs.channel.ChannelInfo;
import sg.bigo.opensdk.lbs.proto.JoinChannelRes;
import sg.bigo.opensdk.rtm.IpInfo;
import sg.bigo.opensdk.stat.event.SDKEvent;
import sg.bigo.opensdk.utils.DeviceUtils;
import sg.bigo.opensdk.utils.HandlerUtils;
import sg.bigo.opensdk.utils.Log;
import sg.bigo.opensdk.utils.MicSeatUtils;
import sg.bigo.opensdk.utils.PrintUtils;

/**
 * Implements the media-layer status and SDK-data listener interfaces alongside AudioService, so
 * setTrace can register this same object with YYMedia as both listeners.
 */
public class AudioServiceImpl
        implements YYMedia.OnMediaConnectionStatusListener, YYMedia.SdkDataListener,
        AudioService {
    private final static String TAG = Constants.getLogTag(AudioServiceImpl.class);
    /**
     * Holds the application context taken in the constructor; setTrace uses it for AudioManager,
     * network type, country and operator lookups.
     */
    private Context mContext;
    /**
     * Session description shared with the caller; its server info, video-call flag, mode,
     * startTime and ipHandle steer joining, leaving and configuration.
     */
    private CallSession mCallInfo;
    /**
     * True only after prepareFirstJoin succeeds, and cleared again only by closeMedia; while it is
     * true, handleLbsRequest rejoins instead of preparing, and pauseMedia returns early while it
     * is false.
     */
    private boolean mStarted;
    /**
     * Last player-enabled choice, reapplied by setLbsListener, setNetworkType and setTrace so
     * those reconfigurations do not lose it; pauseMedia resets it to true.
     */
    private boolean mLocalAudioEnabled = true;
    /**
     * Listeners are held in a set, so adding the same listener twice notifies it only once per
     * state change.
     */
    private final Set<ConnectStateListener> mConnectStateListeners = new HashSet<>();
    // 事件回调api调用
    private IAVContext mAVContext;

    // local user speaking
    private boolean mLocalSpeaking = false;
    /**
     * Remote speakers from the last onSpeakerChange report; updateSpeakerUids replaces the whole
     * set each time rather than merging.
     */
    private Set<Long> mSpeakerUids = new HashSet<>();

    /**
     * Connection state changed only by updateStateFromEvent (to 1, 2, 3 or 4) and reset to 0 by
     * pauseMedia; notifyConnectState treats only 2 as success.
     */
    private int mConnectState = 0;

    // config key -> value(int)
    private Map<Integer, Integer> mAudioConfigs = new HashMap<>();

    // audio profile
    private int mAudioProfile = AudioProfileType.AUDIO_PROFILE_UNKONOWN.ordinal();
    /**
     * Profile and scenario start as the unknown ordinals and are overwritten by setAudioOption;
     * setTrace sends the stored pair again, so a profile chosen before openMedia is not lost.
     */
    private int mAudioScenario = AudioScenarioType.AUDIO_SCENARIO_UNKONOWN.ordinal();

    // audio monitoring
    private boolean mInEarMonitoring = false;

    // audio karaoke
    private boolean mKaraokeListening = false;
    private boolean mReserved = false;

    // audio effect
    private boolean mEffectListening = false;

    /**
     * Forwards local audio statistics straight to the engine callback; setTrace registers it on
     * the MediaCrossPlatformApi instance.
     */
    private OnLocalAudioStatsListener mLocalAudioStatsListener =
            localAudioStats -> mAVContext.getAVEngineCallback().onLocalAudioStats(localAudioStats);

    /**
     * Created lazily by setAudioVolumeIndication so the volume listener is registered with YYMedia
     * only once, however often indication settings change.
     */
    private AudioVolumeListener mVolumeInfoListener = null;

    /**
     * Registered on the MediaCrossPlatformApi instance in isMediaActive; both callbacks post their
     * work to the media handler so engine callbacks run on that thread rather than the caller's.
     */
    private LiveTranscodingCallback mLiveTranscodingCallback = new LiveTranscodingCallback() {
        private void notifyTranscodingUpdated() {
            mAVContext.getAVEngineCallback().onTranscodingUpdated();
        }

        private void notifyRtmpStateChanged(KAudioSdkRtmpStreamStateInfo info) {
            // Unpacks the state info into URL, state and error code, the three values the engine
            // callback takes.
            mAVContext.getAVEngineCallback().onRtmpStreamingStateChanged(info.getRtmpUrl(),
                    info.getState(), info.getErrCode());
        }

        @Override
        public final void onLiveTranscodingInfoUpdated() {
            HandlerUtils.getMediaHandler().post(() -> notifyTranscodingUpdated());
        }

        @Override
        public final void onLiveTranscodingStateChanged(KAudioSdkRtmpStreamStateInfo info) {
            HandlerUtils.getMediaHandler().post(() -> notifyRtmpStateChanged(info));
        }
    };

    /**
     * Mic-seat results from the cross-platform layer, posted to the media handler; each one is
     * turned into mic-seat info for the channel that owns the reported sid.
     */
    private OnMsMicSeatChangeListener mMicSeatChangeListener = new OnMsMicSeatChangeListener() {
        @Override
        public final void onEnableMicRes(MsEnableMicRes res) {
            HandlerUtils.getMediaHandler().post(() -> notifyEnableMicRes(res));
        }

        @Override
        public final void onMicSeatsUpdate(MsMicSeats micSeats) {
            HandlerUtils.getMediaHandler().post(() -> notifyMicSeatsUpdate(micSeats));
        }

        private void notifyMicSeatsUpdate(MsMicSeats micSeats) {
            Log.i(TAG, "onMicSeatsUpdate " + " micSeats = [" + micSeats + "] ");
            // The channel name is looked up by sid first because buildMicSeatInfo needs it
            // alongside the raw seat data.
            String channelName = mAVContext.getUserMicConnector()
                    .getNowChannelNameBySid(micSeats.getSid());
            // Passes the sid and version from the update, with 2 as the first argument, the same
            // value used for the enable-mic result and timeout paths.
            mAVContext.getUserMicConnector().onMicStatusUpdate(2,
                    micSeats.getSid(), micSeats.getVersion(),
                    MicSeatUtils.buildMicSeatInfo(channelName, micSeats));
        }

        private void notifyEnableMicRes(MsEnableMicRes res) {
            Log.i(TAG, "onEnableMicRes " + " res = [" + res + "] ");
            String channelName = mAVContext.getUserMicConnector()
                    .getNowChannelNameBySid(res.getSid());

            // Carries the sequence id, result code and order version through unchanged so the
            // connector can match this result to its earlier request.
            mAVContext.getUserMicConnector().onSendClientRoleResult(2,
                    res.getSid(), res.getSeqId(), res.getResCode(), res.getOrderVersion(),
                    MicSeatUtils.buildMicSeatInfo(channelName, res));
        }
    };

    /**
     * Public handle on the media engine; created once in the constructor and used by every method
     * here.
     */
    public YYMedia mMedia;

    private void updateLocalSpeaking(int speaking) {
        // Any non-zero value counts as speaking; zero means silent.
        mLocalSpeaking = speaking != 0;
        notifySpeakerChange();
    }

    private void notifySpeakerChange() {
        // Size of the array to report: remote speakers plus one slot when the local user speaks;
        // with two remote uids and local speaking this is 3.
        int localSpeakerCount = mSpeakerUids.size() + (mLocalSpeaking ? 1 : 0);
        if (localSpeakerCount <= 0) {
            // When nobody speaks the callback receives null, not an empty array.
            mAVContext.getAVEngineCallback().onSpeakerChange(null);
            return;
        }

        long[] speakerUids = new long[localSpeakerCount];
        int index = 0;
        if (mLocalSpeaking) {
            // The local entry, taken from mCallInfo.startTime, fills slot 0 before the remote
            // uids, which follow in HashSet order, so their order is not fixed.
            speakerUids[index++] = mCallInfo.startTime;
        }
        for (Long uid : mSpeakerUids) {
            speakerUids[index++] = uid;
        }
        mAVContext.getAVEngineCallback().onSpeakerChange(speakerUids);
    }

    public AudioServiceImpl(Context context, IAVContext sdkContext, CallSession callInfo) {
        super();

        mAVContext = sdkContext;
        mCallInfo = callInfo;
        // Keeps the application context rather than the one passed in, so this long-lived service
        // does not retain a shorter-lived context such as an activity.
        mContext = context.getApplicationContext();
        mMedia = new YYMedia(context, AppType.MultiConference);
        // The sub type depends only on Constants.SUPPORT_VIDEO here; setTrace later resets it
        // using mCallInfo.enabled as well.
        mMedia.setAppSubType(Constants.SUPPORT_VIDEO ? AppSubType.MultiConferenceParty :
                AppSubType.MultiConferencePartyAudio);
        Log.v(TAG, "AudioService create");
    }

    @Override
    public boolean isSpeaking() {
        return false;
    }

    @Override
    public Map<Integer, Long> getGlobalRecvUdpPortMap() {
        // Returns a fresh empty map on each call; nothing is recorded by the insert and erase
        // methods below.
        return new HashMap<>();
    }

    @Override
    public void clearGlobalRecvUdpPortMap() {
    }

    @Override
    public void insertGlobalRecvUdpPort(int udpPort, long uid) {
    }

    @Override
    public void eraseGlobalRecvUdpPort(int udpPort) {
    }

    /**
     * Passed as the bind completion callback in isMediaActive and only logs the event.
     */
    private static void onBindServiceBound() {
        Log.i(TAG, "AudioService bindService onMediaServiceBound.");
    }

    @Override
    public void onMediaConnectionStatusChange(int what, int isLiveVideoHost, int[] uids,
                                              short[][] sendProtocol,
                                              short[][] recvProtocol, long sendByte,
                                              long recvByte, byte[] hostNetworkQuality,
                                              int size, int protocolCount) {
    }

    @Override
    public void onMediaConnectionStatusChange(int what) {
        // Runs on the caller's thread, unlike the overloads that post to the media handler; a
        // missing parameter is reported as 0.
        handleMediaStatus(what, 0L);
    }

    @Override
    public void onMediaConnectionStatusChange(int what, final long param) {
        handleMediaStatus(what, param);
    }

    private void handleMediaStatus(int what, long param) {
        Log.i(TAG, "handleMediaConnectStatus state:" + what + " param: " + param);
        try {
            // State-changing codes are tried first; if the code changed mConnectState,
            // ChannelManager gets the new state and listeners learn whether it is now 2.
            if (updateStateFromEvent(what)) {
                mAVContext.getChannelManager().onConnectionStateChanged(mConnectState, 0);
                notifyConnectState(mConnectState == 2);
            } else if (909 == what) {
                Log.i(TAG, "OnMediaSDKStatusListener [MEDIA_PEER_CONNECTED] -> " + param);
                // Reports the current state again without changing it.
                mAVContext.getChannelManager().onConnectionStateChanged(mConnectState, 0);
            } else if (920 == what) {
                Log.i(TAG, "OnMediaSDKStatusListener [MEDIA_REGET_MS_LIST] -> " + param);
                // Asks the channel manager to fetch the channel again with the session's ipHandle
                // and startTime, whose reply reaches onIpListUpdated.
                mAVContext.getChannelManager()
                        .regetChannelReq(mCallInfo.ipHandle, mCallInfo.startTime);
            } else if (910 == what) {
                Log.i(TAG, "OnMediaSDKStatusListener [MEDIA_PEER_NOT_ALIVE] -> " + param);
            } else if (911 == what) {
                Log.i(TAG, "OnMediaSDKStatusListener [MEDIA_PEER_BECOME_ALIVE] -> " + param);
            } else if (912 == what) {
                Log.i(TAG, "OnMediaSDKStatusListener [MEDIA_RECORDER_DEVICE_ERROR] -> " + param);
                // Recorder device errors surface to the app as error -12, and audio-record init
                // failures below as -13.
                mAVContext.getAVEngineCallback().onError(-12);
            } else if (931 == what) {
                Log.i(TAG, "OnMediaSDKStatusListener [MEDIA_AUDIO_RECORD_INITFAILED] -> " + param);
                mAVContext.getAVEngineCallback()
                        .onError(-13);
            } else if (919 == what) {
                Log.i(TAG, "OnMediaSDKStatusListener [MEDIA_AUDIO_RECORD_STARTED] -> " + param);
                mAVContext.getAVEngineCallback().onAudioRecordStart();
            } else if (922 == what) {
                Log.i(TAG, "OnMediaSDKStatusListener [MEDIA_FIRST_FRAME_PLAYED] [uid]-> " + param);
                // The first-frame events pass param as the remote uid along with the time elapsed
                // since joining the channel, taken from the statistics manager.
                mAVContext.getAVEngineCallback().onFirstRemoteAudioFrame(param, mAVContext
                        .getStatisticsManager()
                        .getElapsedTsFromJoinChannel());
            } else if (923 == what) {
                Log.i(TAG, "OnMediaSDKStatusListener [MEDIA_FIRST_FRAME_ARRIVED] [uid]-> " + param);
                mAVContext.getAVEngineCallback().onFirstRemoteAudioDecoded(param, mAVContext
                        .getStatisticsManager()
                        .getElapsedTsFromJoinChannel());
            } else if (924 == what) {
                Log.i(TAG, "OnMediaSDKStatusListener [MEDIA_FIRST_PACKET_SENDED] [uid]-> " + param);
                mAVContext.getAVEngineCallback().onFirstLocalAudioPkgSend(param, mAVContext
                        .getStatisticsManager()
                        .getElapsedTsFromJoinChannel());
            } else if (1001 == what) {
                Log.i(TAG, "OnMediaSDKStatusListener [OP_SUCCESS_MS_IP_REPORT] -> " + param);
                // Both the success and failure IP-report codes create the same disconnected-IP
                // event from param.
                mAVContext.getStatisticsManager()
                        .notifyEvent(SDKEvent.FACTORY.createDisconnectedIpEvent(param));
            } else if (1002 == what) {
                Log.i(TAG, "OnMediaSDKStatusListener [OP_FAIL_MS_IP_REPORT] -> " + param);
                mAVContext.getStatisticsManager()
                        .notifyEvent(SDKEvent.FACTORY.createDisconnectedIpEvent(param));
            } else if (1003 == what) {
                Log.i(TAG, "OnMediaSDKStatusListener [OP_MEDIA_AUDIO_FLAG_REPORT] -> " + param);
            } else if (927 == what) {
                Log.i(TAG, "OnMediaSDKStatusListener [AUDIO_PROCESS_DONE] -> " + param);
            } else if (928 == what) {
                Log.i(TAG, "OnMediaSDKStatusListener [CONNECT_ERROR] -> " + param);
            } else if (926 == what) {
                Log.i(TAG, "OnMediaSDKStatusListener [MEDIA_USER_REACTIVE] -> " + param);
            } else if (925 == what) {
                Log.i(TAG, "OnMediaSDKStatusListener [MEDIA_USER_INACTIVE] -> " + param);
            } else if (913 == what) {
                Log.i(TAG, "OnMediaSDKStatusListener [MEDIA_FIRST_VOICE_RECEIVED] -> " + param);
                mAVContext.getAVEngineCallback().onFirstRemoteAudioPkgReceived(param);
            } else if (1009 == what) {
                Log.i(TAG, "OnMediaSDKStatusListener [OP_MEDIA_KICKED] -> " + param);
                // The media layer reporting a kick is forwarded as onKicked with no local cleanup
                // here.
                mAVContext.getAVEngineCallback().onKicked();
            }
        } catch (Exception e) {
            // Catches any exception from the callbacks above so it is logged rather than thrown
            // back into the media layer.
            Log.w(TAG, "handle media status failed", e);
        }
    }

    private boolean updateStateFromEvent(int what) {
        // Returns true only for the three codes handled in the switch; any other code leaves
        // mConnectState untouched and sends no stat event.
        boolean updated = true;
        int lastState = mConnectState;
        switch (what) {
            case 901:
                mConnectState = 2;
                break;
            case 903:
                // Code 903 depends on history: from state 2 or 4 it moves to 3, from 0, 1 or 3 it
                // moves to 1.
                if (lastState == 2 || lastState == 4) {
                    mConnectState = 3;
                } else {
                    mConnectState = 1;
                }
                break;
            case 904:
                mConnectState = 4;
                break;
            default:
                updated = false;
        }
        if (updated) {
            // Each state change is also reported to statistics, carrying the new state value.
            mAVContext.getStatisticsManager().notifyEvent(
                    SDKEvent.FACTORY.createStatEvent(mConnectState));
        }
        return updated;
    }

    @Override
    public void onMediaConnectionStatusChange(int what, String protocol,
                                              HashMap<String, String> tags,
                                              HashMap<String, Long> exceptionInfo) {
        // Posted so that handling happens on the media handler thread, not on the media layer's
        // callback thread.
        HandlerUtils.getMediaHandler()
                .post(() -> handleUserRoleEvent(what, tags, exceptionInfo));
    }

    private static void handleUserRoleEvent(int what, HashMap<String, String> tags,
                                            HashMap<String, Long> exceptionInfo) {
        if (1010 == what) {
            String oldKey = "";
            String oldValue = "";

            if (!tags.isEmpty()) {
                Map.Entry<String, String> old = tags.entrySet().iterator().next();
                oldKey = old.getKey();
                oldValue = old.getValue();
            }
            long uid = (exceptionInfo.get(ExtraLongKey.KEY_UID.key) != null)
                    ? exceptionInfo
                    .get(ExtraLongKey.KEY_UID.key)
                    : 0L;
            long role =
                    (exceptionInfo.get(ExtraLongKey.KEY_ROLE.key) != null)
                            ? exceptionInfo.get(ExtraLongKey.KEY_ROLE.key)
                            : PlayerRole.Unknown.ordinal();
        }
    }

    @Override
    public void onMediaConnectionStatusChange(int what, long[] exceptionInfo) {
        // Posted to the media handler; the raw long array is handed to ChannelManager or the mic
        // connector without parsing here.
        HandlerUtils.getMediaHandler()
                .post(() -> handleUserListEvent(what, exceptionInfo));
    }

    private void handleUserListEvent(int what, long[] exceptionInfo) {
        if (1005 == what) {
            Log.i(TAG, "OnVideoStatusListener [OP_MEDIA_ROOM_USER_LIST] -> "
                    + PrintUtils.toString(what, exceptionInfo));
            // A user-list result and a user-list failure both go to ChannelManager with the same
            // raw array, distinguished only by the method called.
            mAVContext.getChannelManager().onQueryChannelUserListResult(exceptionInfo);
        } else if (1008 == what) {
            Log.i(TAG, "OnVideoStatusListener [OP_MEDIA_GET_ROOM_USER_LIST_FAILED] -> "
                    + PrintUtils.toString(what, exceptionInfo));
            mAVContext.getChannelManager().onQueryChannelUserListTimeout(exceptionInfo);
        } else if (1007 == what) {
            Log.i(TAG, "OnVideoStatusListener [OP_MEDIA_ENABLE_MIC_FAILED] -> "
                    + PrintUtils.toString(what, exceptionInfo));
            // A mic enable timeout goes to the mic connector with 2, the same value used by the
            // mic-seat listener above.
            mAVContext.getUserMicConnector()
                    .onSendClientRoleTimeout(exceptionInfo, 2);
        }
    }

    @Override
    public void onMediaConnectionStatusChange(int state, long tag, long count, short flag) {

    }

    @Override
    public void resumeMedia() {
        // PK结束
        ServerInfo serverInfo = mCallInfo.getServerInfo();
        // Leaves the pk channel only when server info exists and its port is non-zero, passing
        // that port to leavePkChannel.
        if (serverInfo != null && serverInfo.port != 0) {
            Log.i(TAG, "AudioService stopPk sid -> " + serverInfo.port);
            mMedia.leavePkChannel(serverInfo.port);
        }
    }

    @Override
    public void pauseMedia() {
        Log.i(TAG, "AudioService stop mStarted -> " + mStarted);

        // Nothing was joined before a successful first join, so there is nothing to leave.
        if (!mStarted) {
            return;
        }

        ServerInfo serverInfo = mCallInfo.getServerInfo();
        if (serverInfo != null && serverInfo.port != 0) {
            mMedia.leavePkChannel(serverInfo.port);
        }

        // The pk channel is left before the main channel, and the same non-zero port check as
        // resumeMedia applies.
        mMedia.leaveChannel();

        // Resets the player flag and connection state, but mStarted stays true, so the next
        // handleLbsRequest rejoins rather than preparing again.
        mLocalAudioEnabled = true;

        mConnectState = 0;
    }

    @Override
    public boolean isMediaActive() {
        Log.i(TAG, "AudioService bindService.");

        // Returns true at once when the service is already up, so the callbacks below are
        // registered only when a bind is attempted.
        if (mMedia.IsServiceOK()) {
            return true;
        }
        // The result is the bind call's own return value; the listeners and log handler are
        // installed whether or not binding succeeded.
        boolean bindRet = mMedia.bind(AudioServiceImpl::onBindServiceBound);
        MediaCrossPlatformApi.instance().setLiveTranscodingCallback(mLiveTranscodingCallback);
        MediaCrossPlatformApi.instance().setMicSeatChangeListener(mMicSeatChangeListener);
        mMedia.setLogHandler(LogPrinter.getInstance());

        return bindRet;
    }

    @Override
    public void closeMedia() {
        // Unlike pauseMedia, any server info triggers leavePkChannel here, including a port of 0.
        ServerInfo serverInfo = mCallInfo.getServerInfo();
        if (serverInfo != null) {
            mMedia.leavePkChannel(serverInfo.port);
        }

        try {
            // Teardown order: stop statistics and recording, leave foreground if the service is
            // up, then disconnect, stop and release the resident media.
            mMedia.stopStatistics();
            mMedia.stopRecord();
            if (mMedia.IsServiceOK()) {
                mMedia.stopServiceForeground();
            }
            mMedia.disconnectForResident();
            mMedia.stopMediaForResident();
            mMedia.releaseForResident();
        } catch (Exception e) {
            Log.w(TAG, "stopMediaForResident media failed", e);
            // Fallback after a failure: retries the essential stop, disconnect, stop and release
            // calls without statistics or foreground handling, logging any second failure.
            try {
                mMedia.stopRecord();
                mMedia.disconnectForResident();
                mMedia.stopMediaForResident();
                mMedia.releaseForResident();
            } catch (Exception ex) {
                Log.e(TAG, "release media failed", ex);
            }
        }

        // Clearing these flags makes the next effect or karaoke call register its status listener
        // again.
        mEffectListening = false;
        mKaraokeListening = false;

        mMedia.setKaraokePlayerStatusListener(null);

        // With mStarted false, the next handleLbsRequest goes through prepareFirstJoin again.
        mStarted = false;
        Log.v(TAG, "AudioService unPrepare.");
    }

    private boolean prepareFirstJoin(ChanInfo info) {
        JoinChannelRes msInfo = info.msinfo;
        try {
            Log.i(TAG, "AudioService prepare info " + info.toString());
            // Prepares from the join response with half of info.rtt as the initial round-trip
            // estimate; for an rtt of 150 the value passed is 75.
            mMedia.prepare(msInfo.uid, info.sid, 0, 0L, msInfo.cookie, msInfo.sidTimestamp,
                    msInfo.timestamp, (info.rtt / 2), msInfo.reservedByte, 220090707,
                    info.token);
            // Media proxy addresses from the join response are converted into the IPInfo list the
            // media layer expects.
            List<IPInfo> mediaServerList = EntityTransverter.toIpInfoList(msInfo.mediaProxyInfo);

            mMedia.networkOP(305, mediaServerList, info.sid, 0);

            // Set live policy SDK level
            boolean useDefaultLivePolicy = mCallInfo.isVideoCall();
            // The multi-conference live policy is turned on for non-video calls and off for video
            // calls; setAudioSources applies the same rule.
            mMedia.enableMultiConferenceLivePolicy(!useDefaultLivePolicy);

            // Connect comes last, after prepare, the server list and the policy are in place; any
            // exception in these steps makes the join report failure.
            mMedia.connect();
            Log.i(TAG, "AudioService firstJoin msInfo=" + msInfo);
            return true;
        } catch (Exception e) {
            Log.i(TAG, "AudioService Exception" + e.toString());
            return false;
        }
    }

    private boolean reJoinChannel(ChanInfo info) {
        long sid = info.sid;
        byte[] token = info.token;
        JoinChannelRes msInfo = info.msinfo;
        try {
            List<IPInfo> mediaServerList = EntityTransverter.toIpInfoList(msInfo.mediaProxyInfo);
            // Network type 1 is sent before rejoining, with the same second argument 5 used
            // elsewhere.
            mMedia.updatePeersNetworkType(1, 5);
            // Rejoins with the new sid, token, timestamp and server list and no fresh prepare; a
            // thrown exception is logged and returns false.
            mMedia.joinChannel(sid, 0, 0L, msInfo.timestamp, mediaServerList, token, 0);
        } catch (Exception e) {
            Log.w(TAG, "AudioService reJoin failed", e);
            return false;
        }
        Log.i(TAG, "AudioService reJoin msInfo=" + msInfo);
        return true;
    }

    @Override
    public boolean handleLbsRequest(ChanInfo info) {
        // The join timestamp is handed to the cross-platform layer before either join path runs.
        MediaCrossPlatformApi.instance().preSetJoinChannelInfo(new MediaChannelInfo(info.joinChannelTs));
        boolean ret = false;
        if (!mStarted) {
            ret = prepareFirstJoin(info);
            // mStarted follows only the first-join result, so a failed first join is retried as a
            // first join on the next call.
            mStarted = ret;
        } else {
            // A rejoin failure is returned to the caller but leaves mStarted true.
            ret = reJoinChannel(info);
        }
        Log.i(TAG, "AudioService start -> " + mStarted);
        return ret;
    }

    @Override
    public void setConnectListener(ConnectStateListener l) {
        // Null listeners are ignored, so notifyConnectState never has to check for them.
        if (l != null) {
            mConnectStateListeners.add(l);
        }
    }

    private void notifyConnectState(boolean success) {
        for (ConnectStateListener l : mConnectStateListeners) {
            l.onConnectStateChanged(success);
        }
    }

    @Override
    public void setLbsListener(ChannelInfo channelInfo) {
        Log.i(TAG, "AudioService startPk sid-> " + channelInfo.sid + ", uid -> " + channelInfo.uid);

        // The join timestamp comes from msinfo.reservedLong2 and is set before joining the pk
        // channel.
        mMedia.setJoinChannelTs(channelInfo.msinfo.reservedLong2);

        // The stored player-enabled choice is reapplied before the pk join so joining does not
        // change it.
        setAudioEnabled(mLocalAudioEnabled);
        mMedia.joinPkChannel(channelInfo.sid, channelInfo.uid, channelInfo.msinfo.timestamp,
                channelInfo.msinfo.cookie, 220090707,
                EntityTransverter.toIpInfoList(channelInfo.msinfo.mediaProxyInfo),
                null, 0);
    }

    @Override
    public String getAudioStatistics() {
        // Per-second byte counts are multiplied by 8 to report bits per second; 2000 bytes read
        // per second shows as 16000 bps.
        return "----------Audio statistics----------\nAudioDataFlow: read " + mMedia.getBytesReadPerSecond() * 8
                + " bps, write : " + mMedia.getBytesWritePerSecond() * 8 + " bps\nrttP2P: " + mMedia.getRTT()
                + ", rttMs: " + mMedia.getRTTMS() + ", missingRate: " + mMedia.getMissingRate()
                + "\nreadBytes: " + mMedia.getTotalBytesRead() + ", writeBytes: " + mMedia.getTotalBytesWrite()
                + "\nRTTRS: " + mMedia.getRTTRS() + "\n";
    }

    @Override
    public double getAudioDelay() {
        // Returns the media layer's effects volume.
        return mMedia.pollyMedia_getEffectsVolume();
    }

    @Override
    public void setAudioMute(int volume) {
        // Clamps to 0..400 before setting mic volume: -5 becomes 0, 550 becomes 400, 120 stays
        // 120.
        int fixedVal = Math.min(400, Math.max(0, volume));
        mMedia.setMicVolume(fixedVal);
    }

    @Override
    public int getAudioErrorCode() {
        return mMedia.pollyMedia_stopAllEffects();
    }

    @Override
    public int getAudioCodecType() {
        return mMedia.pollyMedia_pauseAllEffects();
    }


    @Override
    public int getAudioLevel() {
        return mMedia.pollyMedia_resumeAllEffects();
    }

    @Override
    public int getAudioCodecTypeValue() {
        // Returns mConnectState, so 0 before any connection event or after pauseMedia.
        return mConnectState;
    }

    @Override
    public void setAudioAgc(boolean open) {
        // The flag is recorded locally and the same value is sent to the media layer's in-ear
        // monitoring switch.
        mInEarMonitoring = open;
        mMedia.pollyMedia_enableInEarMonitoring(open);
    }

    @Override
    public int getCaptureVolume() {
        return mMedia.getKaraokeCurrentPlayPosition();
    }

    @Override
    public int setAudioMixingPosition(int position) {
        return mMedia.setKaraokeCurrentPlayPosition(position);
    }

    @Override
    public void setKaraokeVolume(int volume) {
        mMedia.setKaraokeVolume(volume);
    }

    @Override
    public void setAudioMixingPlayoutVolume(int volume) {
        mMedia.setKaraokePlayoutVolume(volume);
    }

    @Override
    public void setPlayoutVolume(int volume) {
        // Same 0..400 clamp as setAudioMute, applied to the playback level.
        int fixedVal = Math.min(400, Math.max(0, volume));
        mMedia.setVolLevel(fixedVal);
    }

    @Override
    public int setAudioNoise(int agcMode, int ns) {
        return MediaCrossPlatformApi.instance().pollysdkSetLocalVoiceReverb(agcMode, ns);
    }

    @Override
    public int setAudioRoute(int reverb, int noisePercentage) {
        return MediaCrossPlatformApi.instance().pollysdkSetLocalVoiceEqualization(reverb, noisePercentage);
    }

    @Override
    public void setAudioEnabled(boolean enable) {
        Log.i(TAG, "enableLocalAudioPlayer -> " + enable);

        // The flag is stored before muting so later reconfiguration reapplies the same value; the
        // player is muted when the flag is false.
        mLocalAudioEnabled = enable;
        mMedia.mutePlayer(!mLocalAudioEnabled);
    }

    @Override
    public boolean isAudioRunning() {
        return mMedia.isUseCommunicationMode();
    }

    @Override
    public void enableAudioDevice() {
        mMedia.startRecord();
    }

    @Override
    public void releaseAudio() {
        mMedia.stopRecord();
    }

    @Override
    public void stopAudio() {
        mMedia.pauseKaraoke();
    }

    @Override
    public void resetAudio() {
        mMedia.resumeKaraoke();
    }

    @Override
    public void startAudio() {
        mMedia.stopKaraoke();
    }

    @Override
    public int getRecordState() {
        return mMedia.getKaraokeFileDuration();
    }

    @Override
    public int getAudioState() {
        return mMedia.getKaraokePlayoutVolume();
    }

    @Override
    public int setAudioCodec(int type) {
        return MediaCrossPlatformApi.instance().pollysdkSetLocalVoiceChanger(type);
    }

    @Override
    public int setAudioGain(int type) {
        return MediaCrossPlatformApi.instance().pollysdkSetLocalVoiceReverbPreset(type);
    }

    @Override
    public int setJitterBuffer(int type) {
        return MediaCrossPlatformApi.instance().pollysdkSetLocalVoiceEqualizerPreset(type);
    }

    @Override
    public int setAudioFlag(boolean defToSpeaker) {
        return mMedia.setDefaultAudioRoutetoSpeakerphone(defToSpeaker);
    }

    @Override
    public int setAudioMixMode(int mode) {
        return MediaCrossPlatformApi.instance().pollysdkSetAudioMixingPitch(mode);
    }

    @Override
    public void muteLocalAudioStream(boolean flag) {
        Log.i(TAG, "AudioService muteLocalAudioStream muted -> " + flag);
        // muteMe affects the local outgoing stream; setNetworkType also calls it and can override
        // this choice.
        mMedia.muteMe(flag);
    }

    @Override
    public void setDefaultMuteAllRemoteAudioStreams(boolean muted) {
        Log.i(TAG, "AudioService setDefaultMuteAllRemoteAudioStreams muted -> " + muted);
        mMedia.setDefaultMuteAllRemoteAudioStreams(muted);
    }

    @Override
    public void muteAllRemoteAudioStreams(boolean muted) {
        Log.i(TAG, "AudioService muteAllRemoteAudioStreams muted -> " + muted);
        mMedia.muteAllRemoteAudioStreams(muted);
    }

    @Override
    public void muteRemoteAudioStream(long uid, boolean muted) {
        Log.i(TAG, "AudioService muteRemoteAudioStream uid -> " + uid + ", muted -> " + muted);
        mMedia.muteRemoteAudioStream(uid, muted);
    }

    @Override
    public void enableLocalAudio(boolean enabled) {
        Log.i(TAG, "AudioService enableLocalAudio enabled -> " + enabled);
        // True starts recording and false stops it; no state is kept here, so setNetworkType and
        // setTrace may later change it.
        if (enabled) {
            mMedia.startRecord();
        } else {
            mMedia.stopRecord();
        }
    }

    @Override
    public void setUseCallMode(boolean useCallMode) {
        mMedia.setIsUseCallMode(useCallMode);
    }

    @Override
    public int setAudioOption(int profile, int scenario) {
        mAudioProfile = profile;
        mAudioScenario = scenario;
        Log.i(TAG,"setAudioProfile mAudioProfile: " + mAudioProfile
        + ",mAudioScenario: " + mAudioScenario);
        // The pair is stored first so setTrace can resend it; this method always returns 0,
        // whatever the media layer does.
        mMedia.pollyMedia_setAudioProfile(mAudioProfile, mAudioScenario, true);
        return 0;
    }

    @Override
    public void setAudioProfile(int profile) {
        mMedia.setKaraokeMixsendVolume(profile);
    }

    @Override
    public int setAudioPayload(int soundId) {
        return mMedia.pollyMedia_pauseEffect(soundId);
    }

    @Override
    public int setAudioSampleCount(int soundId) {
        return mMedia.pollyMedia_resumeEffect(soundId);
    }

    @Override
    public int getAudioPacketCount(int soundId) {
        return mMedia.pollyMedia_getEffectFileDuration(soundId);
    }

    @Override
    public int getAudioStatus(int soundId) {
        return mMedia.pollyMedia_getCurrentEffectFilePlayPosition(soundId);
    }

    @Override
    public int setAudioFrameSize(int soundId, int lpos) {
        return mMedia.pollyMedia_setCurrentEffectFilePlayPosition(soundId, lpos);
    }

    @Override
    public int getVolumeLevel(int soundId) {
        return mMedia.pollyMedia_stopEffect(soundId);
    }

    @Override
    public int setAudioNamed(int soundId, String filePath) {
        // The effect status listener is registered before preloading so state changes of this
        // sound reach the engine callback.
        ensureEffectListener();
        return mMedia.pollyMedia_preloadEffect(soundId, filePath);
    }

    private void ensureEffectListener() {
        // Registers the effect status listener at most once until setTrace or closeMedia clears
        // mEffectListening.
        if (!mEffectListening) {
            mMedia.setAudioEffectFilePlayerStatusListener((soundId, status, errcode) -> {
                notifyEffectState(soundId, status, errcode);
            });
            mEffectListening = true;
        }
    }

    private void notifyEffectState(int soundId, int status, int errcode) {
        mAVContext.getAVEngineCallback().onAudioEffectStateChange(soundId, status, errcode);
    }

    @Override
    public int startAudioFile(int soundId, String filePath, int loopCount,
                              double pitch, double pan, double gain, boolean isPublish,
                              boolean isShared) {
        // Playing also ensures the listener, so effects started without a preload still report
        // their state.
        ensureEffectListener();
        return mMedia.pollyMedia_playEffect(soundId, filePath, loopCount, pitch, pan, gain, isPublish, isShared);
    }

    @Override
    public int unloadEffect(int soundId) {
        return mMedia.pollyMedia_unloadEffect(soundId);
    }

    @Override
    public int setAudioRate(double rate) {
        return MediaCrossPlatformApi.instance().pollysdkSetLocalVoicePitch(rate);
    }

    @Override
    public int setAudioScale(double scale) {
        return mMedia.pollyMedia_setEffectsVolume(scale);
    }

    @Override
    public int setAudioLevelScaled(int soundId, double value) {
        return mMedia.pollyMedia_setVolumeOfEffect(soundId, value);
    }

    @Override
    public void setAudioSampleRate(int value) {
        mMedia.setAudioQuality(value);
    }

    @Override
    public void startAudioRecord(String filePath, boolean publish, boolean play, int loopNum) {
        // The karaoke status listener is registered once and forwards states to
        // onAudioMixingStateChanged until setTrace or closeMedia clears the flag.
        if (!mKaraokeListening) {
            mMedia.setKaraokePlayerStatusListener((state, code) -> notifyAudioMixingState(state, code));
            mKaraokeListening = true;
        }
        // Mixing starts at position 0; the third argument is the inverse of publish.
        mMedia.startKaraoke(filePath, 0, !publish);

        // A loop count of 0 is not sent and only logged, so the media layer keeps its own default;
        // other values, negative ones included, go through unchanged.
        if (loopNum != 0) {
            mMedia.setKaraokeLoopcount(loopNum);
        } else {
            Log.w(TAG, "AudioService startAudioMixing cycle num may error: "
                    + loopNum + " use default 1");
        }
    }

    private void notifyAudioMixingState(int state, int errcode) {
        mAVContext.getAVEngineCallback().onAudioMixingStateChanged(state, errcode);
    }

    @Override
    public void setAudioPair(int min, int max) {
        mMedia.pollyMedia_setInEarMonitoringVolumeRange(min, max);
    }

    @Override
    public void setAudioBitrate(int mode) {
        mMedia.pollyMedia_setInEarMonitoringVolume(mode);
    }

    @Override
    public void setAudioVolumeIndication(int interval, int moving, boolean mirror) {
        // Only the first call creates and registers the listener; later calls only change
        // interval, smoothing and the mirror flag.
        if (mVolumeInfoListener == null) {
            mVolumeInfoListener = new AudioVolumeListener();
            mMedia.setAudioVolumeInfoListener(mVolumeInfoListener);
        }
        mMedia.pollyMedia_enableAudioVolumeIndication(interval, moving, mirror);
    }
    final class AudioVolumeListener implements
            YYMedia.onAudioVolumeInfoListener {
        @Override
        public void onAudioVolumeIndication(long[] uids,
                                            int[] linearVolume,
                                            int[] nonlinearVolume,
                                            String[] platfromexInfos, int speakerCount,
                                            int totalVolume) {
            // speakerCount is dropped; the engine callback gets the uid and volume arrays plus the
            // total volume.
            mAVContext.getAVEngineCallback().onAudioVolumeIndication(uids,
                    linearVolume, nonlinearVolume, platfromexInfos, totalVolume);
        }

        @Override
        public void onActiveSpeaker(long uid) {
            mAVContext.getAVEngineCallback().onActiveSpeaker(uid);
        }

    }

    /**
     * Rebuilds the remote speaker set from the first count entries; count must not exceed
     * uids.length, duplicates collapse, and count 0 empties the set before notifying.
     */
    private void updateSpeakerUids(long[] uids, int count) {
        mSpeakerUids.clear();
        for (int i = 0; i < count; i++) {
            mSpeakerUids.add(uids[i]);
        }
        notifySpeakerChange();
    }

    @Override
    public byte[] getAudioData(int timePerSlice, long sampleRate) {
        return mMedia.onReportTimer(timePerSlice, sampleRate);
    }

    @Override
    public void setAudioSources(long[] uids) {
        // A null uid array is logged as length 0 and still passed to setSeatUids.
        Log.i(TAG, "AudioService setSeatUids uids -> " + (uids == null ? 0 : uids.length)
                + " " + PrintUtils.toString(uids));
        boolean useDefaultLivePolicy = mCallInfo.isVideoCall();
        mMedia.enableMultiConferenceLivePolicy(!useDefaultLivePolicy);

        mMedia.setSeatUids(uids);
    }

    @Override
    public void setAudioTrackEnabled(boolean enabled) {

    }

    @Override
    public int setNativeAudioFrameListener(long ptr) {
        return mMedia.setNativeAudioFrameListener(ptr);
    }

    @Override
    public int registerAudioObserver(IAudioFrameObserver observer) {
        // A null observer clears the media layer's frame listener; the result is always 0.
        AudioFrameAdapter adapter = (observer != null) ? new AudioFrameAdapter(observer) : null;
        mMedia.setAudioFrameListener(adapter);
        return 0;
    }

    /**
     * Wraps an IAudioFrameObserver in the media layer's frame-listener interface, forwarding
     * record, playback and effect-file frames with all their parameters.
     */
    final class AudioFrameAdapter implements YYMedia.onAudioFrameListener {
        private IAudioFrameObserver observer = null;

        AudioFrameAdapter(IAudioFrameObserver o) {
            observer = o;
        }

        @Override
        public void onRecordFrame(byte[] audioFrame, int audioFrameType, int samples,
                                  int bytesPerSample, int channels) {
            // The field is read once into a local so the null check and the call use the same
            // reference.
            IAudioFrameObserver observer = this.observer;
            if (observer != null) {
                observer.onRecordFrame(audioFrame, audioFrameType, samples,
                        bytesPerSample, channels);
            }
        }

        @Override
        public void onPlaybackFrame(byte[] audioFrame, int audioFrameType, int samples,
                                    int bytesPerSample, int channels) {
            IAudioFrameObserver observer = this.observer;
            if (observer != null) {
                observer.onPlaybackFrame(audioFrame, audioFrameType, samples,
                        bytesPerSample, channels);
            }
        }

        @Override
        public void onEffectFileFrame(byte[] audioFrame, int audioFrameType,
                                      int samples, int bytesPerSample,
                                      int channels) {
            IAudioFrameObserver observer = this.observer;
            if (observer != null) {
                observer.onEffectFileFrame(audioFrame,
                        audioFrameType,
                        samples,
                        bytesPerSample,
                        channels);
            }
        }
    }

    @Override
    public void setBeautifyCallback(ByteBuffer byteBuffer) {
        mMedia.sendMediaSideInfo(byteBuffer);
    }

    @Override
    public void setMediaSideCallback(BigoMediaSideCallback callback) {
        Log.i(TAG, "setBigoMediaSideCallback");
        // A null callback removes the media-side callback from the media layer.
        MediaSideCallbackAdapter adapter = (callback != null) ?
                new MediaSideCallbackAdapter(callback) : null;
        mMedia.setMediaSideCallback(adapter);
    }

    /**
     * Holds the app callback only weakly, so registration does not keep it alive; once it has been
     * collected, incoming side info is dropped.
     */
    final class MediaSideCallbackAdapter implements YYMedia.IMediaSideCallback {
        private WeakReference<BigoMediaSideCallback> callbackRef = null;

        MediaSideCallbackAdapter(BigoMediaSideCallback callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onRecvMediaSideInfo(long uid, ByteBuffer byteBuffer, int datalen) {
            if (callbackRef.get() != null) {
                callbackRef.get().onRecvMediaSideInfo(uid, byteBuffer, datalen);
            }
        }
    }

    @Override
    public void setAppId(int appId) {
        mMedia.setAppId(appId);
    }

    @Override
    public void setNetworkType(int role) {
        Log.i(TAG, "AudioService markClientRole role -> " + role + ", ms connect state: " + mConnectState);
        // Role 1 makes this client a host: unmuted, interactive player, recording, live policy
        // off; any other role is an audience member muted with recording stopped and the policy
        // on.
        if (role == 1) {
            mMedia.setLiveVideoHost(true);
            mMedia.muteMe(false);
            // Both branches reapply the stored player-enabled flag, so a role switch leaves
            // playback as the app last set it.
            setAudioEnabled(mLocalAudioEnabled);
            mMedia.setPlayerRole(PlayerRole.UserInteractive);
            mMedia.startRecord();
            mMedia.enableMultiConferenceLivePolicy(false);
        } else {
            mMedia.setLiveVideoHost(false);
            mMedia.muteMe(true);
            setAudioEnabled(mLocalAudioEnabled);
            mMedia.setPlayerRole(PlayerRole.User);
            mMedia.stopRecord();

            mMedia.enableMultiConferenceLivePolicy(true);
        }
    }

    @Override
    public void onIpListUpdated(long sid, List<IpInfo> list) {
        Log.i(TAG, "AudioService onRegetChannelRes sid -> " + sid
                + ", size -> " + (list != null ? list.size() : 0));
        // The regot server list is applied with network op 301, unlike the 305 used at first
        // prepare.
        mMedia.networkOP(
                301,
                EntityTransverter.toIpInfoList(list),
                sid,
                0);
    }

    @Override
    public void onUserStatus(long sid, int pageIdx) {
        Log.i(TAG, "queryChannelUserList: " + sid + ",pageIdx: " + pageIdx);
        mMedia.getRoomUserList(sid, pageIdx);
    }

    @Override
    public void onStreamStatus(long sid, boolean enableMic, int operator) {
        // Extra info comes from the shared static ChannelManager map by sid; a missing entry is
        // sent as an empty string.
        String extraInfo = ChannelManager.sChannelExtraInfos.get(sid);
        if (extraInfo == null) {
            extraInfo = "";
        }
        Log.i(TAG, "enableMic: " + sid + ",enable: " + enableMic + ",micNum: " + operator +
                ",extraInfo: " + extraInfo);
        mMedia.enableMic(sid, enableMic, operator, extraInfo);
    }

    @Override
    public void setConfigs(Map<Integer, Integer> configs) {
        // Replaces all stored configs at once under the map's lock; setTrace reads them under the
        // same lock. A null map throws from putAll after the old entries were cleared.
        synchronized (mAudioConfigs) {
            mAudioConfigs.clear();
            mAudioConfigs.putAll(configs);
        }
    }

    @Override
    public void setTrace() {
        // Debug mode and native log setup follow Constants.DEBUG_ENABLED; the log handler is
        // installed either way.
        boolean enableDebug = Constants.DEBUG_ENABLED;

        mMedia.setDebugMode(enableDebug, enableDebug ? 3 : -1);
        if (enableDebug) {
            mMedia.initLog();
        }
        mMedia.setLogHandler(LogPrinter.getInstance());

        synchronized (mAudioConfigs) {
            // Configs are copied into parallel key and value arrays in map iteration order, e.g.
            // {5:1, 7:0} gives keys [5,7] and values [1,0]; an empty map sends nothing.
            if (mAudioConfigs.size() > 0) {
                int[] keys = new int[mAudioConfigs.size()];
                int[] values = new int[mAudioConfigs.size()];
                int i = 0;
                for (int key : mAudioConfigs.keySet()) {
                    keys[i] = key;
                    values[i] = mAudioConfigs.get(keys[i]);
                    i++;
                }
                mMedia.setConfigs(keys, values);
            }
        }

        mMedia.setSessionType(SessionType.Room);
        // Reapplies the profile and scenario stored by setAudioOption, or the unknown defaults if
        // none were set.
        mMedia.pollyMedia_setAudioProfile(mAudioProfile, mAudioScenario, true);

        // Unlike the constructor, the party sub type needs both video support and
        // mCallInfo.enabled.
        mMedia.setAppType(AppType.MultiConference,
                Constants.SUPPORT_VIDEO && mCallInfo.enabled ? AppSubType.MultiConferenceParty
                        : AppSubType.MultiConferencePartyAudio);

        // Host flag and player role follow the call type: video calls are hosts with the
        // interactive role, others are plain users.
        mMedia.setLiveVideoHost(mCallInfo.isVideoCall());
        mMedia.setProxy(false, 0, (short) 0);
        mMedia.setPlayerRole(mCallInfo.isVideoCall() ? PlayerRole.UserInteractive : PlayerRole.User);

        MediaCrossPlatformApi.instance().setLocalAudioStatsListener(mLocalAudioStatsListener);

        mMedia.muteMe(false);
        // Video calls keep the stored player choice; other calls force the player on and store
        // true.
        if (mCallInfo.isVideoCall()) {
            setAudioEnabled(mLocalAudioEnabled);
        } else {
            setAudioEnabled(true);
        }
        mMedia.setBluetoothManagementEnabled(mCallInfo.isVideoCall());
        mMedia.prepareBluetoothSpeaker(mCallInfo.isVideoCall());
        mMedia.setIsCaller(false);
        mMedia.setIsGroupCall(true);
        mMedia.enableVoipCall(false);
        mMedia.setCallAccepted(true);
        mMedia.enableCongAvoid(true);
        mMedia.enableAnyFrame(true);
        mMedia.enableCompactVoiceHeader(true);
        mMedia.fixCompactHeader(true);
        mMedia.switchToCallMode(true);

        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Echo cancellation is enabled only when the speakerphone is on at setup time.
        boolean useCommunicationMode = audioManager.isSpeakerphoneOn();
        mMedia.enableAEC(useCommunicationMode);
        mMedia.changeSpeakerType();

        mMedia.enableMultiFrameSwitch(true);

        // At most 16 players are allowed; the same active and silence values are used for both
        // remote and local voice-activity settings.
        int MAX_PEERS_COUNT = 16;
        mMedia.setPlayerMaxCount(MAX_PEERS_COUNT);

        int ACTIVE_SPK_NUM = 400;
        int SILENCE_SPK_NUM = 800;
        mMedia.setVadConfig(ACTIVE_SPK_NUM, SILENCE_SPK_NUM);

        mMedia.setLocalVadConfig(ACTIVE_SPK_NUM, SILENCE_SPK_NUM);

        mMedia.updatePeersNetworkType(
                sg.bigo.opensdk.utils.CommonUtils.getNetworkType(mContext), 5);
        mMedia.setCountry(DeviceUtils.getCountryCode(mContext));

        String operator = DeviceUtils.getNetworkOperator2(mContext);
        mMedia.setOperator(operator, 1);

        // Earphone support is enabled only when mCallInfo.mode is 0.
        mMedia.setEarPhoneSupport(
                mCallInfo.mode == 0);

        // This object receives SDK data and media-ready events; both listeners are set before
        // startMedia so no early event is missed.
        mMedia.setSdkDataListener(AudioServiceImpl.this);
        mMedia.setMediaReadyListener(this);
        // Only video calls start recording during setup; others wait for setNetworkType or
        // enableLocalAudio.
        if (mCallInfo.isVideoCall()) {
            mMedia.startRecord();
        }

        mMedia.startMedia();

        // Speaking listeners are attached after startMedia and feed updateLocalSpeaking and
        // updateSpeakerUids, which both end in notifySpeakerChange.
        mMedia.setLocalSpeakChangeListener(isSpeaking -> updateLocalSpeaking(isSpeaking));
        mMedia.setOnSpeakerChangeListener((uids, count) -> updateSpeakerUids(uids, count));

        // Resetting these flags makes the next effect or karaoke call register its status listener
        // again on the newly started media.
        mEffectListening = false;
        mKaraokeListening = false;

        Log.v(TAG, "AudioService prepare isBroadcaster -> " + mCallInfo.isVideoCall());
    }

    /** Opening the audio service is its setup pass (setTrace). */
    @Override
    public void openMedia() {
        // Because setTrace also resets the effect and karaoke listener flags, each call here makes
        // those listeners register again on next use.
        setTrace();
    }

    /** Media side data goes out along the audio stream. */
    @Override
    public void pushMediaData(ByteBuffer buffer) {
        // The buffer goes to sendMediaSideInfo without being copied or inspected here.
        setBeautifyCallback(buffer);
    }

    /** The network level only matters to the video encoder; audio ignores it. */
    @Override
    public void setNetworkLevel(int level) {
    }

    /** Passes the app's network type (CommonUtils.NETWORK_*) to the media layer. */
    @Override
    public void setNetworkState(int state) {
        // The state is passed with the same second argument 5 used by reJoinChannel and setTrace.
        mMedia.updatePeersNetworkType(state, 5);
    }

    @Override
    public void setStatId(int streamId) {
        // Passed straight to the media layer; nothing is stored here.
        mMedia.setStatId(streamId);
    }
}
