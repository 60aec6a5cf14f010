/*
 * The picker dialog is dismissed before any row is acted on. The camera row goes through
 * ImagePicker.takePhoto, and the album and other-apps rows return their pick to the activity's
 * onActivityResult.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

/**
 * The picker's items: 0 camera, 1 album, 2 other media apps (both answered as request 2),
 * 3 cancel, which ends the pending pick.
 */
class ImagePickerItemClickListener implements AdapterView.OnItemClickListener {
    final Activity activity;

    ImagePickerItemClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImagePicker.dismissDialog();
        switch (position) {
            case 0:
                ImagePicker.takePhoto(activity);
                break;
            case 1: {
                // ACTION_PICK on the external images store opens a gallery listing pictures only.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                activity.startActivityForResult(intent, 2);
                break;
            }
            case 2: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // ACTION_GET_CONTENT wrapped in an untitled chooser lets the user pick any app
                // that offers images.
                activity.startActivityForResult(Intent.createChooser(intent, null), 2);
                break;
            }
            // Any position other than 0 to 2 cancels the pick, and pickPending is cleared after
            // cancelPick.
            default:
                ImagePicker.cancelPick();
                ImagePicker.pickPending = false;
                break;
        }
    }
}
