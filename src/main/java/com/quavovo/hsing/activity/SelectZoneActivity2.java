/*
 * Shows a zone picker in two groups and returns the tapped zone to the caller. Loading runs as a
 * chain: reload requests group 1, and its answer in onTwZones starts the request for group 2. Each
 * successful answer replaces the whole zones list plus twCount and otherCount before fillZones
 * rebuilds both grids. The first twCount entries of zones go to twGrid and the rest to otherGrid.
 * Each zone view's id is its index in zones, which onClick reads to pick the zone. The fail view
 * appears only when group 1 never loaded, and tapping it restarts the chain.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.Zone;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.ZoneManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.LoadingTextView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;

public class SelectZoneActivity2 extends BasicActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		ZoneManager.ZoneListener {
	private ArrayList<Zone> zones;
	private int twCount, otherCount;
	private GridLayout twGrid, otherGrid;
	private String selectedName;
	/**
	 * -1 means nothing is selected; any other value is an index into zones.
	 */
	private int selectedIndex = -1;
	private boolean twLoaded, otherLoaded;
	private NoDataView2 failView;
	private LoadingTextView loadingView;
	/**
	 * The view currently drawn with the pressed background, kept so the next tap can reset it.
	 */
	private View selectedView;

	private void hideFailView() {
		if (failView != null && failView.getVisibility() != View.GONE) {
			failView.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_tw_zone)).setText(ResourceHelper.getInstance().getString(R.string.tw_zone));
		((TextView) findViewById(R.id.tv_other_zone)).setText(ResourceHelper.getInstance().getString(R.string.other_zone));
		zones = new ArrayList();
		twGrid = (GridLayout) findViewById(R.id.activity_select_zone_grid_tw);
		otherGrid = (GridLayout) findViewById(R.id.activity_select_zone_grid_other);
		failView = (NoDataView2) findViewById(R.id.load_fail_view);
		loadingView = (LoadingTextView) findViewById(R.id.loading_view);
		// For this one app name both grids use two columns; otherwise the column count from the
		// layout stays.
		if (AppUrls.appName.equals("wekara")) {
			twGrid.setColumnCount(2);
			otherGrid.setColumnCount(2);
		}
	}

	private void reload() {
		hideFailView();
		DialogHelper.showDefault(this, R.string.loading);
		ZoneManager.getInstance().requestTwZones(1);
	}

	private void fillZones() {
		// An empty list leaves the grids as they are.
		if (zones != null && zones.size() > 0) {
			int width = DensityUtils.dpToPx(HSingApplication.getInstance(), 97.33f);
			int height = DensityUtils.dpToPx(HSingApplication.getInstance(), 35.33f);
			int leftMargin = DensityUtils.dpToPx(HSingApplication.getInstance(), 5.33f);
			int rightMargin = DensityUtils.dpToPx(HSingApplication.getInstance(), 5.33f);
			int bottomMargin = DensityUtils.dpToPx(HSingApplication.getInstance(), 3);

			twGrid.removeAllViews();
			for (int index = 0; index < twCount; index++) {
				Zone zone = zones.get(index);
				TextView view = createZoneView(zone, index);
				highlightIfSelected(zone, view);
				int _left, _right;
				// The cell's place in its row decides the gaps. The first and last columns get
				// 5.33dp only on their inner side, and middle columns get it on both sides. So
				// neighbours sit 10.67dp apart and the outer edges get no margin.
				if (index % twGrid.getColumnCount() == 0) {
					_left = DensityUtils.dpToPx(5.33f);
					_right = 0;
				} else if (index % twGrid.getColumnCount() == twGrid.getColumnCount() - 1) {
					_left = 0;
					_right = DensityUtils.dpToPx(5.33f);
				} else {
					_left = DensityUtils.dpToPx(5.33f);
					_right = DensityUtils.dpToPx(5.33f);
				}
				// Width shares out what remains after two 11.33dp edge strips and one 10.67dp gap
				// per inner column boundary. Example: with 2 columns on a 360dp screen, (360 -
				// 22.66 - 10.67) / 2 ≈ 163dp.
				width = (DensityUtils.getScreenWidth() - DensityUtils.dpToPx(11.33f) * 2 - DensityUtils.dpToPx(10.67f) * (twGrid.getColumnCount() - 1)) / twGrid.getColumnCount();
				GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
				lp.width = width;
				lp.height = height;
				lp.setGravity(Gravity.CENTER);
				// 左右外边距按布局方向互换
				if (AppUrls.isRtlLayout()) {
					lp.setMargins(_left, bottomMargin, _right, bottomMargin);
				} else {
					lp.setMargins(_right, bottomMargin, _left, bottomMargin);
				}
				twGrid.addView(view, lp);
			}

			otherGrid.removeAllViews();
			// The column position counts from the start of this grid, hence index - twCount, while
			// view ids stay the full index into zones.
			for (int index = twCount; index < zones.size(); index++) {
				Zone zone = zones.get(index);
				TextView view = createZoneView(zone, index);
				highlightIfSelected(zone, view);
				width = (DensityUtils.getScreenWidth() - DensityUtils.dpToPx(11.33f) * 2 - DensityUtils.dpToPx(10.67f) * (twGrid.getColumnCount() - 1)) / twGrid.getColumnCount();
				int _left, _right;
				if ((index - twCount) % twGrid.getColumnCount() == 0) {
					_left = DensityUtils.dpToPx(5.33f);
					_right = 0;
				} else if ((index - twCount) % twGrid.getColumnCount() == twGrid.getColumnCount() - 1) {
					_left = 0;
					_right = DensityUtils.dpToPx(5.33f);
				} else {
					_left = DensityUtils.dpToPx(5.33f);
					_right = DensityUtils.dpToPx(5.33f);
				}
				GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
				lp.width = width;
				lp.height = height;
				lp.setGravity(Gravity.CENTER);
				if (AppUrls.isRtlLayout()) {
					lp.setMargins(_left, bottomMargin, _right, bottomMargin);
				} else {
					lp.setMargins(_right, bottomMargin, _left, bottomMargin);
				}
				otherGrid.addView(view, lp);
			}
		}
	}

	private void finishWithZone() {
		// selectedIndex must already point into zones; onClick sets it just before calling this.
		Zone zone = zones.get(selectedIndex);
		LogUtil.debug("SelectZoneActivty", zone.id + " " + zone.name);
		Intent intent = getIntent();
		intent.putExtra("zone_data", (zone));
		// Result code 2, with the Zone under "zone_data" on the intent that launched this screen.
		setResult(2, intent);
		finish();
	}

	private void bindRetry() {
		failView.setOnClickListener(this);
	}

	private void highlightIfSelected(Zone zone, TextView view) {
		// Also records the view so the next onClick can reset its background.
		if (zone.name.equals(selectedName)) {
			selectedView = view;
			selectedView.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
		}
	}

	private void showFailView() {
		if (failView != null && failView.getVisibility() != View.VISIBLE) {
			failView.setVisibility(View.VISIBLE);
		}
	}

	private void selectIndex(int index, boolean forceSelect) {
		// Keeps mIsCheck true on at most one zone: the earlier pick is cleared before the new one
		// is set.
		if (selectedIndex >= 0) {
			zones.get(selectedIndex).mIsCheck = false;
		}
		selectedIndex = index;
		zones.get(selectedIndex).mIsCheck = true;
	}

	/**
	 * Answers of both requests arrive here: type 1 the first group, type 2 the other one.
	 */
	@Override
	public void onTwZones(boolean succeed, ArrayList<Zone> zones, int twCount, int otherCount, int type) {
		// Type 2 is routed before the finishing check, because onOtherZones makes that check
		// itself.
		if (type == 2) {
			onOtherZones(succeed, zones, twCount, otherCount, type);
			return;
		}
		if (isFinishing()) {
			return;
		}
		DialogHelper.dismissCurrent();
		// Records whether group 1 loaded; a later failure of group 2 reads this to decide on the
		// fail view.
		twLoaded = succeed;
		if (succeed && type == 1) {
			this.zones.clear();
			this.zones.addAll(zones);
			this.twCount = twCount;
			this.otherCount = otherCount;
			fillZones();
		}
		// Group 2 is requested whether or not group 1 succeeded. Without a network the chain stops
		// here, and the fail view appears only if group 1 also failed.
		if (NetworkUtils.isNetworkAvailable()) {
			DialogHelper.showDefault(this, R.string.loading);
			ZoneManager.getInstance().requestOtherZones(2);
		} else {
			AppToast.showTextRes(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
			if (!twLoaded) {
				showFailView();
			}
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		// Zone views carry their index in zones as their id, so any click not from the fail view's
		// root is a zone pick. It swaps the highlight, selects by id and finishes at once.
		if (view.getId() != R.id.no_data_root_layout) {
			if (selectedView != null) {
				selectedView.setBackgroundResource(R.drawable.shape_lightgray_btn_normal);
			}
			view.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
			selectIndex(view.getId(), true);
			selectedView = view;
			finishWithZone();
		} else {
			reload();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.debug("SelectZoneActivty2", "onCreate");
		setContentView(R.layout.activity_profile_zone);
		selectedName = getIntent().getStringExtra("extra_name");
		ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.select_zone, retryListener);
		// Registered before reload so the answer to the first request reaches onTwZones; removed
		// again in onDestroy.
		ZoneManager.getInstance().addListener(this);
		initViews();
		bindRetry();
		reload();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ZoneManager.getInstance().removeListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only moves the selection; unlike onClick, it neither redraws nor finishes.
		selectIndex(position, true);
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	private TextView createZoneView(Zone zone, int index) {
		TextView view = new HSingTextXView(this);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(getResources().getColor(R.color.font_black));
		view.setText(zone.name);
		if (zone.name.equals(selectedName)) {
			// A zone whose name equals the extra_name passed in is preselected by index.
			selectedIndex = index;
			view.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
		} else {
			view.setBackgroundResource(R.drawable.shape_lightgray_btn_normal);
		}
		view.setTextSize(12.67f);
		view.setOnClickListener(this);
		// The id is the zone's position in zones, read back in onClick.
		view.setId(index);
		return view;
	}

	private void onOtherZones(boolean succeed, ArrayList<Zone> zones, int twCount, int otherCount, int type) {
		if (isFinishing()) {
			return;
		}
		DialogHelper.dismissCurrent();
		this.otherLoaded = succeed;
		// Like the group-1 answer, a successful group-2 answer replaces the whole list and both
		// counts, then redraws both grids.
		if (succeed && type == 2) {
			this.zones.clear();
			this.zones.addAll(zones);
			this.twCount = twCount;
			this.otherCount = otherCount;
			fillZones();
		} else if (!this.twLoaded) {
			showFailView();
		}
	}
}
