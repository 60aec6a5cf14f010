/*
 * Notifications are posted under fixed ids on two channels, "push" at default importance and
 * "player" at low importance. Both posting methods call init(false) first, so the channels exist
 * before any notify without removing what is shown. Each tap, dismissal or button press comes back
 * as a broadcast: a push goes to GeTuiPushReceiver with its extras, and a player control goes to
 * this package with one of MediaService.MusicReceiver's actions. sendMessage, send and refresh
 * post nothing; each only cancels the notification with the given id.
 */
package com.quavovo.hsing.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.receiver.GeTuiPushReceiver;
import com.quavovo.hsing.service.MediaService;

/**
 * The app's system notifications: pushes (a tap hands the push's data to GeTuiPushReceiver, which
 * opens its page) and the player of works (pause or resume, next, open the work). A screen that
 * shows what a notification told of clears it.
 */
public class ImMessageSender {
    public static final int NOTIFICATION_PLAYER = 1;
    /** Pushes. */
    public static final int DEFAULT = 2;
    public static final int MESSAGE_TYPE = 3;
    public static final int SESSION_TYPE = 4;

    private static final String CHANNEL_PUSH = "push";
    private static final String CHANNEL_PLAYER = "player";

    /**
     * Looked up from the application context on every call; each caller checks for null before
     * using it.
     */
    private static NotificationManager manager() {
        return (NotificationManager) HSingApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Makes the notification channels; with clearOld the notifications shown before are removed. */
    public static void init(boolean clearOld) {
        NotificationManager manager = manager();
        // Without a manager no channel is created and nothing is cleared.
        if (manager == null) {
            return;
        }
        // Channels exist only from Android O; on older systems NotificationCompat ignores the
        // channel id given to the builders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_PUSH, CHANNEL_PUSH,
                    NotificationManager.IMPORTANCE_DEFAULT));
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_PLAYER, CHANNEL_PLAYER,
                    NotificationManager.IMPORTANCE_LOW));
        }
        if (clearOld) {
            manager.cancelAll();
        }
    }

    public static void cancelNotification(int id) {
        NotificationManager manager = manager();
        if (manager != null) {
            manager.cancel(id);
        }
    }

    /**
     * Like send and refresh, this only removes the notification under id.
     */
    public static void sendMessage(int id) {
        cancelNotification(id);
    }

    public static void send(int id) {
        cancelNotification(id);
    }

    public static void refresh(int id) {
        cancelNotification(id);
    }

    /**
     * Shows a push. Its tap goes to GeTuiPushReceiver with the page data (extraData), the report
     * id and the sender, which opens the page and reports the click.
     */
    public static void showPushNotification(String pic, String title, String content, String ticker, String extraData,
                                            int uid, String reportId, String taskId, String messageId, String category) {
        Context context = HSingApplication.getInstance();
        init(false);
        Intent intent = new Intent(context, GeTuiPushReceiver.class);
        intent.setAction("action_get_payload");
        intent.putExtra("extra_data", extraData);
        intent.putExtra("extra_report_id", reportId);
        intent.putExtra("extra_report_uid", uid);
        intent.putExtra("extra_task_id", taskId);
        intent.putExtra("extra_message_id", messageId);
        intent.putExtra("push_category", category);
        intent.putExtra("extra_push_content", content);
        // The request code comes from the current time cut to 32 bits, so each push gets its own
        // PendingIntent, and FLAG_UPDATE_CURRENT does not rewrite the extras of another push's
        // intent.
        PendingIntent tap = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_PUSH)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(ticker)
                .setAutoCancel(true)
                .setContentIntent(tap);
        NotificationManager manager = manager();
        if (manager != null) {
            // Every push uses the id DEFAULT, so a new push replaces the one shown before.
            manager.notify(DEFAULT, builder.build());
        }
    }

    /** The player's notification: the singer's avatar, name and work, and the pause/resume button (iconRes). */
    public static void updatePlayerNotification(Bitmap avatar, String nick, String songName, int iconRes) {
        Context context = HSingApplication.getInstance();
        init(false);
        // setOnlyAlertOnce keeps repeated updates, such as a changed pause/resume icon, from
        // alerting again. When the user dismisses the notification, the delete intent sends
        // ACTION_PAUSE. Of the three actions, only the first carries an icon.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_PLAYER)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(songName)
                .setContentText(nick)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(broadcast(context, MediaService.MusicReceiver.ACTION_START_ACTIVITY))
                .setDeleteIntent(broadcast(context, MediaService.MusicReceiver.ACTION_PAUSE))
                .addAction(iconRes, "", broadcast(context, MediaService.MusicReceiver.ACTION_PAUSE_OR_RESUME))
                .addAction(0, "", broadcast(context, MediaService.MusicReceiver.ACTION_NEXT))
                .addAction(0, "", broadcast(context, MediaService.MusicReceiver.ACTION_STOP));
        // With no avatar the notification shows without a large icon.
        if (avatar != null) {
            builder.setLargeIcon(avatar);
        }
        NotificationManager manager = manager();
        if (manager != null) {
            // The same id is used each time, so an update replaces the player notification in
            // place.
            manager.notify(NOTIFICATION_PLAYER, builder.build());
        }
    }

    private static PendingIntent broadcast(Context context, String action) {
        Intent intent = new Intent(action);
        // setPackage keeps the broadcast inside this app. Using the action's hash as the request
        // code gives each action a PendingIntent that stays the same across updates.
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
