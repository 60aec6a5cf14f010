/*
 * Keeps one JSON copy for each rank type in UserPrefs, under "rich_rank_" plus the type number.
 * Only refreshRank writes it, after a successful reply; loadRank reads it. Both paths end the same
 * way: a task posted to HttpRequest.handler turns the JSON, or null, into RichItem rows, my_rank
 * and my_value, and calls every registered RankListener. refresh fetches the wealth level
 * separately, maps it with Gson into WealthInfo and hands it to the WealthListeners. Both listener
 * lists are copy-on-write, so adding or removing a listener during a dispatch loop does not
 * disturb that loop.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.RichItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.model.WealthInfo;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The wealth ranks (type 0 daily, 1 weekly, 2 monthly, 3 all time) with the user's own rank and
 * value, and the user's wealth level. The last rank of each type is kept, so it shows at once
 * (loadRank) while a fresh one is fetched (refreshRank).
 */
public class RichRankManager {

    /**
     * A rank: success, its users, the type, the user's own rank and value. The kept rank comes as
     * onRankLoaded, a fetched one as onRankChanged; each hands on to the name the other screens use.
     */
    public interface RankListener {
        /**
         * Forwards to onRankLoadMore by default, so a listener that overrides only that name still
         * receives kept ranks.
         */
        default void onRankLoaded(boolean success, ArrayList<RichItem> items, int type, String myRank, String myValue) {
            onRankLoadMore(success, items, type, myRank, myValue);
        }

        default void onRankLoadMore(boolean success, ArrayList<RichItem> items, int type, String myRank, String myValue) {
        }

        /**
         * Forwards fetched ranks to onRankRefresh in the same way.
         */
        default void onRankChanged(boolean success, ArrayList<RichItem> items, int type, String myRank, String myValue) {
            onRankRefresh(success, items, type, myRank, myValue);
        }

        default void onRankRefresh(boolean success, ArrayList<RichItem> items, int type, String myRank, String myValue) {
        }
    }

    /** The same listener, as the rank lists name it. */
    public interface RichRankListener extends RankListener {
    }

    public interface WealthListener {
        void showWealthInfo(WealthInfo info);
    }

    private static final String KEY_RANK = "rich_rank_";
    private static final RichRankManager instance = new RichRankManager();

    private final CopyOnWriteArrayList<RankListener> rankListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<WealthListener> wealthListeners = new CopyOnWriteArrayList<>();

    public static RichRankManager getInstance() {
        return instance;
    }

    public void addListener(RankListener listener) {
        // The contains check makes a second add harmless, so each listener is called at most once
        // per dispatch.
        if (!rankListeners.contains(listener)) {
            rankListeners.add(listener);
        }
    }

    public void removeListener(RankListener listener) {
        rankListeners.remove(listener);
    }

    public void addListener(WealthListener listener) {
        if (!wealthListeners.contains(listener)) {
            wealthListeners.add(listener);
        }
    }

    public void removeListener(WealthListener listener) {
        wealthListeners.remove(listener);
    }

    /**
     * Every request carries the action plus the app's current uid and token. Callers add their own
     * fields, such as type.
     */
    private static HashMap<String, Object> params(String action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        return params;
    }

    /** Hands the kept rank of the type to the listeners. */
    public void loadRank(final int type) {
        // Empty when nothing is kept for this type. A kept string that does not parse is logged
        // and treated as if nothing were kept.
        String kept = UserPrefs.getInstance().getString(KEY_RANK + type, "");
        JSONObject data = null;
        if (!TextUtils.isEmpty(kept)) {
            try {
                data = new JSONObject(kept);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final JSONObject rank = data;
        // Posted even when nothing is kept. Listeners then get success false, an empty list and ""
        // for rank and value, so every call produces exactly one dispatch.
        HttpRequest.handler.post(() -> {
            ArrayList<RichItem> items = parseItems(rank);
            for (RankListener l : rankListeners) {
                l.onRankLoaded(rank != null, items, type, myRank(rank), myValue(rank));
            }
        });
    }

    /** Fetches the rank of the type, keeps it and hands it to the listeners. */
    public void refreshRank(final int type) {
        HashMap<String, Object> params = params("rank.getRichRank");
        params.put("type", type);
        HttpRequest.request(AppUrls.indexPhpUrl, "rank.getRichRank", HttpRequest.HttpMethod.GET, params,
                (statusCode, responseInfo, requestCode, tag) -> {
                    JSONObject data = null;
                    // A non-200 status, a failed envelope, a missing response_data or a parse
                    // error all leave data null. The kept copy is then untouched and listeners get
                    // success false.
                    if (statusCode == 200) {
                        try {
                            JSONObject body = new JSONObject(responseInfo);
                            if (ResponseParser.isSuccess(body)) {
                                data = body.optJSONObject("response_data");
                                if (data != null) {
                                    // Only a successful reply overwrites the kept copy, which the
                                    // next loadRank for this type will show.
                                    UserPrefs.getInstance().putString(KEY_RANK + type, data.toString());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    final JSONObject rank = data;
                    HttpRequest.handler.post(() -> {
                        ArrayList<RichItem> items = parseItems(rank);
                        for (RankListener l : rankListeners) {
                            l.onRankChanged(rank != null, items, type, myRank(rank), myValue(rank));
                        }
                    });
                }, type, null);
    }

    /** Fetches the user's wealth level. */
    public void refresh() {
        HttpRequest.request(AppUrls.indexPhpUrl, "user.getWealthInfo", HttpRequest.HttpMethod.GET, params("user.getWealthInfo"),
                (statusCode, responseInfo, requestCode, tag) -> {
                    // Unlike refreshRank, a failed wealth request notifies no listener.
                    if (statusCode != 200) {
                        return;
                    }
                    try {
                        JSONObject body = new JSONObject(responseInfo);
                        JSONObject data = body.optJSONObject("response_data");
                        if (ResponseParser.isSuccess(body) && data != null) {
                            // Gson maps the fields of response_data onto WealthInfo. A mapping
                            // error falls into the catch, and again no listener is told.
                            final WealthInfo info = new Gson().fromJson(data.toString(), WealthInfo.class);
                            HttpRequest.handler.post(() -> {
                                for (WealthListener l : wealthListeners) {
                                    l.showWealthInfo(info);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 0, null);
    }

    /**
     * Always returns a list, never null: null data or a missing "list" gives an empty one. Entries
     * that are not objects are skipped, a missing userinfo becomes an empty UserInfo, and a
     * missing value becomes 0 through optInt.
     */
    private static ArrayList<RichItem> parseItems(JSONObject data) {
        ArrayList<RichItem> items = new ArrayList<>();
        JSONArray list = data == null ? null : data.optJSONArray("list");
        if (list == null) {
            return items;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o == null) continue;
            RichItem item = new RichItem();
            JSONObject user = o.optJSONObject("userinfo");
            item.mUserInfo = user == null ? new UserInfo() : UserInfo.parseFromJson(user);
            item.mValue = o.optInt("value");
            items.add(item);
        }
        return items;
    }

    /**
     * Both a null reply and an absent key give "", because optString returns "" for a missing key.
     */
    private static String myRank(JSONObject data) {
        return data == null ? "" : data.optString("my_rank");
    }

    private static String myValue(JSONObject data) {
        return data == null ? "" : data.optString("my_value");
    }
}
