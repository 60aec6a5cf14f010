package com.quavovo.hsing.ui.recorded;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;

import java.util.Locale;

/**
 * 定时更新录制进度的Runnable
 */
class RecordProgressUpdateTask implements Runnable {
    final KMusicActivity a;

    RecordProgressUpdateTask(KMusicActivity ac) {
        a = ac;
    }

    @Override
    public void run() {
        // Each run is one tick; it does nothing unless recording with both the recorder and the
        // lyric view present.
        if (a.isRecording && a.recorder != null && a.lyricView != null) {
            long now = System.currentTimeMillis();
            long rt = a.recorder.getRecordTime();             // 当前录音时间(毫秒)
            // Keeps the furthest time reached, so maxRecordTime never goes down.
            if (rt > a.maxRecordTime)
                a.maxRecordTime = rt;

            // Time text and bar refresh at most once a second, while the lyrics redraw on every
            // tick.
            if (now - a.lastTimeUpdate >= 1000 && a.songInfo != null) {
                // 刷新秒数显示
                // 更新录音计时
                long et = a.songInfo.getDurationSeconds() * 1000L;    // 歌曲时间
                a.recordTimeText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.recording_s_s),
                        StringUtils.formatDuration(rt), StringUtils.formatDuration(et)));
                // Progress scale is 0..10000: 30000 ms into a 240 s song gives 30000 / 240000 *
                // 10000 = 1250.
                a.recordProgress.setProgress((int) ((float) rt / et * 10000));
                a.lastTimeUpdate = now;
            }

            a.lyricView.invalidate();
            if (a.song.getSongId() == 52794) {
                return;
            }
            // The start hint applies only when the part begins 10 s or more in; it animates in
            // during the fourth second.
            if (a.partStartTime >= 10 * 1000) {
                if (a.startHintShown == false && rt / 1000 == 4) {
                    a.partHintLayout.startAnimation(a.partHintAnimation);
                    a.startHintShown = true;
                }
                // Seconds until the part: part at 15000 ms and rt 6500 ms give 8; below 4 the hint
                // hides unless skipped.
                int sec = (int) ((a.partStartTime - rt) / 1000);
                if (sec >= 4) {
                    String ss = String.format(Locale.US, StringResolver.getInstance().getString(R.string.part_form_start), sec);
                    SpannableString text = new SpannableString(ss);
                    // The number is drawn at 18dp where it first occurs in the text.
                    text.setSpan(new AbsoluteSizeSpan(DimenUtil.dp2px(18)), ss.indexOf(sec + ""), ss.indexOf(sec + "") + String.valueOf(sec).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    a.partHintText.setText(text);
                    a.skipText.setText(StringResolver.getInstance().getString(R.string.skip_to_start));
                } else if (!a.startSkipped) {
                    a.hideStartHint();
                }
            }

            // The end hint applies only when 10 s or more of song follow the part; it animates in
            // 3 s after the part ends.
            if ((a.songEndTime - a.partEndTime) >= 10 * 1000) {
                int sec = (int) ((rt - a.partEndTime) / 1000);
                if (a.endHintShown == false && sec == 3) {
                    a.partHintLayout.startAnimation(a.partHintAnimation);
                    a.endHintShown = true;
                } else if (sec >= 3) {
                    // From then on it counts the seconds left in the song, floored at 0.
                    sec = (int) ((a.songEndTime - rt) / 1000);
                    if (sec < 0) {
                        sec = 0;
                    }
                    String ss = String.format(Locale.US, StringResolver.getInstance().getString(R.string.part_form_end), sec);
                    SpannableString text = new SpannableString(ss);
                    text.setSpan(new AbsoluteSizeSpan(DimenUtil.dp2px(18)), ss.indexOf(sec + ""), ss.indexOf(sec + "") + String.valueOf(sec).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    a.partHintText.setText(text);
                    a.skipText.setText(StringResolver.getInstance().getString(R.string.skip_to_end));
                } else if (a.endHintShown && !a.endSkipped) {
                    a.hideEndHint();
                }
            }
        }
    }
}
