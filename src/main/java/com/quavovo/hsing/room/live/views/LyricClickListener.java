/*
 * Click handler on the lyric view that asks the view's dialog view model to show the lyric dialog
 * type taken from LiveDialogHelper.
 */
package com.quavovo.hsing.room.live.views;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;

final class LyricClickListener implements View.OnClickListener {
    final LiveLyricView view;

    LyricClickListener(LiveLyricView liveLyricView) {
        this.view = liveLyricView;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        LiveLyricView.getDialogViewModel(this.view).showDialog(LiveDialogHelper.Companion.getLyricDialogType());
        // Reports the click to the analytics SDK after the dialog request; the annotation marks
        // this method for that SDK's click tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
