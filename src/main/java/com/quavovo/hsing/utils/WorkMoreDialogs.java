/*
 * Shows a list dialog of actions for a song item and opens a text editor whose save callback sends
 * the new description. State lives in static fields. showMoreDialog records the item, type and
 * open dialog, and dismissDialog clears the dialog and item. DescriptionSaveListener reads
 * currentItem only when the editor saves, so the save depends on showMoreDialog having run and
 * dismissDialog not having run since.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Intent;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.EditActivity;
import com.quavovo.hsing.background.ModifySongRequest;
import com.quavovo.hsing.model.EditParam;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.ListDialogs;
import com.quavovo.hsing.views.ListDialogs.ListItem;

import java.util.ArrayList;
import java.util.List;

public class WorkMoreDialogs {

    /**
     * Only one dialog is tracked, and a second showMoreDialog call replaces this reference without
     * dismissing the first.
     */
    static CountdownDialog dialog;
    static SongFriendsCircleItem currentItem;
    static int currentType;

    public static void dismissDialog() {
        // Does nothing when no dialog is tracked, so repeated calls are harmless.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            currentItem = null;
        }
    }

    public static void showMoreDialog(final Activity activity, SongFriendsCircleItem item, final boolean isPrivate, boolean canDelete, final int position, int type) {
        currentItem = item;
        currentType = type;
        // Clicks go to SongCircleItemClickListener with the item and position, while isPrivate and
        // canDelete only decide which entries appear.
        dialog = ListDialogs.createListDialog(activity, buildMoreItems(isPrivate, canDelete),
                new SongCircleItemClickListener(activity, item, position));
        dialog.show();
    }

    // Item types: 0 common, 1 strong (delete), -1 cancel
    private static List<ListItem> buildMoreItems(boolean isPrivate, boolean delete) {
        List<ListItem> moreItems = new ArrayList<>();
        // Entries keep a fixed order: set public (private works only), modify description,
        // download, delete (if allowed), then cancel; for example, a public deletable work gets
        // four entries.
        if(isPrivate) {
            moreItems.add(new ListItem(HSingApplication.getResString(R.string.work_more_set_public), false, 0, R.id.dialog_set_public_work));
        }
        moreItems.add(new ListItem(HSingApplication.getResString(R.string.work_more_modify_description), false, 0, R.id.dialog_modify_desc));
        moreItems.add(new ListItem(ResourceHelper.getInstance().getString(R.string.download_work_to_dcim), false, 0, R.id.dialog_share));

        if (delete) {
            moreItems.add(new ListItem(HSingApplication.getResString(R.string.delete), false, 1, R.id.dialog_delete));
        }
        moreItems.add(new ListItem(HSingApplication.getResString(R.string.cancel), false, -1, R.id.dialog_cancel));
        return moreItems;
    }


    public static void openDescriptionEditor(Activity activity, String description, SongFriendsCircleItem item) {
        Intent intent = new Intent(activity, EditActivity.class);
        EditParam param = new EditParam();
        param.mContent = description;
        param.mHint = "";
        // Both limits are byte lengths checked by the editor, so 1 to 400 bytes.
        param.mMaxByteLength = 400;
        param.mMinByteLength = 1;
        param.mTitle = ResourceHelper.getInstance().getString(R.string.work_more_modify_description);
        param.mMinLines = 8;
        param.mOnSaveListener = new DescriptionSaveListener();
        param.mEventId = 220;
        intent.putExtra("edit_param", param);
        // The item travels to EditActivity as its own extra, separate from the param.
        intent.putExtra("extra_friend_song_item", item);
        ActivityLauncher.startActivity(activity, intent);
    }


    private static class DescriptionSaveListener extends EditActivity.OnSaveListener {
        @Override
        public void onSave(String content) {
            // currentItem is read at save time, not when the editor was opened.
            new ModifySongRequest(1, content, currentItem).modifySong();
        }
    }

}
