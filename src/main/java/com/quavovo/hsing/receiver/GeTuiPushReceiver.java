/*
 * Handles push payload broadcasts. For the payload action it opens the page described by the push
 * data. When a report id is present, it also logs the click and sends a PushClick tracking event.
 * getRedirectPage maps the JSON controller class name to the fixed page label used in that event.
 */
package com.quavovo.hsing.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.KRoomActivity;
import com.quavovo.hsing.activity.SongActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.room.live.LiveRoomActivity;
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ReportUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class GeTuiPushReceiver extends BroadcastReceiver {
    public static StringBuilder logBuilder = new StringBuilder();
    private Context context;

    /**
     * Returns the label for the activity class named by the JSON field controller. A null
     * argument, unparsable JSON or an unmatched controller all give the default label. Only the
     * live room match ignores case.
     */
    public static String getRedirectPage(String pushContent) {
        String redirectPage = "其他";
        if (pushContent != null) {
            try {
                JSONObject jsonObject = new JSONObject(pushContent);
                String controller = jsonObject.optString("controller");
                if (FriendsSongActivity.class.getName().equals(controller)) {
                    redirectPage = "作品页";
                } else if (KRoomActivity.class.getName().equals(controller)) {
                    redirectPage = "K歌房";
                } else if (BaseWebViewActivity.class.getName().equals(controller)) {
                    redirectPage = "活动页";
                } else if (UserSpaceActivity.class.getName().equals(controller)) {
                    redirectPage = "用户页";
                } else if (SongActivity.class.getName().equals(controller)) {
                    redirectPage = "伴奏页";
                } else if (LiveRoomActivity.class.getName().equalsIgnoreCase(controller)) {
                    redirectPage = "直播页";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return redirectPage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // Every read below uses the extras, so a broadcast without them does nothing.
        if (bundle == null) {
            return;
        }

        if ("action_get_payload".equals(action)) {
            String data = bundle.getString("extra_data");
            String pushNewsId = bundle.getString("extra_report_id");
            // Bundle.getInt gives 0 when the key is absent.
            int pushFromUser = bundle.getInt("extra_report_uid");
            // The page is opened before any reporting, and only when there is payload data.
            if (data != null) {
                reportPush(data, pushNewsId, pushFromUser);
            }
            String messageId = bundle.getString("extra_message_id");
            String category = bundle.getString("push_category");
            String pushContent = bundle.getString("extra_push_content");
            if (!TextUtils.isEmpty(bundle.getString("extra_task_id")) && !TextUtils.isEmpty(messageId)) {
            }

            // Click reporting happens only with a report id. The page label is derived again from
            // the raw payload data, not from extra_push_content.
            if (!TextUtils.isEmpty(pushNewsId)) {
                ReportUtil.reportPushLog(pushFromUser, pushNewsId, 2, null, null);
                HashMap<String, Object> attributes = new HashMap<>();
                attributes.put("pushID", pushNewsId);
                attributes.put("push_userid", pushFromUser);
                attributes.put("push_category", category);
                attributes.put("page_redirect", getRedirectPage(data));

                ReportUtil.trackEvent("PushClick", attributes);
            }
        }
    }

    /**
     * Opens the push's target page through ActivityLauncher with the report id and the sending
     * uid; null data is ignored.
     */
    private void reportPush(String data, String pushNewsId, int fromUid) {
        if (data != null) {
            ActivityLauncher.openPushPage(data, pushNewsId, fromUid);
        }
    }

}
