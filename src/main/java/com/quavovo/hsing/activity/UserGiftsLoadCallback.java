/*
 * Handles the gift list response. The loading dialog is always dismissed, and a type of 200 hands
 * the body to parseGifts. On a parse error or any other type, the no-data view appears only if no
 * gifts are held.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONException;

class UserGiftsLoadCallback implements HttpRequest.ResponseListener2 {
    final UserGiftsActivity activity;

    UserGiftsLoadCallback(UserGiftsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int type, String result, int statusCode, Object tag) {
        activity.loadingDialog.dismiss();
        if (type == 200) {
            try {
                activity.parseGifts(result);
            } catch (JSONException e) {
                e.printStackTrace();
                // Gifts already shown stay visible when a later load fails; the empty view appears
                // only for a null or empty list.
                if (activity.giftList == null || activity.giftList.size() == 0) {
                    activity.noDataView.show();
                }
            }
        } else {
            if (activity.giftList == null || activity.giftList.size() == 0) {
                activity.noDataView.show();
            }
        }
    }
}
