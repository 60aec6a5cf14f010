/*
 * Draws a display-only row of five stars, filling as many as the hot value. Star height follows
 * the measured height. Star bitmaps come from a RatingsBarIconLoader started in init, which
 * receives this view and the styled attributes. onDraw draws nothing until both bitmaps are set.
 * onMeasure fixes starHeight, derives each star's width as about 30/36 of it and adds the
 * attribute spacing between stars. onDraw lays the stars out with the same numbers. setHot uses
 * postInvalidate, so it may be called off the UI thread.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;

public class HSingRatingsBar extends View {
    public HSingRatingsBar(Context context) {
        this(context, null);
    }

    Bitmap emptyStar;
    Bitmap filledStar;
    private RectF rect = new RectF();

    /**
     * 根据高度缩放星星
     */
    private int starHeight;
    private int hot;
    private Paint paint;
    private int starSpacing;

    public HSingRatingsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
    public HSingRatingsBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }
    private void init(AttributeSet attrs) {
        // In the layout editor no paint or bitmaps are prepared, so onDraw returns early because
        // the bitmaps are null.
        if (isInEditMode()) {
            return;
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        TypedArray tp = getContext().obtainStyledAttributes(attrs,
                R.styleable.HSingRatingBar);
        // Index 2 of the shared HSingRatingBar styleable gives the gap between stars in pixels,
        // defaulting to 0.
        starSpacing = tp.getDimensionPixelSize(2, 0);
        //获取星星图片资源
        new RatingsBarIconLoader(this, tp).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (emptyStar == null || filledStar == null) {
            return;
        }
        //计算星星的宽度为高度的30/36还原本来应有的宽度
        int starWidth = starHeight * DensityUtils.dpToPx(30) / DensityUtils.dpToPx(36);
        //设置第一颗星的左边
        rect.set(0, 0, 0 + starWidth, starHeight);
        // In right-to-left layouts the stars are still placed left to right, but the empty ones
        // come first so the filled ones end on the right. With hot 2, positions 0–2 are empty and
        // 3–4 filled.
        if(AppUrls.isRtl()){
            int left=0;
            for (int i = 0; i < 5; i++) {
                if (i < 5 - hot) {
                    //画空星
                    canvas.drawBitmap(emptyStar, null, rect, paint);
                } else {
                    //画实心
                    canvas.drawBitmap(filledStar, null, rect, paint);
                }
                //计算下一颗星的左边
                left = left + starSpacing + starWidth;
                // Each step advances by one star width plus the spacing. With width 25 and spacing
                // 4 the lefts are 0, 29, 58, 87 and 116.
                rect.set(left, 0, left + starWidth, starHeight);
            }
        }else {
            int left=0;
            for (int i = 0; i < 5; i++) {
                if (i < hot) {
                    //画实心
                    canvas.drawBitmap(filledStar, null, rect, paint);
                } else {
                    //画空星
                    canvas.drawBitmap(emptyStar, null, rect, paint);
                }
                //计算下一颗星的左边
                left = left + starSpacing + starWidth;
                rect.set(left, 0, left + starWidth, starHeight);
            }
        }
    }

    /**
     * 根据宽高模式计算实际宽高
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // starHeight is stored here and reused by onDraw, so drawing relies on a measure pass
        // having run first.
        starHeight = measureStarHeight(heightMeasureSpec);
        // Width is five stars plus four gaps. A 36 px height gives stars about 30 px wide, so
        // spacing 4 makes the row about 166 px.
        setMeasuredDimension(
             /*星的个数*/
                5 * (starHeight * DensityUtils.dpToPx(30) / DensityUtils.dpToPx(36))
                /*星星间的间距*/
                + starSpacing * 4
                , starHeight);
    }

    /**
     * 测量高度时，若是EXACTLY则使用测量的高度，若是AT_MOST则用11dp和允许的高度两种中最小的，否则用11dp
     *
     * @param heightMeasureSpec 测量的模式
     * @return 星星高度
     */
    private int measureStarHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int starHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {

        } else if (mode == MeasureSpec.AT_MOST) {
            starHeight = Math.min(DensityUtils.dpToPx(11), starHeight);
        } else {
            starHeight = DensityUtils.dpToPx(11);
        }
        return starHeight;
    }

    /**
     * No clamping: above five fills every star, and zero or below fills none, in either direction.
     */
    public void setHot(int hot) {
        this.hot = hot;
        postInvalidate();
    }
}
