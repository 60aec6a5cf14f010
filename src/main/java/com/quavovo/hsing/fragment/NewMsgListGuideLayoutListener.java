/*
 * One-shot layout listener. Once layout is done, it shows the audience-move guide popup near the
 * fragment's listen view, saves that the guide has been shown, and unregisters itself.
 */
package com.quavovo.hsing.fragment;

import android.view.Gravity;
import android.view.ViewTreeObserver;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.PopupManager;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SettingsStore;

class NewMsgListGuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final NewMsgListFragment newMsgListFragment;
    final int[] location;

    NewMsgListGuideLayoutListener(NewMsgListFragment newMsgListFragment, int[] location) {
        this.newMsgListFragment = newMsgListFragment;
        this.location = location;
    }

    @Override
    public void onGlobalLayout() {
        // The popup is anchored top-end, with x at a third of the view's width and y at
        // location[1] plus the view's height. For example, a top of 200 and a height of 60 give y
        // 260.
        PopupManager.getInstance().showPopup(newMsgListFragment.getActivity(), Gravity
                .END | Gravity.TOP, newMsgListFragment.listenView
                .getMeasuredWidth() / 3, location[1] + newMsgListFragment.listenView
                .getMeasuredHeight(), 5, ResourceHelper.getInstance().getString(R
                .string.audience_move_tips));
        SettingsStore.getInstance().putBoolean("is_show_guide_audience_move", false);
        // Without this removal, the popup would show again on every later layout pass.
        newMsgListFragment.listenView.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
    }
}
