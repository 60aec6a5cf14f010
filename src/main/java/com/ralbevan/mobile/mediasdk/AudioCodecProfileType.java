/*
 * Enumerates the three AAC profiles that LiveTranscoding can select for audio.
 */
package com.ralbevan.mobile.mediasdk;

public enum AudioCodecProfileType {
    LC_AAC,
    HE_AAC,
    HE_V2_AAC;

    private AudioCodecProfileType() {
    }
}
