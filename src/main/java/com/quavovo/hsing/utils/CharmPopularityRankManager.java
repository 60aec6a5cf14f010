/*
 * Fetches charm and popularity rank lists from the endpoint at AppUrls.indexPhpUrl, caches each
 * parsed reply, and passes the results to every registered RankListener. requestCharmRank picks an
 * API action from the type, fromType and isFirstTap values. It sends a GET with a Bundle tag that
 * records its inputs, and for some fromType and tab pairs it also requests awards. The reply
 * returns through onResponse, which parses it between CacheStore.beginUpdate and endUpdate and
 * stores the parsed JSON under a key built from the same tag. fetchCharmRank passes an identical
 * tag to a background cache reader, and cached JSON comes back through dispatchCachedRank into
 * parseRankResponse. Live results reach listeners through the Loaded callbacks, while cached
 * results and cache parse failures go through the Updated callbacks.
 */
package com.quavovo.hsing.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.CharmRankCacheReader;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.model.CharmItem;
import com.quavovo.hsing.model.CharmUserItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ResponseListener2 lets rank GET requests pass this instance as their listener.
 * Award requests use separate callback objects, so their replies never reach onResponse here.
 */
public class CharmPopularityRankManager implements HttpRequest.ResponseListener2 {
    /**
     * Plain ArrayList with no locking. Duplicates are kept, so a listener added twice is called
     * twice per event. Each notify loop reads the size once and then walks the list by index.
     */
    private ArrayList<RankListener> listeners = new ArrayList<>();
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile CharmPopularityRankManager instance;

