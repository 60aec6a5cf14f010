/*
 * Draws a download progress mask: a filled circle, a ring just outside it, an orange arc on that
 * ring growing clockwise from the top, a centered percentage and a tip line below. initLayout
 * builds all geometry and paints once inflation finishes. setDownloadProgress then changes only
 * the arc angle and the percentage text, and asks for a redraw. Positions come from the screen
 * width, not the view width, so the drawing is centered on the screen.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;

/**
 * 下载进度蒙层
 */

public class KMusicMaskView extends View {
    private int centerX, centerY;
    private String percentText;
    private Paint bgPaint, ringPaint, progressPaint, percentPaint, tipPaint;

    private int strokeWidth; //圆环宽度
    private int innerRadius;
    private int outerRadius;

    private int lightColor = 0xffeaf6fd;
    private int darkColor = 0xff35a2e7;
    private int ringColor = 0xff6f6863;//深色灰一点
    private int percentX, percentY;
    private RectF arcBounds;
    private int sweepAngle; //扇形角度
    private String[] tipTexts;
    private int tipIndex;
    private int tipX;
    private int tipY;

    public KMusicMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Geometry and paints exist only after this runs, so the view must be inflated from XML before
     * setDownloadProgress or onDraw use the paints.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initLayout();
    }

    private void initLayout() {
        //圆环宽度
        strokeWidth = DensityUtils.dpToPx(3);
        outerRadius = DensityUtils.dpToPx(68);
        centerX = DensityUtils.getScreenWidth() / 2;
        // The center sits 120 dp, plus the outer radius, the ring width and 48 dp below the top:
        // 120 + 68 + 3 + 48 = 239 dp.
        centerY = DensityUtils.dpToPx(120) + outerRadius + strokeWidth + DensityUtils.dpToPx(48);

        // The ring radius is the outer radius plus the stroke width, so the ring lies just outside
        // the filled circle and the arc bounds match it exactly.
        innerRadius = outerRadius + strokeWidth; //圆环半径
        //扇形边界
        arcBounds = new RectF(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);

        bgPaint = new Paint();
        bgPaint.setColor(HSingApplication.getAppContext().getResources().getColor(R.color.light_orange2));
        bgPaint.setAntiAlias(true); //消除锯齿

        ringPaint = new Paint();
        //浅色
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth); //浅色圆环
        ringPaint.setAntiAlias(true);

        //扇形
        progressPaint = new Paint();
        progressPaint.setColor(HSingApplication.getAppContext().getResources().getColor(R.color.orange));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);

        //文字
        percentPaint = new Paint();
        percentPaint.setColor(getResources().getColor(R.color.orange));
        percentPaint.setTextSize(DensityUtils.spToPx(getContext(), 36)); //绘制文字的大小
        percentPaint.setAntiAlias(true);

        //提示
        tipPaint = new Paint();
        tipPaint.setColor(getResources().getColor(R.color.pure_white));
        tipPaint.setTextSize(DensityUtils.spToPx(getContext(), 14)); //绘制文字的大小
        tipPaint.setAntiAlias(true);


        percentText = "0%";
        //绘制居中文字
        percentX = (int) ((DensityUtils.getScreenWidth() - percentPaint.measureText(percentText)) / 2.0f) ;
        // A baseline that puts the text's vertical middle on centerY: half the line height below
        // center, less the descent.
        percentY = (int) (centerY + (percentPaint.descent() - percentPaint.ascent()) / 2.0f - percentPaint.descent());

        //小字
        tipTexts = ResourceHelper.getInstance().getStringArray(R.array.downloading_tips);
        // The x position is measured from the first tip only.
        tipX = (int) ((DensityUtils.getScreenWidth() - tipPaint.measureText(tipTexts[0])) / 2.0f);
        tipY = (int) (centerY + outerRadius + strokeWidth + DensityUtils.spToPx(getContext(), 12) + (tipPaint.descent() - tipPaint.ascent()));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //背景圆
        canvas.drawCircle(centerX, centerY, outerRadius, bgPaint);

        //浅色圆环
        canvas.drawCircle(centerX, centerY, innerRadius, ringPaint);
        //进度
        canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint); //从正上方开始

        //进度文字
        canvas.drawText(percentText, percentX, percentY, percentPaint);

        //小字提示
        canvas.drawText(tipTexts[tipIndex], tipX, tipY, tipPaint);
    }

    // 消费所有触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true swallows every touch, so nothing beneath the mask reacts while it is
        // shown.
        return true;
    }

    public void setDownloadProgress(int progress) {
        // 3.6 degrees per percent in integer math: 50 gives 180, 100 gives 360, and 33 gives 594 /
        // 5 = 118.
        sweepAngle = progress * 18 / 5; //进度
        percentText = progress + "%";
        //绘制居中文字
        percentX = (int) ((DensityUtils.getScreenWidth() - percentPaint.measureText(percentText)) / 2.0f) ;
        // postInvalidate rather than invalidate lets a progress callback call this from a non-UI
        // thread.
        postInvalidate();
    }

}
