/*
 * Rotates the view about its vertical axis over 1.2 s in three linear stages: a small tilt back, a
 * turn to edge-on, then a turn back to face-on. The ImageView is switched to the front drawable in
 * the last stage, so the swap happens while the card faces away or is edge-on. initialize records
 * the pivot, and applyTransformation builds each frame's matrix from computeRotationY.
 */
package com.quavovo.hsing.mvp.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.quavovo.hsing.utils.LogUtil;

/**
 * Flips an ImageView around its vertical axis and shows the front image in the last stage.
 */
public class FlipAnimation extends Animation {

    private Camera camera;

    private ImageView imageView;

    private int frontResId;

    private int centerX, centerY;

    public FlipAnimation(ImageView imageView, int frontResId) {
        camera = new Camera();
        this.imageView = imageView;
        this.frontResId = frontResId;
        setDuration(1200L);
        setFillAfter(false);
        setInterpolator(new LinearInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Both coordinates come from width, so the pivot is (w/2, w/2); a 200×300 view, for
        // example, pivots at (100, 100).
        centerX = centerY = width / 2;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.setLocation(0, 0, 180.0f);

        float rotationY = computeRotationY(interpolatedTime);
        camera.rotateY(rotationY);
        camera.getMatrix(matrix);
        // Translating the pivot to the origin before the rotation and back after it makes the
        // camera turn about the pivot rather than the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);

        camera.restore();
    }

    private float computeRotationY(float time) {
        float rY;

        // Stages meet at -13 when time is 0.25 and reach +90 at two-thirds, where stage three
        // restarts from -90 (the same edge-on pose) and ends at 0 when time is 1.
        if (time < 0.25f) {
            // stage1 旋转到-13度
            rY = -52f * time;

        } else if (time < 0.6666667f) {
            // stage2 从-13度旋转到90度
            rY = (time - 0.25f) * 247.19998f + -13f;
        } else {
            // stage3 从-90度旋转回0度，显示正面
            rY = (time - 0.6666667f) * 270.00003f + -90f;
            // This runs on every stage-three frame, not once.
            imageView.setImageResource(frontResId);
        }
        LogUtil.info("cardflip", time + " : rotationY --> " + rY);
        return rY;
    }


}
