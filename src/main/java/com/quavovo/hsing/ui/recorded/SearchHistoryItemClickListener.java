/*
 * Handles the two-item action sheet for search history: the first item clears the history, and the
 * second only closes the sheet.
 */
package com.quavovo.hsing.ui.recorded;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.StorageUtil;

import java.io.File;

class SearchHistoryItemClickListener implements AdapterView.OnItemClickListener{
    final SearchActivity searchActivity;

    SearchHistoryItemClickListener(SearchActivity searchActivity){
        this.searchActivity = searchActivity;
    }
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                // The history view is hidden first. The local_search_history file in the download
                // directory is then overwritten with an empty string (append false) rather than
                // deleted.
                searchActivity.hideSearchHistory();
                String localPath = StorageUtil.getDownloadDir() + "/local_search_history";
                StorageUtil.writeRaw(new File(localPath), "", false);
                searchActivity.actionSheetDialog.dismiss();
                break;
            case 1:
                searchActivity.actionSheetDialog.dismiss();
                break;
            default:
                break;
        }
        // Runs after the switch, so every position is tracked, including ones the switch ignores.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
