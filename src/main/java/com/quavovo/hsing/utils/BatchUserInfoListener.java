/*
 * Handles the reply to a batch user lookup: each user in response_data is parsed, stored in the
 * UserInfoManager's cache, then appended to the list the caller passed in. Errors never reach the
 * caller; the list just ends up shorter.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Reply to a batch GetUserInfo: every user is cached and added to the caller's list.
 */
class BatchUserInfoListener implements HttpRequest.ResponseListener2 {
    final UserInfoManager manager;
    final ArrayList<UserInfo> users;

    BatchUserInfoListener(UserInfoManager manager, ArrayList<UserInfo> users) {
        this.manager = manager;
        this.users = users;
    }

    @Override
    public void onResponse(int statusCode, String response, int requestId, Object extra) {
        // A non-200 status, a missing body, a response_status carrying a code, or no response_data
        // all leave the list untouched.
        if (statusCode != HttpURLConnection.HTTP_OK || response == null) return;
        try {
            JSONObject json = new JSONObject(response);
            JSONObject status = json.optJSONObject("response_status");
            if (status != null && status.has("code")) return;
            JSONArray array = json.optJSONArray("response_data");
            if (array == null) return;
            for (int i = 0; i < array.length(); i++) {
                UserInfo userInfo = UserInfo.parseFromJson(array.getJSONObject(i));
                manager.updateUserInfo(userInfo);
                synchronized (users) {
                    users.add(userInfo);
                }
            }
        } catch (Exception e) {
            // A bad entry stops the loop; users before it stay cached and in the list.
            LogUtil.error("UserInfoManager", "bad user list: " + e);
        }
    }
}
