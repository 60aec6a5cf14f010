/*
 * Logs out in two phases. First the session is cleared off the main thread. Then, on the main
 * thread, downloads are cancelled, the current dialog is closed, a KICKED or LOGOUT broadcast is
 * sent and the start screen is launched.
 */
package com.quavovo.hsing.utils;

import android.content.Intent;
import android.os.AsyncTask;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.AccountLoginActivity;
import com.quavovo.hsing.utils.http.DownloadManager;
import com.quavovo.hsing.views.DialogHelper;

/**
 * 退出登陆异步处理
 */

final class LogoutTask extends AsyncTask<Void, Void, Void> {
    /** Another device took over the account: the screens hear KICKED and the login screen tells why. */
    private final boolean kicked;

    LogoutTask(boolean kicked) {
        this.kicked = kicked;
    }

    @Override
    protected Void doInBackground(final Void... voids) {
        AccountSession.clearSessionSilently();
        return null;
    }

    @Override
    protected void onPostExecute(final Void aVoid) {
        super.onPostExecute(aVoid);
        DownloadManager.getInstance().cancelAll();
        DialogHelper.dismissCurrent();
        final Intent intent = new Intent(kicked ? "com.quavovo.hsing.android.action.KICKED" : "com.quavovo.hsing.android.action.LOGOUT");
        HSingApplication.getInstance().sendBroadcast(intent);
        final Intent startIntent = AccountSession.getStartIntent();
        // When kicked, the start intent's target becomes AccountLoginActivity with the extra
        // "kicked" set to true; otherwise it is launched as returned.
        if (kicked) {
            startIntent.setClass(HSingApplication.getInstance(), AccountLoginActivity.class).putExtra("kicked", true);
        }
        ActivityLauncher.startActivity(HSingApplication.getInstance(), startIntent);
    }
}
