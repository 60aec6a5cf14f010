/*
 * Sends like, unlike, like-check and listen-report requests through HttpRequest and handles the
 * replies in onResponse, where the switch matches the integer code given to each request (1
 * listen, 2 like, 3 unlike, 4 check). A Bundle sent with each like, unlike or check request
 * carries the song id, type, position and sometimes the item back to the handler. pendingSongIds
 * blocks a second like or unlike for a song until its reply arrives, and checkRequests does the
 * same for checks. A successful reply posts a bus event, records the song's state in praiseStates
 * and adjusts the praise count of the cached item.
 */
package com.quavovo.hsing.ui.songfriends;

import JNI.pack.ProtoInterface;

import android.os.Bundle;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.SongCache;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PraiseManager implements HttpRequest.ResponseListener2 {
    private static PraiseManager instance;
    /**
     * Song id mapped to the liked state last confirmed by a successful like, unlike or check
     * reply.
     */
    private HashMap<Integer, Boolean> praiseStates = new HashMap<Integer, Boolean>();
    /**
     * Last song id sent by reportListen. It starts at 0, so a song id of 0 is skipped until some
     * other id has been reported.
     */
    private int lastListenSongId;
    /**
     * Song ids with a check request in flight. An id is added before sending and removed in
     * onResponse, including its catch block.
     */
    private HashMap<Integer, Boolean> checkRequests = new HashMap<Integer, Boolean>();
    /**
     * Song ids with a like or unlike in flight. One map serves both actions, so a like and an
     * unlike for the same song can never overlap.
     */
    private HashMap<Integer, Boolean> pendingSongIds = new HashMap<Integer, Boolean>();

    private PraiseManager() {
    }

    /**
     * Creates the single instance on the first call. The second null check inside the lock keeps
     * two racing threads from both constructing one.
     */
    public static PraiseManager getInstance() {
        if (instance == null) {
            synchronized (PraiseManager.class) {
                if (instance == null) {
                    instance = new PraiseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the unlike with type and position 0. These values only come back in the bus event.
     */
    public void cancelPraise(SongFriendsCircleItem scItem) {
        cancelPraise(scItem, 0, 0);
    }

    /**
     * Returns silently while a like or unlike for this song is pending. The bundle lets case 3
     * clear the pending mark and fall back to the sent item when the song is not in SongCache.
     */
    public void cancelPraise(SongFriendsCircleItem scItem, int type, int position) {
        if (pendingSongIds.containsKey(scItem.mSong.getSongId()))
            return;
        pendingSongIds.put(scItem.mSong.getSongId(), true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "DeleteLike");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("sid", scItem.mSong.getSongId());
        Bundle bundle = new Bundle();
        bundle.putInt("extra_song_id", scItem.mSong.getSongId());
        bundle.putInt("extra_type", type);
        bundle.putInt("extra_position", position);
        bundle.putSerializable("item", scItem);
        HttpRequest.request(AppUrls.indexPhpUrl, "DeleteLike", HttpRequest.HttpMethod.GET, params, this, 3, bundle);
    }

    /**
     * Skips only consecutive repeats: reports for songs A, A, B, A send A, B, A. No listener is
     * passed, and the request code is 1.
     */
    public void reportListen(int songId, int singerId) {
        if (lastListenSongId == songId)
            return;
        lastListenSongId = songId;
        HashMap params = new HashMap();
        params.put("singerId", singerId);
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("songId", songId);
        HttpRequest.request(AppUrls.apiV1Url + "listen/index", "listen", HttpRequest.HttpMethod.GET, params, null, 1, null);
    }

    public void praise(SongFriendsCircleItem scItem) {
        praise(scItem, 0, 0);
    }

    /**
     * 点赞功能
     *
     */
    public void praise(SongFriendsCircleItem scItem, int type, int position) {
        // Same guard as cancelPraise, so repeated taps while a request is in flight send nothing.
        if (pendingSongIds.containsKey(scItem.mSong.getSongId()))
            return;
        pendingSongIds.put(scItem.mSong.getSongId(), true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "Praise");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("sid", scItem.mSong.getSongId());
        Bundle bundle = new Bundle();
        bundle.putInt("extra_song_id", scItem.mSong.getSongId());
        // The song name and owner uid travel in the bundle so a successful reply can build the
        // notification to the song's owner.
        bundle.putString("extra_song_name", scItem.mSong.getSongName());
        bundle.putInt("extra_uid", scItem.mUid);
        bundle.putInt("extra_type", type);
        bundle.putInt("extra_position", position);
        bundle.putSerializable("item", scItem);
        HttpRequest.request(AppUrls.indexPhpUrl, "Praise", HttpRequest.HttpMethod.GET, params, this, 2, bundle);
    }

    public void checkPraise(int songId) {
        checkPraise(songId, 0, 0);
    }

    /**
     * The guard uses checkRequests rather than pendingSongIds, so a check can run while a like or
     * unlike for the same song is pending. No item is put in this bundle.
     */
    public void checkPraise(int songId, int type, int position) {
        if (checkRequests.containsKey(songId))
            return;
        checkRequests.put(songId, true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "CheckPraise");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("sid", songId);
        Bundle bundle = new Bundle();
        bundle.putInt("extra_song_id", songId);
        bundle.putInt("extra_type", type);
        bundle.putInt("extra_position", position);
        HttpRequest.request(AppUrls.indexPhpUrl, "CheckPraise", HttpRequest.HttpMethod.GET, params, this, 4, bundle);
    }

    @Override
    public void onResponse(int statusCode, String responseText, int errorCode, Object tag) {

        try {
            // If the text is not valid JSON, control jumps to the catch, which still clears the
            // pending or check mark so the song is not left blocked.
            JSONObject obj = new JSONObject(responseText);
            boolean success = ResponseParser.isSuccess(obj);
            EventBus.BusEvent event;
            switch (errorCode) {
                case 1:
                    if (success) {
                        event = new EventBus.BusEvent(6201);
                        event.showToast = true;
                        EventBus.getDefault().post(event);
                    }
                    break;

                case 2: {
                    // Runs for every like reply, whether or not it succeeded.
                    ReportUtil.reportRegisterRetention(new int[]{R.string.se_like, R.string.sec_like, R.string.fir_like});

                    Bundle bundle = (Bundle) tag;
                    int songId = bundle.getInt("extra_song_id");
                    // The mark is cleared before the success test, so a failed like can be retried
                    // at once.
                    pendingSongIds.remove(songId);
                    if (success) {
                        event = new EventBus.BusEvent(6205);
                        event.showToast = true;
                        // extraE carries the whole request bundle, including the item, to bus
                        // subscribers.
                        event.extraE = tag;
                        event.payload = bundle.getInt("extra_type");
                        event.extraA = bundle.getInt("extra_position");
                        EventBus.getDefault().post(event);
                        praiseStates.put(songId, true);
                        // Prefers the cached item so its count changes in place. Otherwise it
                        // increments the item sent with the request and touches that item into
                        // SongCache.
                        SongFriendsCircleItem scItem = SongCache.getInstance().getFromCache(songId);
                        if (scItem != null)
                            scItem.mPraiseCount++;
                        else {
                            SongFriendsCircleItem item = (SongFriendsCircleItem) bundle.getSerializable("item");
                            item.mPraiseCount++;
                            SongCache.getInstance().touch(item);
                        }
                        String songName = bundle.getString("extra_song_name");
                        int uid = bundle.getInt("extra_uid", 0);
                        // The owner is notified only when the liked song belongs to another user.
                        if (uid != HSingApplication.getInstance().getUid()) {
                            UserInfo userInfo = UserInfoManager.getInstance().getCachedUser(uid);
                            // The notification text is resolved in the owner's language when the
                            // owner is in the user cache.
                            String lang = "";
                            if (userInfo != null)
                                lang = userInfo.lang;
                            JSONObject json = new JSONObject();
                            try {
                                json.put("name", UserInfoManager.getInstance().getCurrentUser().nick);
                                json.put("body", StringResolver.getInstance().resolve(R.string.praise_your_music, lang));
                                json.put("song", songName);
                                json.put("song_id", songId);
                                json.put("subtype", "praise");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String value = "";
                            // Spaces around the id make it match only as a whole token. After
                            // liking 12 and 112 the stored value is " 12  112 ", so " 12 " is
                            // found but " 1 " is not.
                            String findStr = " " + songId + " ";
                            boolean isOpr = true;
                            // On the first like of a new day, the liked-song and focused-uid lists
                            // are cleared and today is stamped. value stays empty and isOpr stays
                            // true, so that like always notifies. On later likes the same day, the
                            // song is looked up in today's list.
                            if (!TimeFormatUtils.isToday(UserPrefs.getInstance().getLong("key_last_day", 0L))) {
                                UserPrefs.getInstance().putString("key_focused_uid", "");
                                UserPrefs.getInstance().putString("key_liked_sid", "");
                                UserPrefs.getInstance().putLong("key_last_day", System.currentTimeMillis());
                            } else {
                                value = UserPrefs.getInstance().getString("key_liked_sid", "");
                                int index = value.indexOf(findStr);
                                if (index >= 0)
                                    isOpr = false;
                            }
                            // Appends the song to today's list and sends message type 103 to the
                            // owner. Each song therefore notifies its owner at most once per day,
                            // as recorded in UserPrefs.
                            if (isOpr) {
                                UserPrefs.getInstance().putString("key_liked_sid", value + findStr);
                                ProtoInterface.getInstance().getConfig().sendProtoMessage(uid, 103, UserInfoManager.getInstance().getCurrentUser().nick
                                                + " " + StringResolver.getInstance().resolve(R.string.praise_your_music, lang),
                                        json.toString());
                            }
                        }
                    }
                }
                break;

                case 3: {
                    Bundle bundle = (Bundle) tag;
                    int songId = bundle.getInt("extra_song_id");
                    // Mirrors the like branch but decrements the count and posts 6206. It sends no
                    // notification, and it does not put the bundle in extraE.
                    pendingSongIds.remove(songId);
                    if (success) {
                        event = new EventBus.BusEvent(6206);
                        event.showToast = true;
                        event.payload = bundle.getInt("extra_type");
                        event.extraA = bundle.getInt("extra_position");
                        EventBus.getDefault().post(event);
                        praiseStates.put(songId, false);
                        SongFriendsCircleItem scItem = SongCache.getInstance().getFromCache(songId);
                        if (scItem != null)
                            --scItem.mPraiseCount;
                        else {
                            SongFriendsCircleItem item = (SongFriendsCircleItem) bundle.getSerializable("item");
                            --item.mPraiseCount;
                            SongCache.getInstance().touch(item);
                        }
                    }
                }
                break;

                case 4: {
                    Bundle bundle = (Bundle) tag;
                    int songId = bundle.getInt("extra_song_id");
                    checkRequests.remove(songId);
                    if (success) {
                        event = new EventBus.BusEvent(6207);
                        event.showToast = true;
                        // optBoolean gives false when response_data is missing or not a boolean,
                        // so such a reply is recorded as not liked.
                        boolean praised = obj.optBoolean("response_data");
                        event.payload = bundle.getInt("extra_type");
                        event.extraA = bundle.getInt("extra_position");
                        event.extraB = praised;
                        EventBus.getDefault().post(event);
                        praiseStates.put(songId, praised);
                    }
                }
                break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clears only the mark that belongs to the failed request's code. A repeated remove
            // after the switch already cleared it has no effect.
            if (tag instanceof Bundle) {
                int songId = ((Bundle) tag).getInt("extra_song_id");
                if (errorCode == 4)
                    checkRequests.remove(songId);
                else if (errorCode == 2 || errorCode == 3)
                    pendingSongIds.remove(songId);
            }
        }

    }
}
