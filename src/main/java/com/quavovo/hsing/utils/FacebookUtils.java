/*
 * Sends Facebook-related requests to the app server. Token upload and async binding are handed to
 * the long-task thread pool. Friend fetching and binding build POST parameter maps and call
 * HttpRequest.requestWithOptions with a listener that carries a bus event with toasts off, code
 * 701 for friends and 704 for binding.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.HashMap;
import java.util.List;

public class FacebookUtils {
    private static final List<String> friendList = new ReadPermissionList();

    /****上传FB Token****/
    public static void submitFbToken(String facebookToken) {
        // Runs DeleteFileTask with the token on the long-task pool and returns at once.
        ThreadManager.getInstance().executeLong(new DeleteFileTask(facebookToken));
    }

    /**
     * 获取FB好友
     * **/
    public static void fetchFbFriends(String token) {
        final EventBus.BusEvent event = new EventBus.BusEvent(701);
        event.showToast = false;

        HashMap<String, Object> params = new HashMap();
        // The current uid is sent as a string, built by concatenation.
        params.put("uid", HSingApplication.getInstance().getUid() + "");
        // A null token sends the request without fb_token, and the report text records which
        // variant was used.
        if (token != null) {
            params.put("fb_token", token);
            ReportUtil.reportEventType("fb_friend", "get fb friend with fb_token");
        } else {
            ReportUtil.reportEventType("fb_friend", "get fb friend");
        }
        HttpRequest.requestWithOptions(AppUrls.getFriendByFbUrl, "get_fb_friends",
                HttpRequest.HttpMethod.POST, params, new FbFriendsResponseListener(event), 0, null, null, 0, false, true
                , true);
    }

    public static void bindFbAsync(final int uid, final String token, final String fbId, final String fbToken, final String fbName) {
        // Returns immediately; BindFbTask receives all five values for the background call.
        ThreadManager.getInstance().executeLong(new BindFbTask(uid, token, fbId, fbToken, fbName));
    }

    /**
     * 绑定FB ID
     * **/
    public static void bindFb(int uid, String token, String fbId, String fbToken, String fbName) {

        final EventBus.BusEvent event = new EventBus.BusEvent(704);
        event.showToast = false;

        HashMap<String, Object> params = new HashMap();
        params.put("uid", uid);
        params.put("token", token);
        params.put("fb_id", fbId);
        params.put("fb_token", fbToken);
        // fbName is not sent to the server and only reaches the response listener.
        HttpRequest.requestWithOptions(AppUrls.bindFbUrl, "bind_fb", HttpRequest.HttpMethod.POST,
                params, new BindFbResponseListener(fbName, event), 0, null, null, 0, false, true, true);
    }
}
