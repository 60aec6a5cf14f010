/*
 * Picks one of four fixed tables by rotation and returns a copy with the flips applied, as (s, t)
 * pairs for the four quad corners.
 */
package com.ralbevan.mobile.video.proc;

/**
 * Texture coordinates of a full quad (bottom-left, bottom-right, top-left, top-right) for a
 * rotation and flips.
 */
public final class TextureRotationUtil {
    private static final float[] NORMAL = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private static final float[] ROTATED_90 = {1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f};
    private static final float[] ROTATED_180 = {1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f};
    private static final float[] ROTATED_270 = {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    private TextureRotationUtil() {
    }

    public static float[] getRotatedCoords(GlRotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] src;
        switch (rotation) {
            case ROTATION_90:
                src = ROTATED_90;
                break;
            case ROTATION_180:
                src = ROTATED_180;
                break;
            case ROTATION_270:
                src = ROTATED_270;
                break;
            default:
                src = NORMAL;
                break;
        }
        // The table is cloned so that flipping never alters the shared static arrays.
        float[] coords = src.clone();
        // Even indices hold s and odd indices hold t, and a flip maps c to 1 - c. For example,
        // ROTATION_90 with flipVertical turns {1,0,1,1,0,0,0,1} into {1,1,1,0,0,1,0,0}.
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1f - coords[i + 1];
            }
        }
        return coords;
    }
}
