/*
 * Draws one dot per page of the attached ViewPager and highlights the current page by listening
 * for page selections. The page count comes from pageCount. For an AutoScrollViewPager it reads
 * the wrapper adapter's real count, so a looping pager shows only its real pages. realPosition
 * folds any pager position into that range. Measuring and drawing both depend on radius and
 * spacing, so every setter requests both a layout and a redraw.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.utils.DensityUtils;

/**
 * A row of dots under a pager, one per page, the current one drawn with mPaintFill and the others
 * with mPaintPageFill. For an AutoScrollViewPager the dots follow its adapter's own pages. The
 * row is centred in the view.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    protected final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float spacing;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintPageFill.setColor(0x66FFFFFF);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.WHITE);
        radius = DensityUtils.dpToPx(3);
        spacing = DensityUtils.dpToPx(6);
    }

    public void setViewPager(ViewPager pager) {
        // Setting the same pager again only redraws, so the listener is not registered twice.
        if (viewPager == pager) {
            invalidate();
            return;
        }
        if (viewPager != null) {
            // Detaches from the previous pager so its page changes no longer move these dots.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            currentPage = realPosition(pager.getCurrentItem());
        }
        requestLayout();
        invalidate();
    }

    /**
     * Dot radius in px.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    /**
     * Space between two dots in px.
     */
    public void setBetween(float spacing) {
        this.spacing = spacing;
        requestLayout();
        invalidate();
    }

    public void setRadius(int radius) {
        setRadius((float) radius);
    }

    public void setBetween(int spacing) {
        setBetween((float) spacing);
    }

    public void setRadiusAndSpacing(float radius, float spacing) {
        this.radius = radius;
        this.spacing = spacing;
        requestLayout();
        invalidate();
    }

    public void setDotSize(float radius, float spacing) {
        setRadiusAndSpacing(radius, spacing);
    }

    public void setIndicatorSize(float radius, float spacing) {
        setRadiusAndSpacing(radius, spacing);
    }

    private int pageCount() {
        if (viewPager == null) {
            return 0;
        }
        if (viewPager instanceof AutoScrollViewPager) {
            AutoScrollViewPager.LoopPagerAdapter wrapper = ((AutoScrollViewPager) viewPager).getWrapperAdapter();
            return wrapper == null ? 0 : wrapper.getRealCount();
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private int realPosition(int position) {
        int count = pageCount();
        // The modulo maps looped positions back to real pages: position 7 with 3 real pages gives
        // dot 1. With no pages it returns 0, which avoids a modulo by zero.
        return count == 0 ? 0 : position % count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // Width is padding plus count diameters plus count-1 gaps, with 1 added to cover the int
        // cast. For example, 3 dots of radius 3 and spacing 6 give 18 + 12 + 1 = 31 plus padding.
        // With no pages, max keeps the gap term at 0.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * spacing + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float rowWidth = count * 2 * radius + (count - 1) * spacing;
        // The row is centred in the full width, ignoring padding. The first dot's centre is the
        // row's left edge plus one radius.
        float x = (getWidth() - rowWidth) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == currentPage ? mPaintFill : mPaintPageFill);
            x += 2 * radius + spacing;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Folded like the initial page, so a looping pager never highlights a dot beyond the real
        // count.
        currentPage = realPosition(position);
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
