package com.quavovo.hsing.views;

import android.view.View;

import com.quavovo.hsing.utils.AppUrls;

/**
 * A tap on one of SpaceTabLayout2's tabs: the tab is selected and the listener gets its position
 * in adapter order (mirrored back in a reversed layout).
 */
final class TabClickListener implements View.OnClickListener {
    final SpaceTabLayout2 layout;

    TabClickListener(SpaceTabLayout2 layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        int index = layout.tabContainer.indexOfChild(v);
        if (index < 0) {
            return;
        }
        int position = index;
        if (AppUrls.isReversedLayout() && layout.adapter != null) {
            position = layout.adapter.getCount() - 1 - index;
        }
        layout.setCurrentItem(position);
        if (layout.onTabClickListener != null) {
            layout.onTabClickListener.onTabClick(position);
        }
    }
}
