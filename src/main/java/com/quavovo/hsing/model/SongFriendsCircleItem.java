package com.quavovo.hsing.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A work (a published recording) as the work lists send it. mType 0 audio, 1 MV; mMode 0 solo,
 * 1 chorus, 2 base track others join. The author's UserInfo comes in the list's "user" array and
 * is set by the list's reader; the partner of a chorus may come inline as "partner".
 */
public class SongFriendsCircleItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public Song mSong;
    public int mUid;
    public UserInfo mUserInfo;
    public int mPartnerUid;
    public UserInfo mPartnerUserInfo;
    public int mType;
    public int mSubType;
    public int mMode;
    public int mAccompanyId;
    public int mChoursId;
    public String mDesc;
    public String mMVCover;
    public String mSongCover;
    public String mChorusLyric;
    public String mSongTag;
    public String mTagName;
    public String mTagUrl;
    public int mAid;
    public int mShowTag;
    public ArrayList<String> mSongTopics = new ArrayList<>();
    public int mListenCount;
    public int mPraiseCount;
    public int mCommentCount;
    public int mShareCount;
    public int mCoinsCount;
    public int mChorusCount;
    public int mScore;
    public String mScoreLevel;
    public String scoreLevelImg;
    public long mCreateAt;
    public int mPrivacy;
    public int mStick;
    public int mClanStick;
    public int mClanBest;
    public int mIsDeleted;
    public int mUserMv;
    public int mMvWidth;
    public int mMvHeight;
    public int mGuideRid;
    /** The recording is in the local cache. */
    public boolean mIsDownloaded;
    /** When the cached copy was stored (ms), or 1 for a copy from a list page. */
    public long modify;

    public static SongFriendsCircleItem parseSongFriendsItemFromJson(JSONObject o) {
        return parseSongFriendsItemFromJson(o, false);
    }

    /**
     * Null for a missing object, one without a song id, or a deleted work unless keepDeleted (the
     * collection list keeps deleted works so they can be shown as such).
     */
    public static SongFriendsCircleItem parseSongFriendsItemFromJson(JSONObject o, boolean keepDeleted) {
        if (o == null || o.optInt("songid") == 0) return null;
        SongFriendsCircleItem item = new SongFriendsCircleItem();
        item.mIsDeleted = o.optInt("is_deleted");
        if (item.mIsDeleted == 1 && !keepDeleted) return null;
        item.mSong = Song.parseToSong(o);
        item.mUid = o.optInt("uid");
        item.mSong.setBelongUid(item.mUid);
        item.mPartnerUid = o.optInt("partner_uid");
        JSONObject partner = o.optJSONObject("partner");
        if (partner != null) item.mPartnerUserInfo = UserInfo.parseFromJson(partner);
        item.mType = o.optInt("type");
        item.mSubType = o.optInt("sub_type");
        item.mMode = o.optInt("mode");
        item.mAccompanyId = o.optInt("accompany_id");
        item.mChoursId = o.optInt("chorus_id");
        item.mDesc = o.optString("desc", "");
        item.mMVCover = o.optString("mv_cover", "");
        item.mSongCover = o.optString("song_cover", "");
        item.mChorusLyric = o.optString("chorus_lyric", "");
        item.mSongTag = o.optString("song_tag", "");
        item.mTagName = o.optString("tag_name", "");
        item.mTagUrl = o.optString("tag_url", "");
        item.mAid = o.optInt("aid");
        item.mShowTag = o.optInt("show_tag");
        JSONArray topics = o.optJSONArray("topics");
        if (topics != null) {
            for (int i = 0; i < topics.length(); i++) item.mSongTopics.add(topics.optString(i));
        }
        item.mListenCount = o.optInt("listen_count");
        item.mPraiseCount = o.optInt("praise_count");
        item.mCommentCount = o.optInt("comment_count");
        item.mShareCount = o.optInt("share_count");
        item.mCoinsCount = o.optInt("coins_count");
        item.mChorusCount = o.optInt("chorus_count");
        item.mScore = o.optInt("score");
        item.mScoreLevel = o.optString("score_level", "");
        item.scoreLevelImg = o.optString("score_level_img", "");
        item.mCreateAt = o.optLong("create_at");
        item.mPrivacy = o.optInt("privacy");
        item.mStick = o.optInt("stick");
        item.mClanStick = o.optInt("clan_stick");
        item.mClanBest = o.optInt("clan_best");
        item.mUserMv = o.optInt("user_mv");
        item.mMvWidth = o.optInt("mv_width");
        item.mMvHeight = o.optInt("mv_height");
        item.mGuideRid = o.optInt("guide_rid");
        return item;
    }

    public boolean isPrivacy() {
        return mPrivacy == 1;
    }

    public boolean isStick() {
        return mStick == 1;
    }

    public boolean isClanStick() {
        return mClanStick == 1;
    }

    public boolean isClanBest() {
        return mClanBest == 1;
    }

    public boolean isShowTag() {
        return mShowTag == 1;
    }

    /** An MV the user made from own video, not from a template. */
    public boolean isUserMv() {
        return mUserMv == 1;
    }

    /** Height over width of the MV, 1 when unknown (a square template MV). */
    public float getMvRatio() {
        if (mMvWidth <= 0 || mMvHeight <= 0) return 1f;
        return (float) mMvHeight / mMvWidth;
    }

    /** Writes the MV's width and height into size[0] and size[1]. */
    public void getMvDimension(int[] size) {
        size[0] = mMvWidth;
        size[1] = mMvHeight;
    }

    public int getGuide_rid() {
        return mGuideRid;
    }

    /** The song_type value of the tracking events: 0/1 solo/other audio, 3/4 solo/other MV. */
    public String getReportSongStr() {
        if (mType == 1) return mMode == 0 ? "3" : "4";
        return mMode == 0 ? "0" : "1";
    }
}
