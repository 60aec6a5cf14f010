/*
 * Click handler for one round image in a RoundImageListLayout. It removes the clicked image,
 * records its user as the layout's lastItem, drops the first entry with that user's mUid from the
 * shared list, and refreshes the adapter if there is one.
 */
package com.quavovo.hsing.views;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.model.UserItem;

import java.util.ArrayList;

class RoundImageClickListener implements View.OnClickListener {
    final RoundImageListLayout layout;
    final RoundImageView1 view;
    final ArrayList list;
    final BaseLoadMoreAdapter adapter;

    RoundImageClickListener(RoundImageListLayout layout, RoundImageView1 view, ArrayList items, BaseLoadMoreAdapter adapter) {
        this.layout = layout;
        this.view = view;
        this.list = items;
        this.adapter = adapter;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (layout.imageViews.contains(view)) {
            // imageViews and items are read as parallel lists, so the view's position picks its
            // UserItem.
            int index = layout.imageViews.indexOf(view);
            layout.lastItem = layout.items.get(index);

            layout.imageViews.remove(view);
            layout.removeView(view);

            for (UserItem userItem : (ArrayList<UserItem>)list) {
                if (layout.lastItem.mUid == userItem.mUid) {
                    // The break is required: removing inside a for-each and then advancing would
                    // throw ConcurrentModificationException.
                    list.remove(userItem);
                    break;
                }
            }
            if (adapter != null) {
                adapter.refresh();
            }
        }
        // Tracking runs on every click, including when the view is no longer in imageViews.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
