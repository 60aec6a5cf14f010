/*
 * Runs once a remote path and a record path are ready. It shows the controller's loading dialog,
 * hands the room's current song to the song manager, logs the song details and joins the native
 * song queue. The queue join uses those details, the given paths and the type fixed at
 * construction.
 */
package com.quavovo.hsing.utils;

import JNI.pack.KMicJNI;

import com.quavovo.hsing.callback.OnStringPairListener;

//加入点歌队列
class JoinQueueCallback implements OnStringPairListener {
    JoinQueueCallback(KRoomLayoutController outer, int type) {
        this.outer = outer;
        this.type = type;
    }

    @Override
    public void onStringPair(String remotePath, String recordPath) {
        // Every value below is read from roomFragment.currentSong, which must be non-null here.
        outer.loadingDialog.show();
        outer.roomFragment.songManager.setSong(outer.roomFragment.currentSong);

        int songid = outer.roomFragment.currentSong.getSongId();
        long songTime = outer.roomFragment.currentSong.SongTime;
        String songname = outer.roomFragment.currentSong.getSongName();
        String lyricUrl = outer.roomFragment.currentSong.getLyricUrl();
        LogUtil.error("HTTP isChorus", songid + "-" + songTime + "-" + songname + " - " + lyricUrl + "" +
                "-" + outer.getSongFilePath(outer.roomFragment.currentSong));

        // The cast binds to SongTime before the division, so 245000 ms becomes 245 seconds; a null
        // music_orig is sent as an empty string.
        KMicJNI.joinQueue(outer.roomFragment.currentSong.getSongId(), (int) outer.roomFragment.currentSong.SongTime / 1000,
                outer.roomFragment.currentSong.getSongName(),
                outer.roomFragment.currentSong.getLyricUrl(),
                type, remotePath, outer.roomFragment.currentSong.getSongUrl(), "" + outer.roomFragment.currentSong.getType(),
                outer.roomFragment.currentSong.getSinger(), outer.roomFragment.currentSong.music_orig == null ? "" : outer.roomFragment.currentSong.music_orig, recordPath);
    }

    final KRoomLayoutController outer;
    final int type;
}
