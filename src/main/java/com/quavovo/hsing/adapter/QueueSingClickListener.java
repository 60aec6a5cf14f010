/*
 * On tap, attaches a report label to the view, asks the shared KRoomPresenter to show the
 * sing-king page, and then records the click for analytics.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.utils.ReportUtil;

class QueueSingClickListener implements View.OnClickListener {
	final KRoomOrderSongAdapter adapter;

	QueueSingClickListener(KRoomOrderSongAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	@SensorsDataInstrumented
    public void onClick(View view) {
		ReportUtil.setViewContent(view, "K房页面-排麦页-点击K歌之王");
        KRoomPresenter.getInstance().showSingKingPage();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
