package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.utils.ReportUtil;

import java.util.HashMap;

/*
 * 录制完成后自动跳转的延迟Runnable
 */
class RecordFinishAutoJumpTask implements Runnable {
    final KMusicActivity a;

    RecordFinishAutoJumpTask(KMusicActivity ac) {
        a = ac;
    }

    @Override
    public void run() {
        // The encoded take is ready: the encoding dialog closes and the edit page opens, unless
        // the screen is already closing.
        if (!a.isFinishing()) {
            a.dismissEncodingDialog();
            a.goToPlayback();
            ReportUtil.reportEventType("record_audio_finish_toplay", "");
            ReportUtil.reportEventLater(100092);
            HashMap<String, String> map = new HashMap<>();
            map.put("$screen_name", "音频录制页面-录完自动跳编辑");
            ReportUtil.trackScreenView(map);
        }
    }
}
