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

/**
 * Singleton holding the current account's focus, fans, friend and black uid lists. The add, remove
 * and read helpers lock each Vector on its own monitor. Responses to the list requests replace a
 * list and save the raw JSON under a per-account file name.
 */
public class UserRelationManager implements HttpRequest.ResponseListener2 {
    private Vector<Integer> focusUids = new Vector<Integer>();
    private Vector<Integer> fansUids = new Vector<Integer>();
    private Vector<Integer> friendUids = new Vector<Integer>();
    private Vector<Integer> blackUids = new Vector<Integer>();
    /**
     * Volatile, so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile UserRelationManager instance;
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
     * Newest uid goes to index 0. Returns false, and leaves the order alone, when the uid is
     * already present.
     */
    private boolean addFriend(int i) {
        synchronized (friendUids) {
            if (!friendUids.contains(Integer.valueOf(i))) {
                friendUids.add(0, Integer.valueOf(i));

                return true;
            }
        }

        return false;
    }

    /**
     * z marks a mutual relation, so the uid becomes a friend as well. The friend list is updated
     * even when the uid is already focused. The result only tells whether the focus list changed.
     */
    private boolean addFocus(int i, boolean z) {
        if (z) {
            addFriend(i);
        }

        synchronized (focusUids) {
            if (!focusUids.contains(Integer.valueOf(i))) {
                focusUids.add(0, Integer.valueOf(i));

                return true;
            }
        }

        return false;
    }

    /**
     * Appends the logged-in uid so each account gets its own files. For example,
     * "focus_uid_list_json" with uid 123 becomes "focus_uid_list_json_123".
     */
    private String userScopedKey(String str) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(str);
        stringBuilder.append("_");
        stringBuilder.append(HSingApplication.getInstance().getUid());
        
