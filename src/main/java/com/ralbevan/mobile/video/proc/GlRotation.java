package com.ralbevan.mobile.video.proc;

/**
 * Rotation of a texture when it is drawn.
 */
public enum GlRotation {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270
}
