/*
 * Receives two strings and uses them, with the fragment's selected song, to put that song in the
 * mic queue through the native layer. The song is cached by its id before the call.
 */
package com.quavovo.hsing.fragment;

import JNI.pack.KMicJNI;

import com.quavovo.hsing.callback.OnStringPairListener;
import com.quavovo.hsing.model.Song;

class KRoomJoinQueueCallback implements OnStringPairListener {
    final KRoomFragment fragment;

    KRoomJoinQueueCallback(KRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStringPair(String first, String second) {
        this.fragment.songCache.put(this.fragment.selectedSong.getSongId(), this.fragment.selectedSong);
        int songId = this.fragment.selectedSong.getSongId();
        Song song = this.fragment.selectedSong;
        // SongTime is cast to int and then divided by 1000 with integer division, so 215999 gives
        // 215 and the fraction is dropped.
        int songTime = (int) song.SongTime / 1000;
        String songName = song.getSongName();
        String lyricUrl = this.fragment.selectedSong.getLyricUrl();
        String songUrl = this.fragment.selectedSong.getSongUrl();
        String type = "" + this.fragment.selectedSong.getType();
        String singer = this.fragment.selectedSong.getSinger();
        String musicOrig = this.fragment.selectedSong.music_orig;
        // A missing music_orig is sent as an empty string, so the native call never receives null
        // for it.
        if (musicOrig == null) {
            musicOrig = "";
        }

        // The two incoming strings are passed as the sixth and last arguments, after the fixed
        // value 4.
        KMicJNI.joinQueue(songId, songTime, songName, lyricUrl, 4, first, songUrl, type, singer, musicOrig, second);
    }
}
