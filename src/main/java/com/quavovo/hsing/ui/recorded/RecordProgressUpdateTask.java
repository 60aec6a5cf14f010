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
 * One tick of the recording screen (posted every 50 ms by the lyric thread): redraws the lyrics,
 * refreshes the "recording mm:ss / mm:ss" subtitle and the progress bar at most once a second,
 * and runs the skip-intro / skip-outro bar.
 * <p>
 * The intro bar applies when the first lyric starts 10 s or more into the song: it slides in in
 * the fourth second and counts down the seconds to the first lyric, closing itself under 4 s.
 * The outro bar applies when 10 s or more of song follow the last lyric: it slides in 3 s after
 * the last lyric and counts down the seconds left in the song. A bar the user closed stays closed.
 */
class RecordProgressUpdateTask implements Runnable {
    final KMusicActivity a;
    /** When the subtitle and progress bar were last refreshed (wall clock, ms). */
    private long lastTimeUpdate;

    RecordProgressUpdateTask(KMusicActivity ac) {
        a = ac;
    }

    @Override
    public void run() {
        // Nothing happens unless recording with the mapper and the lyric view present.
        if (!a.isRecording || a.effectMapper == null || a.lyricView == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long rt = a.effectMapper.getCurrentPosition();             // 当前录音时间(毫秒)
        long et = a.totalDuration;                                  // 歌曲时间(毫秒)

        if (now - lastTimeUpdate >= 1000 && et > 0) {
            if (a.actionBarSubTitle != null) {
                a.actionBarSubTitle.setText(String.format(Locale.US, HSingApplication.getResString(R.string.recording_s_s),
                        StringUtils.formatDuration(rt), StringUtils.formatDuration(et)));
            }
            if (a.progressBar != null) {
                // 30000 ms into a 240 s song on a bar of max 100 gives 12.
                a.progressBar.setProgress((int) ((float) rt / et * a.progressBar.getMax()));
            }
            lastTimeUpdate = now;
        }

        a.lyricView.invalidate();
        if (a.song == null || a.song.getSongId() == 52794 || a.startJumpLayout == null) {
            return;
        }

        // 跳过前奏
        if (a.firstLyricTime >= 10 * 1000) {
            if (!a.startJumpVisible && !a.startJumpHidden && !a.endJumpActive && rt / 1000 == 4) {
                a.startJumpLayout.startAnimation(a.slideInAnim);
                a.startJumpVisible = true;
            }
            if (a.startJumpVisible) {
                // Part at 15000 ms and rt 6500 ms give 8; under 4 the bar closes.
                int sec = (int) ((a.firstLyricTime - rt) / 1000);
                if (sec >= 4) {
                    showCountdown(R.string.part_form_start, sec);
                    a.startJumpText.setText(StringResolver.getInstance().getString(R.string.skip_to_start));
                } else {
                    a.closeStartJump();
                }
            }
        }

        // 跳过尾奏
        if (a.lastLyricEnd > 0 && et - a.lastLyricEnd >= 10 * 1000) {
            int sec = (int) ((rt - a.lastLyricEnd) / 1000);
            if (!a.endJumpActive && !a.endJumpClosed && sec == 3) {
                a.startJumpLayout.startAnimation(a.slideInAnim);
                a.endJumpActive = true;
            }
            if (a.endJumpActive) {
                if (sec >= 3) {
                    int left = (int) Math.max(0L, (et - rt) / 1000);
                    showCountdown(R.string.part_form_end, left);
                    a.startJumpText.setText(StringResolver.getInstance().getString(R.string.skip_to_end));
                } else {
                    // Seeked back before the last lyric's end.
                    a.closeEndJump();
                }
            }
        }
    }

    /** The countdown text with its number drawn at 18dp. */
    private void showCountdown(int formatRes, int sec) {
        if (a.startJumpTimeText == null) {
            return;
        }
        String ss = String.format(Locale.US, StringResolver.getInstance().getString(formatRes), sec);
        SpannableString text = new SpannableString(ss);
        String number = String.valueOf(sec);
        int at = ss.indexOf(number);
        if (at >= 0) {
            text.setSpan(new AbsoluteSizeSpan(DimenUtil.dp2px(18)), at, at + number.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        a.startJumpTimeText.setText(text);
    }
}
