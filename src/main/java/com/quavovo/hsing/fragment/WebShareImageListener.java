/*
 * Keeps the fragment's shareBitmap in step with an image download: it holds the launcher icon when
 * the download starts or fails, and the downloaded bitmap when it completes.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.image2.DownloadListenerAdapter;

class WebShareImageListener extends DownloadListenerAdapter {
    final ActivityWebFragment fragment;

    WebShareImageListener(ActivityWebFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onDownloadComplete(Bitmap bitmap, String path) {
        // Each callback is skipped when the activity is null or finishing or the fragment is
        // detached, so a late result leaves shareBitmap as it was.
        if(fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.isDetached()) {
            fragment.shareBitmap = bitmap;
        }
    }

    @Override
    public void onDownloadFailed(String reason) {
        if(fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.isDetached()) {
            fragment.shareBitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.ic_launcher);
        }
    }

    @Override
    public void onDownloadStart(String url) {
        if(fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.isDetached()) {
            // Setting the icon at start gives sharing an image to use before the download
            // finishes.
            fragment.shareBitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.ic_launcher);
        }
    }
}
