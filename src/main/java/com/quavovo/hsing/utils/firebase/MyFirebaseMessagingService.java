/*
 * Handles Firebase Cloud Messaging callbacks: incoming data messages become either an in-app bus
 * event or a system notification, and refreshed tokens are uploaded while a user is logged in. A
 * data message's optional "data" field is JSON that supplies the message id, image, button, push
 * type, category and an android sub-object passed on as extra data. Before routing, the last
 * logged-in uid is restored into the application and the IM sender is initialised. A message with
 * a button, while flag 32 is off and the app is in the foreground, is posted as bus event 5004 and
 * the method returns; every other data message is reported and shown as a notification, and one
 * without JSON first attempts a relogin when appState is nonzero.
 */
package com.quavovo.hsing.utils.firebase;

import JNI.pack.LoginJNI;
import JNI.pack.ProtoInterface;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.receiver.GeTuiPushReceiver;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ImMessageSender;
import com.quavovo.hsing.utils.MsgButtonManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SettingsStore;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("TEST", "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        Map<String, String> data = remoteMessage.getData();
        if (data.size() > 0) {
            Log.i("TEST", "Message data payload: " + remoteMessage.getData());

            // title and body are null when absent and are passed on as they are.
            String title = data.get("title");
            String content = data.get("body");
            String jsonStr = data.get("data");
            String btn = null;
            String msgId = "";
            String pic = "";
            String extraData = "";
            String category = "";
            int pushType = 0;
            // A malformed payload makes the JSONObject constructor throw before any field is read,
            // so the defaults stay: empty id, image, extra data and category, push type 0 and no
            // button.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    JSONObject jsonObjAndroid = jsonObject.optJSONObject("android");
                    if (null != jsonObjAndroid) {
                        extraData = jsonObjAndroid.toString();
                    }
                    msgId = jsonObject.optString("id");
                    pic = jsonObject.optString("image");
                    // The null fallback keeps btn null when the key is missing, which is what the
                    // in-app branch tests.
                    btn = jsonObject.optString("btn", null);
                    pushType = jsonObject.optInt("push_type");
                    category = jsonObject.optString("push_category");
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }

            // 0 means no saved login; the IM setup is skipped, but 0 is still passed to the report
            // and notification below.
            int uid = SettingsStore.getInstance().getInt("latest_logined_uid", 0);
            if (uid != 0) {
                HSingApplication.getContext().setUid(uid);
                ImMessageSender.init(false);
            }
            // Not an exit: after the relogin attempt this case falls through to the report and
            // notification below.
            if (TextUtils.isEmpty(jsonStr)) {
                if (HSingApplication.appState != 0)
                    ProtoInterface.getInstance().tryRelogin();
            } else if (null != btn && MsgButtonManager.getInstance().isFlagOff(32) && isAppForeground()) {
                EventBus.BusEvent busEvent = new EventBus.BusEvent(5004);
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("body", content);
                bundle.putString("pic", pic);
                bundle.putString("data", extraData);
                bundle.putInt("type", pushType);
                busEvent.payload = bundle;
                EventBus.getInstance().post(busEvent);
                ReportUtil.reportPushLog(uid, msgId, 1, GeTuiPushReceiver.getRedirectPage(extraData), category);
                return;
            }
            ReportUtil.reportPushLog(uid, msgId, 1, GeTuiPushReceiver.getRedirectPage(extraData), category);
            // content fills two of the arguments and two empty strings fill others.
            ImMessageSender.showPushNotification(
                    pic,
                    title,
                    content,
                    content,
                    extraData,
                    uid,
                    msgId,
                    "",
                    "",
                    category);
        }

        // Notification payloads are only logged here; any data fields were handled above.
        if (remoteMessage.getNotification() != null) {
            Log.i("TEST", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.i("TEST", "onNewToken token: " + token);
        // A token received while logged out is not uploaded here.
        if (ProtoInterface.getInstance().isLogined()) {
            LoginJNI.uploadPushToken(token);
        }
    }

    /**
     * True only when appState and foregroundCount are both nonzero, a top activity exists and
     * ActivityLauncher reports it in the foreground; any failing check gives false.
     */
    private boolean isAppForeground() {
        if (HSingApplication.appState == 0 || HSingApplication.foregroundCount == 0) {
            return false;
        }
        Activity activity = ActivityLauncher.getTopActivity();
        if (activity == null) {
            return false;
        }
        return ActivityLauncher.isForeground(activity);
    }
}
