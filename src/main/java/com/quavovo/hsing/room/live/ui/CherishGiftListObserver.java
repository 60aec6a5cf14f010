/*
 * Observes the gift bag list for a LiveCherishGiftFragment. The loading view is hidden whatever
 * arrives. A non-empty list shows the content state, makes the recycler visible, and replaces the
 * fragment's gift bags, which are then passed to the adapter. A null or empty list shows the empty
 * state and hides the recycler.
 */
package com.quavovo.hsing.room.live.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.CherishGiftBagBean;

import java.util.List;

final class CherishGiftListObserver implements Observer<List<CherishGiftBagBean>> {

    final LiveCherishGiftFragment fragment;

    @Override
    public final void onChanged(List<CherishGiftBagBean> list) {
        LiveCherishGiftFragment.getBinding(fragment).loadingView.hide();
        if (list != null && list.size() != 0) {
            // 展示正常情况

            LiveCherishGiftFragment.getBinding(fragment).stateLayout.showContent();
            ViewGroup recyclerView = LiveCherishGiftFragment.getBinding(fragment).rvCherishGift;

            recyclerView.setVisibility(View.VISIBLE);
            // The existing gift bag list is cleared and refilled rather than replaced, so it stays
            // the same object that is passed to setItems.
            LiveCherishGiftFragment.getGiftBags(fragment).clear();
            LiveCherishGiftFragment.getGiftBags(fragment).addAll(list);
            LiveCherishGiftFragment.getCherishGiftAdapter(fragment).setItems(LiveCherishGiftFragment.getGiftBags(fragment));
        } else {
            // 展示空白页

            LiveCherishGiftFragment.getBinding(fragment).stateLayout.showEmpty();
            ViewGroup recyclerView = LiveCherishGiftFragment.getBinding(fragment).rvCherishGift;

            recyclerView.setVisibility(View.GONE);
        }
    }


    CherishGiftListObserver(LiveCherishGiftFragment fragment) {
        this.fragment = fragment;
    }
}
