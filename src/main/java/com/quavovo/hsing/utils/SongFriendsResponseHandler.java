package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.FriendsCircleDao;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The answer to SongCache's request for a work: a work that came is kept in the cache and in the
 * database, and handed to the caller's callback with the request's extra object; a failure is
 * handed on with the server's code.
 */
class SongFriendsResponseHandler implements HttpRequest.ResponseListener2 {
    final SongCache cache;
    final int songId;
    final SongCache.SongInfoCallback callback;

    SongFriendsResponseHandler(SongCache cache, int songId, SongCache.SongInfoCallback callback) {
        this.cache = cache;
        this.songId = songId;
        this.callback = callback;
    }

    @Override
    public void onResponse(int statusCode, String response, int requestCode, Object extra) {
        SongFriendsCircleItem item = null;
        int code = statusCode;
        if (statusCode == 200) {
            try {
                JSONObject body = new JSONObject(response);
                code = ResponseParser.getResponseCode(body);
                JSONObject data = body.optJSONObject("response_data");
                if (ResponseParser.isSuccess(body) && data != null && data.optJSONArray("song") != null) {
                    // As the feed pages: the work in "song", its author (and partner) in "user"
                    item = SongFriendsCircleItem.parseSongFriendsItemFromJson(data.optJSONArray("song").optJSONObject(0));
                    JSONArray users = data.optJSONArray("user");
                    for (int i = 0; item != null && users != null && i < users.length(); i++) {
                        UserInfo user = UserInfo.parseFromJson(users.optJSONObject(i));
                        if (user.uid == item.mUid) item.mUserInfo = user;
                        if (user.uid == item.mPartnerUid && item.mPartnerUserInfo == null) item.mPartnerUserInfo = user;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (item != null && item.mSong != null) {
            // A cached work is the one the lists show: it takes the fresh values in place (as
            // PraiseManager counts on it), so an edit made from its page shows in them too.
            SongFriendsCircleItem cached = cache.getFromCache(songId);
            if (cached != null && cached != item) {
                cached.mDesc = item.mDesc;
                cached.mPrivacy = item.mPrivacy;
                cached.mListenCount = item.mListenCount;
                cached.mPraiseCount = item.mPraiseCount;
                cached.mCommentCount = item.mCommentCount;
                cached.mShareCount = item.mShareCount;
                cached.mCoinsCount = item.mCoinsCount;
                cached.mChorusCount = item.mChorusCount;
                if (cached.mUserInfo == null) cached.mUserInfo = item.mUserInfo;
                item = cached;
            }
            cache.touch(item);
            FriendsCircleDao.getInstance(HSingApplication.getContext()).save(item);
        }
        if (callback != null) {
            callback.onSongInfo(item != null, code, songId, item, extra);
        }
    }
}