        return stringBuilder.toString();
    }

    private void removeBlack(int i) {
        synchronized (blackUids) {
            if (blackUids.contains(Integer.valueOf(i))) {
                blackUids.remove(Integer.valueOf(i));
            }
        }
    }

    /**
     * Dropping a focus also drops the friend entry, since every friend is also kept in the focus
     * list.
     */
    private void removeFocus(int i) {
        synchronized (focusUids) {
            if (focusUids.contains(Integer.valueOf(i))) {
                focusUids.remove(Integer.valueOf(i));
            }
        }

        removeFriend(i);
    }

    private void removeFriend(int i) {
        synchronized (friendUids) {
            if (friendUids.contains(Integer.valueOf(i))) {
                friendUids.remove(Integer.valueOf(i));
            }
        }
    }

    private String loadFocusJson() {
        return StorageUtil.readText(new File(StorageUtil.getDownloadDir(), userScopedKey("focus_uid_list_json")), false);
    }

    private String loadFriendsJson() {
        return StorageUtil.readText(new File(StorageUtil.getDownloadDir(), userScopedKey("friends_uid_list_json")), false);
    }

    private void saveFocusJson(String str) {
        StorageUtil.writeLine(new File(StorageUtil.getDownloadDir(), userScopedKey("focus_uid_list_json")), str, false);

    }

    private void saveFansJson(String str) {
        StorageUtil.writeLine(new File(StorageUtil.getDownloadDir(), userScopedKey("fans_uid_list_json")), str, false);
    }

    private String loadFansJson() {
        return StorageUtil.readText(new File(StorageUtil.getDownloadDir(), userScopedKey("fans_uid_list_json")), false);
    }

    private void saveFriendsJson(String str) {
        StorageUtil.writeLine(new File(StorageUtil.getDownloadDir(), userScopedKey("friends_uid_list_json")), str, false);
    }

    private void saveBlackJson(String str) {
        StorageUtil.writeLine(new File(StorageUtil.getDownloadDir(), userScopedKey("black_uid_list_json")), str, false);
    }

    private String loadBlackJson() {
        return StorageUtil.readText(new File(StorageUtil.getDownloadDir(), userScopedKey("black_uid_list_json")), false);
    }

    /**
     * Expects an object whose "response_data" array holds uids as strings or numbers. Returns null
     * for empty input. Duplicates keep their first position, so ["5","7","5"] gives [5, 7]. A JSON
     * error returns null.
     */
    private ArrayList<Integer> parseUidList(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        try {
            JSONArray jSONArray = new JSONObject(str).
                getJSONArray("response_data");

            for (int i = 0; i < jSONArray.length(); i++) {
                int intValue = Integer.parseInt(jSONArray.getString(i));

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
     * Only the in-memory lists are emptied. The saved files stay, so a later loadLists brings
     * their contents back.
     */
    public void clearAll() {
        friendUids.clear();
        blackUids.clear();
        focusUids.clear();
        fansUids.clear();
    }

    /**
     * Appends the saved lists to what is already in memory without checking against it. Loading
     * onto non-empty lists therefore repeats uids. A missing or empty file leaves that list
     * untouched.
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
     * Sends at most one "followed you" message per target uid per day. The sent uids are kept as "
     * 12  34 ", each wrapped in spaces, so searching " 12 " cannot match inside " 123 ". On the
     * first call of a new day the focused and liked records are reset before this uid is added.
     */
    private void notifyFocused(int i) {
        String str = "";
        if (!TimeFormatUtils.isToday(UserPrefs.getInstance().getLong("key_last_day", 0L))) {
            UserPrefs.getInstance().putString("key_focused_uid", str);
            UserPrefs.getInstance().putString("key_liked_sid", str);
            UserPrefs.getInstance().putLong("key_last_day", System.currentTimeMillis());
        } else {
            str = UserPrefs.getInstance().getString("key_focused_uid", str);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(" ");
            stringBuilder.append(i);
            stringBuilder.append(" ");
            
            if (str.indexOf(stringBuilder.toString()) >= 0) {
                return;
            }
        }

        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(str);
        stringBuilder2.append(" ");
        stringBuilder2.append(i);
        stringBuilder2.append(" ");

        UserPrefs.getInstance().putString("key_focused_uid", stringBuilder2.toString());
        UserInfo cachedUser = UserInfoManager.getInstance().getCachedUser(i);

        // An empty language is used when the target is not cached or has no language set.
        String nativeLanguage = "";
        if (cachedUser != null) {
            String str2 = cachedUser.lang;
            if (str2 != null) {
                nativeLanguage = str2;
            }
        }

        // The plain text is the current nick plus the localized phrase. The JSON carries the same
        // two parts separately.
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append(UserInfoManager.getInstance().getCurrentUser().nick);
        stringBuilder3.append(" ");
        stringBuilder3.append(StringResolver.getInstance().getStringForLang(R.string.focus_you, nativeLanguage));
        String stringBuilder4 = stringBuilder3.toString();

        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("name", UserInfoManager.getInstance().getCurrentUser().nick);
            jSONObject.put("body", StringResolver.getInstance().getStringForLang(R.string.focus_you, nativeLanguage));
            jSONObject.put("subtype", "focus");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ProtoInterface.getInstance().getMessageClient().sendMessage(i, 103, stringBuilder4, jSONObject.toString());
    }

    /**
     * The getters return copies taken under the lock, so callers can iterate without holding it.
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

    /**
     * Runs on a background thread through ThreadManager.
     */
    public void syncUser(int i) {
        ThreadManager.getInstance().executeLong(new UserSyncTask(this, i));
    }

    protected void requestBlackList() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", "GetBlackList");
        hashMap.put("uid", Integer.valueOf(HSingApplication.getInstance().getUid()));
        hashMap.put("token", HSingApplication.getInstance().getToken());

        // The last two arguments are the request code and tag that come back to onResponse. Code 4
        // replaces the whole black list.
        HttpRequest.request(AppUrls.indexPhpUrl, "GetBlackList", HttpRequest.HttpMethod.GET, hashMap, this, 4, null);
    }

    public void requestBlackListPage(int i, int i2) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", "GetBlackList");
        hashMap.put("uid", Integer.valueOf(HSingApplication.getInstance().getUid()));
        hashMap.put("token", HSingApplication.getInstance().getToken());
        hashMap.put("start", Integer.valueOf(i));
        hashMap.put("qty", Integer.valueOf(i2));

        // Code 10 only reports the page through event 309 and does not touch blackUids.
        HttpRequest.request(AppUrls.indexPhpUrl, "GetBlackList", HttpRequest.HttpMethod.GET, hashMap, this, 10, null);
    }

    protected void requestFanList() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", "GetFanList");
        hashMap.put("uid", Integer.valueOf(HSingApplication.getInstance().getUid()));
        hashMap.put("token", HSingApplication.getInstance().getToken());

        HttpRequest.request(AppUrls.indexPhpUrl, "GetFanList", HttpRequest.HttpMethod.GET, hashMap, this, 2, null);
    }

    public void requestAddBlack(int i) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", "AddBlackList");
        hashMap.put("peerUid", Integer.valueOf(i));
        hashMap.put("uid", Integer.valueOf(HSingApplication.getInstance().getUid()));
        hashMap.put("token", HSingApplication.getInstance().getToken());

        // The peer uid is the tag, so onResponse knows which uid to add once the server confirms.
        HttpRequest.request(AppUrls.indexPhpUrl, "AddBlackList", HttpRequest.HttpMethod.GET, hashMap, this, 5, Integer.valueOf(i));
    }

    protected void requestFocusList() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", "GetFocusList");
        hashMap.put("uid", Integer.valueOf(HSingApplication.getInstance().getUid()));
        hashMap.put("token", HSingApplication.getInstance().getToken());

        HttpRequest.request(AppUrls.indexPhpUrl, "GetFocusList", HttpRequest.HttpMethod.GET, hashMap, this, 1, null);
    }

    protected void requestFriendList() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", "GetFriendList");
        hashMap.put("uid", Integer.valueOf(HSingApplication.getInstance().getUid()));
        hashMap.put("token", HSingApplication.getInstance().getToken());

        HttpRequest.request(AppUrls.indexPhpUrl, "GetFriendList", HttpRequest.HttpMethod.GET, hashMap, this, 3, null);
    }

    public void removeBlackRequest(int i) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", "DelBlackList");
        hashMap.put("peerUid", Integer.valueOf(i));
        hashMap.put("uid", Integer.valueOf(HSingApplication.getInstance().getUid()));
        hashMap.put("token", HSingApplication.getInstance().getToken());

        HttpRequest.request(AppUrls.indexPhpUrl, "DelBlackList", HttpRequest.HttpMethod.GET, hashMap, this, 6, Integer.valueOf(i));
    }

    public void searchFriends(String str, int i, int i2) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", "friend.searchFriend");
        hashMap.put("uid", Integer.valueOf(HSingApplication.getInstance().getUid()));
        hashMap.put("token", HSingApplication.getInstance().getToken());
        hashMap.put("keyword", str);
        hashMap.put("start", Integer.valueOf(i));
        hashMap.put("limit", Integer.valueOf(i2));

        // The keyword is the tag and comes back as extraE on event 311, so listeners can match
        // results to the query.
        HttpRequest.request(AppUrls.indexPhpUrl, "friend.searchFriend", HttpRequest.HttpMethod.GET, hashMap, this, 11, str);
    }

    public boolean isFriend(int i) {
        synchronized (friendUids) {
            if (friendUids.contains(i)) {

                return true;
            }
        }

        return false;
    }

    public boolean isBlack(int i) {
        synchronized (blackUids) {
            if (blackUids.contains(Integer.valueOf(i))) {

                return true;
            }
        }

        return false;
    }

    public boolean isFocused(int i) {
        synchronized (focusUids) {
            if (focusUids.contains(Integer.valueOf(i))) {

                return true;
            }
        }

        return false;
    }

    public void focusAsync(int i, int i2) {
        focusAsync(i, i2, 0, null);
    }

    public void focusAsync(int i, int i2, int i3, String str) {
        ThreadManager.getInstance().executeLong(new FocusTask(this, i, i2, i3, str));
    }

    public void postFocusRequest(int i, int i2, int i3, Object obj, String str) {
        ThreadManager.getInstance().executeLong(new FocusRequestTask(this, i, i2, i3, obj, str));
    }

    /**
     * A null action falls back to "FocusExt". The event to post is built here and carried as the
     * tag: id i2, payload i3, extraA the target uid, extraD obj. onResponse fills in the outcome
     * and posts it.
     */
    final void sendFocusRequest(int i, int i2, int i3, Object obj, String str) {
        if (str == null) {
            str = "FocusExt";
        }

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", str);
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(HSingApplication.getInstance().getUid());

        hashMap.put("uid", sb.toString());
        StringBuilder sb2 = new StringBuilder();
        sb2.append("");
        sb2.append(HSingApplication.getInstance().getToken());

        hashMap.put("token", sb2.toString());
        hashMap.put("singerUid", Integer.valueOf(i));

        EventBus.BusEvent event = new EventBus.BusEvent(i2);

        event.payload = Integer.valueOf(i3);
        event.extraA = Integer.valueOf(i);
        event.extraD = obj;

        HttpRequest.request(AppUrls.indexPhpUrl, str, HttpRequest.HttpMethod.GET, hashMap, this, 7, event);
    }

    /**
     * The event parts travel in a Bundle under "eventId", "arg1" and "arg2". Code 8 rebuilds the
     * event from them.
     */
    public void sendUnfocusRequest(int i, int i2, int i3, String str) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("action", str == null ? "UnFocus" : str);
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(HSingApplication.getInstance().getUid());

        hashMap.put("uid", sb.toString());
        StringBuilder sb2 = new StringBuilder();
        sb2.append("");
        sb2.append(HSingApplication.getInstance().getToken());

        hashMap.put("token", sb2.toString());
        hashMap.put("singerUid", Integer.valueOf(i));

        Bundle bundle = new Bundle();
        bundle.putInt("eventId", i2);
        bundle.putInt("arg1", i3);
        bundle.putInt("arg2", i);

        HttpRequest.request(AppUrls.indexPhpUrl, str, HttpRequest.HttpMethod.GET, hashMap, this, 8, bundle);
    }

    public void unfocusAsync(int i, int i2) {
        unfocusAsync(i, i2, 0, null);
    }

    public void unfocusAsync(int i, int i2, int i3, String str) {
        ThreadManager.getInstance().executeLong(new UnfocusTask(this, i, i2, i3, str));
    }

    // i2 is the request code given when the request was sent: 1 focus list, 2 fans list, 3 friend list,
    // 4 black list, 5 add black, 6 remove black, 7 focus, 8 unfocus, 9 star focus, 10 black list page, 11 search
    @Override
    public void onResponse(int i, String str, int i2, Object obj) {

        // For the list codes 1 to 4, a 200 reply replaces the list. A readable reply with no uids clears it
        // and saves an empty file, so the next loadLists adds nothing. Any other status, or a reply
        // that cannot be read, keeps the current list.
        if (i2 == 1) {
            if (i == 200) {
                ArrayList<Integer> parseUidList = parseUidList(str);
                if (parseUidList == null && !TextUtils.isEmpty(str)) {
                    // The current list is kept.
                } else if (parseUidList == null || parseUidList.size() <= 0) {
                    focusUids.clear();
                    saveFocusJson("");
                } else {
                    focusUids.clear();
                    focusUids.addAll(parseUidList);
                    saveFocusJson(str);
                }
            }
        } else if (i2 == 2) {
            // Event 305 is posted on every reply. netInvalid marks a non-200 status.
            EventBus.BusEvent event = new EventBus.BusEvent(305);

            if (i == 200) {
                ArrayList<Integer> parseUidList2 = parseUidList(str);
                if (parseUidList2 == null && !TextUtils.isEmpty(str)) {
                    // The current list is kept.
                } else if (parseUidList2 == null || parseUidList2.size() <= 0) {
                    fansUids.clear();
                    saveFansJson("");
                } else {
                    fansUids.clear();
                    fansUids.addAll(parseUidList2);
                    saveFansJson(str);
                }

                event.showToast = true;
                EventBus.getDefault().post(event);
            } else {
                event.netInvalid = true;
                EventBus.getDefault().post(event);
            }
        } else if (i2 == 3) {
                //GetFriendList
                EventBus.BusEvent event = new EventBus.BusEvent(310);
                if (i == 200) {
                    ArrayList<Integer> parseUidList3 = parseUidList(str);

                    if (parseUidList3 == null && !TextUtils.isEmpty(str)) {
                        // The current list is kept.
                    } else if (parseUidList3 == null || parseUidList3.size() <= 0) {
                        friendUids.clear();
                        saveFriendsJson("");
                    } else {
                        friendUids.clear();
                        friendUids.addAll(parseUidList3);
                        saveFriendsJson(str);
                    }

                    event.showToast = true;
                } else {
                    event.showToast = false;
                }

                EventBus.getDefault().post(event);
        } else if (i2 == 4) {
            if (i == 200) {
                ArrayList<Integer> parseUidList4 = parseUidList(str);
                if (parseUidList4 == null && !TextUtils.isEmpty(str)) {
                    // The current list is kept.
                } else if (parseUidList4 == null || parseUidList4.size() <= 0) {
                    blackUids.clear();
                    saveBlackJson("");
                } else {
                    blackUids.clear();
                    blackUids.addAll(parseUidList4);
                    saveBlackJson(str);
                }
            }
        } else if (i2 == 5) {
            try {
                if (i == 200) {
                    // Event 3301 is posted before the uid enters the black list.
                    if (ResponseParser.isSuccess(new JSONObject(str))) {
                        EventBus.getDefault().post(new EventBus.BusEvent(3301));
                        addBlack(((Integer) obj).intValue());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (i2 != 6) {
            EventBus.BusEvent event;
            EventBus.BusEvent event2;
            EventBus.BusEvent event3;
            if (i2 == 7) {
                event2 = (EventBus.BusEvent) obj;
                int intValue = ((Integer) event2.extraA).intValue();
                if (i == 200) {
                    try {
                        JSONObject jSONObject = new JSONObject(str);
                        boolean success = ResponseParser.isSuccess(jSONObject);
                        JSONObject data = ResponseParser.getResponseData(jSONObject);
                        // Success needs both the status check and data.result to be true. Type 1
                        // means the focus is mutual, so the uid is also recorded as a friend.
                        if (success && data.optBoolean("result", false)) {
                            ReportUtil.reportRegisterRetention(new int[]{R.string.se_focus, R.string.sec_focus, R.string.fir_focus});
                            boolean z = data.optInt("type", 0) == 1;

                            event2.showToast = true;
                            // The notification and fans-count increment only happen when the uid
                            // was newly added. A repeated focus reports the cached fans count, or
                            // 0 when the user is not cached.
                            if (addFocus(intValue, z)) {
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

                            // Reported once five or more uids are focused.
                            if (focusUids != null && focusUids.size() >= 5) {
                                ReportUtil.reportRegisterRetention(new int[]{R.string.se_focus5, R.string.sec_focus5, R.string.fir_focus5});
                            }
                            // Refreshes every session with the focused uid so it shows the new
                            // relation.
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
                            // Code 20001 opens the dialog that offers to remove a black-list
                            // entry, using the server message as its text.
                            if (ResponseParser.getResponseCode(jSONObject) == 20001) {
                                String message = ResponseParser.getErrorMessage(jSONObject);
                                showBlackDialog(message, intValue);
                            }
                            event2.errorMessage = ResponseParser.getErrorMessage(jSONObject);
                            event2.resultCode = ResponseParser.getResponseCode(jSONObject);
                        }
                    } catch (JSONException e2) {
                        event2.showToast = false;
                        e2.printStackTrace();
                        event2.parseFailed = true;
                    }
                } else {
                    event2.showToast = false;
                    event2.netInvalid = true;
                }
                EventBus.getDefault().post(event2);
            } else if (i2 != 8) {
                if (i2 == 9) {
                    if (i == 200) {
                        try {
                            JSONObject jSONObject2 = new JSONObject(str);
                            boolean success2 = ResponseParser.isSuccess(jSONObject2);
                            JSONObject data2 = ResponseParser.getResponseData(jSONObject2);
                            if (success2 && data2.optBoolean("result", false)) {
                                // star_uids is a string holding a JSON array. Each uid is focused
                                // but not made a friend. SongFriendsManager refreshes only when at
                                // least one uid arrived.
                                JSONArray jSONArray = new JSONArray(data2.optString("star_uids"));
                                if (jSONArray.length() > 0) {
                                    for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                                        int i4 = jSONArray.getInt(i3);
                                        addFocus(i4, false);
                                        notifyFocused(i4);
                                    }
                                    SongFriendsManager.getInstance(HSingApplication.getInstance()).refresh();
                                }
                            }
                        } catch (JSONException e3) {
                            e3.printStackTrace();
                        }
                    }
                } else if (i2 == 10) {
                    if (i == 200) {
                        ArrayList<Integer> parseUidList5 = parseUidList(str);
                        event = new EventBus.BusEvent(309);
                        // The payload is null when the reply body is empty; an unreadable reply
                        // gives an empty list.
                        event.payload = parseUidList5 == null && !TextUtils.isEmpty(str) ? new ArrayList<Integer>() : parseUidList5;
                        EventBus.getDefault().post(event);
                    }
                } else if (i2 == 11) {
                    event3 = new EventBus.BusEvent(311);
                    if (i == 200) {
                        ArrayList arrayList = new ArrayList();
                        try {
                            JSONObject jSONObject3 = new JSONObject(str);
                            if (ResponseParser.isSuccess(jSONObject3)) {
                                JSONArray optJSONArray = jSONObject3.optJSONArray("response_data");
                                for (int i5 = 0; optJSONArray != null && i5 < optJSONArray.length(); i5++) {
                                    JSONObject jSONObject4 = optJSONArray.getJSONObject(i5);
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
                        // showToast follows the HTTP status only. A parse error still posts the
                        // items read so far.
                        event3.showToast = true;
                        event3.extraB = arrayList;
                    } else {
                        event3.showToast = false;
                    }
                    event3.extraE = obj;
                    EventBus.getDefault().post(event3);
                }
            } else {
                Bundle bundle = (Bundle) obj;
                event3 = new EventBus.BusEvent(bundle.getInt("eventId"));
                int i6 = bundle.getInt("arg1");
                int i7 = bundle.getInt("arg2");
                event3.payload = Integer.valueOf(i6);
                event3.extraA = Integer.valueOf(i7);
                int intValue2 = ((Integer) event3.extraA).intValue();
                if (i == 200) {
                    try {
                        JSONObject jSONObject5 = new JSONObject(str);
                        // Success here needs "response_data" to be the boolean true. Unfocusing
                        // also removes the friend entry and lowers the cached fans count.
                        if (ResponseParser.isSuccess(jSONObject5) && jSONObject5.getBoolean("response_data")) {
                            event3.showToast = true;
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
            try {
                if (i == 200) {
                    if (ResponseParser.isSuccess(new JSONObject(str))) {
                        // Event 3302 carries the peer uid and is posted before the uid leaves the
                        // black list.
                        EventBus.BusEvent event4 = new EventBus.BusEvent(3302);
                        event4.payload = obj;
                        EventBus.getDefault().post(event4);
                        removeBlack(((Integer) obj).intValue());
                    }
                }
            } catch (JSONException e6) {
                e6.printStackTrace();
            }
        }
    }

    /**
     * A black-listed uid is first removed from the focus and friend lists.
     */
    private boolean addBlack(int i) {
        removeFocus(i);
        synchronized (blackUids) {
            if (!blackUids.contains(Integer.valueOf(i))) {
                blackUids.add(0, Integer.valueOf(i));
                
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
    private void showBlackDialog(String str, int i) {
        TipDialog tipDialog = this.dialog;
        if (tipDialog == null) {
            Activity activity = ActivityLauncher.getCurrentActivity();
            if (activity != null) {
                this.dialog = new TipDialog(activity);
                // 17 is Gravity.CENTER.
                this.dialog.setGravity(17);
                this.dialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), new BlackDialogCancelListener(this));
            }
        } else if (tipDialog.getActivity().isFinishing()) {
            this.dialog = null;
            showBlackDialog(str, i);

            return;
        }
        if (this.dialog == null) {
            return;
        }
        this.dialog.setPositiveButton(StringResolver.getInstance().getString(R.string.remove_black), new RemoveBlackListener(this, i));
        this.dialog.setMessage(str);
        this.dialog.show();
    }

    public void requestDelBlack(int uid) {
        removeBlackRequest(uid);
    }

    public void requestBlackPage(int start, int count) {
        requestBlackListPage(start, count);
    }

    public boolean isFollowing(int uid) {
        return isFocused(uid);
    }

    public void follow(int uid, int eventId) {
        focusAsync(uid, eventId);
    }

    public void cancelFocus(int uid, int eventId) {
        unfocusAsync(uid, eventId);
    }

    /** The "cancel focus" confirmation's request. */
    public void sendRequest(int uid, int eventId) {
        unfocusAsync(uid, eventId);
    }
}
