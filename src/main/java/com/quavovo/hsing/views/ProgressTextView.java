/*
 * A pill-shaped progress bar with centered text. It draws a translucent rounded background, then a
 * gradient fill cut off at the progress fraction of the width, then a label. setProgress maps raw
 * values through a curve against maxProgress, so progress holds a 0..1 display fraction. onDraw
 * uses that fraction both for the fill width and for a percentage label, which replaces the
 * setText text while the Song is absent or has download state 2. onMeasure rebuilds the gradient
 * and radius from the view size.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.DensityUtils;

import java.util.Locale;

public class ProgressTextView extends View {
    private Context context;
    private Paint paint;
    private Paint textPaint;
    private LinearGradient gradient;
    /**
     * Changing maxProgress does not remap the stored progress; it only affects later setProgress
     * calls.
     */
    private float maxProgress = 100;
    /**
     * Holds the mapped display fraction, not the raw value passed to setProgress.
     */
    private float progress = 0;
    private int size;
    private int radius;
    private String text = "";
    private Song song;

    public ProgressTextView(Context context) {
        this(context, null);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(context.getResources().getColor(R.color.pure_white));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtils.dpToPx(16.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The first half of the raw range fills 70% of the bar and the second half the remaining 30%.
     * Raw 25 of 100 gives 0.35 and raw 75 gives 0.85. Results are clamped to 0..1, and with
     * maxProgress 0 a raw 0 gives NaN.
     */
    private float toDisplayProgress(float progress) {
        float rp = progress / maxProgress;
        if (rp < 0) {
            return 0;
        } else if (rp > 1) {
            return 1;
        } else {
            if (rp < 0.5f) {
                return (rp / 0.5f) * 0.7f;
            } else {
                return ((rp - 0.5f) / 0.5f) * 0.3f + 0.7f;
            }
        }
    }

    /**
     * Returns the mapped fraction, so it can differ from what was passed to setProgress.
     */
    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(context.getResources().getColor(R.color.black_20));
        RectF rect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The layer makes the CLEAR rectangle erase only the gradient fill and keep the background
        // drawn before it.
        canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
        paint.setColor(context.getResources().getColor(R.color.orange));
        // The shader overrides the orange colour set just above while the fill is painted.
        paint.setShader(gradient);
        RectF rect2 = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(rect2, radius, radius, paint);
        // Clears from progress * width to the right edge; width 300 and progress 0.35 clear
        // everything from x = 105.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setShader(null);
        paint.setColor(context.getResources().getColor(R.color.pure_white));
        RectF rect3 = new RectF(getMeasuredWidth() * progress, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRect(rect3, paint);
        paint.setXfermode(null);
        canvas.restore();

        String text = this.text;
        // The percentage comes from the mapped fraction, so raw 25 of 100 reads 35. Once progress
        // reaches 1, the setText text shows instead.
        if ((song == null || song.getDownloadState() == 2) && progress < 1) {
            text = String.format(Locale.US, HSingApplication.getResString(R.string.download_acc_d), (int) (progress * 100)) + "%";
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // This baseline centers the font box on y = radius, which is the vertical middle when the
        // height is the smaller side.
        float y = radius + (-fontMetrics.top - fontMetrics.bottom - fontMetrics.leading) / 2;
        canvas.drawText(text, getMeasuredWidth() / 2, y, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth and getHeight can still be 0 during the first measure, and onSizeChanged
        // repeats this once the size is known; the gradient uses the measured width.
        size = Math.min(getWidth(), getHeight());
        radius = size / 2;
        gradient = new LinearGradient(0, 0, getMeasuredWidth(), 0,
                new int[]{HSingApplication.getResColor(R.color.zhuti_jianbian_start), HSingApplication.getResColor(R.color.zhuti_jianbian_end)},
                null, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        size = Math.min(getWidth(), getHeight());
        radius = size / 2;
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }


    public void setProgress(float progress) {
        this.progress = toDisplayProgress(progress);
        invalidate();
    }

    /**
     * No invalidate here, so a new song affects the label only on the next draw.
     */
    public void setSong(Song song) {
        this.song = song;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }
}
