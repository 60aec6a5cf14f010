/*
 * Relays events from the media engine to every handler the application has registered, and records
 * many of them as statistics events. Each callback first logs, then runs a fan-out loop over
 * mCallbacks through runOnApplicationThread, so handlers always see events on the looper passed to
 * the constructor. Most callbacks also build an SDKEvent from their arguments and pass it to the
 * IStatisticsManager held by mAVContext. addHandler and removeHandler change the handler list
 * through the same Handler queue that dispatch uses. onCaptureVideoFrame is the one callback that
 * calls handlers directly on the caller's thread.
 */
package sg.bigo.opensdk.api.impl;

import android.os.Handler;
import android.os.Looper;

import com.ralbevan.mobile.mediasdk.KMediaRtmpStreamErrCode;
import com.ralbevan.mobile.mediasdk.KMediaRtmpStreamState;
import com.ralbevan.mobile.mediasdk.LocalAudioStats;
import com.ralbevan.mobile.videosdk.LocalVideoStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import sg.bigo.opensdk.api.IAVEngineCallback;
import sg.bigo.opensdk.api.IAVEngineCallbackEx;
import sg.bigo.opensdk.api.IStatisticsManager;
import sg.bigo.opensdk.api.struct.ChannelMicUser;
import sg.bigo.opensdk.stat.event.BaseEvent;
import sg.bigo.opensdk.stat.event.SDKEvent;
import sg.bigo.opensdk.utils.Log;

/**
 * The engine sees this one IAVEngineCallbackEx, while the application can attach any number of
 * IAVEngineCallback objects through addHandler and removeHandler.
 */
public class AVEngineCallbackWrapper extends IAVEngineCallbackEx {

    private static final String TAG = Constants.getLogTag(AVEngineCallbackWrapper.class);

    /**
     * Supplies the statistics manager; every reporting method asks it anew at call time instead of
     * caching it.
     */
    private final AVContext mAVContext;
    /**
     * Bound to the application looper; all handler dispatch and every list change are queued here,
     * so they run one after another on that thread.
     */
    private final Handler mApplicationHandler;
    /**
     * Keeps handlers in insertion order; addHandler refuses an equal duplicate, so each handler is
     * called at most once per event.
     */
    private List<IAVEngineCallback> mCallbacks = Collections.synchronizedList(new ArrayList<IAVEngineCallback>());

    /**
     * Package-private; only code in this package builds the wrapper, and the looper fixes the
     * thread on which handlers will be called.
     */
    AVEngineCallbackWrapper(AVContext avContext, Looper applicationLooper) {
        mAVContext = avContext;
        mApplicationHandler = new Handler(applicationLooper);
    }

    /**
     * utilities
     */
    private void runOnApplicationThread(Runnable runnable) {
        // When already on the application thread the work runs at once, so handler calls finish
        // before the caller's next statement, for example before a stats event built after the
        // dispatch.
        if (Looper.myLooper() == mApplicationHandler.getLooper()) {
            runnable.run();
        } else {
            // From any other thread the runnable is queued and the method returns at once, so the
            // caller's later steps, such as notifying statistics, usually happen before handlers
            // run.
            mApplicationHandler.post(runnable);
        }
    }

