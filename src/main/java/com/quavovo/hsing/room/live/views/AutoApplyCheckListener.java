/*
 * Reacts to the auto-apply switch in LiveLinkApplyListDialog. Turning it on opens the call list
 * through LiveRoomJNI and sets the selected switch background. Turning it off closes the call
 * list, empties the applicant list, hides the empty view and sets the unselected background. Both
 * branches end by reporting the click to the analytics tracker.
 */
package com.quavovo.hsing.room.live.views;

import JNI.pack.LiveRoomJNI;

import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.ui.util.CommonExtKt;

final class AutoApplyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LiveLinkApplyListDialog dialog;

    AutoApplyCheckListener(LiveLinkApplyListDialog liveLinkApplyListDialog) {
        this.dialog = liveLinkApplyListDialog;
    }

    @Override
    @SensorsDataInstrumented
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            LiveRoomJNI.openCallList();
            this.dialog.binding.switchBtn.setBackDrawableRes(R.drawable.auto_apply_bg_selected);
        } else {
            LiveRoomJNI.closeCallList();
            // The adapter's item list is cleared in place, and notifyDataSetChanged then redraws
            // the now empty list.
            this.dialog.applicantAdapter.getItems().clear();
            this.dialog.applicantAdapter.notifyDataSetChanged();
            LinearLayout linearLayout = this.dialog.binding.emptyView;
            CommonExtKt.setInvisible(linearLayout);
            this.dialog.binding.switchBtn.setBackDrawableRes(R.drawable.auto_apply_bg_unselected);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }
}