    // Lets the cache reader callback hand cached JSON back for parsing.
    static void dispatchCachedRank(CharmPopularityRankManager manager, Bundle tag, String responseJson) {
        // Uses the same parsing as a live reply but with updated set to true, so listeners get the
        // Updated callbacks instead of Loaded.
        manager.parseRankResponse(tag, responseJson);
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener added twice must be
     * removed twice; null is ignored.
     */
    public void removeListener(RankListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    public static CharmPopularityRankManager getInstance() {
        // Double-checked locking: the unlocked first check skips the lock once the instance
        // exists. The second check inside the lock stops two threads that both saw null from
        // creating two managers.
        if (instance == null) {
            synchronized (CharmPopularityRankManager.class) {
                if (instance == null) {
                    instance = new CharmPopularityRankManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds and sends one rank request. type is either a numeric string "1" to "4" or a period
     * name, and fromType with isFirstTap picks the action. rid or singer is only sent for the
     * actions that use it.
     */
    public void requestCharmRank(String type, int fromType, int isFirstTap, int rid, int singer) {
        int bangSubType;
        // Both spellings of a period map to 1, 2 or 3, while "4" and unknown types become 0. The
        // value is only sent by the period-name gift rank and by the award requests.
        switch (type) {
            case "1":
            case "daily":
                bangSubType = 1;
                break;
            case "2":
            case "weekly":
                bangSubType = 2;
                break;
            case "3":
            case "monthly":
                bangSubType = 3;
                break;
            default:
                bangSubType = 0;
                break;
        }

        String action;
        int bangType;
        HashMap<String, Object> params = new HashMap<>();
        // The caller's type is sent as given; the default branch below overwrites it with "daily".
        params.put("type", type);
        switch (type) {
            case "1":
            case "2":
            case "3":
            case "4":
                // Example: type "2", fromType 3 and isFirstTap 1 give KTV.UserFansRank with the
                // singer id. isFirstTap 0 gives KTV.CharmRank and adds queryUid only when singer
                // is not -1.
                if (fromType != 1) {
                    if (fromType == 2) {
                        if (isFirstTap != 0) {
                            action = "KTV.RoomFansRank";
                            params.put("rid", rid);
                        } else {
                            action = "KTV.PopularRank";
                            params.put("rid", rid);
                        }
                    } else if (fromType == 3) {
                        if (isFirstTap != 0) {
                            action = "KTV.UserFansRank";
                            params.put("singer", singer);
                        } else {
                            action = "KTV.CharmRank";
                            if (singer != -1) {
                                params.put("queryUid", singer);
                            }
                        }
                    } else {
                        if (fromType == 4) {
                            if (isFirstTap == 0) {
                                action = "Radio.CharmRank";
                            } else {
                                action = "KTV.PopularRank";
                            }
                        } else if (fromType == 5) {
                            if (isFirstTap == 0) {
                                action = "Radio.CharmRank";
                                if (singer != -1) {
                                    params.put("queryUid", singer);
                                }
                            } else {
                                action = "Radio.UserFansRank";
                                params.put("singer", singer);
                            }
                        } else {
                            // With a numeric type, any fromType outside 1 to 5, including 0,
                            // leaves the action empty.
                            action = "";
                        }
                    }
                } else if (isFirstTap == 0) {
                    action = "KTV.CharmRank";
                } else if (isFirstTap == 1) {
                    action = "KTV.PopularRank";
                } else {
                    // Only fromType 1 with a tab other than 0 or 1 reaches here. bang_sub_type is
                    // the raw type string, whereas the period branch sends the mapped number.
                    action = "Bang.GetSenderGiftRank";
                    params.put("bang_type", 2);
                    params.put("bang_sub_type", type);
                }

                bangType = 3;
                break;
            case "daily":
            case "weekly":
            case "monthly":
                // Period names use GetUserCharmRanking on tab 0 and the sender gift rank with
                // bang_type 4 on other tabs; rid and singer are not sent.
                if (isFirstTap == 0) {
                    action = "GetUserCharmRanking";
                } else {
                    action = "Bang.GetSenderGiftRank";
                    bangType = 4;
                    params.put("bang_type", bangType);
                    params.put("bang_sub_type", bangSubType);
                }
                break;
            default:
                // Unknown types fall back to the daily charm ranking; only the request parameter
                // changes, and the tag still carries the caller's type.
                action = "GetUserCharmRanking";
                params.put("type", "daily");
                break;
        }

        params.put("action", action);
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        // The tag travels with the HTTP call and back to onResponse. Its keys are what
        // buildCacheKey and the parsers read, so fetchCharmRank must store the same keys.
        Bundle tag = new Bundle();
        tag.putString("type", type);
        tag.putInt("fromType", fromType);
        tag.putInt("isFirstTap", isFirstTap);
        tag.putInt("rid", rid);
        tag.putInt("singer", singer);
        // This manager is the listener, so the reply arrives in onResponse together with this tag.
        HttpRequest.request(AppUrls.indexPhpUrl, action, HttpRequest.HttpMethod.GET, params, this, 0, tag);
        // Award requests go out right after the rank request without waiting for its reply.
        // fromType 0 asks for bang type 3 on tab 0 and 4 otherwise. fromType 1 asks for 1 on tab
        // 0, 2 on tab 2 and nothing on tab 1, and other fromType values ask for none.
        if (fromType == 0) {
            if (isFirstTap == 0) {
                bangType = 3;
            } else {
                bangType = 4;
            }
            requestAwards(bangType, bangSubType, tag);
        } else if (fromType == 1) {
            if (isFirstTap == 0) {
                requestAwards(1, bangSubType, tag);
            } else if (isFirstTap == 2) {
                requestAwards(2, bangSubType, tag);
            }
        }
    }

    /**
     * Every listener receives every later result, whichever request produced it, so a listener
     * must check the tag to tell requests apart.
     */
    public void addListener(RankListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    /**
     * Parses cached JSON. Numeric types expect the response_data object that parseRankData stores,
     * and other types expect the bare array that parseRankList stores. hasData is true only when
     * the string is non-empty.
     */
    private void parseRankResponse(Bundle tag, String responseJson) {
        String type = tag.getString("type");
        int fromType = tag.getInt("fromType");
        int isFirstTap = tag.getInt("isFirstTap");

        try {
            JSONArray data = null;
            switch (type) {
                case "1":
                case "2":
                case "3":
                case "4":
                    JSONObject json = new JSONObject(responseJson);
                    // getJSONArray throws when "rank" is missing, which lands in the catch below
                    // and reports a failure.
                    data = json.getJSONArray("rank");
                    String userRankPrecise = "--";
                    // Fans-rank tabs read user_rank; every other case prefers user_rank_precise,
                    // then room_rank. The value stays "--" when the chosen keys are absent.
                    if ((fromType == 2 || fromType == 3 || fromType == 5) && isFirstTap != 0) {
                        if (json.has("user_rank")) {
                            userRankPrecise = json.getString("user_rank");
                        }
                    } else if (json.has("user_rank_precise")) {
                        userRankPrecise = json.getString("user_rank_precise");
                    } else if (json.has("room_rank")) {
                        userRankPrecise = json.getString("room_rank");
                    }

                    // The first key present wins, so a reply with both user_charm and room_score
                    // reports user_charm; with none of them the value is "0".
                    String charmValue = "0";
                    if (json.has("user_charm"))
                        charmValue = json.getString("user_charm");
                    else if (json.has("room_score"))
                        charmValue = json.getString("room_score");
                    else if (json.has("user_score"))
                        charmValue = json.getString("user_score");

                    // Room fields stay null, or 0 for owner, when absent. This path does not read
                    // frame_resource_url, so cached results carry no frame URL.
                    String picUrl = null;
                    String rname = null;
                    int owner = 0;
                    String ownerNick = null;
                    if (json.has("rname"))
                        rname = json.getString("rname");
                    if (json.has("owner"))
                        owner = json.getInt("owner");
                    if (json.has("owner_nick"))
                        ownerNick = json.getString("owner_nick");
                    if (json.has("pic_url"))
                        picUrl = json.getString("pic_url");

                    Bundle result = new Bundle();
                    result.putString("rank", userRankPrecise);
                    result.putString("charmValue", charmValue);
                    result.putString("rname", rname);
                    result.putInt("owner", owner);
                    result.putString("owner_nick", ownerNick);
                    result.putString("pic_url", picUrl);
                    // Returning here keeps numeric types away from notifyCharmUsers, which would
                    // drop the room fields and the fromType routing.
                    notifyListeners(!TextUtils.isEmpty(responseJson), tag, result, data, true);
                    return;
                default:
                    // Other types expect the cached array itself, so a stored object throws and is
                    // reported as a failure.
                    data = new JSONArray(responseJson);
                    break;
            }
            notifyCharmUsers(!TextUtils.isEmpty(responseJson), tag, data, true);
        } catch (Exception e) {
            e.printStackTrace();
            int N = this.listeners.size();
            // On tab 0, fromType 2 gets onRoomsUpdated, while 1, 3, 4 and 5 get
            // onCharmUsersUpdated. On other tabs, 1 and 4 get onRoomsUpdated, while 2, 3 and 5 get
            // onCharmUsersUpdated. Any other fromType gets no callback.
            switch (type) {
                case "1":
                case "2":
                case "3":
                case "4":
                    for (int i = 0; i < N; ++i) {
                        RankListener l = this.listeners.get(i);
                        if (isFirstTap != 0) {
                            if (fromType == 1 || fromType == 4) {
                                l.onRoomsUpdated(false, null, tag, null);
                            } else if (fromType == 2) {
                                l.onCharmUsersUpdated(false, null, tag, null);
                            } else if (fromType == 3 || fromType == 5) {
                                l.onCharmUsersUpdated(false, null, tag, null);
                            }
                        } else {
                            if (fromType == 1 || fromType == 4) {
                                l.onCharmUsersUpdated(false, null, tag, null);
                            } else if (fromType == 2) {
                                l.onRoomsUpdated(false, null, tag, null);
                            } else if (fromType == 3 || fromType == 5) {
                                l.onCharmUsersUpdated(false, null, tag, null);
                            }
                        }
                    }
                    break;
                default:
                    // Period-name types always report failure through onCharmUsersUpdated.
                    for (int i = 0; i < N; ++i) {
                        RankListener l = this.listeners.get(i);
                        l.onCharmUsersUpdated(false, null, tag, null);
                    } break;
            }

        }
    }

    /**
     * Handles a live reply for numeric types. If response_status carries a code, nothing is
     * notified or cached. Otherwise response_data is read like cached data, plus
     * frame_resource_url, and listeners get the Loaded callbacks.
     */
    private void parseRankData(String response, Bundle tag) throws JSONException {
        int fromType = tag.getInt("fromType");
        int isFirstTap = tag.getInt("isFirstTap");
        JSONObject json = new JSONObject(response);
        if (!json.getJSONObject("response_status").has("code")) {
            JSONObject json1 = json.getJSONObject("response_data");
            JSONArray data = json1.getJSONArray("rank");
            String userRankPrecise = "--";
            if ((fromType == 2 || fromType == 3 || fromType == 5) && isFirstTap != 0) {
                if (json1.has("user_rank")) {
                    userRankPrecise = json1.getString("user_rank");
                }
            } else if (json1.has("user_rank_precise")) {
                userRankPrecise = json1.getString("user_rank_precise");
            } else if (json1.has("room_rank")) {
                userRankPrecise = json1.getString("room_rank");
            }

            String charmValue = "0";
            if (json1.has("user_charm")) {
                charmValue = json1.getString("user_charm");
            } else if (json1.has("room_score")) {
                charmValue = json1.getString("room_score");
            } else if (json1.has("user_score")) {
                charmValue = json1.getString("user_score");
            }

            String picUrl = null;
            String rname = null;
            int owner = 0;
            String frameResourceUrl = null;
            String ownerNick = null;
            if (json1.has("rname")) {
                rname = json1.getString("rname");
            }

            if (json1.has("frame_resource_url")) {
                frameResourceUrl = json1.getString("frame_resource_url");
            }

            if (json1.has("owner")) {
                owner = json1.getInt("owner");
            }

            if (json1.has("owner_nick")) {
                ownerNick = json1.getString("owner_nick");
            }

            if (json1.has("pic_url")) {
                picUrl = json1.getString("pic_url");
            }

            Bundle result = new Bundle();
            result.putString("rank", userRankPrecise);
            result.putString("charmValue", charmValue);
            result.putString("rname", rname);
            result.putString("frame_resource_url", frameResourceUrl);
            result.putInt("owner", owner);
            result.putString("owner_nick", ownerNick);
            result.putString("pic_url", picUrl);
            // Listeners are notified before caching, and a list parse error throws before the put,
            // so a reply whose list fails to parse is never cached.
            notifyListeners(true, tag, result, data, false);
            // Only the response_data object is stored, which is why parseRankResponse reads rank
            // and the other fields at its top level.
            CacheStore.put(this.buildCacheKey(tag), json1.toString());
        }

    }

    /**
     * Reads a cached rank through ThreadManager's short-task executor. The tag is built exactly as
     * in requestCharmRank, so buildCacheKey applied to it yields the key a live reply was stored
     * under.
     */
    public void fetchCharmRank(String type, int fromType, int isFirstTap, int rid, int singer) {
        Bundle tag = new Bundle();
        tag.putString("type", type);
        tag.putInt("fromType", fromType);
        tag.putInt("isFirstTap", isFirstTap);
        tag.putInt("rid", rid);
        tag.putInt("singer", singer);
        ThreadManager.getInstance().executeShort(new CharmRankCacheReader(tag, new CachedRankCallback(this)));
    }

    /**
     * Example: type "weekly" on tab 1 gives "cache_charm_rank_weekly1". Type "2" with fromType 3,
     * tab 1, rid 0 and singer 42 gives "cache_kroom_charm_rank_weekly31042". Period names ignore
     * fromType, rid and singer, and unknown types share the daily key.
     */
    private String buildCacheKey(Bundle tag) {
        String type = tag.getString("type");
        int fromType = tag.getInt("fromType");
        int isFirstTap = tag.getInt("isFirstTap");
        int r = tag.getInt("rid");
        int singer = tag.getInt("singer");
        String key = null;
        switch (type) {
            case "daily":
                key = "cache_charm_rank_daily" + isFirstTap;
                break;
            case "weekly":
                key = "cache_charm_rank_weekly" + isFirstTap;
                break;
            case "monthly":
                key = "cache_charm_rank_monthly" + isFirstTap;
                break;
            case "1":
                key = "cache_kroom_charm_rank_daily" + fromType + isFirstTap + r + singer;
                break;
            case "2":
                key = "cache_kroom_charm_rank_weekly" + fromType + isFirstTap + r + singer;
                break;
            case "3":
                key = "cache_kroom_charm_rank_monthly" + fromType + isFirstTap + r + singer;
                break;
            case "4":
                key = "cache_kroom_charm_rank_totally" + fromType + isFirstTap + r + singer;
                break;
            default:
                key = "cache_charm_rank_daily" + isFirstTap;
                break;
        }
        return key;
    }

    @Override
    public void onResponse(int code, String response, int actionCode, Object tag) {
        // Replies with any other status code are dropped without notifying listeners.
        if (code == 200) {
            try {
                Bundle bundle = (Bundle) tag;
                String type = bundle.getString("type");
                // beginUpdate and endUpdate bracket the parse under the same key. The finally
                // keeps them paired even when parsing throws, and the JSONException is then caught
                // outside.
                CacheStore.beginUpdate(this.buildCacheKey(bundle));
                try {
                    // Only these seven type values are parsed; any other tag type still opens and
                    // closes the cache update but notifies no one.
                    switch (type) {
                        case "daily":
                        case "weekly":
                        case "monthly":
                            parseRankList(response, bundle);
                            break;
                        case "1":
                        case "2":
                        case "3":
                        case "4":
                            parseRankData(response, bundle);
                            break;
                    }
                } finally {
                    CacheStore.endUpdate(this.buildCacheKey(bundle));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a live reply for period-name types. On tab 0, response_data itself must be the
     * array. On other tabs the rank array comes from ResponseParser.getResponseData, with an empty
     * array when rank is absent, so listeners still get an empty Loaded list.
     */
    private void parseRankList(String response, Bundle tag)
            throws JSONException {
        JSONObject json = new JSONObject(response);
        if (!json.getJSONObject("response_status").has("code")) {
            JSONArray data;
            if (tag.getInt("isFirstTap") == 0) {
                data = json.getJSONArray("response_data");

            } else {
                JSONObject jsonData = ResponseParser.getResponseData(json);
                data = jsonData.optJSONArray("rank");
                if (data == null) {
                    data = new JSONArray();
                }
            }
            notifyCharmUsers(true, tag, data, false);
            // The bare array is stored, matching the JSONArray parse in the default branch of
            // parseRankResponse.
            CacheStore.put(this.buildCacheKey(tag), data.toString());
        }

    }

    /**
     * Parses every element before calling any listener, so a bad element aborts before anyone is
     * notified. All listeners share one list instance, and extra is always null here. updated
     * selects Updated for cached data and Loaded for live replies.
     */
    private void notifyCharmUsers(boolean hasCache, Bundle tag, JSONArray data, boolean updated)
            throws JSONException {
        ArrayList<CharmUserItem> charmUserList = new ArrayList<>();
        int len = data.length();
        for (int i = 0; i < len; ++i) {
            charmUserList.add(CharmItem.parseFromJson(data.getJSONObject(i)));
        }

        int N = this.listeners.size();
        for (int i = 0; i < N; ++i) {
            RankListener l = this.listeners.get(i);
            if (updated) {
                l.onCharmUsersUpdated(hasCache, charmUserList, tag, null);
            } else {
                l.onCharmUsersLoaded(hasCache, charmUserList, tag, null);
            }
        }

    }

    /**
     * fromType 2 gives rooms on tab 0 and users otherwise, while 3 and 5 always give users. 1 and
     * 4 give users on tab 0, rooms on tab 1 and users on other tabs, and any other fromType
     * notifies nobody. Example: fromType 1 on tab 1 is the KTV.PopularRank request, whose entries
     * go through KRoom.parseToKRoom to onRoomsLoaded.
     */
    private void notifyListeners(boolean hasCache, Bundle tag, Bundle result, JSONArray data, boolean updated)
            throws JSONException {
        tag.getString("type");
        int fromType = tag.getInt("fromType");
        int isFirstTap = tag.getInt("isFirstTap");
        if (fromType != 1 && fromType != 4) {
            if (fromType == 2) {
                ArrayList<CharmUserItem> charmUserList;
                int N;
                int i;
                RankListener l;
                int len;
                if (isFirstTap == 0) {
                    ArrayList<KRoom> listRoom = new ArrayList<>();
                    len = data.length();
                    for (i = 0; i < len; ++i) {
                        listRoom.add(KRoom.parseToKRoom(data.getJSONObject(i)));
                    }

                    N = this.listeners.size();
                    for (i = 0; i < N; ++i) {
                        l = this.listeners.get(i);
                        if (updated) {
                            l.onRoomsUpdated(hasCache, listRoom, tag, result);
                        } else {
                            l.onRoomsLoaded(hasCache, listRoom, tag, result);
                        }
                    }
                } else {
                    charmUserList = new ArrayList<>();
                    len = data.length();
                    for (i = 0; i < len; ++i) {
                        charmUserList.add(CharmItem.parseFromJson(data.getJSONObject(i)));
                    }

                    N = this.listeners.size();
                    for (i = 0; i < N; ++i) {
                        l = this.listeners.get(i);
                        if (updated) {
                            l.onCharmUsersUpdated(hasCache, charmUserList, tag, result);
                        } else {
                            l.onCharmUsersLoaded(hasCache, charmUserList, tag, result);
                        }
                    }
                }
            } else if (fromType == 3 || fromType == 5) {
                ArrayList<CharmUserItem> charmUserList;
                int N;
                int i;
                RankListener l;
                if (isFirstTap == 0) {
                    charmUserList = new ArrayList<>();
                    int len = data.length();
                    // N first serves as the element index and is then reused as the listener
                    // count.
                    for (N = 0; N < len; ++N) {
                        charmUserList.add(CharmItem.parseFromJson(data.getJSONObject(N)));
                    }
                    N = this.listeners.size();
                    for (i = 0; i < N; ++i) {
                        l = this.listeners.get(i);
                        if (updated) {
                            l.onCharmUsersUpdated(hasCache, charmUserList, tag, result);
                        } else {
                            l.onCharmUsersLoaded(hasCache, charmUserList, tag, result);
                        }
                    }
                } else {
                    charmUserList = new ArrayList<>();
                    int len = data.length();
                    for (N = 0; N < len; ++N) {
                        charmUserList.add(CharmItem.parseFromJson(data.getJSONObject(N)));
                    }
                    N = this.listeners.size();
                    for (i = 0; i < N; ++i) {
                        l = this.listeners.get(i);
                        if (updated) {
                            l.onCharmUsersUpdated(hasCache, charmUserList, tag, result);
                        } else {
                            l.onCharmUsersLoaded(hasCache, charmUserList, tag, result);
                        }
                    }
                }
            }
        } else {

            ArrayList<CharmUserItem> charmUserList;
            int N;
            int i;
            RankListener l;
            if (isFirstTap == 0) {
                charmUserList = new ArrayList<>();
                int len = data.length();
                for (N = 0; N < len; ++N) {
                    charmUserList.add(CharmItem.parseFromJson(data.getJSONObject(N)));
                }
                N = this.listeners.size();
                for (i = 0; i < N; ++i) {
                    l = this.listeners.get(i);
                    if (updated) {
                        l.onCharmUsersUpdated(hasCache, charmUserList, tag, result);
                    } else {
                        l.onCharmUsersLoaded(hasCache, charmUserList, tag, result);
                    }
                }
            } else if (isFirstTap == 1) {
                ArrayList<KRoom> listRoom = new ArrayList<>();
                int len = data.length();
                for (N = 0; N < len; ++N) {
                    listRoom.add(KRoom.parseToKRoom(data.getJSONObject(N)));
                }

                N = this.listeners.size();
                for (i = 0; i < N; ++i) {
                    l = this.listeners.get(i);
                    if (updated) {
                        l.onRoomsUpdated(hasCache, listRoom, tag, result);
                    } else {
                        l.onRoomsLoaded(hasCache, listRoom, tag, result);
                    }
                }
            } else {
                charmUserList = new ArrayList<>();
                int len = data.length();
                for (N = 0; N < len; ++N) {
                    charmUserList.add(CharmItem.parseFromJson(data.getJSONObject(N)));
                }
                N = this.listeners.size();
                for (i = 0; i < N; ++i) {
                    l = this.listeners.get(i);
                    if (updated) {
                        l.onCharmUsersUpdated(hasCache, charmUserList, tag, result);
                    } else {
                        l.onCharmUsersLoaded(hasCache, charmUserList, tag, result);
                    }
                }
            }
        }

    }

    /**
     * Awards are POSTed. The rank tag goes to RankRewardCallback, while HttpRequest itself gets
     * a null tag.
     */
    public void requestAwards(int bangType, int bangSubType, Bundle tag) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "Bang.getAwards");
        // requestCharmRank passes bang types 1 to 4 here, with the period code 0 to 3 as
        // bang_sub_type.
        params.put("bang_type", bangType);
        params.put("bang_sub_type", bangSubType);
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        // The action name is sent both as a parameter and as the request name. Each call creates
        // its own RankRewardCallback, so every award reply carries its own rank tag.
        HttpRequest.request(AppUrls.indexPhpUrl, "Bang.getAwards", HttpRequest.HttpMethod.POST, params, new RankRewardCallback(this, tag), 0, null);
    }

    /**
     * Requests award history for one bang type. The type travels inside RewardHistoryCallback
     * because the HttpRequest tag is null, and the reply never reaches onResponse.
     */
    public void requestAwardHistory(int bangType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "Bang.GetAwardHistory");
        params.put("bang_type", bangType);
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        HttpRequest.request(AppUrls.indexPhpUrl, "Bang.GetAwardHistory", HttpRequest.HttpMethod.POST, params, new RewardHistoryCallback(this, bangType), 0, null);
    }

    /**
     * tag is the request Bundle. Failures come with hasData false and a null list and extra. For
     * numeric types, extra holds rank, charmValue, rname, owner, owner_nick and pic_url, plus
     * frame_resource_url on live replies; for period names it is null.
     */
    public interface RankListener {


        void onRoomsLoaded(boolean hasData, ArrayList<KRoom> rooms, Object tag, Bundle extra);

        void onRoomsUpdated(boolean hasData, ArrayList<KRoom> rooms, Object tag, Bundle extra);

        void onCharmUsersLoaded(boolean hasData, ArrayList<CharmUserItem> users, Object tag, Bundle extra);

        void onCharmUsersUpdated(boolean hasData, ArrayList<CharmUserItem> users, Object tag, Bundle extra);
    }

    public interface RankCallback {
        /**
         * The parameters mirror what parseRankResponse takes: the request tag and a JSON string.
         */
        void onResult(Bundle tag, String responseJson);
    }
}
