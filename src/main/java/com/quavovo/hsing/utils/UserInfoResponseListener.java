/*
 * Handles the reply to a request for the current user's info. On HTTP 200 with a status that
 * carries no code, it parses response_data into a UserInfo, stores it through UserInfoManager and
 * saves the music amount. The callback always receives either the parsed user or null.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoResponseListener implements HttpRequest.ResponseListener2 {
    final UserInfoManager owner;
    final UserInfoManager.MyselfInfoListener callback;

    UserInfoResponseListener(UserInfoManager manager, UserInfoManager.MyselfInfoListener listener) {
        owner = manager;
        callback = listener;
    }

    @Override
    public void onResponse(int status, String msg, int resultCode, Object obj) {
        UserInfo data = null;
        if (status == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject json = new JSONObject(msg);
                // getJSONObject throws when response_status is missing; the catch below then
                // leaves data null.
                JSONObject responseStatus = json.getJSONObject("response_status");
                // A status that carries a code is treated as a failure, and data stays null.
                if (!responseStatus.has("code")) {
                    data = UserInfo.parseFromJson(json.getJSONObject("response_data"));
                    UserInfoManager.getInstance().updateUserInfo(data);

                    // Negative amounts are stored as 0; for example, -5 saves 0.
                    if (data.musicAmount < 0) {
                        UserPrefs.getInstance().setMusicAmount(0);
                    } else {
                        UserPrefs.getInstance().setMusicAmount(data.musicAmount);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached on every path, including a non-200 status and a parse error, in which case the
        // callback gets null.
        if (callback != null) {
            callback.onMyselfInfoReady(data);
        }
    }
}
