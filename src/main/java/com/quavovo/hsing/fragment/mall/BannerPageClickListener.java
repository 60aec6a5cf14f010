/*
 * Opens the prop details screen when a banner page is tapped, sending the store item id of the
 * prop at that page index in the fragment's recommended list, which is read at tap time.
 */
package com.quavovo.hsing.fragment.mall;

import android.content.Intent;

import com.quavovo.hsing.activity.mall.PropDetailsActivity;
import com.quavovo.hsing.views.AutoScrollViewPager;

class BannerPageClickListener implements AutoScrollViewPager.OnPageClickListener {

    final PropFragment fragment;

    BannerPageClickListener(PropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageClick(AutoScrollViewPager pager, int position) {
        this.fragment.startActivity((new Intent(this.fragment.getContext(), PropDetailsActivity.class))
                .putExtra("store_item_id", (this.fragment.recommendPropList.get(position)).getStore_item_id()));
    }
}
