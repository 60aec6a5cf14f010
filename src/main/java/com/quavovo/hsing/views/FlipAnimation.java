/*
 * Card-flip animation between two views that rotates about the Y axis through a Camera over 250 ms
 * of linear time. Past the halfway point it brings toView to the front, shows it and hides
 * fromView, so the second half swings the new face back to flat. initialize must run before the
 * first frame because it creates the Camera and sets the pivot. swapViews exchanges the two views
 * so the same object can flip back.
 */
package com.quavovo.hsing.views;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    private View fromView;
    private View toView;
    private boolean frontVisible = true;

    private float pivotX;
    private float pivotY;
    private Camera camera;

    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
        setDuration(250);
        setFillAfter(false);
        setInterpolator(new LinearInterpolator());
    }

    public void swapViews() {
        frontVisible = false;
        View v = toView;
        toView = fromView;
        fromView = v;
    }

    /** The flip runs the other way, from toView back to fromView, as swapViews. */
    public void reverse() {
        swapViews();
    }

    @Override
    protected void applyTransformation(float time, Transformation t) {
        // Reduces to time * 180. At time 0.5 this is 90, then -90 after the subtraction below, so
        // the second half runs from -90 back to 0 and the incoming face is not mirrored.
        float degrees = (float) (time * Math.PI * 180.0 / Math.PI);
        if (time <= 0.05f) {
            fromView.setScaleX(1f - time);
            fromView.setScaleY(1f - time);
            toView.setScaleX(1f - time);
            toView.setScaleY(1f - time);
        }
        if (time >= 0.5f) {
            degrees -= 180.f;
            toView.bringToFront();
            toView.getParent().requestLayout();
            ((View) toView.getParent()).invalidate();
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
        }
        if (time >= 0.95f) {
            fromView.setScaleX(time);
            fromView.setScaleY(time);
            toView.setScaleX(time);
            toView.setScaleY(time);
        }
        final Matrix matrix = t.getMatrix();
        camera.save();
        // Pushes the view away in z by twice the angle, for example 180 units at 90 degrees, so it
        // shrinks as it turns edge-on.
        camera.translate(0.0f, 0.0f, Math.abs(degrees) * 2);
        camera.getMatrix(matrix);
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moves the pivot to the view centre so the rotation turns about the middle rather than
        // the top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = width / 2;
        pivotY = height / 2;
        camera = new Camera();
    }
}
