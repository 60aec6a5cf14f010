/*
 * Confirm callback for the send-gift dialog: on true it starts the base web view activity on the
 * nobility page URL with menu type 1 set as an extra; on false nothing happens.
 */
package com.quavovo.hsing.room.live.dialog;

import android.content.Intent;

import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.utils.AppUrls;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class WebViewMenuLauncher extends Lambda<Unit> implements Function1<Boolean, Unit> {
    final LiveSendGiftDialog dialog;

    public final void openWebViewWithMenu(boolean confirmed) {
        if (confirmed) {
            Intent intent = new Intent(this.dialog.getContext(), BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", AppUrls.nobilityUrl);
            // Menu type 1 is what sets this launch apart from a plain web view launch of the same
            // URL.
            intent.putExtra("extra_menu_type", 1);
            // The intent is built with getContext() but started through requireContext(), so the
            // dialog must still have a context when the user confirms.
            this.dialog.requireContext().startActivity(intent);
        }

    }

    @Override
    public Unit invoke(Boolean value) {
        this.openWebViewWithMenu(value);
        return Unit.INSTANCE;
    }

    WebViewMenuLauncher(LiveSendGiftDialog dialog) {
        super(1);
        this.dialog = dialog;
    }
}
