/*
 * ViewPager whose page indexes are mirrored when AppUrls.isGosingVariantChecked() is true:
 * getCurrentItem and both setCurrentItem overloads map index i to count-1-i, so callers and the
 * base ViewPager see opposite ends of the adapter. Listeners given by callers are kept in
 * pageListener, and the base ViewPager is registered with internalPageListener (an
 * RtlPageChangeListener built with this pager) instead. The mapping needs an adapter whenever the
 * check is true.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class RTLSupportViewPager extends ViewPager{
    ViewPager.OnPageChangeListener pageListener;
    private OnPageChangeListener internalPageListener;

    public RTLSupportViewPager(Context context) {
        super(context);
        initListeners();
    }

    public RTLSupportViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    /**
     * Called from every constructor so internalPageListener exists before any listener is set.
     */
    private void initListeners() {
        internalPageListener = new RtlPageChangeListener(this);
    }


    /**
     * With 5 pages and base item 0, callers get 4 back; since the mirroring is its own inverse,
     * setCurrentItem below undoes it.
     */
    @Override
    public int getCurrentItem() {
       int item = super.getCurrentItem();
		if (AppUrls.isGosingVariantChecked()) {
		    return (getAdapter().getCount() - 1) - item;
		}else{
		   return item;
		}
    }


    /**
     * Example: setCurrentItem(1) with 5 pages moves the base ViewPager to item 3.
     */
    @Override
    public void setCurrentItem(int item) {
		if (AppUrls.isGosingVariantChecked()) {
		    item = (getAdapter().getCount() - 1) - item;
		}
        super.setCurrentItem(item);
    }

    /**
     * Replaces any listener stored earlier instead of chaining it.
     */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageListener = listener;
        super.setOnPageChangeListener(internalPageListener);
    }

    /**
     * Removing and re-adding the internal listener keeps it registered exactly once however often
     * this is called.
     */
    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // Caller listeners are chained, so each call keeps the ones added before it.
        if (pageListener == null || listener == null) {
            // A null listener keeps the current one; the first non-null one is stored as is.
            pageListener = (listener != null) ? listener : pageListener;
        } else {
            pageListener = chain(pageListener, listener);
        }
        super.removeOnPageChangeListener(internalPageListener);
        super.addOnPageChangeListener(internalPageListener);
    }

    /**
     * Calls first and then second for each event, so nested chains fire listeners in the order
     * they were added.
     */
    private static OnPageChangeListener chain(final OnPageChangeListener first, final OnPageChangeListener second) {
        return new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                first.onPageScrolled(position, positionOffset, positionOffsetPixels);
                second.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                first.onPageSelected(position);
                second.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                first.onPageScrollStateChanged(state);
                second.onPageScrollStateChanged(state);
            }
        };
    }

    /**
     * Mirrored the same way as the one-argument overload before the base call.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
		if (AppUrls.isGosingVariantChecked()) {
		    item = (getAdapter().getCount() - 1) - item;
		}
        super.setCurrentItem(item, smoothScroll);
    }

    // ---- the names some screens use ----

    public void setRtlCurrentItem(int item, boolean smoothScroll) {
        // Both aliases go through the overridden overload, so the index is mirrored once.
        setCurrentItem(item, smoothScroll);
    }

    public void setCurrentPage(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }
}
