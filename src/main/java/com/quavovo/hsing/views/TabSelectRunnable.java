/*
 * Reselects the tab layout's current item, mirroring the index in right-to-left layouts.
 */
package com.quavovo.hsing.views;

import com.quavovo.hsing.utils.AppUrls;

class TabSelectRunnable implements Runnable {
    final SpaceTabLayout2 tabLayout;

    TabSelectRunnable(SpaceTabLayout2 tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void run() {
        int position = this.tabLayout.currentItem;
        // mirrored tab order
        if(AppUrls.isRightToLeft()){
            // With 5 tabs, item 1 maps to 5 - 1 - 1 = 3.
            position = tabLayout.adapter.getCount() - 1 - position;
        }
        this.tabLayout.setCurrentItem(position);
    }
}
