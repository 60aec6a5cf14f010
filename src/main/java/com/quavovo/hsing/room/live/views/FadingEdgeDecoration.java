/*
 * Fades one edge of a RecyclerView in two steps per frame: onDraw opens an offscreen layer before
 * the items are drawn, and onDrawOver, which runs after them, masks that layer and composites it
 * back.
 */
package com.quavovo.hsing.room.live.views;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Ref;

/**
 * Draws the list into an offscreen layer and masks its top edge with a gradient (DST_IN) so it fades out.
 */
public final class FadingEdgeDecoration extends RecyclerView.ItemDecoration {
    final LinearGradient gradient;
    final float height;
    final Paint paint;
    /**
     * Holds the save count returned by saveLayer so onDrawOver restores to exactly that layer; the
     * two callbacks must pair up on each frame.
     */
    final Ref.IntRef shader;

    FadingEdgeDecoration(Ref.IntRef intRef, Paint paint, LinearGradient linearGradient, float height) {
        this.shader = intRef;
        this.paint = paint;
        this.gradient = linearGradient;
        this.height = height;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDraw(canvas, recyclerView, state);
        this.shader.element = canvas.saveLayer(0.0f, 0.0f, recyclerView.getWidth(), recyclerView.getHeight(), this.paint, 31);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDrawOver(canvas, recyclerView, state);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.paint.setShader(this.gradient);
        canvas.drawRect(0.0f, 0.0f, recyclerView.getRight(), this.height, this.paint);
        // Resets the transfer mode because the same paint is handed to saveLayer on the next frame
        // and composites the layer when it is restored.
        this.paint.setXfermode(null);
        canvas.restoreToCount(this.shader.element);
    }
}
