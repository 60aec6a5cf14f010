/*
 * Marker interface that adds nothing to ViewPager.OnPageChangeListener; implementers supply all
 * the page callbacks.
 */
package com.quavovo.hsing.views;

import androidx.viewpager.widget.ViewPager;

public interface TabPageChangeListener extends ViewPager.OnPageChangeListener {
}
