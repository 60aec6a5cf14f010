package com.quavovo.hsing.activity;

import android.text.TextUtils;
import android.util.SparseArray;

import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.TopicModel;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.http.HttpRequest;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the topic page response: it updates the activity's lastId and page, then passes the new
 * songs and the topic to the activity.
 */
class TopicDataCallback implements HttpRequest.ResponseListener2 {

    /**
     * Reference to the activity.
     */
    final TopicActivity activity;

    /**
     * Constructs a TopicDataCallback.
     *
     * @param activity The activity.
     */
    TopicDataCallback(TopicActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when the HTTP response is received.
     *
     * @param httpCode     the HTTP status code, such as 200
     * @param responseData the response body
     * @param optCode      the operation code of the request
     * @param object       the object passed along with the request
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(int httpCode, String responseData, int optCode, Object object) {

        // Early return if activity is finishing.
        if (activity.isFinishing()) {
            // The response is dropped once the activity is finishing, so a closing screen gets no
            // UI updates.
            return;
        }

        // Parse JSON response and handle as appropriate.
        if (httpCode == 200) {
            try {
                JSONObject json = new JSONObject(responseData);
                // An empty error message means success. A non-empty message skips the whole body
                // and leaves the screen unchanged.
                String errorMessage = ResponseParser.getErrorMessage(json);
                if (TextUtils.isEmpty(errorMessage)) {
                    JSONObject data = ResponseParser.getResponseData(json);
                    if (data != null) {

                        // Extract data from the JSON response.
                        activity.lastId = data.optInt("lastId");
                        JSONArray song = data.optJSONArray("song");
                        JSONArray user = data.optJSONArray("user");
                        JSONObject songPageInfo = data.optJSONObject("songPageInfo");

                        // Determine pagination and whether there is more content.
                        if (songPageInfo != null) {
                            activity.page = songPageInfo.getInt("nextPage");
                            // The end of the list is flagged when pageCount is under 20 or
                            // currentPage is past nextPage. The songs in this response are still
                            // shown afterwards.
                            if (songPageInfo.getInt("pageCount") < 20 || songPageInfo.getInt("currentPage") > activity.page) {
                                activity.refreshAdapter();
                            }
                        } else if (activity.lastId < 0) {
                            // Without page info, a negative lastId with no songs ends the list and
                            // returns before anything is shown.
                            if (song == null || song.length() <= 0) {
                                activity.refreshAdapter();
                                return;
                            }
                        }

                        // Parse user and song data and cross-reference them.
                        SparseArray<UserInfo> userSparseArray = new SparseArray<UserInfo>();
                        // Users are indexed by uid so each song finds its author in one lookup. A
                        // repeated uid overwrites the earlier entry.
                        for (int i = 0; user != null && i < user.length(); i++) {
                            UserInfo userInfo = UserInfo.parseFromJson((JSONObject) user.get(i));
                            userSparseArray.put(userInfo.uid, userInfo);
                        }

                        ArrayList<SongFriendsCircleItem> items = new ArrayList<SongFriendsCircleItem>();
                        for (int i = 0; song != null && i < song.length(); i++) {
                            SongFriendsCircleItem item = SongFriendsCircleItem.parseSongFriendsItemFromJson((JSONObject) song.get(i));
                            // Songs the activity already holds are skipped, so overlapping pages
                            // add no duplicates. A song whose uid has no user entry gets a null
                            // mUserInfo.
                            if (item != null && activity.isSongNotAdded(item.mSong.getSongId())) {
                                item.mUserInfo = userSparseArray.get(item.mUid);
                                items.add(item);
                            }
                        }

                        // Extract topic information from the response.
                        String topic = data.optString("topic");
                        TopicModel topicModel = new Gson().fromJson(topic, TopicModel.class);

                        // Display the extracted topic data in the UI.
                        activity.showTopicData(items, topicModel);
                    }
                }
            } catch (JSONException e) {
                // JSON errors are only logged, and the screen receives no update.
                e.printStackTrace();
            }
        }
    }
}
