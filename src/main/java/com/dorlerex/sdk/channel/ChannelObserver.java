/*
 * Declares one callback per voice-channel event: join and leave outcomes, connection loss, errors
 * and warnings, other members joining, leaving or changing role or mute state, network figures,
 * talking volumes and audio output changes. Roles arrive as ChannelRole values, not as the native
 * numbers.
 */
package com.dorlerex.sdk.channel;

/**
 * Events of a channel, handed on by ChannelEngine from the native side.
 */
public interface ChannelObserver {
    void onJoinSuccess(String channel, long uid, ChannelRole role, boolean enableRecord, boolean enablePlayback);

    void onJoinFail(int errCode, String errDesc);

    void onLeave();

    void onConnectionBreak();

    void onConnectionLost();

    void onError(int errCode, String errDesc);

    void onWarning(int warnCode, String warnDesc);

    void onOtherJoin(long uid, ChannelRole role, boolean vad);

    void onOtherLeave(long uid, ChannelRole role);

    void onRoleStatusChanged(long uid, ChannelRole role);

    void onMuteStatusChanged(long uid, boolean mute);

    void onNetworkStats(long uid, int tx, int rx, RtcStat stat);

    /**
     * The count comes as its own argument, apart from the array. VolumeInfo's note says its
     * objects are refilled for every event, so copy any values needed after the call.
     */
    void onTalking(VolumeInfo[] infos, int number);

    void onSoundStateChanged(int state);

    void onEffectFinished(int soundId);

    void onAudioRouteChanged(int route);
}
