/*
 * Routes a tap on a clan background theme to the adapter's listener. An unlocked theme that is not
 * in use asks to be applied at its position, and a locked theme is reported as selected. An
 * unlocked theme already in use does nothing. The click is sent to the analytics SDK in every
 * case, even when no listener is set.
 */
package com.quavovo.hsing.adapter.mall;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.ClanTheme;

class ClanBgClickListener implements View.OnClickListener {
    final ClanBgAdapter adapter;
    final ClanTheme theme;
    final int position;

    ClanBgClickListener(ClanBgAdapter adapter, ClanTheme theme, int position) {
        this.adapter = adapter;
        this.theme = theme;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (adapter.listener != null) {
            if (theme.isThemeUnlocked()) {
                if (!theme.isThemeUsed()) {
                    adapter.listener.onUseTheme(theme, position);
                }
            } else {
                adapter.listener.onThemeSelected(theme);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
