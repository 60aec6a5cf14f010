/*
 * Web page fragment for one activity banner that adds a share menu and a JavaScript share bridge.
 * applyBanner copies the banner's share title, text, URL and image into fields, falling back to
 * the page link and main image. Each shareTo method reads those fields and fills the #SHARE_TYPE#
 * placeholder with its channel name before handing them to SocialShareHelper. The banner comes
 * from the "banner" argument in onActivityCreated. Pages can swap in other share data through
 * ShareJsInterface, and the JSON popup's dismiss listener puts the page banner's data back.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.ui.songfriends.SharePopupWindow;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SocialShareHelper;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.HSingWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动
 *
 */
public class ActivityWebFragment extends WebFragment implements
		ShareItem.IShareCallback {
	/**
	 * Page banner set by setBanner; applyBanner may overwrite the share fields with JSON data, but
	 * this field keeps the page banner and supplies mShareJson for friend shares.
	 */
	private Banner banner;
	private SharePopupWindow sharePopup;
	private SharePopupWindow bannerSharePopup;
	private SocialShareHelper shareHelper;
	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String shareImage;
	/**
	 * Read in onCreateOptionsMenu to decide whether the share item appears; false when the banner
	 * has neither a share URL nor a link.
	 */
	private boolean shareEnabled;

	/**
	 * Asks ImageLoader for shareImage as a 72 by 72 circle-cropped image, with
	 * WebShareImageListener receiving the result.
	 */
	private void requestShareImage() {
		ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
		builder.setUrl(shareImage);
		builder.setSize(72, 72);
		builder.setCircleCrop(true);
		ImageRequest req = builder.build();
		ImageLoader.getInstance().submitRequest(req, new WebShareImageListener(this));
	}

	/**
	 * A null banner leaves every share field as it was.
	 */
	private void applyBanner(Banner banner) {
		if (banner == null) {
			return;
		}
		shareEnabled = banner.isShareEnable();
		shareTitle = banner.mShareTitle;
		shareContent = banner.mShareContent;
		//有的分享只填个mLink，没写mShareUrl需要读mLink
		shareUrl = banner.mShareUrl;
		if(shareUrl == null){
			shareUrl = banner.mLink;
		}
		if(shareUrl !=null ){
			// replaceAll takes a regex, but #ID# has no special characters so it matches
			// literally; for example a=#ID# with uid 42 becomes a=42.
			if(shareUrl.contains("#ID#")){
				shareUrl = shareUrl.replaceAll("#ID#", String.valueOf(HSingApplication.getInstance().getUid()));
			}
		}else{
			// With no share URL and no link, sharing is switched off and shareUrl becomes empty,
			// so the contains calls in the share methods get a non-null string.
			shareEnabled=false;
			shareUrl = "";
		}

		shareImage = banner.mShareImage;
		//没写mShareImage时用mImage
		if(shareImage == null){
			shareImage = banner.mImage;
		}
		requestShareImage();
	}

	@Override
	public void copyLink() {
		// The filled URL is written back into shareUrl, in every channel method, so once one
		// channel replaces the placeholder, later channels see none until applyBanner runs again.
		if(shareUrl.contains("#SHARE_TYPE#")) {
			shareUrl = shareUrl.replaceAll("#SHARE_TYPE#", "copy");
		}
		shareHelper.copyToClipboard(shareUrl);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle arg = getArguments();
		// getArguments must be non-null here; the banner is applied before shareHelper exists,
		// which works because applyBanner never uses the helper.
		Banner banner = (Banner) arg.getSerializable("banner");
		setBanner(banner);
		shareHelper = new SocialShareHelper(getActivity());
		// onDestroy clears this in-app flag before releasing the helper.
		shareHelper.setFromInApp(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the helper as well as to the base class.
		shareHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// When sharing is off, the base class builds the menu instead.
		if(shareEnabled) {
			inflater.inflate(R.menu.menu_share, menu);
			menu.findItem(R.id.menu_share).setTitle(ResourceHelper.getInstance().getString(R.string.share));
			menu.findItem(R.id.menu_share).setIcon(R.drawable.menu_share_web);
		} else {
			super.onCreateOptionsMenu(menu, inflater);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (shareHelper != null) {
			shareHelper.setFromInApp(false);
			shareHelper.release();
			shareHelper = null;
		}
	}

	@Override
	@SensorsDataInstrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_share) {
			// Passing null keeps the current shareUrl.
			this.showSharePopup(null);
			SensorsDataAutoTrackHelper.trackMenuItem(this, item);
			return true;
		} else {
			boolean ret = super.onOptionsItemSelected(item);
			SensorsDataAutoTrackHelper.trackMenuItem(this, item);
			return ret;
		}
	}

	@Override
	public void shareToFb() {
		if(shareUrl.contains("#SHARE_TYPE#")) {
			shareUrl = shareUrl.replaceAll("#SHARE_TYPE#", "fb");
		}
		// After placeholder replacement the URL is also set as the helper's event id, as in the
		// other channel shares.
		shareHelper.setEventId(shareUrl);
		shareHelper.shareLinkToFacebook(shareTitle, shareContent, shareUrl, shareImage, 3);
	}

	@Override
	public void shareToFriend(UserInfo userInfo) {
		// The text is title, content and URL, each on its own line using the platform line
		// separator; this path does no placeholder replacement.
		String text =shareTitle + System.getProperty("line.separator") + shareContent + System.getProperty("line.separator") + shareUrl;
		shareHelper.shareWebBannerToFriends(userInfo, text, banner.mShareJson);
	}

	@Override
	public void shareToFriends() {
		String text =shareTitle + System.getProperty("line.separator") + shareContent + System.getProperty("line.separator") + shareUrl;
		shareHelper.shareWebBannerToFriends((UserInfo) null, text, banner.mShareJson);
	}

	@Override
	public void shareToLine() {
		if(shareUrl.contains("#SHARE_TYPE#")) {
			shareUrl = shareUrl.replaceAll("#SHARE_TYPE#", "line");
		}
		shareHelper.setEventId(shareUrl);
		String text =shareTitle + System.getProperty("line.separator") + shareContent + System.getProperty("line.separator") + shareUrl;
		shareHelper.shareToLine(text);
	}

	@Override
	public void shareToMessenger() {
		if(shareUrl.contains("#SHARE_TYPE#")) {
			shareUrl = shareUrl.replaceAll("#SHARE_TYPE#", "messenger");
		}
		shareHelper.setEventId(shareUrl);
		shareHelper.shareToMessenger(shareTitle, shareContent, shareUrl
				, shareImage);
	}

	@Override
	public void shareToTwitter() {
		if(shareUrl.contains("#SHARE_TYPE#")) {
			shareUrl = shareUrl.replaceAll("#SHARE_TYPE#", "twitter");
		}
		shareHelper.setEventId(shareUrl);
		String text =shareTitle + System.getProperty("line.separator") + shareContent + System.getProperty("line.separator") + shareUrl;
		shareHelper.shareToTwitter(text);
	}

	/**
	 * Thumbnail handed to the WeChat session and timeline shares.
	 */
	Bitmap shareBitmap;


	@Override
	public void shareToWX() {
		if(shareUrl.contains("#SHARE_TYPE#")) {
			shareUrl = shareUrl.replaceAll("#SHARE_TYPE#", "wechat");
		}
		shareHelper.setEventId(shareUrl);
		shareHelper.shareWebpageToWxSession(shareUrl, shareTitle, shareContent, shareBitmap);
	}

	@Override
	public void shareToWXCircle() {
		if(shareUrl.contains("#SHARE_TYPE#")) {
			shareUrl = shareUrl.replaceAll("#SHARE_TYPE#", "wechat_time_line");
		}
		shareHelper.setEventId(shareUrl);
		shareHelper.shareWebpageToWxTimeline(shareUrl, shareTitle, shareContent, shareBitmap);
	}

	@Override
	public void shareToWhat() {
		if(shareUrl.contains("#SHARE_TYPE#")) {
			shareUrl = shareUrl.replaceAll("#SHARE_TYPE#", "whatsapp");
		}
		shareHelper.setEventId(shareUrl);
		String text =shareTitle + System.getProperty("line.separator") + shareContent + System.getProperty("line.separator") + shareUrl;
		shareHelper.shareToWhatsApp(text);
	}

	@Override
	public void shareToZaloCircle() {
		if(shareUrl.contains("#SHARE_TYPE#")) {
			shareUrl = shareUrl.replaceAll("#SHARE_TYPE#", "zalo_circle");
		}
		shareHelper.setEventId(shareUrl);
		shareHelper.shareToZalo(shareTitle, shareContent, shareUrl
				, shareImage, 1);
	}

	@Override
	public void shareToZaloFriend() {
		if(shareUrl.contains("#SHARE_TYPE#")) {
			shareUrl = shareUrl.replaceAll("#SHARE_TYPE#", "zalo");
		}
		shareHelper.setEventId(shareUrl);
		// The two Zalo shares differ only in channel name and last argument: 0 here, 1 for the
		// circle share.
		shareHelper.shareToZalo(shareTitle, shareContent, shareUrl
				, shareImage, 0);
	}

	@Override
	public void downloadWork() {

	}

	@Override
	public void shareToIns() {

	}

	@Override
	public HSingWebView.JsBridge createWebClient(HSingWebView webView) {
		// The web view gets ShareJsInterface as its bridge, which exposes the share calls to page
		// scripts.
		return new ShareJsInterface(webView);
	}

	/**
	 * Stores the banner and recomputes every share field from it at once.
	 */
	public void setBanner(Banner banner) {
		this.banner = banner;
		applyBanner(banner);
	}

	/**
	 * info must be a JSON object for Banner.parseBannerItem; on a JSONException the current share
	 * data stays and the popup still opens.
	 */
	protected void showBannerFromJson(String info, boolean hideWhenClick) {
		try {
			JSONObject jsonObject = new JSONObject(info);
			// make banner from json.
			Banner bannerInfo = Banner.parseBannerItem(jsonObject);
			applyBanner(bannerInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The popup is created once, so hideWhenClick only takes effect on the first call. Its dismiss
		// listener re-applies the page banner, restoring its share data after a JS-driven share.
		if (bannerSharePopup == null) {
			bannerSharePopup = new SharePopupWindow(getActivity(), ActivityWebFragment.this, null, hideWhenClick);
			bannerSharePopup.setDismissListener(() -> applyBanner(banner));
		}
		bannerSharePopup.showAtLocation(webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	protected void showSharePopup(String url) {
		if (url != null) {
			// A non-null url replaces shareUrl until applyBanner runs again; shareFamily passes
			// page-supplied text here.
			shareUrl = url;
		}
		if (sharePopup == null) {
			// Created once, with hideWhenClick false, and reused on later calls.
			sharePopup = new SharePopupWindow(getActivity(), this, null, false);
		}
		sharePopup.showAtLocation(webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	public class ShareJsInterface extends HSingWebView.JsBridge {
		final ActivityWebFragment fragment = ActivityWebFragment.this;

		public ShareJsInterface(HSingWebView webView) {
			// Qualified superclass constructor call: JsBridge is an inner class of HSingWebView,
			// so the given webView becomes its enclosing instance.
			webView.super();
		}

		/**
		 * JavascriptInterface methods are not called on the UI thread, so each method here posts
		 * its work to the activity's UI thread.
		 */
		@JavascriptInterface
		public void share(String info) {
			ActivityWebFragment.this.getActivity().runOnUiThread(new ActivityWebLoadRunnable(this, info));
		}
		@JavascriptInterface
		public void shareOutside(String url) {
			ActivityWebFragment.this.getActivity().runOnUiThread(new UrlLoadTask(this, url));
		}
		/**
		 * The string from the page becomes the share URL for the menu popup.
		 */
		@JavascriptInterface
		public void shareFamily(String info) {
			ActivityWebFragment.this.getActivity().runOnUiThread(() -> ActivityWebFragment.this.showSharePopup(info));
		}

		@JavascriptInterface
		public void shareLink(String info) {

		}
	}
}
