package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the activity banners of a page (activity.GetRoomActivityList) and posts them as the
 * caller's event: payload the position, extraA the banner type (a page bit), extraB the
 * banners, extraC the raw reply. Replies are cached per position and type (BannerLoadCallback).
 */
public class EventDispatcher {

    public static void requestBanners(int pos, int type, int eventCode) {
        EventBus.BusEvent event = new EventBus.BusEvent(eventCode);
        event.payload = pos;
        event.extraA = type;
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "activity.GetRoomActivityList");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("pos", pos);
        params.put("type", type);
        HttpRequest.request(AppUrls.indexPhpUrl, "activity.GetRoomActivityList", HttpRequest.HttpMethod.GET, params,
                new BannerLoadCallback(event, type, pos), 0, null);
    }

    public static void request(int pos, int type, int eventCode) {
        requestBanners(pos, type, eventCode);
    }

    public static void requestAds(int pos, int type, int eventCode) {
        requestBanners(pos, type, eventCode);
    }

    public static void dispatch(int pos, int type, int eventCode) {
        requestBanners(pos, type, eventCode);
    }

    public static void post(int pos, int type, int eventCode) {
        requestBanners(pos, type, eventCode);
    }

    /** The banners of the last good reply, posted the same way; nothing cached posts nothing. */
    public static void loadCachedAds(int pos, int type, int eventCode) {
        File file = new File(StorageUtil.getDownloadDir(), "key_ads_cache_" + pos + "_" + type);
        String data = StorageUtil.readText(file, false);
        if (TextUtils.isEmpty(data)) return;
        try {
            EventBus.BusEvent event = new EventBus.BusEvent(eventCode);
            event.payload = pos;
            event.extraA = type;
            event.showToast = true;
            event.extraB = parseBanners(data, type);
            event.extraC = data;
            EventBus.getDefault().post(event);
        } catch (JSONException e) {
            LogUtil.warn("EventDispatcher", "bad banner cache: " + e);
        }
    }

    /** The banners of a reply (its response_data list). */
    public static ArrayList<Banner> parseBanners(String data, int type) throws JSONException {
        ArrayList<Banner> banners = new ArrayList<>();
        JSONArray array = new JSONObject(data).optJSONArray("response_data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                banners.add(Banner.parseBannerItem(array.getJSONObject(i)));
            }
        }
        return banners;
    }
}
