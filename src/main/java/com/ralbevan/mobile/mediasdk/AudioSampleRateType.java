/*
 * Lists the three audio sample rates that LiveTranscoding can carry.
 */
package com.ralbevan.mobile.mediasdk;

public enum AudioSampleRateType
{
    TYPE_32000,
    TYPE_44100,
    TYPE_48000;

    private AudioSampleRateType()
    {
    }
}
