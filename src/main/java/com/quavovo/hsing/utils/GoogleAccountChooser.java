package com.quavovo.hsing.utils;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.quavovo.hsing.views.TipDialog;

/**
 * Lets the user give the app a Google account for a purchase: from Android O the system's
 * account chooser (its result comes back with request code 1), before that the accounts
 * permission. BillingManager goes on with the purchase from either answer.
 */
public class GoogleAccountChooser implements TipDialog.OnDialogPositiveButtonListener {
    private static final int REQUEST_ACCOUNT = 1;
    private final Activity activity;

    public GoogleAccountChooser(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveButtonClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"},
                    null, null, null, null);
            activity.startActivityForResult(intent, REQUEST_ACCOUNT);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_ACCOUNT);
        }
    }
}
