/*
 * Dialog item callback that moves from the MV edit screen to recording. It copies the edit
 * screen's song, mode, effects, key, offset, end time, positions, size type and lyrics into an
 * intent for MvRecordActivity, with extra_is_record set to true. It then starts that activity,
 * finishes the edit screen and reports event 100107 later.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

class RecordStartListener implements ItemSelectListener {
    final MvEditActivity activity;

    RecordStartListener(MvEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        Intent intent = new Intent(activity, MvRecordActivity.class);
        intent.putExtra("extra_song", activity.song);
        intent.putExtra("extra_mode", activity.mode);
        intent.putExtra("extra_sound_effect", activity.soundEffect);
        intent.putExtra("extra_up_down_key", activity.upDownKey);
        intent.putExtra("extra_filter_effect", activity.filterEffect);
        intent.putExtra("extra_is_record", true);
        intent.putExtra("extra_song_offect", activity.songOffset);
        intent.putExtra("extra_end_time", activity.endTime);
        intent.putExtra("extra_start_position", activity.startPosition);
        intent.putExtra("extra_end_position", activity.endPosition);
        // extra_from is forwarded from the edit screen's own intent, and is -1 when that intent
        // lacks it.
        intent.putExtra("extra_from", activity.getIntent().getIntExtra("extra_from", -1));
        intent.putExtra("extra_mvsize_type", activity.sizeType);
        // The lyric extra is put only when lyrics is non-null, so the receiver finds no
        // extra_lyric otherwise.
        if (activity.lyrics != null) {
            intent.putExtra("extra_lyric", activity.lyrics);
        }
        dialog.cancel();
        ActivityLauncher.startActivity(activity, intent);
        // exitOnBack is cleared before finish, so the edit screen sees false while it closes.
        activity.exitOnBack = false;
        activity.finish();

        ReportUtil.reportEventLater(100107);
    }
}
