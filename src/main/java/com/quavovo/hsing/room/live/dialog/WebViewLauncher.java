/*
 * Confirm callback for the send-gift dialog: on true it starts the base web view activity on the
 * VIP join page URL; on false nothing happens.
 */
package com.quavovo.hsing.room.live.dialog;

import android.content.Intent;

import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.utils.AppUrls;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class WebViewLauncher extends Lambda<Unit> implements Function1<Boolean, Unit> {
    final LiveSendGiftDialog dialog;

    public final void openWebView(boolean confirmed) {
        if (confirmed) {
            Intent intent = new Intent(dialog.getContext(), BaseWebViewActivity.class);
            // Only the URL extra is set; without a menu-type extra the page opens in the
            // activity's default mode.
            intent.putExtra("base_webview_url", AppUrls.joinVipUrl);
            dialog.requireContext().startActivity(intent);
        }

    }

    @Override
    public Unit invoke(Boolean value) {
        this.openWebView(value);
        return Unit.INSTANCE;
    }

    WebViewLauncher(LiveSendGiftDialog dialog) {
        super(1);
        this.dialog = dialog;
    }
}
