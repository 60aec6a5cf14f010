/*
 * Shows the gift ranking a singer has received in a 3-column grid. onCreate takes the gifts from
 * the intent, or else from JSON cached under "save_gift_" plus the singer's uid. It then calls
 * initViews and requestGifts. parseGifts reads a response, rewrites that cache, and refreshes the
 * shared giftList. It also runs when views are not yet built, which is why it checks for the
 * adapter.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.GiftAdapter;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResponseParser;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserGiftsActivity extends BasicActivity {
	private GiftAdapter adapter;
	ArrayList<FriendsSongMenuGiftItem> giftList;
	private GridView gridView;
	NoDataView2 noDataView;
	LoadingDialog loadingDialog;
	private UserInfo user;

	private void initViews() {
		this.adapter = new GiftAdapter(this, this.giftList);
		this.gridView = (GridView) findViewById(R.id.gridview);
		this.gridView.setNumColumns(3);
		this.gridView.setVerticalSpacing(DensityUtils.dpToPx(getApplicationContext(), 1.0f));
		this.gridView.setHorizontalSpacing(DensityUtils.dpToPx(getApplicationContext(), 1.0f));
		this.gridView.setAdapter(this.adapter);
		this.noDataView = (NoDataView2) findViewById(R.id.nodata);
		this.noDataView.setOnClickListener(new UserGiftsRefreshClickListener(this));
		// Only shows the offline notice when there is nothing to display. When cached or passed-in
		// gifts exist, they are shown even offline.
		if (!NetworkUtils.isConnected() && (this.giftList == null || this.giftList.size() == 0)) {
			this.noDataView.setNoDataText(R.string.net_is_invalid_tip);
			this.noDataView.setVisibility(View.VISIBLE);
			this.gridView.setVisibility(View.GONE);
			return;
		}
		// The loading dialog appears only when the grid is empty. With existing gifts, the grid
		// shows them while the request runs.
		if ((this.giftList == null || this.giftList.size() == 0)) {
			this.loadingDialog.show();
		}
	}

	final void requestGifts() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("action", "GetUserGiftRank");
		params.put("uid", HSingApplication.getInstance().getUid());
		params.put("token", HSingApplication.getInstance().getToken());
		// singerUid comes from the user passed in the intent, so that extra must be present.
		params.put("singerUid", this.user.uid);
		HttpRequest.request(AppUrls.indexPhpUrl, "GetUserGiftRank", HttpRequest.HttpMethod.GET, params, new UserGiftsLoadCallback(this), 0, (Object) null);
	}

	protected void parseGifts(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		// The list is left as it was when the response is not a success or carries no data array.
		if (ResponseParser.isSuccess(object)) {
			JSONArray array = ResponseParser.getResponseDataArray(object);
			if (array != null) {
				// The raw array is stored before the items are parsed, so the next onCreate can
				// show it offline.
				SettingsStore.getInstance().putString("save_gift_" + this.user.uid, array.toString());
				ArrayList<FriendsSongMenuGiftItem> list = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					list.add(FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(array.getJSONObject(i)));
				}
				if (this.giftList == null) {
					this.giftList = new ArrayList<>();
				}
				// The existing list object is cleared and refilled rather than replaced with a new
				// one.
				this.giftList.clear();
				this.giftList.addAll(list);
				// Cached data is parsed in onCreate before the views exist.
				if (this.adapter == null) {
					return;
				}
				this.adapter.notifyDataSetChanged();
				if (this.giftList.size() == 0) {
					this.noDataView.setNoDataText(R.string.not_receive_gifts);
					this.noDataView.showEmpty();
					// An empty result removes the retry click, so tapping the notice does nothing.
					this.noDataView.setOnClickListener(null);
					this.gridView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_user_gifts);
		ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.receive_gifts, this.retryListener);
		// The loading dialog is created before initViews, which may show it.
		this.loadingDialog = new LoadingDialog(this);
		this.user = (UserInfo) getIntent().getSerializableExtra("extra_user");
		this.giftList = (ArrayList<FriendsSongMenuGiftItem>) getIntent().getSerializableExtra("extra_gifts");
		// Gifts passed in the intent take priority, and the cache is read only when none came in.
		// A cache that fails to parse is logged and ignored.
		if (this.giftList == null || this.giftList.size() == 0) {
			String saved = SettingsStore.getInstance().getString("save_gift_" + this.user.uid, null);
			if (saved != null) {
				try {
					JSONArray array = new JSONArray(saved);
					ArrayList<FriendsSongMenuGiftItem> list = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						list.add(FriendsSongMenuGiftItem.parseFriendsSongMenuGiftItemFromJson(array.getJSONObject(i)));
					}
					this.giftList = list;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// giftList is never null when initViews runs.
		if (this.giftList == null) {
			this.giftList = new ArrayList<>();
		}
		initViews();
		// The request runs even when the offline notice is shown.
		requestGifts();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.giftList != null) {
			this.giftList.clear();
			this.giftList = null;
		}
	}


}
