/*
 * Listens to the download of the Me page background image and calls the fragment's onReset both
 * when the download starts and when it completes. It does so only while the fragment is attached
 * to an activity that exists and is not finishing.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Bitmap;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.image2.DownloadListenerAdapter;

class MeBackgroundLoadCallback extends DownloadListenerAdapter {
    final MeFragment fragment;

    MeBackgroundLoadCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadComplete(Bitmap bitmap, String path) {
        // This guard keeps onReset from touching a fragment whose activity is gone or closing when
        // the download callback arrives.
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            if (!this.fragment.isDetached()) {
                this.fragment.onReset();
            }
        }
    }

    @Override
    public void onDownloadStart(String path) {
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            if (!this.fragment.isDetached()) {
                this.fragment.getResources().getDrawable(R.drawable.fragment_me_bg);
                this.fragment.onReset();
            }
        }
    }
}
