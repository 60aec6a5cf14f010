package com.quavovo.hsing.activity;

import android.content.Intent;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.firebase.AnalyticsTracker;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Dialog listener that opens the save screen for the edited MV.
 */
class MvEditSaveListener implements ItemSelectListener {

    /**
     * The activity.
     */
    final MvEditActivity activity;

    /**
     * Constructor.
     *
     * @param mvEditActivity the MV edit activity
     */
    MvEditSaveListener(MvEditActivity mvEditActivity) {
        activity = mvEditActivity;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int dialogSelectItemType) {

        // Cancels the dialog.
        customDialog.cancel();

        // Opens the SaveSongActivity, passing relevant data.
        Intent newIntent = new Intent(activity, SaveSongActivity.class);
        // The cover path is rebuilt from the activity's timestamp. For example, timestamp 123
        // gives the cover directory followed by "/123.jpg".
        newIntent.putExtra("song", activity.song);
        newIntent.putExtra("mySong", activity.mySong);
        newIntent.putExtra("mv_cover_path", StorageUtil.getConverDir() + "/" + activity.timestamp + ".jpg");
        newIntent.putExtra("extra_mvsize_type", activity.sizeType);
        activity.startActivity(newIntent);
        // Finishing after starting the save screen removes the editor from the back stack.
        activity.finish();

        // Log the save-draft analytics event.
        AnalyticsTracker.Companion.trackEvent("Save_draft");

    }
}
