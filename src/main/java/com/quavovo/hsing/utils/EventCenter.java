/*
 * Serves the activity list in two ways. load reads the cached JSON for a type and reports it
 * through onLoaded, while request asks the server and reports through onActivitiesFetched. A
 * successful reply's array is stored under the same cache key, so the next load sees it. Both
 * deliver to a copy of the listener list taken under the lock, so listeners may register or
 * unregister during a callback. The requestCode is passed back unchanged, letting a listener tell
 * which call an answer belongs to.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * The app's activity (event) list: fetched from the server (activity.GetActivityList), kept in
 * the cache, and handed to the registered screens.
 */
public class EventCenter {
    private static final String TAG = "EventCenter";
    private static final EventCenter instance = new EventCenter();

    /**
     * Guarded by the instance lock; addListener ignores null and duplicates.
     */
    private final ArrayList<EventListener> listeners = new ArrayList<>();

    public interface EventListener {
        /** The cached list (after load). */
        void onLoaded(boolean success, ArrayList<Banner> activities, int requestCode);

        /** The server's list (after request); msg is the error text of a failure. */
        void onActivitiesFetched(boolean success, ArrayList<Banner> activities, String msg, int requestCode);
    }

    public static EventCenter getInstance() {
        return instance;
    }

    public synchronized void addListener(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    private synchronized ArrayList<EventListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    /**
     * One cache entry per type: type 2, for example, is kept under "activity_list_2".
     */
    private static String cacheKey(int type) {
        return "activity_list_" + type;
    }

    /** Hands the cached list of the type to the listeners. */
    public void load(int type, int requestCode) {
        String cache = CacheStore.read(cacheKey(type));
        ArrayList<Banner> activities = new ArrayList<>();
        // A missing or empty cache, or one that fails to parse, still reaches the listeners, as
        // success false with an empty list.
        boolean success = false;
        if (!TextUtils.isEmpty(cache)) {
            try {
                activities = parse(new JSONArray(cache));
                success = true;
            } catch (Exception e) {
                LogUtil.warn(TAG, "bad activity cache: " + e);
            }
        }
        for (EventListener listener : snapshot()) {
            listener.onLoaded(success, activities, requestCode);
        }
    }

    /** Fetches the list of the type; a good answer replaces the cache. */
    public void request(int type, final int requestCode) {
        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        params.put("action", "activity.GetActivityList");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("type", type);
        HttpRequest.request(AppUrls.indexPhpUrl, "activity.GetActivityList", HttpRequest.HttpMethod.GET, params,
                (responseCode, data, code, tag) -> {
                    boolean success = false;
                    String msg = null;
                    // Stays null unless the reply parses as a success, so on any failure listeners
                    // get null rather than an empty list.
                    ArrayList<Banner> activities = null;
                    // A non-200 response leaves success false and msg null; only a server error
                    // reply or an exception fills msg.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        try {
                            JSONObject reply = new JSONObject(data);
                            if (ResponseParser.isSuccess(reply)) {
                                JSONArray array = ResponseParser.getResponseDataArray(reply);
                                activities = parse(array);
                                success = true;
                                // A null array still counts as success with an empty list, but it
                                // leaves the old cache in place.
                                if (array != null) {
                                    CacheStore.put(cacheKey(type), array.toString());
                                }
                            } else {
                                msg = ResponseParser.getErrorMessage(reply);
                            }
                        } catch (Exception e) {
                            msg = e.toString();
                        }
                    }
                    for (EventListener listener : snapshot()) {
                        listener.onActivitiesFetched(success, activities, msg, requestCode);
                    }
                }, 0, null);
    }

    /**
     * A null array gives an empty list; an element that is not an object throws, and both callers
     * turn that into a failure.
     */
    private static ArrayList<Banner> parse(JSONArray array) throws org.json.JSONException {
        ArrayList<Banner> activities = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                activities.add(Banner.parseBannerItem(array.getJSONObject(i)));
            }
        }
        return activities;
    }
}
