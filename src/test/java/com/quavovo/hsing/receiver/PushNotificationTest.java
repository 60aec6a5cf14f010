/*
 * Two tests check that a JSON page description, a controller class name plus a property map, ends
 * up as an intent for that class carrying the property: once from an FCM data message through its
 * notification's tap, once from a deep link. Each test clears the application's pending intent
 * first, lets the main looper run with Host.idle, and then looks for the result through opened.
 * Because opened accepts either a started activity or the pending intent, the assertions hold
 * whether the page is opened at once or kept for later.
 */
package com.quavovo.hsing.receiver;

import static com.quavovo.hsing.activity.PrivateChatTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import com.google.firebase.messaging.RemoteMessage;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.activity.notify.NotifyActivity;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.firebase.MyFirebaseMessagingService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An FCM data push becomes a system notification whose tap (GeTuiPushReceiver) opens the named page; a deep link does the same. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /**
     * Names UserSpaceActivity with uid 10002; both tests expect that uid back as the int extra
     * "uid" of the opened intent.
     */
    private static final String PAGE = "{\"controller\":\"" + UserSpaceActivity.class.getName() + "\",\"property\":{\"uid\":10002}}";

    /** The page opened: started at once, or kept for StartActivity when the main screen isn't up. */
    private static Intent opened(Application app, Class<?> cls) {
        Intent next;
        // Drains the whole started-activity queue: intents for other classes are consumed on the
        // way, and the first match is returned.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) return next;
        }
        // Only reached when no started activity matched.
        Intent pending = HSingApplication.getInstance().getPendingIntent();
        return pending != null && pending.getComponent().getClassName().equals(cls.getName()) ? pending : null;
    }

    @Test
    public void dataPushNotifiesAndTapOpensPage() throws Exception {
        Application app = started();
        // A pending intent left by an earlier test could otherwise satisfy opened without this
        // push doing anything.
        HSingApplication.getInstance().setPendingIntent(null);
        RemoteMessage push = new RemoteMessage.Builder("sender@fcm")
                .addData("title", "Leo is live").addData("body", "Come and listen")
                .addData("data", "{\"id\":\"77\",\"android\":" + PAGE + "}").build();
        // The service is built and handed the message directly, so no FCM connection is involved.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(push);

        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        Notification shown = null;
        // Picks the notification by its title; if several match, the last one wins.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("Leo is live".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) shown = n;
        }
        assertNotNull("notification shown", shown);
        shown.contentIntent.send();                             // the user taps it
        // About 31 frames of 16 ms, so the tapped PendingIntent is delivered and its receiver runs
        // before the check.
        Host.idle(500);
        Intent opened = opened(app, UserSpaceActivity.class);
        assertNotNull("tap opens the user's space", opened);
        assertEquals(10002, opened.getIntExtra("uid", 0));
        assertEquals("77", opened.getStringExtra("extra_push_id"));
    }

    @Test
    public void deepLinkReachesNotifyActivityAndOpensPage() throws Exception {
        Application app = started();
        HSingApplication.getInstance().setPendingIntent(null);
        // Uri.encode keeps the JSON's braces, quotes and slashes inside a single path segment
        // after "notify/".
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hsing://notify/" + Uri.encode(PAGE)));
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        // Checks that the manifest's intent filter routes the link to NotifyActivity before
        // driving that activity directly.
        assertEquals(NotifyActivity.class.getName(), target.activityInfo.name);
        // Only created, not resumed: the link has to be handled by onCreate and what it posts to
        // the looper.
        Robolectric.buildActivity(NotifyActivity.class, link).create();
        Host.idle(300);
        Intent opened = opened(app, UserSpaceActivity.class);
        assertNotNull(opened);
        assertEquals(10002, opened.getIntExtra("uid", 0));
    }
}
