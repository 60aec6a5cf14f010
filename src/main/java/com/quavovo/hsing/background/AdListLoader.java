/*
 * Fetches the ad page list from the server, keeps the page that was shown before selected if the
 * server still lists it, and saves the merged list as JSON in SettingsStore. run sends a POST
 * carrying the user's credentials. Its callback parses the new list and reads the cached list from
 * SettingsStore. It then rescales the time fields, requests each page image through ImageLoader
 * and writes the list back. A non-200 code, an unsuccessful result or a parse error leaves the
 * stored list as it was.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.AdsPage;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageLoaderStrategy;
import com.quavovo.hsing.utils.image2.ImageRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AdListLoader implements Runnable {
    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", "" + HSingApplication.getInstance().getUserId());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "activity.getADList");
        params.put("ext", 2);
        HttpRequest.request(AppUrls.indexPhpUrl, "activity.getADList", HttpRequest.HttpMethod.POST, params, (responseCode, response, resultFlag, obj) -> {
            if (responseCode == 200) {
                try {
                    JSONObject rootObject = new JSONObject(response);
                    if (!ResponseParser.isSuccess(rootObject)) {
                        return;
                    }
                    String data = rootObject.getJSONArray("response_data").toString();
                    ArrayList<AdsPage> pages = AdsPage.parseAdPagesFromJson(data);
                    ArrayList<AdsPage> cache = AdsPage.parseAdPagesFromJson(SettingsStore.getInstance().getAdPagesJson());
                    // keep showing the page that was shown before, if it is still listed
                    int showId = -1;
                    for (AdsPage page: cache) {
                        if (page.show) {
                            showId = page.id;
                        }
                    }
                    boolean find = false;
                    for (AdsPage page: pages) {
                        if (page.id == showId) {
                            page.show = true;
                            find = true;
                        } else {
                            page.show = false;
                        }
                        // Start and end times are multiplied by 1000, so 1500 is stored as
                        // 1500000. The cache is rebuilt from the fresh response on each fetch, so
                        // the values are not scaled twice.
                        page.starttime = page.starttime * 1000;
                        page.endtime = page.endtime * 1000;
                        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                        builder.setUrl(page.getImage());
                        ImageRequest request = builder.build();
                        // The callback is null, so nothing here waits on or reacts to the result
                        // of the image load.
                        ImageLoader.getInstance().loadFile(request, (ImageLoaderStrategy.Callback) null);
                    }
                    // If the earlier page is gone, or none was shown, the first page of the new
                    // list is shown. An empty list is stored with no page shown.
                    if (!find && pages.size() > 0) {
                        pages.get(0).show = true;
                    }
                    // The cached JSON is fully replaced, so pages the server no longer lists drop
                    // out of the cache.
                    SettingsStore.getInstance().setAdPagesJson(AdsPage.toJsonArrayString(pages));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, null);
    }
}
