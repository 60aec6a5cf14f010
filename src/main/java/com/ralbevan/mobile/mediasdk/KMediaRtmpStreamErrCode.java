/*
 * Error codes carried alongside an RTMP stream state in KAudioSdkRtmpStreamStateInfo.
 */
package com.ralbevan.mobile.mediasdk;

public enum KMediaRtmpStreamErrCode
{
    OK,
    INVALID_PARAMETERS,
    INTERNAL_SERVER_ERROR,
    STREAM_NOT_EXIST,
    CONNECT_RTMP_FAIL,
    RTMP_TIMEOUT,
    OCCUPIED_BY_OTHERCHANNEL;

    private KMediaRtmpStreamErrCode()
    {
    }
}
