/*
 * Parses a nearby-users query response for NearbyFriendsActivity into NearbyFriend entries,
 * attaches user info, and reports the outcome to the activity's uiHandler as message codes. It
 * rebuilds activity.cachedFriends from scratch. For filter type 0 it also saves the raw response
 * and mirrors the result into the application-wide nearbyFriends list. The whole run holds the
 * activity's monitor, so other code that synchronizes on the activity never sees a half-built
 * list.
 */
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

    NearbyQueryResultTask(NearbyFriendsActivity activity, String response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        synchronized (activity) {
            try {
                // The list is cleared before parsing, so a non-zero result or an empty response
                // leaves it empty instead of holding the previous data.
                activity.cachedFriends.clear();
                JSONObject jSONObject = new JSONObject(response);
                // Any non-zero result sends message 1 without storing the response.
                if (jSONObject.getInt("result") != 0) {
                    activity.uiHandler.sendEmptyMessage(1);
                    return;
                }
                if (activity.filterType == 0) {
                    SettingsStore.getInstance().putString("save_local_date", response);
                }
                // user_list is read as a string and then parsed again as an array.
                JSONArray userList = new JSONArray(jSONObject.getString("user_list"));
                ArrayList<Integer> uids = new ArrayList<>();
                for (int i = 0; i < userList.length(); i++) {
                    Log.i("TEST", "onLocateQueryResult resultList " + i + "," + userList.length());
                    JSONObject user = userList.optJSONObject(i);
                    NearbyFriend nearbyFriend = new NearbyFriend();
                    int distance = user.getInt("distance");
                    String distanceText;
                    // Distances are rounded up into buckets. Below 50 gives 50m and below 100
                    // gives 100m. Below 900 goes up to the next hundred, so both 200 and 250 give
                    // 300m. 900 to 999 give 1km.
                    if (distance < 50) {
                        distanceText = "50m";
                    } else if (distance < 100) {
                        distanceText = "100m";
                    } else {
                        if (distance < 900) {
                            distanceText = (distance / 100 * 100 + 100) + "m";
                        } else if (distance < 1000) {
                            distanceText = "1km";
                        } else {
                            // rounded up to the next 100 m, shown in km with one decimal
                            int tenths = distance / 100 + 1;
                            // Example: 1234 gives 13 tenths, shown as 1.3km; 1000 gives 11, shown
                            // as 1.1km.
                            distanceText = tenths / 10 + "." + tenths % 10 + "km";
                        }
                    }
                    int refreshTime = user.getInt("refresh_time");
                    int uid = user.getInt("uid");
                    nearbyFriend.distance = distanceText;
                    nearbyFriend.refresh_time = refreshTime;
                    nearbyFriend.uid = uid;
                    // userInfo stays null until the batch lookup below fills it in.
                    nearbyFriend.userInfo = null;
                    uids.add(Integer.valueOf(uid));
                    activity.cachedFriends.add(nearbyFriend);
                }
                // An empty user_list also sends message 1.
                if (activity.cachedFriends.size() <= 0) {
                    activity.uiHandler.sendEmptyMessage(1);
                    return;
                }
                // User info for every uid is fetched in one call and then looked up by uid.
                SparseArray usersInfo = UserInfoManager.getInstance().getUsersInfo(uids);
                ArrayList friendsWithoutInfo = new ArrayList();
                Iterator it = activity.cachedFriends.iterator();
                int index = 0;
                while (it.hasNext()) {
                    NearbyFriend friend = (NearbyFriend) it.next();
                    // index is used only by the log line.
                    int nextIndex = index + 1;
                    Log.i("TEST", "onLocateQueryResult mTempNearUserList " + index + "," + activity.cachedFriends.size());
                    UserInfo userInfo = (UserInfo) usersInfo.get(friend.uid);
                    if (userInfo != null) {
                        friend.userInfo = userInfo;
                        index = nextIndex;
                    } else {
                        // Entries with no info are collected here and removed after the loop, so
                        // the list is never changed while it is being iterated.
                        friendsWithoutInfo.add(friend);
                        index = nextIndex;
                    }
                }
                // friends without user info are not shown
                activity.cachedFriends.removeAll(friendsWithoutInfo);
                // pageOffset 0 replaces the global list and sends message 0; any other offset
                // appends to it and sends message 2. Either message is sent even if every entry
                // was removed for lacking info.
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
                // A JSONException, for example a missing distance or uid, sends message 3; entries
                // added before the failure stay in cachedFriends.
                activity.uiHandler.sendEmptyMessage(3);
            }
        }
    }
}
