package com.quavovo.hsing.views.popwindow;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.SelectItem;

/**
 * 麦位上限选项的点击监听
 */
class MicLimitItemClickListener implements View.OnClickListener {
    /**
     * Selection handler for one mic-limit cell. The tapped view's tag is the SelectItem set in
     * createItemView.
     */
    final MicLimitPopup popup;

    MicLimitItemClickListener(MicLimitPopup popup) {
        this.popup = popup;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SelectItem selectedItem = (SelectItem) view.getTag();
        int i = 0;
        int size = this.popup.items.size();
        while (true) {
            if (i >= size) {
                // Redraws after all selected flags have been updated.
                this.popup.refreshItemViews();


                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (selectedItem.getValue() == this.popup.items.get(i).getValue()) {
                // items hold values 1 to 10 in order, so index plus one equals the tapped value;
                // for example, index 2 gives 3.
                this.popup.micLimit = (i + 1);
                this.popup.items.get(i).setSelected(true);
            } else {
                this.popup.items.get(i).setSelected(false);
            }
            i++;
        }
    }
}
