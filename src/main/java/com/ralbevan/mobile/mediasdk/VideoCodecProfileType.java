package com.ralbevan.mobile.mediasdk;

/**
 * H.264 profile of a transcoded stream. Declaration order fixes the ordinal() values sent to the
 * media layer.
 */
public enum VideoCodecProfileType {
    BASELINE,
    MAIN,
    HIGH;

    private VideoCodecProfileType() {
    }
}
