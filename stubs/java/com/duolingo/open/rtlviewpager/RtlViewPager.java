package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for Duolingo's RtlViewPager (com.duolingo.open:rtl-viewpager, not served by any registry).
 * The app's layouts hold it as a ViewPager and page it with setCurrentItem, which the AndroidX ViewPager
 * it extends does.
 */
public class RtlViewPager extends ViewPager {
    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
