/*
 * Singleton that loads data about followed anchors and switches anchor tips on or off through
 * three GET calls to the index PHP endpoint, then passes each parsed reply to every registered
 * LiveRoomListener. Each request names this object as its response listener and carries a request
 * code (1 = followed live rooms and offline anchors, 2 = tip switch list, 3 = toggle one anchor)
 * plus a tag. onResponse switches on that code to choose the parser and the callback, and returns
 * the tag to listeners. A listener hears a reply only if it is registered when that reply is
 * handled, and the list keeps it until it is removed.
 */
package com.quavovo.hsing.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.LiveKRoom;
import com.quavovo.hsing.model.LiverInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.model.UserItem;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播推荐帮助类
 */
public class AnchorTipsManager implements HttpRequest.ResponseListener2 {
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static AnchorTipsManager instance;

    /**
     * In every callback, position or data is the tag given to the request method, so a caller can
     * match a reply to the item it asked about.
     */
    public interface LiveRoomListener {
        void onLiveRoomsLoaded(boolean isSuccess, ArrayList<LiveKRoom> liveKRooms, ArrayList<UserItem> offlineUser, int position);

        void onLiversLoaded(boolean isSuccess, ArrayList<LiverInfo> liverInfos, int position);

        void onSwitchAnchorTips(boolean isSuccess, Object data);
    }

    /**
     * Registered listeners, notified in the order they were added; the contains check in
     * addListener keeps each one here at most once.
     */
    private ArrayList<LiveRoomListener> listeners;

    private AnchorTipsManager() {
        listeners = new ArrayList<>();
    }

    /**
     * Double-checked locking creates the single instance on the first call; later calls return it
     * without taking the lock.
     */
    public static AnchorTipsManager getInstance() {
        if (instance == null) {
            synchronized (AnchorTipsManager.class) {
                if (instance == null) {
                    instance = new AnchorTipsManager();
                }
            }
        }
        return instance;
    }

    public void addListener(LiveRoomListener listener) {
        // Adding a listener that is already registered is ignored, so it gets one call per reply.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LiveRoomListener listener) {
        // Removing a listener that is not registered does nothing.
        listeners.remove(listener);
    }

    /**
     * 获取主播推荐开关列表
     */
    public void loadAnchorTipsSwitch(int position) {
        // Request code 2 sends the reply to onLiversLoaded, and position returns as the Object tag
        // in onResponse.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "KTV.GetAnchorTipsSwitch");
        params.put("uid", HSingApplication.getContext().getUid());
        params.put("token", HSingApplication.getContext().getToken());
        HttpRequest.request(AppUrls.indexPhpUrl, "KTV.GetAnchorTipsSwitch",
                HttpRequest.HttpMethod.GET, params, this, 2, position);
    }

