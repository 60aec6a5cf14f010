/*
 * Lets the user mark a slice of a song's lyrics to record. Lyrics from the launching intent go
 * into a SlideLyricView. The range chosen there comes back through bus code -45, and code -46
 * reports whether that range is too long. Pressing start either shows a toast or posts code -44
 * with the stored times and indices, then closes the screen.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.SlideLyricView;

import java.util.ArrayList;

public class SelectLyricActivity extends BasicActivity implements View.OnClickListener, EventBus.Subscriber {

	private Song song;
	/**
	 * These stay zero until the first -45 event, so pressing start before one arrives posts zeros.
	 */
	private int startIndex, endIndex;
	private long startTime, endTime;
	/**
	 * Set only by code -46; while it is true, the start button shows a toast instead of posting.
	 */
	private boolean tooLong;
	private ArrayList<LyricObject> lyrics;
	private SlideLyricView lyricView;
	private RelativeLayout rootLayout;
	private TextView startButton;
	private Bitmap background;

	private void readIntent() {
		Intent intent = getIntent();
		song = (Song) intent.getSerializableExtra("extra_song");
		lyrics = (ArrayList<LyricObject>) intent.getSerializableExtra("extra_lyric");
	}

	private void initBackground() {
		rootLayout = (RelativeLayout) findViewById(R.id.total_rl);
		background = BitmapUtils.decodeResource(getResources(), R.drawable.bg_record, null);
		rootLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), background));
	}

	private void initStartButton() {
		startButton = (TextView) findViewById(R.id.start_record_tv);
		startButton.setText(ResourceHelper.getInstance().getString(R.string.start_recording));
		startButton.setOnClickListener(this);
		BackgroundBuilder.Companion.with(startButton).setGradient(new int[]{HSingApplication.getResColor(R.color.zhuti_jianbian_start),
				HSingApplication.getResColor(R.color.zhuti_jianbian_end)}, GradientDrawable.Orientation.LEFT_RIGHT, 0,
				DensityUtils.dpToPxSize(19.0f), 0, 0);
	}

	private void initLyricView() {
		lyricView = (SlideLyricView) findViewById(R.id.slide_lyric);
		lyricView.setLyrics(lyrics);
	}

	private void initTitle() {
		ToolbarHelper.setTitleWithNavigation(getToolbar(), this, ResourceHelper.getInstance().getString(R.string.choose_lyric),
				getResources().getDrawable(R.drawable.back3), retryListener, R.style.WhiteTitleStyle);
		// 0xffffff has zero alpha, so the toolbar is fully transparent and the background bitmap
		// shows behind it.
		getToolbar().setBackgroundColor(0xffffff);
		hideToolbarLine();
	}


	private void initUi() {
		initTitle();
		initBackground();
		initLyricView();
		initStartButton();
		((TextView) findViewById(R.id.tip_tv)).setText(ResourceHelper.getInstance().getString(R.string.select_lyric_tip));
	}

	@Override
	public void bindFooter(EventBus.BusEvent event) {
		switch (event.code) {
			case -45:
				if (null != event.extraB) {
					// Indices arrive 1-based and are stored 0-based, so extraB of 3 becomes
					// startIndex 2. A missing index keeps its earlier value, but both times are
					// overwritten on every -45 event.
					startIndex = (Integer) event.extraB - 1;
				}
				if (null != event.extraC) {
					endIndex = (Integer) event.extraC - 1;
				}
				startTime = (Long) event.payload;
				endTime = (Long) event.extraA;
				break;
			case -46:
				// A -46 event with no payload leaves tooLong as it was.
				if (null != event.payload) {
					tooLong = (Boolean) event.payload;
				}
				break;
			default:
				break;
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.start_record_tv) {
			if (tooLong) {
				AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.lyric_cant_over_60_second));
			} else {
				EventBus.BusEvent event = new EventBus.BusEvent(-44);
				event.payload = startTime;
				event.extraA = endTime;
				event.extraB = startIndex;
				event.extraC = endIndex;
				// The posted event uses the same field layout as -45 (times in payload/extraA,
				// indices in extraB/extraC), but the indices are now 0-based.
				EventBus.getDefault().post(event);
				finish();

				ReportUtil.setViewContent(view, "录制片段选择歌词-点开始录制");

			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_lyric);
		EventBus.getDefault().subscribe(this, new int[]{-46, -45});
		readIntent();
		initUi();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unsubscribe(this);

	}
}
