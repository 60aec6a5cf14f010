/*
 * Handles taps on a song work's more-actions menu: it dismisses the shared WorkMoreDialogs dialog,
 * then branches on the tapped item's id. Sharing downloads the work through SaveWorksDialog for
 * VIP users and shows a toast for everyone else. Delete and set-public each open a confirm
 * TipDialog whose listeners receive this instance. Editing the description opens the
 * WorkMoreDialogs editor for its currentItem. Every tap is then reported to the Sensors Data
 * tracker.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.dialog.SaveWorksDialog;
import com.quavovo.hsing.utils.http.ActivityUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.TipDialog;

final class SongCircleItemClickListener implements AdapterView.OnItemClickListener {

    SongCircleItemClickListener(Activity activity, SongFriendsCircleItem item, int position) {
        this.activity = activity;
        this.item = item;
        this.position = position;
    }

    final Activity activity;

    final SongFriendsCircleItem item;

    /**
     * Position fixed at construction; onItemClick's own position parameter shadows it, so the save
     * path uses this field and the tracking call uses the tapped row.
     */
    final int position;

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (WorkMoreDialogs.dialog != null && WorkMoreDialogs.dialog.isShowing()) {
            WorkMoreDialogs.dialog.dismiss();
        }
        // The row id is cast to int and compared with resource ids, so the adapter must report
        // menu resource ids as item ids; an id matching no case does nothing here.
        switch ((int) id) {
            case R.id.dialog_share:
                if (UserInfoManager.getInstance().getCurrentUser().isVip()) {
                    SaveWorksDialog saveWorksDialog = new SaveWorksDialog(activity);
                    // The backup URL is used only when ReportUtil reports backup mode and the song
                    // has one; otherwise getSongUrl supplies the URL.
                    String songUrl = ReportUtil.isBackup() && item.mSong.pathBackup != null
                            ? item.mSong.pathBackup : item.mSong.getSongUrl();
                    // e.g. position 3 and mType 0 give tempDir followed by 3.hsing; any other
                    // mType gives the .mv extension.
                    String savePath = AppUrls.tempDir + this.position + (item.mType == 0 ? ".hsing" : ".mv");
                    // Type 1 is saved as an M4A work, every other type as an MP3 work.
                    if (item.mType == 1) {
                        saveWorksDialog.showM4aWork(songUrl, savePath, UserInfoManager.getInstance().getCurrentUser(), item);
                    } else {
                        saveWorksDialog.showMp3Work(songUrl, savePath, UserInfoManager.getInstance().getCurrentUser(), item);
                    }
                } else {
                    AppToast.showText(activity, HSingApplication.getResString(R.string.download_need_vip));
                }
                break;
            case R.id.dialog_delete:
                final TipDialog dialog = ActivityUtils.createTipDialog(activity, R.string.confirm_delete, R.string.you_will_lost_praise_and_comment);
                dialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new DeleteSongCancelListener(this));
                dialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), new DeleteSongDialogListener(this));
                dialog.show();
                break;
            case R.id.dialog_modify_desc:
                // Uses WorkMoreDialogs.currentItem rather than this listener's item.
                WorkMoreDialogs.openDescriptionEditor(activity, WorkMoreDialogs.currentItem.mDesc, WorkMoreDialogs.currentItem);
                break;
            case R.id.dialog_set_public_work:
                final TipDialog tipDialog = ActivityUtils.createTipDialog(activity, R.string.work_more_set_public_dialog_title, R.string.work_more_set_public_dialog_tip);
                tipDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new SetPublicCancelListener(this));
                tipDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), new SetPublicConfirmListener(this));
                tipDialog.show();
                break;
        }
        // Runs after every branch, including ids matched by no case.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

}
