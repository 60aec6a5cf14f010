/*
 * Wraps another pager adapter and adds a copy of the last page before the first and a copy of the
 * first page after the last, so a pager can scroll past either end. Positions are shifted by one
 * before they reach the delegate.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class InfinitePagerAdapter extends PagerAdapter {

    private PagerAdapter delegate;

    public InfinitePagerAdapter(PagerAdapter delegate) {

        this.delegate = delegate;
    }

    @Override
    public int getCount() {

        if (delegate == null) {
            return 0;
        }

        // one extra page at each end so the pager can wrap around
        if (delegate.getCount() > 1) {
            return delegate.getCount() + 2;
        }

        return delegate.getCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Example with 3 delegate pages: the count is 5, position 0 shows page 2, position 4 shows
        // page 0, and positions 1 to 3 show pages 0 to 2.
        if (position == 0) {

            return delegate.instantiateItem(container, delegate.getCount() - 1);

        } else if (position == delegate.getCount() + 1) {

            return delegate.instantiateItem(container, 0);
        }

        return delegate.instantiateItem(container, position - 1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        delegate.destroyItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return delegate.isViewFromObject(view, object);
    }
}
