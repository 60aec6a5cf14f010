package com.quavovo.hsing.views;

import android.content.Intent;

import com.quavovo.hsing.utils.ImagePicker;
import com.quavovo.hsing.utils.ThreadManager;

/**
 * Reads the photo the page asked for (4: taken with the camera, 5: picked from the album, both
 * uncropped) as base64 off the main thread, then hands it to the page.
 */
class ActivityResultRunnable implements Runnable {
    final HSingWebView owner;
    final int requestCode;
    final Intent data;

    ActivityResultRunnable(HSingWebView owner, int requestCode, Intent data) {
        this.owner = owner;
        this.requestCode = requestCode;
        this.data = data;
    }

    @Override
    public void run() {
        String path;
        if (requestCode == 4) {
            path = ImagePicker.getCropFilePath();
        } else {
            path = data != null && data.getData() != null && owner.activity != null
                    ? ImagePicker.getPath(owner.activity, data.getData()) : null;
        }
        String base64 = owner.readFileBase64(path);
        ThreadManager.getInstance().getMainHandler().post(() -> owner.onUploadPhotoResult(base64));
    }
}
