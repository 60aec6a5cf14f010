/*
 * Handles taps in the photo chooser list. Each tap first closes the chooser dialog shared through
 * PhotoPickerHelper, then starts the chosen source as an activity for result on the given
 * activity, so the answer arrives in that activity's callbacks.
 */
package com.quavovo.hsing.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The photo chooser's items: 0 camera (asking for the camera permission first, request 101,
 * answered through PhotoPickerHelper.onPermissionResult), 1 album, 2 other media apps, 3 cancel.
 * Album and media results come back as request 2.
 */
class ChooserItemListener implements AdapterView.OnItemClickListener {
    final Activity activity;

    ChooserItemListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The static field may already be null because the dismiss listener clears it.
        if (PhotoPickerHelper.chooserDialog != null) {
            PhotoPickerHelper.chooserDialog.dismiss();
        }
        switch (position) {
            case 0:
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    // The camera permission is already granted, so the capture starts at once
                    // without a permission prompt.
                    PhotoPickerHelper.takePhoto(activity);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 101);
                }
                break;
            case 1: {
                // The pick is limited to the external images collection.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                activity.startActivityForResult(intent, 2);
                break;
            }
            case 2: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The chooser is given no title and lists every app that can supply an image.
                activity.startActivityForResult(Intent.createChooser(intent, null), 2);
                break;
            }
            // The cancel row at position 3, and any other position, only closes the dialog.
            default:
                break;
        }
    }
}
