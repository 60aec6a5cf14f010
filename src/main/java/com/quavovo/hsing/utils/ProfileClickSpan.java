/*
 * A clickable span that opens one play's lucky-draw page in BaseWebViewActivity, drawn without the
 * usual underline.
 */
package com.quavovo.hsing.utils;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;

/**
 * The "details" link of a lucky-draw message: opens the draw's page.
 */
public class ProfileClickSpan extends ClickableSpan {
    private final int playId;

    public ProfileClickSpan(int playId) {
        this.playId = playId;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(HSingApplication.getInstance(), BaseWebViewActivity.class);
        // The play id is added as one more query parameter, e.g. playId 12 appends &id=12 to the
        // draw URL.
        intent.putExtra("base_webview_url", AppUrls.luckDrawUrl + "&id=" + playId);
        // The intent is built on the application context but started from the clicked view's
        // context.
        ActivityLauncher.start(widget.getContext(), intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Calling super first keeps the link colour the span normally gets; only the underline is
        // turned off.
        ds.setUnderlineText(false);
    }
}
