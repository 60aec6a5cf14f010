package com.quavovo.hsing.room.live.ui;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;

/**
 * Global layout listener for the cherish tab area. It removes itself on its first call, then sets
 * the tab background colour.
 */
final class CherishTabBackgroundListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CherishJoinedActivity activity;

    @Override
    public final void onGlobalLayout() {
        RelativeLayout relativeLayout = CherishJoinedActivity.getBinding(activity).spaceTabCherish;
        ViewTreeObserver treeObserver = relativeLayout.getViewTreeObserver();
        treeObserver.removeOnGlobalLayoutListener(this);

        // 布局完成后设置 Tab 区域背景
        CherishJoinedActivity.getBinding(activity).spaceTabCherish.setBackground(HSingApplication.getResDrawable(R.color.color_fafafa));
    }


    CherishTabBackgroundListener(CherishJoinedActivity activity) {
        this.activity = activity;
    }
}
