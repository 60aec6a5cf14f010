/*
 * Handles the gift-list HTTP response for GiftListActivity. It always stops the refresh spinner
 * first. On result 200 it parses each element of the response_data array into a
 * FriendsSongGiftItem and passes the list to handleGiftResult as a success. A non-200 result or
 * any JSON error reports failure with a null list.
 */
package com.quavovo.hsing.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavovo.hsing.model.FriendsSongGiftItem;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GiftListResponseHandler implements HttpRequest.ResponseListener2 {

    final GiftListActivity activity;

    GiftListResponseHandler(GiftListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int result, String data, int statusCode, Object extra) {
        SwipeRefreshLayout layout = activity.refreshLayout;
        layout.setRefreshing(false);
        if (result == 200) {
            ArrayList<FriendsSongGiftItem> giftItems = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(data);
                JSONArray items = json.getJSONArray("response_data");
                for (int i = 0; i < items.length(); i++) {
                    giftItems.add(FriendsSongGiftItem.parseFriendsSongGiftItemFromJson(items.getJSONObject(i)));
                }
                activity.handleGiftResult(true, giftItems);
            } catch (JSONException e) {
                e.printStackTrace();
                activity.handleGiftResult(false, null);
            }

        } else {
            activity.handleGiftResult(false, null);
        }
    }
}
