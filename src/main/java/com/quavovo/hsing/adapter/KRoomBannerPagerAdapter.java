/*
 * Pages through room banners in a ViewPager, where each page is either an image or an embedded web
 * view. instantiateItem takes a FrameLayout container from a recycled pool, puts in the page view
 * cached for that banner index, binds it and tags the container with the banner. destroyItem
 * detaches the container and returns it to the pool. onClick reads the tag to open the banner's
 * target, and releaseViews releases the cached web views and empties both caches.
 */
package com.quavovo.hsing.adapter;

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

import androidx.viewpager.widget.PagerAdapter;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ActivityWebActivity;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.HSingWebView;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.popwindow.WebDialog;

import java.util.ArrayList;
import java.util.LinkedList;

public class KRoomBannerPagerAdapter extends PagerAdapter implements View.OnClickListener {
    private ArrayList<Banner> banners;
    private ImageRequest imageOptions;

    public KRoomBannerPagerAdapter(ArrayList<Banner> banners) {
        this.banners = banners;
        // Loading, error and empty states all show the same placeholder, sized at 80 by 60 dp.
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.setLoadingImage(R.drawable.bg_banner2);
        builder.setErrorImage(R.drawable.bg_banner2);
        builder.setEmptyImage(R.drawable.bg_banner2);
        builder.setSize(DensityUtils.dpToPx(80f), DensityUtils.dpToPx(60f));
        imageOptions = builder.build();
    }

	@Override
    public int getCount() {
        return banners.size();
    }

	// recycled page containers
	private LinkedList<ViewGroup> recycledViews = new LinkedList<ViewGroup>();

	/**
	 * Inner page views are keyed by banner index and outlive destroyItem, so a web banner keeps
	 * its loaded page when it is shown again.
	 */
	private SparseArray<View> views = new SparseArray<View>();

	public void releaseViews() {
		if (recycledViews != null) {
			recycledViews.clear();
		}

		if (views != null) {
			for (int i = 0; i < views.size(); i++) {
				View view = views.valueAt(i);
				if (view != null) {
					// Each cached page has a web_frame, even image banners where it is hidden, so
					// every cached page gets released.
					HSingWebView child = view.findViewById(R.id.web_frame);
					child.release();
				}

			}
			views.clear();
		}

	}

	@SensorsDataInstrumented
    @Override
    public void onClick(View v) {
		ReportUtil.setViewContent(v,"K房页面-点击banner");
		KRoom room = KRoomHandler.getInstance().getRoom();

		if (room != null && !room.isRadio()) {
			ReportUtil.reportEventLater(100132);
		}
        Banner banner = (Banner) v.getTag();
        // mSrc 0 marks an image banner: an app link is tried first, and only when goToAppUrl
        // returns false is mLink opened in ActivityWebActivity, titled with the banner name.
        if (0 == banner.mSrc) {
            if (!banner.goToAppUrl()) {
                Intent intent = new Intent(HSingApplication.getContext(), ActivityWebActivity.class);
				intent.putExtra("extra_object", banner);
                intent.putExtra("actionbar_title", banner.mName);
                intent.putExtra("base_webview_url", banner.mLink);
                ActivityLauncher.startActivity(HSingApplication.getContext(), intent);
            }
        } else {
            // A web banner without a jump URL opens nothing, and the click is only tracked.
            if (TextUtils.isEmpty(banner.mJumpUrl)) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
            }

			// Open style 1 shows the URL in a WebDialog sized by mRatio; any other style opens the
			// full web activity.
			if (banner.mOpenStyle == 1) {
				WebDialog.Factory.create(banner.mJumpUrl, banner.mRatio).show(KRoomPresenter.getInstance().getFragmentManager(),"WebDialog");
			} else {
				Intent intent = new Intent(HSingApplication.getContext(), ActivityWebActivity.class);
				intent.putExtra("extra_object", banner);
				intent.putExtra("base_webview_url", banner.mJumpUrl);
				ActivityLauncher.startActivity(HSingApplication.getContext(), intent);
			}
			ReportUtil.reportActivityClick(banner.mId);
        }

		SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// Reverse order counts from the end, e.g. with 5 banners pager position 0 shows banner 4.
		// The mapped index is used for both the cache and the data.
		if (AppUrls.isReverseOrder()) {
			position = getCount() - 1 - position;
		}

		ViewGroup con;
		if (recycledViews.size() == 0) {
			con = new FrameLayout(HSingApplication.getContext());
		} else {
			con = recycledViews.removeFirst();
		}
		// A recycled container may still hold an earlier page.
		con.removeAllViews();
		View v = views.get(position);
		if (views.get(position) == null) {
			v = LayoutInflater.from(HSingApplication.getContext()).inflate(R.layout.item_kroom_banner_pager, con, false);
			views.put(position, v);
		} else {
			// A cached view may still be attached to an old container, and a view can only have
			// one parent, so it is detached first.
			ViewParent parent = v.getParent();

			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(v);
			}
		}
		con.addView(v);

		Banner banner = banners.get(position);

		if (0 == banner.mSrc) {
			RoundImageView1 bannerImg = (RoundImageView1)con.findViewById(R.id.riv_ads_beanner);
			bannerImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			bannerImg.setType(1);
			bannerImg.setBorderRadius(4f);
			ImageLoader.getInstance().displayUrl(bannerImg, banner.mRoomImage, imageOptions);
			con.findViewById(R.id.web_frame).setVisibility(View.GONE);
		} else {
			HSingWebView bannerWeb = (HSingWebView)con.findViewById(R.id.web_frame);
			bannerWeb.setVisibility(View.VISIBLE);
			String showUrl = banner.mLoadUrl;
			String previousUrl = bannerWeb.getUrl() != null ? bannerWeb.getUrl() : "";
			// compare without query string so the same page is not reloaded
			String show = showUrl.split("\\?")[0];
			String cache = previousUrl.split("\\?")[0];
			// For example "a.html?t=1" followed by "a.html?t=2" both reduce to "a.html", so no
			// re-init happens. A different path re-inits the view, with touch handling on only
			// when mJumpUrl is set.
			if (!show.equals(cache)) {
				Bundle args = new Bundle();
				args.putString("base_webview_url", showUrl);
				args.putBoolean("extra_banner", true);
				args.putBoolean("extra_handle_back", false);
				args.putBoolean("extra_handle_touch", !TextUtils.isEmpty(banner.mJumpUrl));
				args.putInt("extra_banner_id", banner.mId);

				bannerWeb.init(KRoomPresenter.getInstance().getCurrentActivity(), args);
			}
		}

        // onClick reads this tag, so it must be the banner for the mapped index.
        con.setTag(banner);

        con.setOnClickListener(this);
        container.addView(con);
        return con;
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ViewGroup view = (ViewGroup) object;
		view.clearAnimation();
		container.removeView(view);
		// The container goes back to the pool, while its page view stays cached in views.
		recycledViews.add((ViewGroup) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object that instantiateItem returns is the container itself.
		return view == object;
	}
}
