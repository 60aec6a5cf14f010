package com.quavovo.hsing.utils;

import android.content.Intent;
import android.os.AsyncTask;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.http.DownloadManager;
import com.quavovo.hsing.views.DialogHelper;

/**
 * 退出登陆异步处理
 */

final class LogoutTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(final Void... voids) {
        // Runs off the main thread. The UI steps below run on the main thread after it finishes.
        AccountSession.clearSessionSilently();
        return null;
    }

    @Override
    protected void onPostExecute(final Void aVoid) {
        super.onPostExecute(aVoid);
        // Downloads and the current dialog are dropped before the logout broadcast and the start
        // screen launch.
        DownloadManager.getInstance().cancelAll();
        DialogHelper.dismissCurrent();
        final Intent intent = new Intent("com.quavovo.hsing.android.action.LOGOUT");
        HSingApplication.getInstance().sendBroadcast(intent);
        final Intent startIntent = AccountSession.getStartIntent();
        ActivityLauncher.startActivity(HSingApplication.getInstance(), startIntent);
    }
}
