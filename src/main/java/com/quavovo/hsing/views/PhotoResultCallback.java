package com.quavovo.hsing.views;

import android.content.Intent;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.ui.recorded.KMusicActivity;
import com.quavovo.hsing.utils.ActivityLauncher;

/**
 * A page's "mvrecord:songId" link: once the work's info has come, the MV recording of its
 * accompaniment starts (KMusicActivity, solo, MV type). The loading dialog closes either way.
 */
final class PhotoResultCallback implements com.quavovo.hsing.utils.SongCache.SongInfoCallback {
    final HSingWebView webView;

    PhotoResultCallback(HSingWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onSongInfo(boolean success, int responseMsg, int songId, SongFriendsCircleItem item, Object extraObj) {
        DialogHelper.dismissCurrent();
        if (!success || item == null) {
            return;
        }
        Intent intent = new Intent(HSingApplication.getInstance(), KMusicActivity.class);
        intent.putExtra("key_accompany_id", item.mAccompanyId);
        intent.putExtra("extra_mode", 0);
        intent.putExtra("extra_type", 1);
        ActivityLauncher.startSingActivity(intent);
    }
}
