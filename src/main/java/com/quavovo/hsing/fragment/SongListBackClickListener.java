/*
 * Closes the song list dialog when its toolbar back button is tapped, then reports the click to
 * the analytics helper.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Back button of the song list's toolbar: closes the song list.
 */
class SongListBackClickListener implements View.OnClickListener {
    final KRoomSongListFragment fragment;

    SongListBackClickListener(KRoomSongListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dismisses even after the state is saved, where a plain dismiss would throw, so the
        // dialog's state may be lost.
        fragment.dismissAllowingStateLoss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
