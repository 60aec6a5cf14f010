/*
 * Click listener that makes the children of a flexbox act as a single-choice tag group that can
 * also be cleared. Each click deselects every other child, toggles the clicked one, and reports
 * the click to the analytics tracker.
 */
package com.quavovo.hsing.room.live.controller;

import android.view.View;

import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Objects;

final class TagSelectListener implements View.OnClickListener {
    final FlexboxLayout layout;

    TagSelectListener(FlexboxLayout flexboxLayout) {
        this.layout = flexboxLayout;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        int childCount = this.layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = this.layout.getChildAt(i);
            if (!Objects.equals(childAt, view)) {
                childAt.setSelected(false);
            }
        }
        // The clicked view is skipped in the loop so its old state can be flipped; clicking an
        // already selected tag leaves no tag selected.
        view.setSelected(view.isSelected() ^ true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
