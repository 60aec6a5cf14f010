/*
 * Turns the song friends circle reply into flags and data on a bus event, and posts that event
 * whatever the outcome. Users from the user array are parsed, cached with UserInfoManager and
 * indexed by uid; songs from the song array are parsed and joined to those users. The event marks
 * a non-200 code as netInvalid, a JSON error as parseFailed, an empty song array as showDialog,
 * and at least one matched song as showToast, with the list in extraB.
 */
package com.quavovo.hsing.fragment;

import android.util.SparseArray;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SongFriendsResponseHandler implements HttpRequest.ResponseListener2 {
    final EventBus.BusEvent callback;

    SongFriendsResponseHandler(EventBus.BusEvent callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(int code, String response, int requestId, Object tag) {
        if (code == 200) {
            response = new String(response);

            try {
                // A reply without response_data throws here and is reported as parseFailed.
                JSONObject data = (new JSONObject(response)).getJSONObject("response_data");
                SparseArray<UserInfo> users = new SparseArray<>();
                if (data.has("user")) {
                    JSONArray userArray = data.getJSONArray("user");
                    if (userArray.length() > 0) {
                        for (int i = 0; i < userArray.length(); i++) {
                            UserInfo info = UserInfo.parseFromJson(userArray.getJSONObject(i));
                            // If a uid appears twice, the last user parsed for it is kept.
                            users.put(info.uid, info);
                        }
                        UserInfoManager.getInstance().saveUsers(users);
                    }
                }

                if (data.has("song")) {
                    JSONArray songArray = data.getJSONArray("song");
                    if (songArray.length() > 0) {
                        ArrayList items = new ArrayList();

                        for (int i = 0; i < songArray.length(); i++) {
                            SongFriendsCircleItem item = SongFriendsCircleItem.parseSongFriendsItemFromJson(songArray.getJSONObject(i));
                            if (item != null) {
                                // Only items whose author came with the "user" list are kept
                                item.mUserInfo = users.get(item.mUid);
                                if (item.mUserInfo != null) {
                                    items.add(item);
                                }
                            }
                        }

                        // If songs arrived but none matched a user, no flag is set, so the event
                        // is posted without a success or empty marker.
                        if (items.size() > 0) {
                            this.callback.showToast = true;
                            this.callback.extraB = items;
                        }
                    } else {
                        this.callback.showDialog = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.callback.parseFailed = true;
            }
        } else {
            this.callback.netInvalid = true;
        }

        EventBus.getDefault().post(this.callback);
    }
}
