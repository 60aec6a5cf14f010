/*
 * Serves a caller-owned list of fragments and optional titles to a pager through
 * FragmentStatePagerAdapter. When AppUrls.isRtlLayout() is true, positions are mirrored so the
 * first list entry shows at the last position. The adapter remembers the fragment it last
 * returned, drops fragment states when saving and restores nothing.
 */
package com.quavovo.hsing.utils;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;
    private Fragment currentFragment;

    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        this(fm, fragments, null);
    }

    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        if (titles != null) {
            this.titles = titles;
        }
    }

    @Override
    public Fragment getItem(int index) {
        int i = index;
        if (AppUrls.isRtlLayout()) {
            // Mirrors the position: with 3 fragments, index 0 maps to 2, 1 stays 1 and 2 maps to
            // 0.
            i = (getCount() - 1) - index;
        }
        // Records the last fragment handed out by getItem, which getCurrentFragment returns; it is
        // null until getItem first runs.
        currentFragment = fragments.get(i);
        return currentFragment;
    }

    /**
     * Uses the raw list index with no RTL mirroring, unlike getItem and getPageTitle.
     */
    public Fragment getFragment(int index) {
        return this.fragments.get(index);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles every tab gets an empty title; with titles, the list must be at least as
        // long as the fragment list.
        if (titles == null) {
            return "";
        }
        int i = position;
        if (AppUrls.isRtlLayout()) {
            i = (getCount() - 1) - position;
        }
        return titles.get(i);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }


    @Override
    public Parcelable saveState() {
        Parcelable state = super.saveState();
        // The base class's Bundle keeps its other entries, but its "states" array is replaced by
        // null, so fragment states are not carried over.
        if (state != null) {
            ((Bundle) state).putParcelableArray("states", null);
            return state;
        }
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
