package com.quavovo.hsing.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Banner pager that pages endlessly through its adapter's pages and turns them on its own. The
 * adapter set with setAdapter is wrapped (getWrapperAdapter) so that with more than one page the
 * pager can keep going past the last page. Item numbers callers pass and get are the adapter's
 * own; a tap on a page is reported to the OnPageClickListener with that number.
 */
public class AutoScrollViewPager extends ViewPager {

    public interface OnPageClickListener {
        void onPageClick(AutoScrollViewPager pager, int position);
    }

    private static final int DEFAULT_INTERVAL = 5000;

    private LoopPagerAdapter wrapperAdapter;
    private OnPageClickListener onPageClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int interval = DEFAULT_INTERVAL;
    private boolean autoScroll;
    private boolean paused;
    private final GestureDetector tapDetector;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoScroll && !paused && wrapperAdapter != null && wrapperAdapter.getRealCount() > 1) {
                AutoScrollViewPager.super.setCurrentItem(AutoScrollViewPager.super.getCurrentItem() + 1, true);
            }
            if (autoScroll) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onPageClickListener != null && wrapperAdapter != null && wrapperAdapter.getRealCount() > 0) {
                    onPageClickListener.onPageClick(AutoScrollViewPager.this, getRealCurrentItem());
                }
                return false;
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        wrapperAdapter = adapter == null ? null : new LoopPagerAdapter(adapter);
        super.setAdapter(wrapperAdapter);
        if (wrapperAdapter != null) {
            super.setCurrentItem(wrapperAdapter.toWrapped(0), false);
        }
    }

    /**
     * The adapter the pager shows, which wraps the one given to setAdapter.
     */
    public LoopPagerAdapter getWrapperAdapter() {
        return wrapperAdapter;
    }

    /**
     * The adapter's own number of the page on screen.
     */
    public int getRealCurrentItem() {
        return wrapperAdapter == null ? 0 : wrapperAdapter.toReal(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (wrapperAdapter == null) {
            super.setCurrentItem(item, smoothScroll);
        } else {
            super.setCurrentItem(wrapperAdapter.toWrapped(item), smoothScroll);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void scrollToItem(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.onPageClickListener = listener;
    }

    /**
     * Turns the page every intervalMillis.
     */
    public void startAutoScroll(int intervalMillis) {
        this.interval = intervalMillis;
        startAutoScroll();
    }

    public void startAutoScroll() {
        autoScroll = true;
        paused = false;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    /**
     * Holds the turning (e.g. while the pager is off screen) until resumeAutoScroll.
     */
    public void pauseAutoScroll() {
        paused = true;
    }

    public void resumeAutoScroll() {
        paused = false;
        if (autoScroll) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, interval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        // The user's finger holds the turning; it goes on a full interval after release.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(scrollTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && autoScroll) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, interval);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, interval);
        }
    }

    /**
     * Repeats the pages of the wrapped adapter many times, starting in the middle, so that the
     * pager can turn forwards and backwards from any page. With one page or none it shows the
     * pages as they are.
     */
    public static class LoopPagerAdapter extends PagerAdapter {
        private static final int LOOPS = 1000;

        private final PagerAdapter adapter;

        LoopPagerAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        public int getRealCount() {
            return adapter.getCount();
        }

        private boolean looping() {
            return getRealCount() > 1;
        }

        int toReal(int position) {
            int real = getRealCount();
            return real == 0 ? 0 : position % real;
        }

        int toWrapped(int realPosition) {
            return looping() ? getRealCount() * (LOOPS / 2) + realPosition : realPosition;
        }

        @Override
        public int getCount() {
            return looping() ? getRealCount() * LOOPS : getRealCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return adapter.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            adapter.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
