/*
 * Receives song details for LyricMarkActivity. Only a successful reply whose tag matches the
 * expected id is used. In that case the dialog is dismissed, and the song, its cover and its
 * chorus lyric are copied into the activity before its views are built.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.SongCache;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.views.DialogHelper;

class LyricMarkSongListener implements SongCache.SongInfoCallback {
    final LyricMarkActivity activity;
    final int expectedId;

    LyricMarkSongListener(LyricMarkActivity activity, int expectedId) {
        this.activity = activity;
        this.expectedId = expectedId;
    }

    @Override
    public void onSongInfo(boolean success, int code, int scid, SongFriendsCircleItem songInfo, Object tag) {
        // A reply tagged with any other id is ignored, so a late answer to an earlier request
        // cannot overwrite the current song.
        if (success && expectedId == (Integer) tag) {
            DialogHelper.dismissCurrent();
            activity.song = songInfo.mSong;
            activity.song.music_cover = songInfo.mSongCover;
            activity.song.lyricUrl = songInfo.mChorusLyric;
            // The singer is replaced only when this lookup returns a UserInfo right away;
            // otherwise the song keeps its own singer.
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfoAsync(songInfo.mUid, null, null);
            if (userInfo != null) {
                activity.song.setSinger(userInfo.nick);
            }
            activity.initViews();
        }
    }
}
