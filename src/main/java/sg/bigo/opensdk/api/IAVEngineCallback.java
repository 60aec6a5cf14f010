/*
 * Declares the engine's events as overridable no-op methods: remote users joining, leaving and
 * muting, first-frame and first-packet timings, network type and quality, token expiry and token
 * requests, local capture and statistics, errors, volume indication, audio mixing and effect
 * state, and RTMP push state. AVContext keeps one AVEngineCallbackWrapper, typed as
 * IAVEngineCallbackEx, and callers add or remove handlers of this type on it through addCallback
 * and removeCallback. Internal code such as ChannelManager fires events through that wrapper.
 */
package sg.bigo.opensdk.api;

import com.ralbevan.mobile.mediasdk.KMediaRtmpStreamErrCode;
import com.ralbevan.mobile.mediasdk.KMediaRtmpStreamState;
import com.ralbevan.mobile.mediasdk.LocalAudioStats;
import com.ralbevan.mobile.videosdk.LocalVideoStats;

import java.util.Map;

import sg.bigo.opensdk.api.struct.ChannelMicUser;

/**
 * Events of an IAVEngine, delivered on the application's main thread. Every event has an empty
 * default, so a handler overrides only what it needs. Connection states: 0 disconnected, 1
 * connecting, 2 connected, 3 reconnecting, 4 failed.
 */
public abstract class IAVEngineCallback {

    /**
     * Because every method here has an empty body, a subclass that does not override an event
     * ignores it without error.
     */
    public void onKicked() {
    }

    public void onUserJoined(ChannelMicUser user, int elapsed) {
    }

    public void onUserOffline(ChannelMicUser user, int reason) {
    }

    public void onUserMuteAudio(long uid, boolean muted) {
    }

    public void onUserMuteVideo(long uid, boolean muted) {
    }

    public void onActiveSpeaker(long uid) {
    }

    public void onNetworkTypeChanged(int type) {
    }

    public void onSpeakerChange(long[] userId) {
    }

    public void onFirstRemoteVideoFrame(long uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteAudioFrame(long uid, int elapsed) {
    }

    public void onNetworkQuality(long userId, int txQuality, int rxQuality) {
    }

    public void onFirstRemoteAudioPkgReceived(long uid) {
    }

    public void onFirstRemoteVideoPkgReceived(long uid) {
    }

    public void onFirstRemoteAudioDecoded(long uid, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(long uid, int elapsed) {
    }

    public void onReport(int eventId, Map<String, String> report) {
    }

    public void onTokenPrivilegeWillExpire(String token) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onVideoSizeChanged(long uid, int width, int height, int rotation) {
    }

    public void onProtoRes(int uri, boolean result) {
    }

    public void onProtoReq(int seqId, int uri) {
    }

    public void onRequestToken() {
    }

    public void onFirstLocalVideoPkgSend(long uid, int elapsed) {
    }

    public void onFirstLocalAudioFrame(int elapsed) {
    }

    public void onAudioRecordStart() {
    }

    public void onCaptureVideoFrame(byte[] ybuf, int type, int width, int height, int degrees, int stride, long ts) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onLocalAudioStats(LocalAudioStats stats) {
    }

    /**
     * ChannelManager.onConnectionStateChanged passes its state and reason here unchanged, through
     * the wrapper AVContext returns from getAVEngineCallback.
     */
    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onMicrophoneEnabled(boolean enabled) {
    }

    /**
     * The local role itself is stored in CallSession.role, where ChannelManager.correctClientRole
     * writes 1 for role 1 and 2 for any other value.
     */
    public void onClientRoleChanged(int oldRole, int newRole, ChannelMicUser user) {
    }

    public void onTranscodingUpdated() {
    }

    public void onLocalVideoStateChanged(int localVideoState) {
    }

    public void onError(int errCode) {
    }

    public void onAudioVolumeIndication(long[] uid, int[] volume, int[] isVid, String[] vidUid, int pkgCnt) {
    }

    public void onAudioMixingStateChanged(int state, int errorCode) {
    }

    public void onAudioEffectStateChange(int state, int soundID, int value) {
    }

    public void onRtmpStreamingStateChanged(String url, KMediaRtmpStreamState state, KMediaRtmpStreamErrCode errCode) {
    }
}
