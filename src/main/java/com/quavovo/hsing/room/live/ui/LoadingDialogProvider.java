/*
 * Builds the LiveSettingActivity's loading dialog on demand as a Kotlin Function0. The dialog
 * can't be dismissed with the back key or by touching outside it, so only code can close it.
 */
package com.quavovo.hsing.room.live.ui;

import com.quavovo.hsing.views.LoadingDialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LoadingDialogProvider extends Lambda<LoadingDialog> implements Function0<LoadingDialog> {
    final LiveSettingActivity activity;

    LoadingDialogProvider(LiveSettingActivity liveSettingActivity) {
        super(0);
        this.activity = liveSettingActivity;
    }

    @Override
    public final LoadingDialog invoke() {
        LoadingDialog loadingDialog = new LoadingDialog(this.activity);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        return loadingDialog;
    }
}
