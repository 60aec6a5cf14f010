/*
 * Shows a list of activity banners, filled in two stages through EventCenter. onActivityCreated
 * registers this fragment as a listener and calls load(1, 9001). The onLoaded result fills the
 * list and then calls loadActivities, which sends request 9002, and onActivitiesFetched replaces
 * the list again. The success flag from the first stage decides whether the loading dialog and the
 * network-error view appear. A fragment that already shows first-stage data therefore refreshes
 * without them. Tapping a row opens the banner through its own app link or in ActivityWebActivity.
 */
package com.quavovo.hsing.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ActivityWebActivity;
import com.quavovo.hsing.adapter.BannerAdapter;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.EventCenter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;

public class ActivityFragment extends BasicLazyLoadFragment implements
		EventCenter.EventListener,
		View.OnClickListener,
		AdapterView.OnItemClickListener {

	private View rootView;
	private Context context;
	private BannerAdapter adapter;
	private LoadingDialog loadingDialog;
	private ArrayList<Banner> banners;
	private NoDataView2 noDataView;
	/**
	 * Last success value passed to onLoaded; false until then, so an earlier loadActivities call
	 * shows both the loading dialog and the error view.
	 */
	private boolean success;

	/**
	 * Uses loadingDialog and noDataView created in initViews; offline it only toasts, and shows
	 * the error page just when the first stage did not succeed.
	 */
	private void loadActivities() {
		if (NetworkUtils.isConnected()) {
			if (noDataView != null) {
				noDataView.hide();
			}
			if (!success) {
				loadingDialog.show();
			}

			// The result comes back through onActivitiesFetched with request code 9002.
			EventCenter.getInstance().request(1, 9002);
		} else {
			AppToast.showTextRes(HSingApplication
					.getInstance(), R.string.net_is_invalid_tip);
			if (!success) {
				noDataView.showNetworkError();
			}
		}
	}

	private void initViews() {
		context = getContext();
		TextView tvNetIsInvalidTip = rootView.findViewById(R.id.tv_net_is_invalid_tip);
		tvNetIsInvalidTip.setText(ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
		loadingDialog = new LoadingDialog(context);
		noDataView = (NoDataView2) rootView.findViewById(R.id.no_data_view);
		noDataView.setNoDataText(R.string.no_activity);
		noDataView.setOnClickListener(this);
		// The adapter is given this same list instance, so both loaders change it in place and
		// then call notifyDataSetChanged.
		banners = new ArrayList<>();
		ListView listView = rootView.findViewById(R.id.activity_activity_lv);
		adapter = new BannerAdapter(context, banners);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onLoaded(boolean success, ArrayList<Banner> banners, int type) {
		// Stored before loadActivities is called, so that call already sees this result.
		this.success = success;
		// Only a successful 9001 result replaces the rows; the follow-up request runs whether or
		// not this load succeeded.
		if (success && type == 9001) {
			this.banners.clear();
			this.banners.addAll(banners);
			adapter.notifyDataSetChanged();
		}
		loadActivities();
	}

	@Override
	protected void onVisibleChanged(boolean visible) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		// Registered before load is called, so onLoaded can reach this fragment; onDestroyView
		// removes it again.
		EventCenter.getInstance().addListener(this);
		EventCenter.getInstance().load(1, 9001);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Only a click on a view with id no_data_root_layout retries the load; tracking runs for
		// every click.
		if (v.getId() == R.id.no_data_root_layout) {
			loadActivities();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and returned again on later calls, so initViews finds the same
		// widgets.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_activity_fragment, container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventCenter.getInstance().removeListener(this);
		// onActivitiesFetched checks for null before hiding the dialog, so callbacks after this
		// point skip it.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes banners directly, because the adapter was built over this same list.
		Banner banner = banners.get(position);
		// When goToAppUrl returns false, the banner opens in ActivityWebActivity, with its name as
		// the title and its link as the page URL.
		if(!banner.goToAppUrl()) {
			Intent intent = new Intent(context, ActivityWebActivity.class);
			intent.putExtra("extra_object", banner);
			intent.putExtra("actionbar_title", banner.mName);
			intent.putExtra("base_webview_url", banner.mLink);
			intent.putExtra("isNoShowBottomTool", true);
			ActivityLauncher.startActivity(context, intent);
		}
		ReportUtil.setViewContent(view, "热门活动-点击跳活动");
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	@Override
	public void onActivitiesFetched(boolean success, ArrayList<Banner> activities, String msg, int requestCode) {
		if (loadingDialog != null) {
			loadingDialog.hide();
		}
		// Failures and other request codes leave the rows as they are; the dialog has already been
		// hidden above.
		if (success && requestCode == 9002) {
			// A null list keeps the old rows, but the adapter still refreshes and the empty view
			// may still appear.
			if (activities != null) {
				banners.clear();
				banners.addAll(activities);
			}
			adapter.notifyDataSetChanged();
			if (banners.isEmpty()) {
				noDataView.showNoData();
			}
		}
	}
}
