/*
 * Handles the friend room list response for FriendsPlayingDetailActivity. A 200 reply marked
 * successful has its data object's friend_room_list parsed item by item into activity.items. The
 * adapter is then refreshed and the no-data view hidden. Non-200 or unsuccessful replies are
 * dropped silently, and JSON errors are rethrown unchecked.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.model.FriendsPlayingItem;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FriendRoomListCallback implements HttpRequest.ResponseListener2 {
    
    final FriendsPlayingDetailActivity activity ;
    
    @Override
    public final void onResponse(int code, String jsonString, int eventState, Object reference) {
        if (code != 200) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            if (!ResponseParser.isSuccess(json)) {
                return;
            }
            // From here json is the data object; a missing friend_room_list key leaves the list
            // untouched.
            json = ResponseParser.getResponseData(json);
            JSONArray playingArray = json.optJSONArray("friend_room_list");
            if (playingArray != null) {
                int length = playingArray.length();
                for (int i = 0; i < length; i++) {
                    FriendsPlayingItem item = FriendsPlayingItem.Companion.parseFromJSON(playingArray.optJSONObject(i));
                    // Items are appended, not replaced, so repeated responses add to what is
                    // already listed.
                    activity.items.add(item);
                }
                activity.adapter.notifyDataSetChanged();
            }
            // Hides the empty view whenever the list has entries, including ones from earlier
            // responses.
            if (!activity.items.isEmpty()) {
                activity.noDataView.hide();
            }
        }
        catch (JSONException e) {
            // Throws the original JSONException unwrapped; the throw keyword only satisfies the
            // compiler, since rethrow never returns.
            throw FriendRoomListCallback.<RuntimeException>rethrow(e);
        }
    }

    FriendRoomListCallback(final FriendsPlayingDetailActivity activity) {
        this.activity = activity;
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the checked exception passes through without
        // being declared.
        throw (T) thrown;
    }
}
