/*
 * Fills a UserInfo with the room status, KTV room details and live info from a room-info response,
 * then hands it to the listener. Fields are set only when the status is 200 and response_status
 * has no code key. On any other outcome, or on a JSON error, the callback still receives the
 * UserInfo with whatever it already held.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

class RoomInfoResponseListener implements HttpRequest.ResponseListener2 {
    final UserInfoManager owner;
    final UserInfo userInfo;
    final UserInfoManager.UserInfoListener callback;

    RoomInfoResponseListener(UserInfoManager manager, UserInfo data, UserInfoManager.UserInfoListener listener) {
        owner = manager;
        userInfo = data;
        callback = listener;
    }

    @Override
    public void onResponse(int status, String msg, int resultCode, Object obj) {
        if (status == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject json = new JSONObject(msg);
                JSONObject responseStatus = json.getJSONObject("response_status");
                // An absent code key means success. When the key is present, userInfo is left
                // untouched.
                if (!responseStatus.has("code")) {
                    // getJSONObject throws if response_data is missing; the catch below then
                    // leaves userInfo partly or wholly unchanged.
                    json = json.getJSONObject("response_data");
                    // optInt yields 0 when status is missing.
                    userInfo.mRoomStatus = json.optInt("status");
                    if (json != null) {
                        JSONObject roomInfo = json.optJSONObject("roominfo");
                        if (roomInfo != null) {
                            // A fresh KTVInfo replaces any earlier one. The opt calls give 0 or an
                            // empty string for missing keys.
                            userInfo.mKTVInfo = new UserInfo.KTVInfo();

                            userInfo.mKTVInfo.mOwner = roomInfo.optInt("owner");
                            userInfo.mKTVInfo.mRid = roomInfo.optInt("rid");
                            userInfo.mKTVInfo.mType = roomInfo.optInt("type");
                            userInfo.mKTVInfo.mTotal = roomInfo.optInt("total");

                            userInfo.mKTVInfo.mRname = roomInfo.optString("rname");
                            userInfo.mKTVInfo.mInItro = roomInfo.optString("intro");
                            userInfo.mKTVInfo.mBulletin = roomInfo.optString("bulletin");
                            userInfo.mKTVInfo.mPicUrl = roomInfo.optString("pic_url");
                            userInfo.mKTVInfo.mTitle = roomInfo.optString("title");

                            // RadioInfo is replaced whenever roominfo exists. Without liveinfo it
                            // therefore keeps its default field values rather than the previous
                            // ones.
                            userInfo.mRadioInfo = new UserInfo.RadioInfo();
                            JSONObject liveInfo = roomInfo.optJSONObject("liveinfo");
                            if(liveInfo != null) {
                                userInfo.mRadioInfo.anchorid = liveInfo.optInt("anchorid");
                                userInfo.mRadioInfo.sex = liveInfo.optInt("sex");
                                userInfo.mRadioInfo.nick = liveInfo.optString("nick");
                                userInfo.mRadioInfo.headImg = liveInfo.optString("headImg");
                                userInfo.mRadioInfo.tagName = liveInfo.optString("tagName");
                                userInfo.mRadioInfo.tagId = liveInfo.optInt("tagId");
                                userInfo.mRadioInfo.title = liveInfo.optString("title");
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This is reached on success, on failure and after a parse error alike, so a non-null
        // listener hears back on each of these paths.
        if (callback != null) {
            callback.onUserInfoReady(userInfo);
        }
    }
}