    //region callbacks
    /**
     * 用户被踢出房间回调
     */
    @Override
    public void onKicked() {
        Log.i(TAG, "onKicked ");
        // The kicked statistics event is sent inside the runnable, so it always follows the
        // handler calls on the application thread, unlike methods that report after
        // runOnApplicationThread returns.
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                // Skips a null entry; addHandler would store null once, because contains(null) is
                // false the first time.
                if (handler != null) {
                    handler.onKicked();
                }
            }
            IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
            SDKEvent.Factory factory = SDKEvent.FACTORY;
            statisticsManager.notifyEvent(new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeKicked()));
        });
    }

    /**
     * 用户加入回调
     */
    @Override
    public void onUserJoined(ChannelMicUser user, int elapsed) {
        // user must be non-null, since its uid is read here and its sid, uid and timestamp are
        // read below.
        Log.i(TAG, "markOnUserJoined: uid " + user.uid + " elapsed " + elapsed);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onUserJoined(user, elapsed);
                }
            }
        });
        //sdk event
        IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
        SDKEvent.Factory factory = SDKEvent.FACTORY;
        long sid = user.sid;
        long uid = user.uid;
        int timestamp = user.timestamp;
        // Example: user with sid 7, uid 42 and elapsed 120 gives a user-joined event with sid 7,
        // uid 42, the user's timestamp and elapsed 120; it is sent from the calling thread, not
        // from the posted runnable.
        BaseEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeUserJoined());
        sEvent.put("sid", sid);
        sEvent.put("uid", uid);
        sEvent.put("timestamp", timestamp);
        sEvent.put("elapsed", elapsed);
        statisticsManager.notifyEvent(sEvent);
    }

    /**
     * 用户离开直播频道回调
     */
    @Override
    public void onUserOffline(ChannelMicUser user, int reason) {
        // Same shape as onUserJoined, but the event carries the reason code where onUserJoined
        // carries elapsed.
        Log.i(TAG, "markOnUserOffline: uid " + user.uid + " reason " + reason);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onUserOffline(user, reason);
                }
            }

        });
        //sdk event
        IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
        SDKEvent.Factory factory = SDKEvent.FACTORY;
        long sid = user.sid;
        long uid = user.uid;
        int timestamp = user.timestamp;
        BaseEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeUserOffline());
        sEvent.put("sid", sid);
        sEvent.put("uid", uid);
        sEvent.put("timestamp", timestamp);
        sEvent.put("reason", reason);
        statisticsManager.notifyEvent(sEvent);
    }

    /**
     * 用户静音/开麦回调
     *
     * @param uid   用户ID
     * @param muted true:静音 false:开麦
     */
    @Override
    public void onUserMuteAudio(final long uid, final boolean muted) {
        // The uid and muted flag go unchanged both to handlers and into the mute-audio statistics
        // event.
        Log.i(TAG, "markOnUserMuteAudio: uid " + uid + " muted " + muted);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onUserMuteAudio(uid, muted);
                }
            }
        });
        //sdk event
        IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
        SDKEvent.Factory factory = SDKEvent.FACTORY;
        // The event holds only uid and muted; unlike the join and leave events there is no sid or
        // timestamp.
        BaseEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeUserMuteAudio());
        sEvent.put("uid", uid);
        sEvent.put("muted", muted);
        statisticsManager.notifyEvent(sEvent);
    }

    /**
     * 用户禁视/开视回调
     *
     * @param uid   用户 ID
     * @param muted true:禁视 false:开视
     */
    @Override
    public void onUserMuteVideo(final long uid, final boolean muted) {
        // Mirrors onUserMuteAudio for video, reporting the mute-video event type with the same two
        // keys.
        Log.i(TAG, "markOnUserMuteVideo: uid " + uid + " muted " + muted);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onUserMuteVideo(uid, muted);
                }
            }

        });
        //sdk event
        IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
        SDKEvent.Factory factory = SDKEvent.FACTORY;
        BaseEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeUserMuteVideo());
        sEvent.put("uid", uid);
        sEvent.put("muted", muted);
        statisticsManager.notifyEvent(sEvent);
    }

    /**
     * 显示当前音量第一大的用户
     *
     * @param uid ID
     */
    @Override
    public void onActiveSpeaker(final long uid) {
        // Sent often, so it neither logs nor reports statistics; it only forwards the uid to
        // handlers.
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onActiveSpeaker(uid);
                }
            }
        });
    }

    /**
     * 网络类型变化回调
     */
    @Override
    public void onNetworkTypeChanged(int type) {
        // The raw type value is logged, forwarded and stored under the key "type" without any
        // mapping.
        Log.i(TAG, "onNetworkTypeChanged: type " + type);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onNetworkTypeChanged(type);
                }
            }
        });

        //sdk event
        IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
        SDKEvent.Factory factory = SDKEvent.FACTORY;
        BaseEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeNetworkTypeChanged());
        sEvent.put("type", type);
        statisticsManager.notifyEvent(sEvent);
    }

    /**
     * 说话者变化回调
     */
    @Override
    public void onSpeakerChange(long[] userId) {
        // No logging or statistics; the same array instance reaches every handler, so a handler
        // that changes it changes what later handlers see.
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onSpeakerChange(userId);
                }
            }
        });
    }

    /**
     * 第一次收到解码视频帧回调
     */
    @Override
    public void onFirstRemoteVideoFrame(final long uid, final int width, final int height, final int elapsed) {
        // The statistics event records uid, width, height and elapsed, the same four values handed
        // to handlers.
        Log.i(TAG, "onFirstRemoteVideoFrame: uid " + uid + " width " + width + " height " + height + " elapsed " + elapsed);

        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onFirstRemoteVideoFrame(uid, width, height, elapsed);
                }
            }
        });
        //sdk event
        IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
        SDKEvent.Factory factory = SDKEvent.FACTORY;
        BaseEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeFirstRemoteVideoFrame());
        sEvent.put("uid", uid);
        sEvent.put("width", width);
        sEvent.put("height", height);
        sEvent.put("elapsed", elapsed);
        statisticsManager.notifyEvent(sEvent);
    }

    /**
     * 第一次收到解码音频帧回调
     *
     * @param uid     用户ID
     * @param elapsed 第一次收到解码音频帧所耗费的毫秒数
     */
    @Override
    public void onFirstRemoteAudioFrame(long uid, int elapsed) {
        // Forwards and reports uid and elapsed in the first-remote-audio-frame event.
        Log.i(TAG, "onFirstRemoteAudioFrame: uid " + uid + " elapsed " + elapsed);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onFirstRemoteAudioFrame(uid, elapsed);
                }
            }

        });
        //sdk event
        IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
        SDKEvent.Factory factory = SDKEvent.FACTORY;
        BaseEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeFirstRemoteAudioFrame());
        sEvent.put("uid", uid);
        sEvent.put("elapsed", elapsed);
        statisticsManager.notifyEvent(sEvent);

    }

    /**
     * 本地网络质量回调
     *
     * @param txQuality 发送质量评分
     * @param rxQuality 接收质量评分
     */
    @Override
    public void onNetworkQuality(long userId, int txQuality, int rxQuality) {
        // Only logged at debug level; quality scores reach neither handlers nor statistics.
        Log.d(TAG, "onNetworkQuality: uid " + userId + " txQuality " + txQuality + " rxQuality " + rxQuality);

    }

    @Override
    public void onFirstRemoteAudioPkgReceived(final long uid) {
        Log.i(TAG, "onFirstRemoteAudioPkgReceived: uid " + uid);
        // This loop and the video-package loop below call every entry without the null test that
        // most other loops apply.
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                callback.onFirstRemoteAudioPkgReceived(uid);
            }
        });
        //sdk event
        IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
        SDKEvent.Factory factory = SDKEvent.FACTORY;
        // Only the uid is recorded, since the engine supplies no elapsed time for this event.
        BaseEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeFirstRemoteAudioPkgReceived());
        sEvent.put("uid", uid);
        statisticsManager.notifyEvent(sEvent);
    }

    @Override
    public void onFirstRemoteVideoPkgReceived(final long uid) {
        Log.i(TAG, "onFirstRemoteVideoPkgReceived: uid " + uid);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                callback.onFirstRemoteVideoPkgReceived(uid);
            }
        });
        //sdk event
        IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
        SDKEvent.Factory factory = SDKEvent.FACTORY;
        // Mirrors the audio-package method with the first-remote-video-package event type.
        BaseEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeFirstRemoteVideoPkgReceived());
        sEvent.put("uid", uid);
        statisticsManager.notifyEvent(sEvent);
    }

    @Override
    public void onFirstRemoteAudioDecoded(long uid, int elapsed) {
        Log.i(TAG, "onFirstRemoteAudioDecoded: uid " + uid + " elapsed " + elapsed);
        // Forwards to handlers and reports uid and elapsed in the first-remote-audio-decoded
        // event.
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onFirstRemoteAudioDecoded(uid, elapsed);
                }
            }

        });
        //sdk event
        IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
        SDKEvent.Factory factory = SDKEvent.FACTORY;
        BaseEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeFirstRemoteAudioDecoded());
        sEvent.put("uid", uid);
        sEvent.put("elapsed", elapsed);
        statisticsManager.notifyEvent(sEvent);
    }

    @Override
    public void onFirstRemoteVideoDecoded(long uid, int elapsed) {
        Log.i(TAG, "onFirstRemoteVideoDecoded: uid " + uid + " elapsed " + elapsed);
        // Same as the audio-decoded method with the video-decoded event type.
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onFirstRemoteVideoDecoded(uid, elapsed);
                }
            }

        });
        //sdk event
        IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
        SDKEvent.Factory factory = SDKEvent.FACTORY;
        BaseEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeFirstRemoteVideoDecoded());
        sEvent.put("uid", uid);
        sEvent.put("elapsed", elapsed);
        statisticsManager.notifyEvent(sEvent);
    }

    @Override
    public void onReport(final int eventId, Map<String, String> report) {
        // report must be non-null because toString is called here; the map itself, not a copy, is
        // passed to each handler, and no statistics event is made.
        Log.i(TAG, "onReport: type " + report.toString());
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onReport(eventId, report);
                }
            }
        });
    }

    @Override
    public void onTokenPrivilegeWillExpire(final String token) {
        Log.w(TAG, "onTokenPrivilegeWillExpire: token " + token);
        // Handlers receive the token; the statistics event below carries only its type, not the
        // token.
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onTokenPrivilegeWillExpire(token);
                }
            }
        });

        //sdk event
        IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
        SDKEvent.Factory factory = SDKEvent.FACTORY;
        SDKEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeTokenPrivilegeWillExpire());
        statisticsManager.notifyEvent(sEvent);
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        // Only logged; handlers are not told of the first local video frame.
        Log.d(TAG, "onFirstLocalVideoFrame: width " + width + " height " + height + " elapsed " + elapsed);
    }

    @Override
    public void onVideoSizeChanged(long uid, int width, int height, int rotation) {
        // Only logged; size and rotation changes reach neither handlers nor statistics.
        Log.d(TAG, "onVideoSizeChanged: uid " + uid + " width " + width + " height " + height + " rotation " + rotation);

    }

    @Override
    public void onProtoRes(final int uri, final boolean result) {
        // Protocol response results go only to handlers, with no logging or statistics.
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onProtoRes(uri, result);
                }
            }
        });
    }

    @Override
    public void onProtoReq(final int seqId, final int uri) {

        // Like onProtoRes, request notices with their seqId and uri are forwarded only.
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onProtoReq(seqId, uri);
                }
            }
        });
    }

    /**
     * 请求 token 回调
     */
    @Override
    public void onRequestToken() {
        // Handlers are asked for a token first; the request-token statistics event carries no
        // data.
        Log.i(TAG, "onRequestToken: ");

        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onRequestToken();
                }
            }
        });
        //sdk event
        IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
        SDKEvent.Factory factory = SDKEvent.FACTORY;
        SDKEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeRequestToken());
        statisticsManager.notifyEvent(sEvent);
    }

    /**
     * 本地第一个视频包发送回调
     */
    @Override
    public void onFirstLocalVideoPkgSend(final long uid, final int elapsed) {
        // Not forwarded to handlers; it only logs and reports uid and elapsed.
        Log.i(TAG, "onFirstLocalVideoPkgSend: uid " + uid + " elapsed " + elapsed);

        //sdk event
        IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
        SDKEvent.Factory factory = SDKEvent.FACTORY;
        BaseEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeFirstLocalVideoPkgSend());
        sEvent.put("uid", uid);
        sEvent.put("elapsed", elapsed);
        statisticsManager.notifyEvent(sEvent);
    }

    /**
     * 本地第一帧音频回调
     */
    @Override
    public void onFirstLocalAudioFrame(int elapsed) {
        // Also not forwarded; only the elapsed time reaches statistics.
        Log.i(TAG, "onFirstLocalAudioFrame: elapsed " + elapsed);

        //sdk event
        IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
        SDKEvent.Factory factory = SDKEvent.FACTORY;
        BaseEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeFirstLocalAudioFrame());
        sEvent.put("elapsed", elapsed);
        statisticsManager.notifyEvent(sEvent);
    }

    /**
     * 本地第一个音频包发送回调
     */
    @Override
    public void onFirstLocalAudioPkgSend(final long uid, final int elapsed) {
        Log.i(TAG, "onFirstLocalAudioPkgSend: uid " + uid + " elapsed " + elapsed);

        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                // The method exists only on IAVEngineCallbackEx, so plain IAVEngineCallback
                // handlers are skipped; instanceof also passes over a null entry.
                if (callback instanceof IAVEngineCallbackEx) {
                    ((IAVEngineCallbackEx) callback).onFirstLocalAudioPkgSend(uid, elapsed);
                }
            }
        });
        //sdk event
        IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
        SDKEvent.Factory factory = SDKEvent.FACTORY;
        BaseEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeFirstLocalAudioPkgSend());
        sEvent.put("uid", uid);
        sEvent.put("elapsed", elapsed);
        statisticsManager.notifyEvent(sEvent);
    }

    @Override
    public void onAudioRecordStart() {
        // Recording start is forwarded with no log and no statistics event.
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onAudioRecordStart();
                }
            }
        });
    }

    @Override
    public void onCaptureVideoFrame(byte[] ybuf, int type, int width, int height, int degrees, int stride, long ts) {
        // Runs on the caller's thread, not the application thread; iterating a copy means list
        // changes run on the application thread do not touch this loop, and every handler gets the
        // same ybuf array.
        for (IAVEngineCallback callback : new ArrayList<>(mCallbacks)) {
            IAVEngineCallback handler = callback;
            handler.onCaptureVideoFrame(ybuf, type, width, height, degrees, stride, ts);
        }
    }

    @Override
    public void onLocalVideoStats(final LocalVideoStats states) {
        // The log line is written inside the runnable, so it appears on the application thread
        // when dispatch runs rather than when the engine calls.
        runOnApplicationThread(() -> {
            Log.i(TAG, "onLocalVideoStats");
            for (IAVEngineCallback callback : mCallbacks) {
                callback.onLocalVideoStats(states);
            }
        });
    }

    @Override
    public void onLocalAudioStats(final LocalAudioStats states) {
        // Same pattern as onLocalVideoStats for the audio stats object.
        runOnApplicationThread(() -> {
            Log.i(TAG, "onLocalAudioStats");
            for (IAVEngineCallback callback : mCallbacks) {
                callback.onLocalAudioStats(states);
            }
        });
    }

    @Override
    public void onConnectionStateChanged(final int state, final int reason) {
        // State and reason are forwarded and then reported under the keys "state" and "reason".
        Log.i(TAG, "onConnectionStateChanged: state " + state + " reason " + reason);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onConnectionStateChanged(state, reason);
                }
            }

        });
        //sdk event
        IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
        SDKEvent.Factory factory = SDKEvent.FACTORY;
        BaseEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeConnectionStateChanged());
        sEvent.put("state", state);
        sEvent.put("reason", reason);
        statisticsManager.notifyEvent(sEvent);
    }

    @Override
    public void onMicrophoneEnabled(final boolean enabled) {
        // Forwarded only; microphone changes create no statistics event.
        Log.i(TAG, "onMicrophoneEnabled: enabled " + enabled);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onMicrophoneEnabled(enabled);
                }
            }
        });
    }

    @Override
    public void onClientRoleChanged(final int oldRole, final int newRole, final ChannelMicUser channelMicUser) {
        Log.i(TAG, "onClientRoleChanged: oldRole " + oldRole + " newRole " + newRole);
        // All three arguments reach handlers, but only the two roles are reported; channelMicUser
        // is not read for statistics.
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onClientRoleChanged(oldRole, newRole, channelMicUser);
                }
            }

            // Built inside the runnable, so the role-change event is sent on the application
            // thread after every handler has run.
            IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
            SDKEvent.Factory factory = SDKEvent.FACTORY;
            BaseEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeClientRoleChanged());
            sEvent.put("oldRole", oldRole);
            sEvent.put("newRole", newRole);
            statisticsManager.notifyEvent(sEvent);
        });
    }

    @Override
    public void onTranscodingUpdated() {
        // Handlers are notified in the runnable while the statistics event below goes out from the
        // calling thread.
        runOnApplicationThread(() -> {
            Log.i(TAG, "onLiveTranscodingInfoUpdated");
            for (IAVEngineCallback callback : mCallbacks) {
                callback.onTranscodingUpdated();
            }
        });
        IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
        SDKEvent.Factory factory = SDKEvent.FACTORY;
        SDKEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeTranscodingUpdated());
        statisticsManager.notifyEvent(sEvent);
    }

    @Override
    public void onLocalVideoStateChanged(final int localVideoState) {
        // Forwarded only, with no statistics event.
        Log.i(TAG, "onLocalVideoStateChanged: localVideoState " + localVideoState);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onLocalVideoStateChanged(localVideoState);
                }
            }
        });
    }

    @Override
    public void onError(final int errCode) {
        // The code is logged, forwarded, and reported under "errCode" with no translation.
        Log.i(TAG, "onError: " + errCode);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onError(errCode);
                }
            }
        });
        //sdk event
        IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
        SDKEvent.Factory factory = SDKEvent.FACTORY;
        BaseEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeError());
        sEvent.put("errCode", errCode);
        statisticsManager.notifyEvent(sEvent);
    }


    @Override
    public void onAudioVolumeIndication(
            final long[] uid,
            final int[] volume,
            final int[] isVid,
            final String[] vidUid,
            final int pkgCnt) {
        // Five parallel arrays and pkgCnt go to each handler as given; no logging or statistics
        // for this frequent callback.
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onAudioVolumeIndication(uid, volume, isVid, vidUid, pkgCnt);
                }
            }
        });
    }

    @Override
    public void onAudioMixingStateChanged(int state, int errorCode) {
        // State 715 is not logged, but it is still dispatched to every handler below.
        if (715 != state)
            Log.i(TAG, "onAudioMixingStateChanged state: " + state + " errorCode :" + errorCode);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onAudioMixingStateChanged(state, errorCode);
                }
            }
        });
    }

    @Override
    public void onAudioEffectStateChange(final int state, final int soundID, final int value) {
        // Same rule as onAudioMixingStateChanged: state 715 skips the debug log but is still
        // forwarded.
        if (715 != state)
            Log.d(TAG, "onAudioEffectStateChange() called with: state = [" + state + "], soundID = [" +
                    soundID + "], value = [" + value + "]");
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : mCallbacks) {
                IAVEngineCallback handler = callback;
                if (handler != null) {
                    handler.onAudioEffectStateChange(state, soundID, value);
                }
            }
        });
    }

    @Override
    public void onRtmpStreamingStateChanged(final String url, final KMediaRtmpStreamState state, final KMediaRtmpStreamErrCode errCode) {
        // Logging, dispatch and reporting all run in the runnable, so they happen in that order on
        // the application thread.
        runOnApplicationThread(() -> {
            Log.i(TAG, "onRtmpStreamingStateChanged  url = [" + url + "] state = [" + state + "] errCode = [" + errCode + "] ");
            for (IAVEngineCallback callback : mCallbacks) {
                callback.onRtmpStreamingStateChanged(url, state, errCode);
            }
            //sdk event
            IStatisticsManager statisticsManager = mAVContext.getStatisticsManager();
            SDKEvent.Factory factory = SDKEvent.FACTORY;
            // Statistics store enum ordinals, so reordering the constants of KMediaRtmpStreamState
            // or KMediaRtmpStreamErrCode changes the numbers reported; state and errCode must be
            // non-null here.
            int stateOrdinal = state.ordinal();
            int errCodeOrdinal = errCode.ordinal();
            BaseEvent sEvent = new SDKEvent(SDKEvent.TypeIds.INSTANCE.typeRtmpStreamingStateChanged());
            sEvent.put("url", url);
            sEvent.put("state", stateOrdinal);
            sEvent.put("errCode", errCodeOrdinal);
            statisticsManager.notifyEvent(sEvent);
        });
    }

    //endregion

    //region public interfaces

    void addHandler(final IAVEngineCallback callback) {
        // Queued through the same Handler as dispatch, so an added handler only sees events whose
        // dispatch runnable runs after this one.
        runOnApplicationThread(() -> {
            // Uses equals, so a second equal handler is ignored and will not be called twice.
            if (!mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        });
    }

    void removeHandler(final IAVEngineCallback callback) {
        // Removes the first equal entry on the application thread; removing a handler that was
        // never added leaves the list unchanged.
        runOnApplicationThread(() -> mCallbacks.remove(callback));
    }
    //endregion
}
