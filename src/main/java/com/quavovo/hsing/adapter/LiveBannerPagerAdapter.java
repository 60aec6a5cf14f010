/*
 * Pager adapter for live-room banners. Each page shows either an image or an embedded web view,
 * depending on the banner source. Page content views are inflated once per position and cached.
 * The FrameLayout wrappers released by destroyItem are pooled and reused by instantiateItem. A
 * single click handler on every wrapper reads the banner from the view tag and opens an app link,
 * posts an in-room web page event, or starts the web activity. destroy releases each cached web
 * view and empties both the cache and the pool.
 */
package com.quavovo.hsing.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ActivityWebActivity;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.HSingWebView;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;
import java.util.LinkedList;

public class LiveBannerPagerAdapter extends PagerAdapter implements View.OnClickListener {
	private final Activity activity;
	private final ArrayList<Banner> banners;
	/**
	 * Holds wrappers released by destroyItem; instantiateItem takes them back first-in, first-out.
	 */
	private final LinkedList<ViewGroup> recycledViews;
	/**
	 * Inflated page views keyed by position. They persist until destroy, so returning to a
	 * position reuses its existing web view.
	 */
	private final SparseArray<View> cachedViews;
	private final ImageRequest displayOptions;

	/**
	 * Both view models come from the live room service's store owner, so they are shared with any
	 * other code that uses the same owner.
	 */
	private final LiveRoomViewModel4 liveRoomViewModel = new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner()).get(LiveRoomViewModel4.class);
	private final LiveEventViewModel bannerViewModel = new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner()).get(LiveEventViewModel.class);

	public LiveBannerPagerAdapter(Activity activity, ArrayList<Banner> banners) {
		this.activity = activity;
		this.banners = banners;

		recycledViews = new LinkedList<>();
		cachedViews = new SparseArray<>();

		ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
		// The same drawable id is passed for the corner radius, error and fallback images, and
		// images are requested at 80 by 60 dp converted to pixels.
		builder.setCornerRadius(R.drawable.bg_banner2);
		builder.setErrorRes(R.drawable.bg_banner2);
		builder.setFallbackRes(R.drawable.bg_banner2);
		builder.setSize(DimenUtil.dpToPx(80.0F), DimenUtil.dpToPx(60.0F));
		displayOptions = builder.build();
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	public void destroy() {
		if (recycledViews != null)
			recycledViews.clear();

		if (cachedViews != null) {
			for (int i = 0; i < cachedViews.size(); i++) {
				// Values are read by index rather than by key so that every cached page is
				// visited.
				View item = cachedViews.valueAt(i);
				if (item != null) {
					// Every cached page is inflated from the same layout, so each one contains the
					// web frame.
					HSingWebView webView = item.findViewById(R.id.web_frame);
					webView.release();
				}
			}
			cachedViews.clear();
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		Banner entity = (Banner) v.getTag();
		// Source 0 banners open their app link if goToAppUrl succeeds, otherwise the web activity
		// with mLink. Other sources use mJumpUrl, shown in the room when the open style is 1 or in
		// the web activity otherwise, and are then reported as activity clicks.
		if (entity.mSrc == 0) {
			//h5跳转
			if (!entity.goToAppUrl()) {
				Intent intent = new Intent(HSingApplication.getAppContext(), ActivityWebActivity.class);
				intent.putExtra("extra_object", entity);
				intent.putExtra("actionbar_title", entity.mName);
				intent.putExtra("base_webview_url", entity.mLink);
				ActivityLauncher.start(HSingApplication.getAppContext(), intent);
			}
		} else {
			// A non-zero-source banner with no jump url only records the click; the early return
			// still calls the analytics hook first.
			if (TextUtils.isEmpty(entity.mJumpUrl)) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}

			//房间内弹出网页还是跳转到网页
			if (entity.mOpenStyle == 1) {
				// Posts the url and ratio under SHOW_WEB_PAGE_KEY. Whatever observes the shared
				// view model decides how to show the page.
				bannerViewModel.postEvent(LiveDialogHelper.SHOW_WEB_PAGE_KEY, entity.mJumpUrl, entity.mRatio);
			} else {
				// 需要跳转外部web页面
				Intent intent = new Intent(HSingApplication.getAppContext(), ActivityWebActivity.class);
				intent.putExtra("extra_object", entity);
				intent.putExtra("base_webview_url", entity.mJumpUrl);
				ActivityLauncher.start(HSingApplication.getAppContext(), intent);
			}

			//活动上报点击
			ReportUtil.reportActivityClick(entity.mId);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewGroup container1;

		// Takes a pooled wrapper when one is available, otherwise creates a new FrameLayout.
		if (recycledViews.size() == 0) {
			container1 = new FrameLayout(HSingApplication.getAppContext());
		} else {
			container1 = recycledViews.removeFirst();
		}

		// Empties a reused wrapper of the page it held before.
		container1.removeAllViews();

		View page = cachedViews.get(position);
		// A cached page may still be inside another wrapper, so it is detached first; addView
		// throws on a child that already has a parent.
		if (cachedViews.get(position) == null) {
			page = LayoutInflater.from(HSingApplication.getAppContext()).inflate(R.layout.item_live_banner_pager, container1, false);
			cachedViews.put(position, page);
		} else {
			// 复用时先从旧的父布局中移除
			ViewParent parent = page.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(page);
			}
		}

		container1.addView(page);

		Banner banner = banners.get(position);
		if (banner.mSrc == 0) {
			// Image banners load mRoomImage with the shared request options and hide the web
			// frame.
			RoundImageView1 banner1 = container1.findViewById(R.id.riv_ads_beanner);

			banner1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			banner1.setType(1);
			banner1.setBorderRadius(4.0F);

			ImageLoader.getInstance().displayUrl(banner1, banner.mRoomImage, displayOptions);

			container1.findViewById(R.id.web_frame).setVisibility(View.GONE);
		} else {
			HSingWebView banner2 = container1.findViewById(R.id.web_frame);
			banner2.setVisibility(View.VISIBLE);
			// Urls are compared without their query string. For example, page.html?a=1 and
			// page.html?a=2 count as the same page, so the web view is not initialised again.
			String webUrl = banner.mLoadUrl.split("\\?")[0];
			String currUrl = banner2.getUrl() != null ? banner2.getUrl().split("\\?")[0] : "";
			if (!webUrl.equals(currUrl)) {
				Bundle extraData = new Bundle();
				extraData.putString("base_webview_url", banner.mLoadUrl);
				extraData.putBoolean("extra_banner", true);
				extraData.putBoolean("extra_handle_back", false);
				// The web view is told to handle touches only when the banner has a jump url.
				extraData.putBoolean("extra_handle_touch", !TextUtils.isEmpty(banner.mJumpUrl));
				extraData.putInt("extra_banner_id", banner.mId);
				extraData.putInt("extra_room_id", liveRoomViewModel.getRoleType());
				banner2.init(activity, extraData);
			}
		}

		// The tag carries the banner to onClick, and the wrapper rather than the inner page is the
		// click target.
		container1.setTag(banner);
		container1.setOnClickListener(this);

		container.addView(container1);

		// The wrapper itself is the page key, matched by identity in isViewFromObject.
		return container1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ViewGroup container1 = (ViewGroup) object;
		// Any running animation is cleared before the wrapper is detached and pooled for the next
		// instantiateItem.
		container1.clearAnimation();
		container.removeView(container1);
		recycledViews.add(container1);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}
