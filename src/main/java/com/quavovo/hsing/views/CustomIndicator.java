/*
 * Draws one faded dot per page plus a white pill for the current page, sized from the dot and gap
 * fields. setViewPager reads the page count and the current page and registers
 * IndicatorPageListener, which feeds the onPage* methods. Those methods store the position and the
 * swipe offset and redraw, and onDraw places the pill from those two fields.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.quavovo.hsing.utils.DensityUtils;

/**
 * Page dots for a ViewPager2 (attach with setViewPager): one dot per page, the current one wider
 * and moving with the swipe.
 */
public class CustomIndicator extends View {
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot = DensityUtils.dip2px(6f);
    private final float gap = DensityUtils.dip2px(6f);
    /**
     * Number of pages. A count of 0 or less draws nothing.
     */
    private int count;
    private int position;
    /**
     * How far the swipe has gone toward the next page, from 0 up to 1, as reported by the pager.
     */
    private float offset;

    public CustomIndicator(Context context) {
        this(context, null);
    }

    public CustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalPaint.setColor(Color.parseColor("#66FFFFFF"));
        selectedPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager2 pager) {
        RecyclerView.Adapter<?> adapter = pager.getAdapter();
        setCount(adapter == null ? 0 : adapter.getItemCount());
        position = pager.getCurrentItem();
        pager.registerOnPageChangeCallback(new IndicatorPageListener(this));
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    public void onPageSelected(int position) {
        this.position = position;
        this.offset = 0f;
        invalidate();
    }

    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The extra dot width leaves room for the 1.8-dot pill at the last page. With 3 pages, d
        // the dot size and the gap equal to d, the dots end at 5d. The pill at the last page then
        // runs from 4d to 5.8d, which stays inside the 6d measured.
        int width = (int) (count * dot + Math.max(0, count - 1) * gap + dot) + getPaddingLeft() + getPaddingRight();
        int height = (int) dot + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        float cy = getHeight() / 2f;
        float start = getPaddingLeft();
        for (int i = 0; i < count; i++) {
            float cx = start + i * (dot + gap) + dot / 2f;
            canvas.drawCircle(cx, cy, dot / 2f, normalPaint);
        }
        float from = start + position * (dot + gap);
        // The pill slides with the swipe. At page 1 with offset 0.5 it starts 1.5 dot+gap steps
        // from the left padding.
        float left = from + offset * (dot + gap);
        canvas.drawRoundRect(left, cy - dot / 2f, left + dot * 1.8f, cy + dot / 2f, dot / 2f, dot / 2f, selectedPaint);
    }
}
