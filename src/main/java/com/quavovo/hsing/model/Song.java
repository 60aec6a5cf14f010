/*
 * Models a song or a work's recording: parseToSong fills the public fields from a JSON object,
 * applying defaults that tie musicId to SongId and playPath to songUrl, while the private download
 * state, progress and owner uid change only through setters. Getters and boolean helpers such as
 * isVipSong and hasOrig read the fields without changing them, and clone makes a field-by-field
 * copy.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An accompaniment (a song to sing) or, inside a work, the recording. parseToSong reads the song
 * lists' items; the local store keeps the download state, the owner and the last access.
 */
public class Song implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public int SongId;
    public int musicId;
    public String songName;
    public String singer;
    public String desc;
    public String lyricUrl;
    /** The accompaniment file, or a work's recording. */
    public String songUrl;
    /** Where a work plays from, and the backup address. */
    public String playPath;
    public String pathBackup;
    public String music_cover;
    /** The original-vocals file; a song without one has no "orig" version. */
    public String music_orig;
    public String score_file;
    /** Length in ms. */
    public long SongTime;
    public long songSize;
    public int area;
    public int erlo;
    public int headset;
    public int volume;
    public int mChorusId;
    public int mChorusUid;
    public int songType;
    public int type;
    public int isVip;
    public int copyright;
    public int showTag;
    public String tag;
    public int reqType;
    public int reqNum;
    public int count;

    public boolean isBgm;
    public boolean isSelectedRadio;
    public long selectedRadioTimeStamp;
    /** Last time the user opened it, for the local list's order. */
    public long access;
    /**
     * Private and not read by parseToSong; callers set it with setBelongUid after parsing.
     */
    private int belongUid;
    /** 0 not downloaded, 1 downloaded, 2 downloading. */
    private int downloadState;
    /**
     * Never set by parseToSong; it changes only through setDownloadProgress.
     */
    private int downloadProgress;

    /**
     * Never returns null: a null object gives a Song with every field at its Java default.
     */
    public static Song parseToSong(JSONObject o) {
        Song song = new Song();
        if (o == null) return song;
        song.SongId = o.optInt("songid");
        // Falls back to the song id when the key is absent or not a number; e.g. {"songid":5}
        // gives musicId 5, while an explicit musicid of 0 stays 0.
        song.musicId = o.optInt("musicid", song.SongId);
        song.songName = o.optString("songname", "");
        song.singer = o.optString("singer", "");
        song.desc = o.optString("desc", "");
        song.lyricUrl = o.optString("lyric_url", "");
        song.songUrl = o.optString("song_url", "");
        // Defaults to the accompaniment URL read just above, so songUrl must be set first; an
        // answer that sends play_path overrides it.
        song.playPath = o.optString("play_path", song.songUrl);
        // Unlike the other strings, a missing backup path stays null rather than empty.
        song.pathBackup = o.optString("path_backup", null);
        song.music_cover = o.optString("music_cover", "");
        song.music_orig = o.optString("music_orig", "");
        song.score_file = o.optString("score_file", "");
        // Numeric fields use optInt or optLong, so a missing or non-numeric value becomes 0.
        song.SongTime = o.optLong("song_time");
        song.songSize = o.optLong("song_size");
        song.area = o.optInt("area");
        song.erlo = o.optInt("erlo");
        song.mChorusId = o.optInt("chorus_id");
        song.mChorusUid = o.optInt("chorus_uid");
        song.songType = o.optInt("song_type");
        song.type = o.optInt("type");
        song.isVip = o.optInt("is_vip");
        song.copyright = o.optInt("copyright");
        song.showTag = o.optInt("show_tag");
        song.tag = o.optString("tag", "");
        song.reqType = o.optInt("req_type");
        song.reqNum = o.optInt("req_num");
        song.count = o.optInt("count");
        return song;
    }

    public int getSongId() {
        return SongId;
    }

    public void setSongId(int songId) {
        SongId = songId;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getSongName() {
        return songName;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public String getMusic_cover() {
        return music_cover;
    }

    public long getSongSize() {
        return songSize;
    }

    public int getSongType() {
        return songType;
    }

    public void setSongType(int songType) {
        this.songType = songType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getReqNum() {
        return reqNum;
    }

    public int getCount() {
        return count;
    }

    public boolean isVipSong() {
        // Only 1 marks a VIP song; 0 or any other value does not.
        return isVip == 1;
    }

    public boolean hasOrig() {
        // An empty string, which parseToSong stores when music_orig is missing, counts as no
        // original vocals, as does null.
        return !TextUtils.isEmpty(music_orig);
    }

    public int getBelongUid() {
        return belongUid;
    }

    public void setBelongUid(int belongUid) {
        this.belongUid = belongUid;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; wrapping it as an
            // AssertionError lets clone omit the checked exception.
            throw new AssertionError(e);
        }
    }
}
