/*
 * Parses a ranking reply for a RankingRequest on a worker thread. Users are saved to
 * UserInfoManager and attached by uid to the parsed song items, the items go into the request's
 * event, and the event is then posted. The CacheStore entry named by the request's songType is
 * locked for the whole parse and unlocked in finally. A first page (start 0) with items overwrites
 * that cache with the raw body.
 */
package com.quavovo.hsing.background;

import android.util.SparseArray;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.CacheStore;
import com.quavovo.hsing.utils.UserInfoManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FriendsCircleResponse implements Runnable {
    final FriendsCircleCallback owner;

    final int statusCode;

    final String body;

    FriendsCircleResponse(FriendsCircleCallback owner, int statusCode, String body) {
        this.owner = owner;
        this.statusCode = statusCode;
        this.body = body;
    }

    public void run() {
        if (statusCode == 200) {
            // Both flags are cleared first, and showToast turns true only when at least one item
            // is delivered.
            owner.request.message.showToast = false;
            owner.request.message.parseFailed = false;
            CacheStore.lock(owner.request.songType);
            try {
                JSONObject jsonObject = new JSONObject(body);
                JSONObject objToParse = jsonObject.getJSONObject("response_data");
                // Users are keyed by uid so each song item can look up its author. An item whose
                // uid has no entry gets a null mUserInfo.
                SparseArray<UserInfo> userInfoArray = new SparseArray<>();
                if (objToParse.has("user")) {
                    JSONArray userArray = objToParse.getJSONArray("user");
                    for (int i = 0; i < userArray.length(); i++) {
                        UserInfo userInfo = UserInfo.parseFromJson(userArray.getJSONObject(i));
                        userInfoArray.put(userInfo.uid, userInfo);
                    }
                    UserInfoManager.getInstance().saveUsers(userInfoArray);
                }
                if (objToParse.has("song")) {
                    JSONArray friendMomentArray = objToParse.getJSONArray("song");
                    if (friendMomentArray.length() > 0) {
                        ArrayList<SongFriendsCircleItem> items = new ArrayList<SongFriendsCircleItem>();
                        for (int i = 0; i < friendMomentArray.length(); i++) {
                            SongFriendsCircleItem item = SongFriendsCircleItem
                                    .parseSongFriendsItemFromJson(friendMomentArray
                                            .getJSONObject(i));
                            // Items that the parser returns as null are skipped.
                            if (item != null) {
                                item.mUserInfo = userInfoArray.get(item.mUid);
                                items.add(item);
                            }
                        }
                        if (items.size() > 0) {
                            owner.request.message.showToast = true;
                            owner.request.message.extraB = items;
                            if (owner.request.start == 0) {
                                CacheStore.save(owner.request.songType, body);
                            }
                        }
                    } else {
                        // An empty song array sets showDialog, while a reply with no song key sets
                        // neither showDialog nor extraB.
                        owner.request.message.showDialog = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Only JSONException is caught here, and the finally block still releases the
                // cache lock when parsing throws.
                owner.request.message.parseFailed = true;
            } finally {
                CacheStore.unlock(owner.request.songType);
            }
        } else {
            owner.request.message.netInvalid = true;
        }
        EventBus.getDefault().post(owner.request.message);
    }
}
