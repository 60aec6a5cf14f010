/*
 * Draws a pill-shaped two-colour bar whose split point comes from animatedValue. setPkScore clamps
 * the scores, computes a target split, and either jumps there or runs a ValueAnimator whose update
 * listener writes animatedValue. onDraw rebuilds its gradient shaders only when the width changes,
 * and clips to the rounded shape before painting the two halves and a white divider.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.quavovo.hsing.utils.DensityUtils;

/**
 * The PK bar: our side (blue, left) against the opponent (red, right), split in proportion to the
 * two scores. animatedValue is the split in thousandths of the width (500 = even); setPkScore moves
 * it, animated or at once. Each side keeps at least a tenth of the bar so both colours show.
 */
public class KroomPKView extends View {
    private static final int EVEN = 500;
    private static final int MIN_SIDE = 100;

    /** The split drawn now, in thousandths of the width; written by KroomPKAnimUpdateListener. */
    Integer animatedValue = EVEN;
    private int ourScore;
    private int oppoScore;
    private ValueAnimator animator;
    private final Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF rect = new RectF();
    private int shaderWidth = -1;

    public KroomPKView(Context context) {
        this(context, null);
    }

    public KroomPKView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerPaint.setColor(Color.WHITE);
        dividerPaint.setStrokeWidth(DensityUtils.dip2px(2f));
    }

    /** Both sides at the same score: the bar splits evenly at once. */
    public void setPkScore(int score) {
        setPkScore(score, score, false);
    }

    public void setPkScore(int ourScore, int oppoScore, boolean animate) {
        this.ourScore = Math.max(0, ourScore);
        this.oppoScore = Math.max(0, oppoScore);
        int total = this.ourScore + this.oppoScore;
        // The target is our share of the total in thousandths, computed in long so it cannot
        // overflow: scores 300 and 100 give 300*1000/400 = 750, and two zero scores give the even
        // 500.
        int target = total == 0 ? EVEN : (int) (this.ourScore * 1000L / total);
        // Clamped to 100..900: scores 1000 and 0 would give 1000 but are drawn at 900.
        target = Math.max(MIN_SIDE, Math.min(1000 - MIN_SIDE, target));
        // A running animation is cancelled first so two animators never write animatedValue at
        // once.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate) {
            animatedValue = target;
            postInvalidate();
            return;
        }
        // Starts from the split drawn now, so a new score arriving mid-animation continues from
        // where the bar is.
        animator = ValueAnimator.ofInt(animatedValue == null ? EVEN : animatedValue, target);
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new KroomPKAnimUpdateListener(this));
        animator.start();
    }

    public int getOurScore() {
        return ourScore;
    }

    public int getOppoScore() {
        return oppoScore;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // An exact height spec is used as given; otherwise the bar is 14dp tall.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : DensityUtils.dip2px(14f);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops update callbacks once the view has left its window.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // The gradients span the full width, so they are rebuilt only when it changes; shaderWidth
        // starts at -1 to force the first build.
        if (shaderWidth != w) {
            shaderWidth = w;
            leftPaint.setShader(new LinearGradient(0, 0, w, 0, Color.parseColor("#3C7BFF"), Color.parseColor("#52C8FF"), Shader.TileMode.CLAMP));
            rightPaint.setShader(new LinearGradient(0, 0, w, 0, Color.parseColor("#FF8A5C"), Color.parseColor("#FF3D6B"), Shader.TileMode.CLAMP));
        }
        // Example: width 400 and animatedValue 750 put the split at 300 px.
        float split = w * (animatedValue == null ? EVEN : animatedValue) / 1000f;
        clip.reset();
        rect.set(0, 0, w, h);
        // A corner radius of half the height gives fully rounded ends.
        clip.addRoundRect(rect, h / 2f, h / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawRect(0, 0, split, h, leftPaint);
        canvas.drawRect(split, 0, w, h, rightPaint);
        canvas.drawLine(split, 0, split, h, dividerPaint);
        canvas.restore();
    }
}
