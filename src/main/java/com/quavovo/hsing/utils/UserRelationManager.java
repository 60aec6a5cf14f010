/*
 * Keeps the logged-in user's four uid lists (focus, fans, friends and black) in memory, mirrors
 * them to per-user JSON files in the download directory and syncs them with the server. Each
 * request goes to AppUrls.indexPhpUrl as a GET with uid and token, with this object as listener
 * and a numeric request code. onResponse dispatches on that code to replace or edit the lists,
 * save the files and post EventBus events. Focus and unfocus go through background tasks that come
 * back to sendFocusRequest and sendUnfocusRequest. loadLists appends saved uids, so clearAll must
 * run first when switching users to avoid duplicates.
 */
package com.quavovo.hsing.utils;

import JNI.pack.ProtoInterface;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.MessageStore;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.model.UserItem;
import com.quavovo.hsing.ui.songfriends.SongFriendsManager;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.TipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRelationManager implements HttpRequest.ResponseListener2 {
    /**
     * Each list is locked on itself; local additions go to index 0, so the newest entry comes
     * first.
     */
    private Vector<Integer> focusUids = new Vector<Integer>();
    private Vector<Integer> fansUids = new Vector<Integer>();
    private Vector<Integer> friendUids = new Vector<Integer>();
    private Vector<Integer> blackUids = new Vector<Integer>();
    /**
     * volatile makes the double-checked locking in getInstance see a fully built object.
     */
    private static volatile UserRelationManager instance;
    /**
     * Blacklist prompt reused between calls of showBlackDialog; null until a dialog is first
     * built.
     */
    private TipDialog dialog;

    private UserRelationManager() {

    }

    public static UserRelationManager getInstance() {
        if (instance == null) {
            synchronized (UserRelationManager.class) {
                if (instance == null) {
                    instance = new UserRelationManager();
                }
            }
        }
        return instance;
    }

    /**
     * The contains check and the insert share one lock, so two threads cannot add the same uid;
     * the result is true only when the list grew.
     */
    private boolean addFriend(int uid) {
        synchronized (friendUids) {
            if (!friendUids.contains(Integer.valueOf(uid))) {
                friendUids.add(0, Integer.valueOf(uid));

                return true;
            }
        }

        return false;
    }

    /**
     * mutual marks a two-way relation, so the uid becomes a friend as well. The friend list is updated
     * even when the uid is already focused. The result only tells whether the focus list changed.
     */
    private boolean addFocus(int uid, boolean mutual) {
        if (mutual) {
            addFriend(uid);
        }

        synchronized (focusUids) {
            if (!focusUids.contains(Integer.valueOf(uid))) {
                // A newly focused uid goes to the front, matching addFriend and addBlack.
                focusUids.add(0, Integer.valueOf(uid));

                return true;
            }
        }

        return false;
    }

    /**
     * Appends "_" and the current uid, e.g. "focus_uid_list_json" for uid 1234 gives
     * "focus_uid_list_json_1234", so each account on the device has its own files; the uid is read
     * on each call.
     */
    private String userScopedKey(String key) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(key);
        stringBuilder.append("_");
        stringBuilder.append(HSingApplication.getInstance().getUid());
        
        return stringBuilder.toString();
    }

    private void removeBlack(int uid) {
        synchronized (blackUids) {
            if (blackUids.contains(Integer.valueOf(uid))) {
                // remove(Integer) removes by value; passing the plain int would pick the
                // remove-by-index overload.
                blackUids.remove(Integer.valueOf(uid));
            }
        }
    }

    /**
     * Unfocusing also ends the friendship, since friendUids is cleared of the uid too.
     */
    private void removeFocus(int uid) {
        synchronized (focusUids) {
            if (focusUids.contains(Integer.valueOf(uid))) {
                focusUids.remove(Integer.valueOf(uid));
            }
        }

        removeFriend(uid);
    }

    private void removeFriend(int uid) {
        synchronized (friendUids) {
            if (friendUids.contains(Integer.valueOf(uid))) {
                friendUids.remove(Integer.valueOf(uid));
            }
        }
    }

    /**
     * Loaders and savers below share the download directory and the userScopedKey naming; they
     * differ only in the key.
     */
    private String loadFocusJson() {
        return StorageUtil.readText(new File(StorageUtil.getDownloadDir(), userScopedKey("focus_uid_list_json")), false);
    }

    private String loadFriendsJson() {
        return StorageUtil.readText(new File(StorageUtil.getDownloadDir(), userScopedKey("friends_uid_list_json")), false);
    }

    private void saveFocusJson(String json) {
        StorageUtil.writeLine(new File(StorageUtil.getDownloadDir(), userScopedKey("focus_uid_list_json")), json, false);

    }

    private void saveFansJson(String json) {
        StorageUtil.writeLine(new File(StorageUtil.getDownloadDir(), userScopedKey("fans_uid_list_json")), json, false);
    }

    private String loadFansJson() {
        return StorageUtil.readText(new File(StorageUtil.getDownloadDir(), userScopedKey("fans_uid_list_json")), false);
    }

    private void saveFriendsJson(String json) {
        StorageUtil.writeLine(new File(StorageUtil.getDownloadDir(), userScopedKey("friends_uid_list_json")), json, false);
    }

    private void saveBlackJson(String json) {
        StorageUtil.writeLine(new File(StorageUtil.getDownloadDir(), userScopedKey("black_uid_list_json")), json, false);
    }

    private String loadBlackJson() {
        return StorageUtil.readText(new File(StorageUtil.getDownloadDir(), userScopedKey("black_uid_list_json")), false);
    }

    /**
     * Expects an object whose "response_data" array holds uids as strings or numbers. Returns null
     * for empty input. Duplicates keep their first position, so ["5","7","5"] gives [5, 7]. A JSON
     * error returns null.
     */
    private ArrayList<Integer> parseUidList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        try {
            JSONArray jSONArray = new JSONObject(json).
                getJSONArray("response_data");

            for (int index = 0; index < jSONArray.length(); index++) {
                // Integer.parseInt on getString accepts both "5" and 5 in the array.
                int intValue = Integer.parseInt(jSONArray.getString(index));

                if (!arrayList.contains(Integer.valueOf(intValue))) {
                    arrayList.add(Integer.valueOf(intValue));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return arrayList;
    }

    /**
     * Empties memory only; the saved files stay and loadLists brings them back.
     */
    public void clearAll() {
        friendUids.clear();
        blackUids.clear();
        focusUids.clear();
        fansUids.clear();
    }

    /**
     * Each list is read and appended in turn; an empty, missing or unreadable file adds nothing,
     * and existing entries are kept.
     */
    public void loadLists() {
        ArrayList<Integer> fUidsFromJson = parseUidList(loadFocusJson());
        if (fUidsFromJson != null) {
            if (!fUidsFromJson.isEmpty()) {
                synchronized (focusUids) {
                    focusUids.addAll(fUidsFromJson);
                }
            }
        }

        ArrayList<Integer> uidsFromJson = parseUidList(loadFansJson());
        if (uidsFromJson != null) {
            if (!uidsFromJson.isEmpty()) {
                synchronized (fansUids) {
                    fansUids.addAll(uidsFromJson);
                }
            }
        }

        ArrayList<Integer> uidsFromJson2 = parseUidList(loadFriendsJson());
        if (uidsFromJson2 != null) {
            if (!uidsFromJson2.isEmpty()) {
                synchronized (friendUids) {
                    friendUids.addAll(uidsFromJson2);
                }
            }
        }

        ArrayList<Integer> uidsFromJson3 = parseUidList(loadBlackJson());
        if (uidsFromJson3 != null) {
            if (!uidsFromJson3.isEmpty()) {
                synchronized (blackUids) {
                    blackUids.addAll(uidsFromJson3);
                }
            }
        }
    }

    /**
     * Sends the "focused you" message to uid at most once a day per uid. Today's focused uids are
     * kept in one string with each uid wrapped in spaces, e.g. " 5  7 " after focusing 5 then 7.
     */
    private void notifyFocused(int uid) {
        String focusedUids = "";
        // key_last_day defaults to 0, so the first call is treated as a new day: both daily keys
        // are emptied, the day is stamped, and the message is sent.
        if (!TimeFormatUtils.isToday(UserPrefs.getInstance().getLong("key_last_day", 0L))) {
            UserPrefs.getInstance().putString("key_focused_uid", focusedUids);
            UserPrefs.getInstance().putString("key_liked_sid", focusedUids);
            UserPrefs.getInstance().putLong("key_last_day", System.currentTimeMillis());
        } else {
            focusedUids = UserPrefs.getInstance().getString("key_focused_uid", focusedUids);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(" ");
            stringBuilder.append(uid);
            stringBuilder.append(" ");
            
            // Searching for " 7 " with its spaces keeps uid 7 from matching inside " 17 " or " 70
            // ".
            if (focusedUids.indexOf(stringBuilder.toString()) >= 0) {
                return;
            }
        }

        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(focusedUids);
        stringBuilder2.append(" ");
        stringBuilder2.append(uid);
        stringBuilder2.append(" ");

        UserPrefs.getInstance().putString("key_focused_uid", stringBuilder2.toString());
        UserInfo cachedUser = UserInfoManager.getInstance().getCachedUser(uid);

        // The message is written in the target's cached language; an unknown user or a null lang
        // passes an empty language.
        String nativeLanguage = "";
        if (cachedUser != null) {
            String lang = cachedUser.lang;
            if (lang != null) {
                nativeLanguage = lang;
            }
        }

        // The plain-text message and the JSON extras carry the same nickname and text; the JSON
        // adds subtype "focus".
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append(UserInfoManager.getInstance().getCurrentUser().nick);
        stringBuilder3.append(" ");
        stringBuilder3.append(StringResolver.getInstance().getStringForLang(R.string.focus_you, nativeLanguage));
        String message = stringBuilder3.toString();

        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("name", UserInfoManager.getInstance().getCurrentUser().nick);
            jSONObject.put("body", StringResolver.getInstance().getStringForLang(R.string.focus_you, nativeLanguage));
            jSONObject.put("subtype", "focus");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent as message type 103 through the native message client.
        ProtoInterface.getInstance().getMessageClient().sendMessage(uid, 103, message, jSONObject.toString());
    }

    /**
     * The getters copy under the lock, so callers can iterate the result without holding the lock,
     * and later edits do not reach the copy.
     */
    public ArrayList<Integer> getFriendUids() {
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        synchronized (friendUids) {
            arrayList.addAll(friendUids);
        }

        return arrayList;
    }

    public ArrayList<Integer> getFansUids() {
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        synchronized (fansUids) {
            arrayList.addAll(fansUids);
        }
        
        return arrayList;
    }

    public ArrayList<Integer> getFocusUids() {
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        synchronized (focusUids) {
            arrayList.addAll(focusUids);
        }

        return arrayList;
    }

    public void syncUser(int uid) {
        // Runs UserSyncTask for uid on the long-task pool; this call returns at once.
        ThreadManager.getInstance().executeLong(new UserSyncTask(this, uid));
    }

    protected void requestBlackList() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", "GetBlackList");
        hashMap.put("uid", Integer.valueOf(HSingApplication.getInstance().getUid()));
        hashMap.put("token", HSingApplication.getInstance().getToken());

        // Code 4 makes onResponse replace blackUids with the reply.
        HttpRequest.request(AppUrls.indexPhpUrl, "GetBlackList", HttpRequest.HttpMethod.GET, hashMap, this, 4, null);
    }

    /**
     * Code 10 only posts event 309 with the page; blackUids is left untouched.
     */
    public void requestBlackListPage(int start, int count) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", "GetBlackList");
        hashMap.put("uid", Integer.valueOf(HSingApplication.getInstance().getUid()));
        hashMap.put("token", HSingApplication.getInstance().getToken());
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("qty", Integer.valueOf(count));

        HttpRequest.request(AppUrls.indexPhpUrl, "GetBlackList", HttpRequest.HttpMethod.GET, hashMap, this, 10, null);
    }

    protected void requestFanList() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", "GetFanList");
        hashMap.put("uid", Integer.valueOf(HSingApplication.getInstance().getUid()));
        hashMap.put("token", HSingApplication.getInstance().getToken());

        // Code 2 replaces fansUids and always posts event 305.
        HttpRequest.request(AppUrls.indexPhpUrl, "GetFanList", HttpRequest.HttpMethod.GET, hashMap, this, 2, null);
    }

    public void requestAddBlack(int peerUid) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", "AddBlackList");
        hashMap.put("peerUid", Integer.valueOf(peerUid));
        hashMap.put("uid", Integer.valueOf(HSingApplication.getInstance().getUid()));
        hashMap.put("token", HSingApplication.getInstance().getToken());

        // The peer uid is the tag, so onResponse knows which uid to add once the server accepts.
        HttpRequest.request(AppUrls.indexPhpUrl, "AddBlackList", HttpRequest.HttpMethod.GET, hashMap, this, 5, Integer.valueOf(peerUid));
    }

    protected void requestFocusList() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", "GetFocusList");
        hashMap.put("uid", Integer.valueOf(HSingApplication.getInstance().getUid()));
        hashMap.put("token", HSingApplication.getInstance().getToken());

        // Code 1 replaces focusUids; no event is posted.
        HttpRequest.request(AppUrls.indexPhpUrl, "GetFocusList", HttpRequest.HttpMethod.GET, hashMap, this, 1, null);
    }

    protected void requestFriendList() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", "GetFriendList");
        hashMap.put("uid", Integer.valueOf(HSingApplication.getInstance().getUid()));
        hashMap.put("token", HSingApplication.getInstance().getToken());

        // Code 3 replaces friendUids and always posts event 310.
        HttpRequest.request(AppUrls.indexPhpUrl, "GetFriendList", HttpRequest.HttpMethod.GET, hashMap, this, 3, null);
    }

    public void removeBlackRequest(int peerUid) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", "DelBlackList");
        hashMap.put("peerUid", Integer.valueOf(peerUid));
        hashMap.put("uid", Integer.valueOf(HSingApplication.getInstance().getUid()));
        hashMap.put("token", HSingApplication.getInstance().getToken());

        // Code 6 with the peer uid as tag, so the success path can drop that uid from blackUids.
        HttpRequest.request(AppUrls.indexPhpUrl, "DelBlackList", HttpRequest.HttpMethod.GET, hashMap, this, 6, Integer.valueOf(peerUid));
    }

    public void searchFriends(String keyword, int start, int limit) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", "friend.searchFriend");
        hashMap.put("uid", Integer.valueOf(HSingApplication.getInstance().getUid()));
        hashMap.put("token", HSingApplication.getInstance().getToken());
        hashMap.put("keyword", keyword);
        hashMap.put("start", Integer.valueOf(start));
        hashMap.put("limit", Integer.valueOf(limit));

        // The keyword rides as the tag and comes back in event 311's extraE, letting listeners
        // match results to the query.
        HttpRequest.request(AppUrls.indexPhpUrl, "friend.searchFriend", HttpRequest.HttpMethod.GET, hashMap, this, 11, keyword);
    }

    public boolean isFriend(int uid) {
        synchronized (friendUids) {
            // contains(uid) boxes the int to an Integer, so this checks by value like the other
            // queries.
            if (friendUids.contains(uid)) {

                return true;
            }
        }

        return false;
    }

    public boolean isBlack(int uid) {
        synchronized (blackUids) {
            if (blackUids.contains(Integer.valueOf(uid))) {

                return true;
            }
        }

        return false;
    }

    public boolean isFocused(int uid) {
        synchronized (focusUids) {
            if (focusUids.contains(Integer.valueOf(uid))) {

                return true;
            }
        }

        return false;
    }

    /**
     * Shortcut with arg 0 and a null action, which sendFocusRequest turns into "FocusExt".
     */
    public void focusAsync(int uid, int eventId) {
        focusAsync(uid, eventId, 0, null);
    }

    public void focusAsync(int uid, int eventId, int arg, String action) {
        // Work runs in FocusTask on the long-task pool; this call returns at once.
        ThreadManager.getInstance().executeLong(new FocusTask(this, uid, eventId, arg, action));
    }

    public void postFocusRequest(int uid, int eventId, int arg, Object extra, String action) {
        // Runs FocusRequestTask on the long-task pool, passing extra through so it can end up in
        // the posted event's extraD.
        ThreadManager.getInstance().executeLong(new FocusRequestTask(this, uid, eventId, arg, extra, action));
    }

    /**
     * A null action falls back to "FocusExt". The event to post is built here and carried as the
     * tag: id eventId, payload arg, extraA the target uid, extraD extra. onResponse fills in the outcome
     * and posts it.
     */
    final void sendFocusRequest(int uid, int eventId, int arg, Object extra, String action) {
        if (action == null) {
            action = "FocusExt";
        }

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", action);
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(HSingApplication.getInstance().getUid());

        hashMap.put("uid", sb.toString());
        StringBuilder sb2 = new StringBuilder();
        sb2.append("");
        sb2.append(HSingApplication.getInstance().getToken());

        hashMap.put("token", sb2.toString());
        hashMap.put("singerUid", Integer.valueOf(uid));

        // The event built here is the tag, so the one posted by onResponse keeps the caller's
        // eventId, arg and extra.
        EventBus.BusEvent event = new EventBus.BusEvent(eventId);

        event.payload = Integer.valueOf(arg);
        event.extraA = Integer.valueOf(uid);
        event.extraD = extra;

        HttpRequest.request(AppUrls.indexPhpUrl, action, HttpRequest.HttpMethod.GET, hashMap, this, 7, event);
    }

    public void sendUnfocusRequest(int uid, int eventId, int arg, String action) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // The action sent is "UnFocus" when none is given; the action argument itself is still
        // passed as the request name below.
        hashMap.put("action", action == null ? "UnFocus" : action);
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(HSingApplication.getInstance().getUid());

        hashMap.put("uid", sb.toString());
        StringBuilder sb2 = new StringBuilder();
        sb2.append("");
        sb2.append(HSingApplication.getInstance().getToken());

        hashMap.put("token", sb2.toString());
        hashMap.put("singerUid", Integer.valueOf(uid));

        // A Bundle carries eventId, arg and uid as the tag, and onResponse builds the event from
        // it for code 8.
        Bundle bundle = new Bundle();
        bundle.putInt("eventId", eventId);
        bundle.putInt("arg1", arg);
        bundle.putInt("arg2", uid);

        HttpRequest.request(AppUrls.indexPhpUrl, action, HttpRequest.HttpMethod.GET, hashMap, this, 8, bundle);
    }

    /**
     * Shortcut with arg 0 and a null action.
     */
    public void unfocusAsync(int uid, int eventId) {
        unfocusAsync(uid, eventId, 0, null);
    }

    public void unfocusAsync(int uid, int eventId, int arg, String action) {
        // Work runs in UnfocusTask on the long-task pool; this call returns at once.
        ThreadManager.getInstance().executeLong(new UnfocusTask(this, uid, eventId, arg, action));
    }

    // requestCode is the code given when the request was sent: 1 focus list, 2 fans list, 3 friend list,
    // 4 black list, 5 add black, 6 remove black, 7 focus, 8 unfocus, 9 star focus, 10 black list page, 11 search
    @Override
    public void onResponse(int httpStatus, String body, int requestCode, Object tag) {

        // For the list codes 1 to 4, a 200 reply replaces the list. A readable reply with no uids clears it
        // and saves an empty file, so the next loadLists adds nothing. Any other status, or a reply
        // that cannot be read, keeps the current list.
        if (requestCode == 1) {
            // parseUidList returns null both for an empty body and for a JSON error; the
            // non-empty-body test tells them apart.
            if (httpStatus == 200) {
                ArrayList<Integer> parseUidList = parseUidList(body);
                if (parseUidList == null && !TextUtils.isEmpty(body)) {
                    // The current list is kept.
                } else if (parseUidList == null || parseUidList.size() <= 0) {
                    focusUids.clear();
                    saveFocusJson("");
                } else {
                    focusUids.clear();
                    focusUids.addAll(parseUidList);
                    saveFocusJson(body);
                }
            }
        } else if (requestCode == 2) {
            // Event 305 is posted on every outcome: showToast marks a 200 reply, even one that
            // could not be read, and netInvalid any other status.
            EventBus.BusEvent event = new EventBus.BusEvent(305);

            if (httpStatus == 200) {
                ArrayList<Integer> parseUidList2 = parseUidList(body);
                if (parseUidList2 == null && !TextUtils.isEmpty(body)) {
                    // The current list is kept.
                } else if (parseUidList2 == null || parseUidList2.size() <= 0) {
                    fansUids.clear();
                    saveFansJson("");
                } else {
                    fansUids.clear();
                    fansUids.addAll(parseUidList2);
                    saveFansJson(body);
                }

                event.showToast = true;
                EventBus.getDefault().post(event);
            } else {
                event.netInvalid = true;
                EventBus.getDefault().post(event);
            }
        } else if (requestCode == 3) {
                //GetFriendList
                EventBus.BusEvent event = new EventBus.BusEvent(310);
                // Event 310 is posted whatever the status; only showToast shows whether the reply
                // was 200.
                if (httpStatus == 200) {
                    ArrayList<Integer> parseUidList3 = parseUidList(body);

                    if (parseUidList3 == null && !TextUtils.isEmpty(body)) {
                        // The current list is kept.
                    } else if (parseUidList3 == null || parseUidList3.size() <= 0) {
                        friendUids.clear();
                        saveFriendsJson("");
                    } else {
                        friendUids.clear();
                        friendUids.addAll(parseUidList3);
                        saveFriendsJson(body);
                    }

                    event.showToast = true;
                } else {
                    event.showToast = false;
                }

                EventBus.getDefault().post(event);
        } else if (requestCode == 4) {
            if (httpStatus == 200) {
                ArrayList<Integer> parseUidList4 = parseUidList(body);
                if (parseUidList4 == null && !TextUtils.isEmpty(body)) {
                    // The current list is kept.
                } else if (parseUidList4 == null || parseUidList4.size() <= 0) {
                    blackUids.clear();
                    saveBlackJson("");
                } else {
                    blackUids.clear();
                    blackUids.addAll(parseUidList4);
                    saveBlackJson(body);
                }
            }
        } else if (requestCode == 5) {
            try {
                if (httpStatus == 200) {
                    // Event 3301 carries the peer uid and is posted before the uid enters the black
                    // list.
                    if (ResponseParser.isSuccess(new JSONObject(body))) {
                        EventBus.BusEvent added = new EventBus.BusEvent(3301);
                        added.payload = tag;
                        EventBus.getDefault().post(added);
                        // tag is the Integer peer uid from requestAddBlack; addBlack also removes
                        // the uid from focus and friends.
                        addBlack(((Integer) tag).intValue());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode != 6) {
            EventBus.BusEvent event;
            EventBus.BusEvent event2;
            EventBus.BusEvent event3;
            if (requestCode == 7) {
                // tag is the event built by sendFocusRequest, whose extraA holds the target uid.
                event2 = (EventBus.BusEvent) tag;
                int intValue = ((Integer) event2.extraA).intValue();
                if (httpStatus == 200) {
                    try {
                        JSONObject jSONObject = new JSONObject(body);
                        boolean success = ResponseParser.isSuccess(jSONObject);
                        JSONObject data = ResponseParser.getResponseData(jSONObject);
                        // Success needs both the success flag and data.result true; data.type 1
                        // marks a mutual follow, which makes the uid a friend as well.
                        if (success && data.optBoolean("result", false)) {
                            ReportUtil.reportRegisterRetention(new int[]{R.string.se_focus, R.string.sec_focus, R.string.fir_focus});
                            boolean mutual = data.optInt("type", 0) == 1;

                            event2.showToast = true;
                            // The fans count is changed only when the uid was newly added, so
                            // repeating a focus cannot count a fan twice; otherwise extraB falls
                            // back to the cached fansNum, or 0 for an unknown user.
                            if (addFocus(intValue, mutual)) {
                                notifyFocused(intValue);
                                event2.extraB = Integer.valueOf(UserInfoManager.getInstance().updateFansNum(intValue, true));
                            } else {
                                UserInfo cachedUser = UserInfoManager.getInstance().getCachedUser(intValue);
                                if (cachedUser == null) {
                                    event2.extraB = Integer.valueOf(0);
                                } else {
                                    event2.extraB = Integer.valueOf(cachedUser.fansNum);
                                }
                            }
                            event2.extraC = Integer.valueOf(intValue);

                            // This report runs on every successful focus once the list holds 5 or
                            // more uids.
                            if (focusUids != null && focusUids.size() >= 5) {
                                ReportUtil.reportRegisterRetention(new int[]{R.string.se_focus5, R.string.sec_focus5, R.string.fir_focus5});
                            }
                            // Each stored session with this peer is refreshed through its session
                            // id.
                            ArrayList<SessionItem> sessions = MessageStore.getInstance(HSingApplication.getInstance()).getSessions();
                            if (sessions != null) {
                                for (SessionItem next : sessions) {
                                    if (next.mUid == intValue)
                                    {
                                        int sessionId = MessageStore.getInstance(HSingApplication.getInstance()).getSessionId(intValue, true);
                                        MessageStore.getInstance(HSingApplication.getInstance()).refreshSession(sessionId);
                                    }
                                }
                            }
                        } else {
                            event2.showToast = false;
                            // Response code 20001 opens the black-list dialog bound to this uid;
                            // the event still carries the server's message and code.
                            if (ResponseParser.getResponseCode(jSONObject) == 20001) {
                                String message = ResponseParser.getErrorMessage(jSONObject);
                                showBlackDialog(message, intValue);
                            }
                            event2.errorMessage = ResponseParser.getErrorMessage(jSONObject);
                            event2.resultCode = ResponseParser.getResponseCode(jSONObject);
                        }
                    } catch (JSONException e2) {
                        // A reply that is not JSON sets parseFailed, a status other than 200 sets
                        // netInvalid, and the event is posted in every case.
                        event2.showToast = false;
                        e2.printStackTrace();
                        event2.parseFailed = true;
                    }
                } else {
                    event2.showToast = false;
                    event2.netInvalid = true;
                }
                EventBus.getDefault().post(event2);
            } else if (requestCode != 8) {
                if (requestCode == 9) {
                    if (httpStatus == 200) {
                        try {
                            JSONObject jSONObject2 = new JSONObject(body);
                            boolean success2 = ResponseParser.isSuccess(jSONObject2);
                            JSONObject data2 = ResponseParser.getResponseData(jSONObject2);
                            if (success2 && data2.optBoolean("result", false)) {
                                // star_uids holds a JSON array inside a string, so it is parsed a
                                // second time here.
                                JSONArray jSONArray = new JSONArray(data2.optString("star_uids"));
                                if (jSONArray.length() > 0) {
                                    for (int index = 0; index < jSONArray.length(); index++) {
                                        int starUid = jSONArray.getInt(index);
                                        // Star uids are focused one-way, and notifyFocused runs
                                        // for each whether or not addFocus changed the list; its
                                        // daily record keeps a uid from being messaged twice in a
                                        // day.
                                        addFocus(starUid, false);
                                        notifyFocused(starUid);
                                    }
                                    // SongFriendsManager is refreshed once, after the whole array,
                                    // and only when it was not empty; code 9 posts no event.
                                    SongFriendsManager.getInstance(HSingApplication.getInstance()).refresh();
                                }
                            }
                        } catch (JSONException e3) {
                            e3.printStackTrace();
                        }
                    }
                } else if (requestCode == 10) {
                    // A status other than 200 posts nothing for code 10.
                    if (httpStatus == 200) {
                        ArrayList<Integer> parseUidList5 = parseUidList(body);
                        event = new EventBus.BusEvent(309);
                        // The payload is null when the reply body is empty; an unreadable reply
                        // gives an empty list.
                        event.payload = parseUidList5 == null && !TextUtils.isEmpty(body) ? new ArrayList<Integer>() : parseUidList5;
                        EventBus.getDefault().post(event);
                    }
                } else if (requestCode == 11) {
                    event3 = new EventBus.BusEvent(311);
                    if (httpStatus == 200) {
                        // On a 200 reply extraB always holds a list: empty when the reply fails,
                        // partial if parsing stops midway; showToast is set either way.
                        ArrayList arrayList = new ArrayList();
                        try {
                            JSONObject jSONObject3 = new JSONObject(body);
                            if (ResponseParser.isSuccess(jSONObject3)) {
                                JSONArray optJSONArray = jSONObject3.optJSONArray("response_data");
                                for (int index = 0; optJSONArray != null && index < optJSONArray.length(); index++) {
                                    JSONObject jSONObject4 = optJSONArray.getJSONObject(index);
                                    UserInfo parseFromJson = UserInfo.parseFromJson(jSONObject4);
                                    UserItem userItem = new UserItem();
                                    userItem.mUid = parseFromJson.uid;
                                    userItem.mUserInfo = parseFromJson;
                                    arrayList.add(userItem);
                                }
                            }
                        } catch (JSONException e4) {
                            e4.printStackTrace();
                        }
                        event3.showToast = true;
                        event3.extraB = arrayList;
                    } else {
                        event3.showToast = false;
                    }
                    event3.extraE = tag;
                    EventBus.getDefault().post(event3);
                }
            } else {
                // The event is rebuilt from the Bundle made in sendUnfocusRequest: eventId, arg as
                // payload and the uid as extraA.
                Bundle bundle = (Bundle) tag;
                event3 = new EventBus.BusEvent(bundle.getInt("eventId"));
                int arg = bundle.getInt("arg1");
                int uid = bundle.getInt("arg2");
                event3.payload = Integer.valueOf(arg);
                event3.extraA = Integer.valueOf(uid);
                int intValue2 = ((Integer) event3.extraA).intValue();
                if (httpStatus == 200) {
                    try {
                        JSONObject jSONObject5 = new JSONObject(body);
                        // getBoolean throws if response_data is missing or not a boolean, which
                        // lands in the catch and sets parseFailed; a readable refusal sets no flag
                        // and leaves the focus list alone.
                        if (ResponseParser.isSuccess(jSONObject5) && jSONObject5.getBoolean("response_data")) {
                            event3.showToast = true;
                            // removeFocus also drops the uid from friends, and the fans count is
                            // decremented only on confirmed success.
                            removeFocus(intValue2);
                            event3.extraB = Integer.valueOf(UserInfoManager.getInstance().updateFansNum(intValue2, false));
                            event3.extraC = Integer.valueOf(intValue2);
                        }
                    } catch (JSONException e5) {
                        e5.printStackTrace();
                        event3.parseFailed = true;
                    }
                } else {
                    event3.netInvalid = true;
                }
                EventBus.getDefault().post(event3);
            }
        } else {
            // Code 6: event 3302 with the peer uid is posted before removeBlack runs, mirroring
            // code 5.
            try {
                if (httpStatus == 200) {
                    if (ResponseParser.isSuccess(new JSONObject(body))) {
                        EventBus.BusEvent event4 = new EventBus.BusEvent(3302);
                        event4.payload = tag;
                        EventBus.getDefault().post(event4);
                        removeBlack(((Integer) tag).intValue());
                    }
                }
            } catch (JSONException e6) {
                e6.printStackTrace();
            }
        }
    }

    /**
     * Blacking a uid first ends focus and friendship, then inserts it at the front; the result is
     * true only when it was not already blacked.
     */
    private boolean addBlack(int uid) {
        removeFocus(uid);
        synchronized (blackUids) {
            if (!blackUids.contains(Integer.valueOf(uid))) {
                blackUids.add(0, Integer.valueOf(uid));
                
                return true;
            }
        }

        return false;
    }

    /**
     * One dialog is reused across calls. If its activity is finishing, it is dropped and rebuilt
     * on the current activity. With no current activity nothing is shown. The cancel button is
     * attached only when the dialog is built; the remove button is set on each call for the uid.
     */
    private void showBlackDialog(String message, int uid) {
        TipDialog tipDialog = this.dialog;
        if (tipDialog == null) {
            Activity activity = ActivityLauncher.getCurrentActivity();
            if (activity != null) {
                this.dialog = new TipDialog(activity);
                this.dialog.setGravity(17);
                this.dialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), new BlackDialogCancelListener(this));
            }
        } else if (tipDialog.getActivity().isFinishing()) {
            this.dialog = null;
            showBlackDialog(message, uid);

            return;
        }
        if (this.dialog == null) {
            return;
        }
        // The positive button is set again on each call so it always removes the uid of the latest
        // prompt.
        this.dialog.setPositiveButton(StringResolver.getInstance().getString(R.string.remove_black), new RemoveBlackListener(this, uid));
        this.dialog.setMessage(message);
        this.dialog.show();
    }

    public void requestDelBlack(int uid) {
        // Same request as removeBlackRequest (code 6).
        removeBlackRequest(uid);
    }

    public void requestBlackPage(int start, int count) {
        // Same as requestBlackListPage: event 309 only, blackUids unchanged.
        requestBlackListPage(start, count);
    }

    public boolean isFollowing(int uid) {
        // Checks the in-memory focus list; no request is made.
        return isFocused(uid);
    }

    public void follow(int uid, int eventId) {
        // Same as focusAsync with arg 0 and the default "FocusExt" action.
        focusAsync(uid, eventId);
    }

    public void cancelFocus(int uid, int eventId) {
        // Same as unfocusAsync with arg 0 and the default "UnFocus" action.
        unfocusAsync(uid, eventId);
    }

    /** The "cancel focus" confirmation's request. */
    public void sendRequest(int uid, int eventId) {
        unfocusAsync(uid, eventId);
    }
}
