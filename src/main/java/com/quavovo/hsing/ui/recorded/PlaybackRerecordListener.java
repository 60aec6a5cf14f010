/*
 * Confirm handler for rerecording. It relaunches KMusicActivity with the current song, sound
 * effect, key offset, mode, type and lyrics, plus a rerecord flag. It then closes the dialog,
 * starts the new screen, finishes this one and reports the confirm event.
 */
package com.quavovo.hsing.ui.recorded;

import android.content.Intent;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

/*
 * 点击重新录制时，对话框的点击事件
 */
class PlaybackRerecordListener implements ItemSelectListener {
    final PlaybackActivity a;

    PlaybackRerecordListener(PlaybackActivity ac) {
        a = ac;
    }

    @Override
    public void onSelect(CustomDialog d, int n) {
        Intent intent = new Intent(a, KMusicActivity.class);
        intent.putExtra("song", a.song);
        intent.putExtra("sound_effect", a.soundEffectType);
        intent.putExtra("updown_key", a.keyOffset);
        intent.putExtra("extra_mode", a.mode);
        intent.putExtra("extra_type", a.type);
        intent.putExtra("extra_lyric", a.lyrics);
        intent.putExtra("extra_rerecord", true);
        // The extra_from value this activity received is passed on unchanged, or -1 when it is
        // absent.
        intent.putExtra("extra_from", a.getIntent().getIntExtra("extra_from", -1));
        d.cancel();
        ActivityLauncher.startActivity(a, intent);
        a.finish();

        ReportUtil.reportEventType("audio_play_restart_confirm", "");
        ReportUtil.reportEventLater(100107);
    }
}
