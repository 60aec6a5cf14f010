/*
 * Immutable description of one user's tile in a mixed transcoded stream: uid, pixel rectangle, z
 * order, alpha and audio channel. Instances are built in one constructor call and read through
 * getters. No value is validated, so negative sizes or out-of-range alpha pass through unchanged.
 */
package com.ralbevan.mobile.mediasdk;

/**
 * One user's region in a transcoded (mixed) stream: position and size in pixels, z order, alpha
 * and the audio channel taken from the user.
 */
public final class TranscodingUser {
    final long mUid;
    final int mX;
    final int mY;
    final int mWidth;
    final int mHeight;
    final int mZOrder;
    /**
     * Stored as given; no clamping to a 0..1 or other range happens here.
     */
    final double mAlpha;
    final int mAudioChannel;

    public TranscodingUser(long uid, int x, int y, int width, int height, int zOrder, double alpha, int audioChannel) {
        mUid = uid;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
        mZOrder = zOrder;
        mAlpha = alpha;
        mAudioChannel = audioChannel;
    }

    public long getUid() {
        return mUid;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getZOrder() {
        return mZOrder;
    }

    public double getAlpha() {
        return mAlpha;
    }

    public int getAudioChannel() {
        return mAudioChannel;
    }

    @Override
    public String toString() {
        // Gives a one-line dump of every field for logs.
        return "TranscodingUser{mUid=" + mUid + ",mX=" + mX + ",mY=" + mY + ",mWidth=" + mWidth
                + ",mHeight=" + mHeight + ",mZOrder=" + mZOrder + ",mAlpha=" + mAlpha
                + ",mAudioChannel=" + mAudioChannel + "}";
    }
}
