/*
 * MySong is a mutable, serializable record of one song or recording, and every field except SongID
 * is a public field that callers set directly. isUpLoad holds one of UNUPLOAD, UPLOADED or
 * UPLOADING and starts at UNUPLOAD. HEAD, SECTION and ITEM are a separate set of codes, from 100
 * to 102, kept apart from the upload states.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class MySong implements Serializable {
    /**
     * The values are 100 to 102, so they cannot collide with the upload states 0 to 2.
     */
    public static final int HEAD = 100;
    public static final int ITEM = 102;
    public static final int SECTION = 101;
    public static final int UNUPLOAD = 0;
    public static final int UPLOADED = 1;
    public static final int UPLOADING = 2;
    public String LyricUrl;
    public String Singer;
    public String desc;
    public int headset;
    public String mMusicCover;
    public int mMusicId;
    public String mMusicOrig;
    public String mScore;
    public boolean mShowScore;
    public String mSizeType;
    public int mVoiceOffset;
    // 是否需要上传
    public int isUpLoad = UNUPLOAD;
    // 上传进度
    public int uploadProgress;
    public int type;
    public int recordType;
    public int mChorusUid;
    public int UploadId;
    // 合唱ID
    public int chorusId;
    public String playTime;
    public boolean isPlaying;
    public long timeSpan;
    public long mvOffset;
    public long songTime;
    public int volume;
    public float mHumanVolumn;
    public float mMusicVolumn;
    public int mSoundEffect;
    public int privacy;
    public boolean isClick;
    /**
     * The only private field, read and written through getSongID and setSongID.
     */
    private int SongID;
    /**
     * Starts as an empty string, so it is non-null until someone assigns null.
     */
    public String SongName = "";
    public String section;
    public int viewType;
    public int progress;
    public boolean isTitle;
    public int mode;

    public MySong() {
    }

    public int getSongID() {
        return SongID;
    }

    public void setSongID(int songID) {
        SongID = songID;
    }
}
