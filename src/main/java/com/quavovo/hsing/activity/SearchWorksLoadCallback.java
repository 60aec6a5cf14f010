/*
 * Handles one page of a works search reply. Each parsed entry of response_data gets the singer's
 * user info, is appended to the activity's list and is touched in the song cache. The adapter, the
 * empty view and the has-more flag are then refreshed. A position of 0 marks a fresh load that
 * replaces the list.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.SongCache;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchWorksLoadCallback implements HttpRequest.ResponseListener2 {
    final SearchWorksActivity activity;
    final int position;

    SearchWorksLoadCallback(SearchWorksActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override // com.quavovo.hsing.utils.http.HttpRequest.ResponseListener2
    public void onResponse(int code, String response, int requestType, Object extra) {
        // Non-200 replies are ignored, leaving the list, the adapter and the empty view as they
        // were.
        if (code == 200) {
            try {
                JSONArray jsonArray = new JSONObject(response).getJSONArray("response_data");
                // Clearing happens only after response_data has parsed, so a malformed reply to a
                // first-page load keeps the old list.
                if (this.position == 0) {
                    this.activity.items.clear();
                    this.activity.adapter.setHasMore(true);
                }
                if (jsonArray.length() > 0) {
                    for (int index = 0; index < jsonArray.length(); index++) {
                        SongFriendsCircleItem item = SongFriendsCircleItem.parseSongFriendsItemFromJson(jsonArray.getJSONObject(index));
                        // Entries that fail to parse are skipped and are not cached. The reply
                        // lists works only: the singer is the user the cache or database knows.
                        if (item != null) {
                            item.mUserInfo = UserInfoManager.getInstance().getUserInfo(item.mUid);
                            this.activity.items.add(item);
                            SongCache.getInstance().touch(item);
                        }
                    }
                }
                this.activity.adapter.notifyDataChanged();
                if (this.activity.items.isEmpty()) {
                    this.activity.noDataView.showEmpty();
                } else {
                    this.activity.noDataView.hide();
                }
                // fewer than a full page means there is nothing more to load
                if (jsonArray.length() < 20) {
                    // The test counts raw entries, so 20 entries with some unparseable ones keep
                    // paging on, while 7 entries stop it.
                    this.activity.adapter.setHasMore(false);
                }
            } catch (JSONException e) {
                // If one entry fails partway through, the items added so far stay in the list but
                // the adapter is not notified.
                e.printStackTrace();
            }
        }
    }
}
