/*
 * Parses a server response that lists room users and hands them to the admin VIP fragment.
 * onResponse turns each entry of the "ulist" array into a UserInfo, converts it to a
 * KRoomUserInfo, and passes the whole list with a has-more flag to onRoleListLoaded.
 */
package com.quavovo.hsing.fragment;

import android.text.TextUtils;

import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ResponseUtils;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdminVipUserListCallback implements HttpRequest.ResponseListener2{
    final AdminVipFragment fragment;
    AdminVipUserListCallback(AdminVipFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onResponse(int statusCode, String response, int serial, Object tag) {
        // A non-200 status, an error message or a missing data object ends the call without
        // notifying the fragment.
        if(statusCode != 200)
            return;

        try{
            JSONObject root = new JSONObject(response);
            String errorMsg = ResponseUtils.getErrorMessage(root);
            if(!TextUtils.isEmpty(errorMsg))
                return;

            JSONObject data = ResponseUtils.getDataObject(root);
            if(data == null)
                return;

            // 解析获取的用户列表
            boolean hasMore = data.optInt("finished") == 0;
            ArrayList<KRoomUserInfo> vips = new ArrayList<KRoomUserInfo>();
            // A missing "ulist" still delivers an empty list. hasMore is true unless "finished" is
            // nonzero, so an absent key (optInt gives 0) counts as more to load.
            JSONArray ulist =  data.optJSONArray("ulist");

            for(int i = 0; ulist != null && i < ulist.length(); ++i){
                JSONObject userJson = (JSONObject)ulist.get(i);
                UserInfo userInfo = UserInfo.parseFromJson(userJson);
                KRoomUserInfo roomUserInfo = new KRoomUserInfo();
                KRoomUserInfo.convertKroomFromUserInfo(roomUserInfo, userInfo);
                vips.add(roomUserInfo);
            }

            fragment.onRoleListLoaded(hasMore, vips);
        }catch (JSONException ex){
            // A malformed payload is only logged, and onRoleListLoaded is not called.
            ex.printStackTrace();
        }
    }
}
