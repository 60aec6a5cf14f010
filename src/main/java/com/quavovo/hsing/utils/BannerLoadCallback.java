/*
 * Handles the HTTP answer to a banner request and reports it on the event bus. On status 200 it
 * parses the body into banners for bannerType, stores the list in extraB, and keeps the raw body
 * in extraC only when the list has items; an empty list sets showDialog instead. Any other status
 * sets netInvalid. The event is posted on every path, with showToast acting as the success flag.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

final class BannerLoadCallback implements HttpRequest.ResponseListener2 {
    final EventBus.BusEvent event;
    final int bannerType;
    final int pageIndex;

    BannerLoadCallback(EventBus.BusEvent event, int type, int page) {
        this.event = event;
        bannerType = type;
        pageIndex = page;
    }

    @Override
    public void onResponse(int statusCode, String data, int timeConsumed, Object extra) {
        if (statusCode == 200) {
            event.showToast = true;
            try {
                ArrayList<Banner> list = EventDispatcher.parseBanners(data, bannerType);
                event.extraB = list;
                if (list.size() > 0) {
                    event.extraC = data;
                } else {
                    event.showDialog = true;
                }
                // The raw body is cached in a file keyed by page and type, so page 2 and type 5
                // give key_ads_cache_2_5. An empty list is cached too.
                File file = new File(StorageUtil.getDownloadDir(), "key_ads_cache_" + pageIndex + "_" + bannerType);
                StorageUtil.writeLine(file, data, false);
            } catch (JSONException e) {
                e.printStackTrace();
                event.parseFailed = true;
                event.showToast = false;
            }
        } else {
            event.netInvalid = true;
            event.showToast = false;
        }
        EventBus.getDefault().post(event);
    }
}
