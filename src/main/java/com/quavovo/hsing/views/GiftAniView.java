/*
 * Draws one gift animation frame, either from the base view's shared bitmap, paint and rectangle
 * or from a supplied AnimationData. onDraw does nothing while stopped or before any data is set,
 * then picks a drawing path by the data's type. Types 1 and 2 draw the single bitmap into its
 * rectangle. Type 3 draws either that bitmap or four bitmap-and-rectangle pairs. Type 4 draws
 * every matrix-placed bitmap inside a clipped strip. The attach and detach callbacks keep the
 * detached flag current.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.quavovo.hsing.utils.DensityUtils;

public class GiftAniView extends GiftAniBasicView {
    private Context context;
    // 是否在单个图片模式下
    private boolean singleBitmapMode = true;


    private GiftAniTitle titleView;
    private AnimationData animationData;

    private boolean detached;

    /**
     * Holder for one animation: type selects the onDraw path, and only the frame set that path
     * reads needs to be filled.
     */
    public static class AnimationData {
        public int type;
        public QuadFrameData quadFrames;
        public MatrixFrameData matrixFrames;
    }

    /**
     * Four frames drawn in order, each bitmap paired with the rectangle of the same number and the
     * paint at the same index, so both arrays need at least four entries.
     */
    public static class QuadFrameData {
        public RectF rect1, rect2, rect3, rect4;
        public Bitmap[] bitmaps;
        public Paint[] paints;
    }

    /**
     * Bitmaps and matrices are paired by index, so matrices needs at least as many entries as
     * bitmaps.
     */
    public static class MatrixFrameData {
        public Bitmap[] bitmaps;
        public Matrix[] matrices;
    }

    private BitmapFactory.Options decodeOptions;

    public GiftAniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDecodeOptions();
    }

    private void initDecodeOptions() {
        decodeOptions = new BitmapFactory.Options();
        // Bounds-only decoding: a decode with these options fills in the image size without
        // producing a bitmap.
        decodeOptions.inJustDecodeBounds = true;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(stopped){
            return;
        }
        if (animationData == null) {
            return;
        }
        switch (animationData.type) {
            case 3: {
                if (singleBitmapMode) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // Drawing holds the bitmap's monitor, so it cannot run at the same time as
                        // other code synchronized on the same bitmap.
                        synchronized (bitmap) {
                            canvas.drawBitmap(bitmap, null, rect, paint);
                        }
                    }
                } else {
                    QuadFrameData framesData = animationData.quadFrames;
                    canvas.drawBitmap(framesData.bitmaps[0], null, framesData.rect1, framesData.paints[0]);
                    canvas.drawBitmap(framesData.bitmaps[1], null, framesData.rect2, framesData.paints[1]);
                    canvas.drawBitmap(framesData.bitmaps[2], null, framesData.rect3, framesData.paints[2]);
                    canvas.drawBitmap(framesData.bitmaps[3], null, framesData.rect4, framesData.paints[3]);
                }
                break;
            }

            case 4: {
                MatrixFrameData animationData = this.animationData.matrixFrames;
                // Frames are clipped to the view width and a band 215 dp tall from the top.
                canvas.clipRect(0, 0, viewWidth, DensityUtils.dpToPx(context, 215));
                for (int index = 0; index < animationData.bitmaps.length; index++) {
                    canvas.drawBitmap(animationData.bitmaps[index], animationData.matrices[index], paint);
                }
                break;
            }

            case 1:
            case 2:
                if (bitmap != null && !bitmap.isRecycled()) {
                    synchronized (bitmap) {
                        canvas.drawBitmap(bitmap, null, rect, paint);
                    }
                }
                break;
        }

    }

    public void setTitleView(GiftAniTitle titleView) {
        this.titleView = titleView;
    }
}