    /**
     * 获取关注主播的直播间与离线主播列表
     */
    public void focusAnchor(int position) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "KTV.focusAnchor2");
        params.put("uid", HSingApplication.getContext().getUid());
        params.put("token", HSingApplication.getContext().getToken());
        // Request code 1 sends the reply to onLiveRoomsLoaded, with position returned as the tag.
        HttpRequest.request(AppUrls.indexPhpUrl, "KTV.focusAnchor2", HttpRequest.HttpMethod.GET,
                params, this, 1, position);
    }

    /**
     * 切换主播推荐开关
     *
     * @param anchor 主播id
     */
    public void switchAnchorTips(boolean isChecked, int anchor, int position, int flag) {
        // The Bundle is the request tag: onResponse passes it unchanged to onSwitchAnchorTips, so
        // listeners can read uid, status, position and flag to learn which row and state the
        // result is for.
        Bundle data = new Bundle();
        data.putInt("uid", anchor);
        data.putInt("status", isChecked ? 1 : 0);
        data.putInt("position", position);
        data.putInt("flag", flag);
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "KTV.SwitchAnchorTips");
        // Sends 1 to switch on and 0 to switch off; the anchor value is read back from the bundle
        // and equals the anchor argument.
        params.put("switch", isChecked ? 1 : 0);
        params.put("anchor", data.getInt("uid"));
        params.put("uid", HSingApplication.getContext().getUid());
        params.put("token", HSingApplication.getContext().getToken());
        HttpRequest.request(AppUrls.indexPhpUrl, "KTV.SwitchAnchorTips",
                HttpRequest.HttpMethod.GET, params, this, 3, data);
    }

    @Override
    public void onResponse(int responseCode, String response, int requestCode, Object position) {
        try {
            switch (requestCode) {
                case 1://获取直播间列表
                    // Listeners are called only for status 200 with a non-empty body; any other
                    // reply is dropped without a call. When the server reports failure, both lists
                    // are passed empty, not null.
                    if (responseCode == 200 && !TextUtils.isEmpty(response)) {
                        boolean isSuccess = false;
                        JSONObject jsonObject = new JSONObject(response);
                        isSuccess = ResponseParser.isSuccess(jsonObject);
                        ArrayList<LiveKRoom> liveKRooms = new ArrayList<>();
                        ArrayList<UserItem> liveOutList = new ArrayList<>();
                        if (isSuccess) {
                            JSONObject dataObject = jsonObject.getJSONObject("response_data");
                            // Both keys are optional; a missing "live" or "liveout" leaves that
                            // list empty.
                            if (dataObject.has("live")) {
                                JSONArray itemArray = dataObject.getJSONArray("live");
                                for (int i = 0; i < itemArray.length(); i++) {
                                    LiveKRoom liveKRoom = LiveKRoom.parseLiveKRoomFromJson(itemArray.getJSONObject(i));
                                    liveKRooms.add(liveKRoom);
                                }
                            }

                            if (dataObject.has("liveout")) {
                                JSONArray liveOutArray = dataObject.getJSONArray("liveout");
                                for (int i = 0; i < liveOutArray.length(); i++) {
                                    // Each offline anchor arrives as a user record and is wrapped
                                    // in a UserItem to match the listener's list type.
                                    UserInfo info = UserInfo.parseFromJson(liveOutArray.getJSONObject(i));
                                    UserItem item = new UserItem();
                                    item.mUserInfo = info;
                                    liveOutList.add(item);
                                }
                            }
                        }
                        for (LiveRoomListener liveRoomListener : listeners) {
                            liveRoomListener.onLiveRoomsLoaded(isSuccess, liveKRooms, liveOutList, (int) position);
                        }
                    }
                    break;
                case 2:
                    if (responseCode == 200 && !TextUtils.isEmpty(response)) {
                        boolean isSuccess = false;
                        JSONObject jsonObject = new JSONObject(response);
                        isSuccess = ResponseParser.isSuccess(jsonObject);
                        // Unlike code 1, this list stays null when the server reports failure, so
                        // listeners must check it for null.
                        ArrayList<LiverInfo> liverInfos = null;
                        if (isSuccess) {
                            liverInfos = new ArrayList<>();
                            // Here response_data is an array, while for code 1 it is an object.
                            JSONArray itemArray = jsonObject.getJSONArray("response_data");
                            for (int i = 0; i < itemArray.length(); i++) {
                                LiverInfo LiverInfo = com.quavovo.hsing.model.LiverInfo.parseFromJson(itemArray.getJSONObject(i));
                                liverInfos.add(LiverInfo);
                            }
                        }
                        for (LiveRoomListener liveRoomListener : listeners) {
                            liveRoomListener.onLiversLoaded(isSuccess, liverInfos, (int) position);
                        }
                    }
                    break;
                case 3: {
                    // Code 3 calls listeners even for a non-200 status or an empty body, with
                    // isSuccess false; only a body that fails to parse skips them.
                    boolean isSuccess = false;
                    if (responseCode == 200 && !TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        isSuccess = ResponseParser.isSuccess(jsonObject);
                    }
                    for (LiveRoomListener liveRoomListener : listeners) {
                        // Passes the Bundle tag through as data.
                        liveRoomListener.onSwitchAnchorTips(isSuccess, position);
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
