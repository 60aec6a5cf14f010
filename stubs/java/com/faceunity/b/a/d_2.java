package com.faceunity.b.a;

import android.opengl.Matrix;

/**
 * Stand-in for the GL matrix helper the app calls as com.faceunity.b.a.d_2 (minified FaceUnity demo code, not
 * served by any registry): a(viewWidth, viewHeight, textureWidth, textureHeight) gives the model-view-projection
 * matrix that fills the view with the texture, cropping what sticks out while keeping its aspect ratio.
 */
public final class d_2 {
    private d_2() {
    }

    public static float[] a(int viewWidth, int viewHeight, int textureWidth, int textureHeight) {
        float[] mvp = new float[16];
        Matrix.setIdentityM(mvp, 0);
        if (viewWidth <= 0 || viewHeight <= 0 || textureWidth <= 0 || textureHeight <= 0) {
            return mvp;
        }
        float viewRatio = (float) viewWidth / viewHeight;
        float textureRatio = (float) textureWidth / textureHeight;
        if (textureRatio > viewRatio) {
            Matrix.scaleM(mvp, 0, textureRatio / viewRatio, 1f, 1f);
        } else {
            Matrix.scaleM(mvp, 0, 1f, viewRatio / textureRatio, 1f);
        }
        return mvp;
    }
}
