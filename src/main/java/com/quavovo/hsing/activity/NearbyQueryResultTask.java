package com.quavovo.hsing.activity;

import android.util.Log;
import android.util.SparseArray;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.NearbyFriend;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NearbyQueryResultTask implements Runnable {
    final NearbyFriendsActivity activity;
    final String response;

    NearbyQueryResultTask(NearbyFriendsActivity nearbyFriendsActivity, String str) {
        activity = nearbyFriendsActivity;
        response = str;
    }

    @Override
    public void run() {
        synchronized (activity) {
            try {
                activity.cachedFriends.clear();
                JSONObject jSONObject = new JSONObject(response);
                if (jSONObject.getInt("result") != 0) {
                    activity.uiHandler.sendEmptyMessage(1);
                    return;
                }
                if (activity.filterType == 0) {
                    SettingsStore.getInstance().putString("save_local_date", response);
                }
                JSONArray jSONArray = new JSONArray(jSONObject.getString("user_list"));
                ArrayList<Integer> arrayList = new ArrayList<>();
                for (int i = 0; i < jSONArray.length(); i++) {
                    Log.i("TEST", "onLocateQueryResult resultList " + i + "," + jSONArray.length());
                    JSONObject optJSONObject = jSONArray.optJSONObject(i);
                    NearbyFriend nearbyFriend = new NearbyFriend();
                    int distance = optJSONObject.getInt("distance");
                    String str;
                    if (distance < 50) {
                        str = "50m";
                    } else if (distance < 100) {
                        str = "100m";
                    } else {
                        if (distance < 900) {
                            str = (distance / 100 * 100 + 100) + "m";
                        } else if (distance < 1000) {
                            str = "1km";
                        } else {
                            // rounded up to the next 100 m, shown in km with one decimal
                            int tenths = distance / 100 + 1;
                            str = tenths / 10 + "." + tenths % 10 + "km";
                        }
                    }
                    int refreshTime = optJSONObject.getInt("refresh_time");
                    int i2 = optJSONObject.getInt("uid");
                    nearbyFriend.distance = str;
                    nearbyFriend.refresh_time = refreshTime;
                    nearbyFriend.uid = i2;
                    nearbyFriend.userInfo = null;
                    arrayList.add(Integer.valueOf(i2));
                    activity.cachedFriends.add(nearbyFriend);
                }
                if (activity.cachedFriends.size() <= 0) {
                    activity.uiHandler.sendEmptyMessage(1);
                    return;
                }
                SparseArray usersInfo = UserInfoManager.getInstance().getUsersInfo(arrayList);
                ArrayList arrayList2 = new ArrayList();
                Iterator it = activity.cachedFriends.iterator();
                int i = 0;
                while (it.hasNext()) {
                    NearbyFriend nearbyFriend2 = (NearbyFriend) it.next();
                    int i3 = i + 1;
                    Log.i("TEST", "onLocateQueryResult mTempNearUserList " + i + "," + activity.cachedFriends.size());
                    UserInfo userInfo = (UserInfo) usersInfo.get(nearbyFriend2.uid);
                    if (userInfo != null) {
                        nearbyFriend2.userInfo = userInfo;
                        i = i3;
                    } else {
                        arrayList2.add(nearbyFriend2);
                        i = i3;
                    }
                }
                // friends without user info are not shown
                activity.cachedFriends.removeAll(arrayList2);
                if (activity.pageOffset == 0) {
                    if (activity.filterType == 0) {
                        HSingApplication.getInstance().nearbyFriends.clear();
                        HSingApplication.getInstance().nearbyFriends.addAll(activity.cachedFriends);
                    }
                    activity.uiHandler.sendEmptyMessage(0);
                } else {
                    if (activity.filterType == 0) {
                        HSingApplication.getInstance().nearbyFriends.addAll(activity.cachedFriends);
                    }
                    activity.uiHandler.sendEmptyMessage(2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.uiHandler.sendEmptyMessage(3);
            }
        }
    }
}
