package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a single user's profile reply: the user is cached and handed to the callback, which
 * gets false and null on a non-200 status or a "code" in response_status.
 */
class SingleUserInfoListener implements HttpRequest.ResponseListener2 {
    final UserInfoManager manager;
    final UserInfoManager.UserInfoCallback callback;
    final Object extra;

    SingleUserInfoListener(UserInfoManager manager, UserInfoManager.UserInfoCallback callback,
                     Object extra) {
        this.manager = manager;
        this.callback = callback;
        this.extra = extra;
    }

    @Override
    public void onResponse(int statusCode, String response, int requestId, Object extra) {
        if (statusCode == 200) {
            if (response != null) {
                String info = new String(response);
                try {
                    JSONObject json = new JSONObject(info);
                    // getJSONObject throws if response_status or response_data is missing. That is
                    // caught below and reported to the callback as a failure.
                    if (json.getJSONObject("response_status").has("code")) {
                        manager.notifyUserInfoCallback(false, null, callback, this.extra);
                    } else {
                        UserInfo userInfo = UserInfo.parseFromJson(json.getJSONObject("response_data"));
                        manager.updateUserInfo(userInfo);
                        manager.notifyUserInfoCallback(true, userInfo, callback, this.extra);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    manager.notifyUserInfoCallback(false, null, callback, this.extra);
                }
            } else {
                manager.notifyUserInfoCallback(false, null, callback, this.extra);
            }
        } else {
            manager.notifyUserInfoCallback(false, null, callback, this.extra);
        }
    }
}
