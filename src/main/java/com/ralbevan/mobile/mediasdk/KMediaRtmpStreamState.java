/*
 * Stream states reported through KAudioSdkRtmpStreamStateInfo to LiveTranscodingCallback.
 */
package com.ralbevan.mobile.mediasdk;

public enum KMediaRtmpStreamState
{
    IDLE,
    CONNECTING,
    RUNNING,
    FAILURE;

    private KMediaRtmpStreamState()
    {
    }
}
