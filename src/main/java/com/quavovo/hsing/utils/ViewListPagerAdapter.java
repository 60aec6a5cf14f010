/*
 * Pages a fixed list of views in a ViewPager, using each view itself as the page key. When the app
 * layout is reversed, it reads the list from the end.
 */
package com.quavovo.hsing.utils;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * view 适配器
 */
public class ViewListPagerAdapter<T extends View> extends PagerAdapter {
    private ArrayList<T> views;

    public ViewListPagerAdapter(ArrayList<T> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Parcelable saveState() {
        // When the base class supplies a Bundle, its "states" entry is emptied before it is
        // returned; otherwise no state is saved.
        Parcelable state = super.saveState();
        if (null != state) {
            Bundle bundle = (Bundle) state;
            bundle.putParcelableArray("states", null);
            return bundle;
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 反向布局时倒序取页面
        int position2 = AppUrls.isLayoutReversed()?this.getCount()-position-1:position;
        View view = views.get(position2);
        // A view can have only one parent, so it is detached from any earlier container before
        // being added.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
