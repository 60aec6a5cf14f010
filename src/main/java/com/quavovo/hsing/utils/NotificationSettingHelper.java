/*
 * Asks the user to turn on app notifications and opens the system notification settings.
 * remindIfDisabled spaces out the prompts using a timestamp stored in SettingsStore, while
 * showIfNotEnabled prompts every time notifications are off. Both use the same lazily built
 * dialog.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.views.TipDialog;

public class NotificationSettingHelper {

    private Context context;

    private TipDialog dialog;

    /**
     * 7 days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    private final long reminderInterval = 7 * 24 * 60 * 60 * 1000L;

    public NotificationSettingHelper(Context context) {
        this.context = context;
    }

    private void showSettingDialog() {
        // Built once and then reused, so every prompt shows the same dialog instance.
        if (dialog == null) {
            dialog = new TipDialog(context);
            dialog.setTitle(HSingApplication.getAppString(R.string.open_notifactions_setting_title));
            dialog.setMessage(HSingApplication.getAppString(R.string.open_notifcations_setting_tip));
            dialog.setNegativeButton(HSingApplication.getAppString(R.string.skip2), new DismissDialogListener(NotificationSettingHelper.this));
            dialog.setPositiveButton(HSingApplication.getAppString(R.string.to_open), new RefreshDialogListener(NotificationSettingHelper.this));
        }

        dialog.show();
    }

    final void openNotificationSettings() {
        String pkgName = context.getPackageName();
        int uid = context.getApplicationInfo().uid;

        try {
            Intent intent = new Intent().setAction("android.settings.APP_NOTIFICATION_SETTINGS");

            // Up to API 25 the settings screen reads app_package and app_uid; later releases read
            // the platform's extra keys.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                intent.putExtra("app_package", pkgName);
                intent.putExtra("app_uid", uid);
            } else {
                intent.putExtra("android.provider.extra.APP_PACKAGE", pkgName);
                intent.putExtra("android.provider.extra.CHANNEL_ID", uid);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent()
                    .setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                    .setData(Uri.fromParts("package", pkgName, null));
            context.startActivity(intent);
        }
    }

    // 通知未开启时记录时间，超过提醒间隔再弹窗；通知开启后清除记录
    public void remindIfDisabled() {
        boolean notificationsEnabled = NotificationManagerCompat.from(HSingApplication.getInstance()).areNotificationsEnabled();
        long lastReminder = SettingsStore.getInstance()
                .getLong("key_not_open_notifactions", 0L);
        // Example: notifications found off on day 0 store that time and show nothing. A check on
        // day 8 shows the dialog and stores day 8, so the next prompt needs another full week.
        if (!notificationsEnabled && lastReminder != 0 && System.currentTimeMillis() - lastReminder > reminderInterval) {
            SettingsStore.getInstance().putLong("key_not_open_notifactions", System.currentTimeMillis());
            showSettingDialog();
        } else if (!notificationsEnabled && lastReminder == 0L) {
            SettingsStore.getInstance().putLong("key_not_open_notifactions", System.currentTimeMillis());
        } else if (notificationsEnabled) {
            SettingsStore.getInstance().putLong("key_not_open_notifactions", 0L);
        }
    }

    /**
     * Ignores the stored reminder time and does not update it.
     */
    public void showIfNotEnabled() {
        boolean notificationsEnabled = NotificationManagerCompat.from(HSingApplication.getInstance()).areNotificationsEnabled();
        if (!notificationsEnabled) {
            showSettingDialog();
        }
    }

    public void show() {
        showIfNotEnabled();
    }
}
