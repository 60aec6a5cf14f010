/*
 * Dialog result callback that, on a confirmed result, opens the web view screen on the
 * live-certification-not-qualified page from the live fragment's activity; a false result does
 * nothing.
 */
package com.quavovo.hsing.room.live.controller;

import android.content.Intent;

import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class OpenUserAgreementAction extends Lambda<Unit> implements Function1<Boolean, Unit> {
    final StartLiveController fragment;

    /**
     * Arity 1 matches the single Boolean argument of invoke.
     */
    OpenUserAgreementAction(StartLiveController startLiveController) {
        super(1);
        this.fragment = startLiveController;
    }

    @Override
    public Unit invoke(Boolean obj) {
        applyResult(obj);
        return Unit.INSTANCE;
    }

    public final void applyResult(boolean confirmed) {
        if (confirmed) {
            Intent intent = new Intent(this.fragment.getLiveFragment().getActivity(), BaseWebViewActivity.class);
            // The page to load travels in the base_webview_url extra.
            intent.putExtra("base_webview_url", AppUrls.liveCertificationNotQualifiedUrl);
            ActivityLauncher.startActivity(this.fragment.getLiveFragment().getActivity(), intent);
        }
    }
}
