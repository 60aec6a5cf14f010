package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of chorus base tracks others recorded (Gson-parsed; keys are the field names): the page
 * holds isEnd, lastId (where the next page starts) and song, each entry of the same shape.
 */
public class ChorusMusicList implements Serializable {
    private static final long serialVersionUID = 1L;

    private int isEnd;
    private String lastId;
    private List<ChorusMusicList> song;

    private int songid;
    private int musicid;
    private String songname;
    private String singer;
    private String lyric_url;
    private String song_url;
    private String music_cover;
    private String music_orig;
    private long song_time;
    private long song_size;
    private int chorus_id;
    private int chorus_uid;
    private String chorus_lyric;

    public int getIsEnd() {
        return isEnd;
    }

    public String getLastId() {
        return lastId;
    }

    public List<ChorusMusicList> getSong() {
        return song;
    }

    /** The entries as songs to join in chorus (mChorusId and mChorusUid set). */
    public static ArrayList<Song> toSongList(List<ChorusMusicList> items) {
        ArrayList<Song> songs = new ArrayList<>();
        if (items == null) return songs;
        for (ChorusMusicList item : items) {
            Song song = new Song();
            song.SongId = item.songid;
            song.musicId = item.musicid != 0 ? item.musicid : item.songid;
            song.songName = item.songname;
            song.singer = item.singer;
            song.lyricUrl = item.chorus_lyric != null && !item.chorus_lyric.isEmpty() ? item.chorus_lyric : item.lyric_url;
            song.songUrl = item.song_url;
            song.music_cover = item.music_cover;
            song.music_orig = item.music_orig;
            song.SongTime = item.song_time;
            song.songSize = item.song_size;
            song.mChorusId = item.chorus_id;
            song.mChorusUid = item.chorus_uid;
            song.setDownloadState(0);
            songs.add(song);
        }
        return songs;
    }
}
