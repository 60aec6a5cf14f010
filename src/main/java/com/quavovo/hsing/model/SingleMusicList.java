package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of accompaniments (Gson-parsed; keys are the field names): the page holds isEnd and
 * list, and each entry of list is a song of the same shape.
 */
public class SingleMusicList implements Serializable {
    private static final long serialVersionUID = 1L;

    private int isEnd;
    private List<SingleMusicList> list;

    private int songid;
    private int musicid;
    private String songname;
    private String singer;
    private String lyric_url;
    private String song_url;
    private String music_cover;
    private String music_orig;
    private String score_file;
    private long song_time;
    private long song_size;
    private int area;
    private int is_vip;
    private int copyright;
    private int count;

    public int getIsEnd() {
        return isEnd;
    }

    public List<SingleMusicList> getList() {
        return list;
    }

    /** The entries as songs to sing, each not yet downloaded. */
    public static ArrayList<Song> toSongList(List<SingleMusicList> items) {
        ArrayList<Song> songs = new ArrayList<>();
        if (items == null) return songs;
        for (SingleMusicList item : items) {
            Song song = new Song();
            song.SongId = item.songid;
            song.musicId = item.musicid != 0 ? item.musicid : item.songid;
            song.songName = item.songname;
            song.singer = item.singer;
            song.lyricUrl = item.lyric_url;
            song.songUrl = item.song_url;
            song.music_cover = item.music_cover;
            song.music_orig = item.music_orig;
            song.score_file = item.score_file;
            song.SongTime = item.song_time;
            song.songSize = item.song_size;
            song.area = item.area;
            song.isVip = item.is_vip;
            song.copyright = item.copyright;
            song.count = item.count;
            song.setDownloadState(0);
            songs.add(song);
        }
        return songs;
    }
}
