package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.HashMap;

/**
 * Tells the server that an activity's link (its event id or url) was shared and on which channel,
 * so the activity can count the share.
 */
public class ShareLinkManager {
    private static final ShareLinkManager instance = new ShareLinkManager();

    public static ShareLinkManager getInstance() {
        return instance;
    }

    public void onLinkShared(String link, int channel) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "activity.shareLink");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("link", link);
        params.put("channel", channel);
        HttpRequest.request(AppUrls.indexPhpUrl, "activity.shareLink", HttpRequest.HttpMethod.POST, params, null, 0, null);
    }

    public void markShared(String eventId, int channel) {
        onLinkShared(eventId, channel);
    }

    public void saveLink(String link, int channel) {
        onLinkShared(link, channel);
    }
}
