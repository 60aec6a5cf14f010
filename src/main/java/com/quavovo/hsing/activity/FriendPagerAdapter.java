/*
 * ViewPager2 adapter whose pages are exactly the fragments in the list it is given: the page count
 * is the list size, and each position returns the stored fragment at that index.
 */
package com.quavovo.hsing.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

class FriendPagerAdapter extends FragmentStateAdapter {
    final SearchFriendActivity activity;
    final List fragments;

    FriendPagerAdapter(SearchFriendActivity activity, FragmentActivity fragmentActivity, List fragments) {
        super(fragmentActivity);
        this.activity = activity;
        this.fragments = fragments;
    }

    @Override
    public int getItemCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment createFragment(int position) {
        // The list is untyped, so each element is cast, and an element that is not a Fragment
        // throws ClassCastException here.
        return (Fragment) this.fragments.get(position);
    }
}
