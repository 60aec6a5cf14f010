/*
 * Dialog item handler that saves the recording as a draft. It opens the save-song screen with the
 * activity's mySong and song as extras, closes the playback screen and logs a Save_draft event.
 */
package com.quavovo.hsing.ui.recorded;

import android.content.Intent;

import com.quavovo.hsing.activity.SaveSongActivity;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.firebase.AnalyticsTracker;
import com.quavovo.hsing.views.CustomDialog;

class PlaybackSaveDraftListener implements ItemSelectListener {
    final PlaybackActivity playbackActivity;

    PlaybackSaveDraftListener(PlaybackActivity playbackActivity){
        this.playbackActivity = playbackActivity;
    }


    @Override
    public void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
        final Intent intent = new Intent(playbackActivity, SaveSongActivity.class);
        intent.putExtra("mySong", playbackActivity.mySong);
        intent.putExtra("song", playbackActivity.song);
        // startActivity comes before finish, so the save screen opens in place of this one.
        playbackActivity.startActivity(intent);
        playbackActivity.finish();
        AnalyticsTracker.Companion.logEvent("Save_draft");
    }
}
