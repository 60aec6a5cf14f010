/*
 * Callback contract for transcoding updates: a bare info-updated signal and RTMP stream state
 * changes.
 */
package com.ralbevan.mobile.mediasdk;

public abstract class LiveTranscodingCallback
{
    public abstract void onLiveTranscodingInfoUpdated();

    public abstract void onLiveTranscodingStateChanged(KAudioSdkRtmpStreamStateInfo stateInfo);
}
