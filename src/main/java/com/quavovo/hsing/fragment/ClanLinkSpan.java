/*
 * Clickable text span in the clan fragment that opens the family-creation web page in a web view
 * screen and draws itself as underlined link text in a fixed color.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.utils.AppUrls;

class ClanLinkSpan extends ClickableSpan {

    final ClanFragment clanFragment;

    ClanLinkSpan(ClanFragment clanFragment) {
        this.clanFragment = clanFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The host activity is used as context, so the span should only be clicked while the
        // fragment is attached.
        Intent intent = new Intent(clanFragment.getActivity(),
                BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", AppUrls.createFamilyUrl);
        clanFragment.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the default link styling first, and the color and underline set after it
        // replace those defaults.
        super.updateDrawState(ds);
        ds.setColor(clanFragment.getActivity().getResources().getColor(R.color.color_1349FD));
        ds.setUnderlineText(true);
    }
}
