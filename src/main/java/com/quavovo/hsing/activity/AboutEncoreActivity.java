/*
 * Shows the About screen: the app version, the logo, rows that open the protocol, privacy and
 * agreement pages, a Facebook page and a support email, and a footer with the current year.
 * onCreate sets the layout and toolbar, fills the views in initViews, subscribes to bus code 4001
 * and calls fetchPingHost. Every click goes to onClick, which starts the matching page or intent.
 * Tapping the logo five times in quick succession opens PingTestActivity, and run() is the delayed
 * reset of that tap counter. The update button starts a version check whose 4001 result comes back
 * through bindFooter, and onDestroy unsubscribes and dismisses any open dialog.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.AccountPhoneApi;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UpdateUtil;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;

import java.util.Calendar;
import java.util.Random;

/**
 * Acts as its own click listener for the logo, the update button and the six link rows. It is also
 * the event bus subscriber served by bindFooter, and the Runnable that the logo view posts to
 * reset clickCount.
 */
public class AboutEncoreActivity extends BasicActivity implements View.OnClickListener, EventBus.Subscriber, Runnable {
	private TextView versionText;
	private Button updateButton;
	private ImageView logoView;
	/**
	 * Counts logo taps in the current burst; onClick increments it and run() sets it back to 0
	 * once 2 s pass without a tap.
	 */
	private int clickCount;
	
	/**
	 * Must run after setContentView, because every lookup here needs the activity_about_encore
	 * layout to be in place.
	 */
	private final void initViews() {
		this.versionText = (TextView) this.findViewById(R.id.activity_about_hsing_version_tv);
		this.updateButton = (Button) this.findViewById(R.id.activity_about_hsing_update_btn);
		this.updateButton.setText(ResourceHelper.getInstance().getString(R.string.check_new_version));
		this.updateButton.setOnClickListener(this);

		// The button is hidden on creation but keeps its layout space, because INVISIBLE is used
		// rather than GONE.
		this.updateButton.setVisibility(View.INVISIBLE);

		this.logoView = (ImageView) this.findViewById(R.id.activity_about_hsing_logo_iv);
		this.logoView.setImageBitmap(BitmapUtils.decodeResource(this.getResources(), R.drawable.about_encore_logo, null));
		this.logoView.setOnClickListener(this);
		String version = AppInfo.getVersionName(this.getApplicationContext());
		
		// Prefixing an empty string makes a null version name show as the text "null" instead of
		// passing null to setText.
		this.versionText.setText("" + version);
		((TextView) this.findViewById(R.id.tvAboutProtocol)).setText(HSingApplication.getStringById(R.string.about_protocol));
		((TextView) this.findViewById(R.id.tvAboutPrivacy)).setText(HSingApplication.getStringById(R.string.privacy_policy));
		((TextView) this.findViewById(R.id.tvAboutAgreement)).setText(HSingApplication.getStringById(R.string.about_agreement));
		((TextView) this.findViewById(R.id.tvAboutLiveAgreement)).setText(HSingApplication.getStringById(R.string.about_live_agreement));
		((TextView) this.findViewById(R.id.tvAboutFacebook)).setText(HSingApplication.getStringById(R.string.about_facebook));
		((TextView) this.findViewById(R.id.tvAboutCustomerEmail)).setText(HSingApplication.getStringById(R.string.about_customer_email));
		((TextView) this.findViewById(R.id.tvFacebook)).setText(HSingApplication.getStringById(com.valtemex.hsing.R.string.app_name));
		((TextView) this.findViewById(R.id.tvCustomerEmail)).setText(HSingApplication.getStringById(R.string.service_email_num));
		// Field 1 is Calendar.YEAR, so the footer's about_foot_info format gets the year from the
		// device clock, followed by the app name.
		int year = Calendar.getInstance().get(1);
		((TextView) this.findViewById(R.id.tvFoot)).setText(String.format( HSingApplication.getStringById(R.string.about_foot_info), "" + year, HSingApplication.getStringById(com.valtemex.hsing.R.string.app_name)));
		// Listeners go on the row containers, and onClick switches on these container ids rather
		// than on the label views inside them.
		this.findViewById(R.id.clAboutProtocol).setOnClickListener(this);
		this.findViewById(R.id.clAboutPrivacy).setOnClickListener(this);
		this.findViewById(R.id.clAboutAgreement).setOnClickListener(this);
		this.findViewById(R.id.clAboutLiveAgreement).setOnClickListener(this);
		this.findViewById(R.id.clAboutFacebook).setOnClickListener(this);
		this.findViewById(R.id.clAboutCustomerEmail).setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_about_encore);
		ToolbarHelper.showBackTitleRes(this.getToolbar(), this, R.string.about_hsing2, this.retryListener);
		this.initViews();
		// Only code 4001 is received, and it is handled in bindFooter; the matching unsubscribe is
		// in onDestroy.
		EventBus.getDefault().subscribe(this, new int[]{4001});
		AccountPhoneApi.getInstance().fetchPingHost();
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		int id = v.getId();
		Intent intent;
		
		switch (id) {
			case R.id.activity_about_hsing_logo_iv:
				// 2秒内连续点击logo 5次进入网络测试页
				this.logoView.removeCallbacks(this);
				// Each tap cancels the pending reset and schedules a new one 2000 ms later, so the
				// count survives only while gaps between taps stay under 2 s. Taps at 0, 0.5, 1,
				// 1.5 and 1.9 s reach 5 and open PingTestActivity, but a 2.5 s pause lets run()
				// zero the count.
				this.logoView.postDelayed(this, 2000L);
				++this.clickCount;
				// The count is not reset when the page opens, so further taps in the same burst
				// (6, 7, ...) start PingTestActivity again.
				if (this.clickCount >= 5) {
					this.startActivity(new Intent(this, PingTestActivity.class));
				}
				break;
			case R.id.activity_about_hsing_update_btn:
				// The progress dialog stays up until bindFooter dismisses it on the 4001 event, or
				// until onDestroy does.
				DialogHelper.showDefault(this, R.string.checking_version);
				UpdateUtil.getInstance().checkUpdate(this, true);
				UpdateUtil.getInstance().setPrompt(false);
				break;
			default:
				// Any other id is one of the six link rows; an id matching none of them falls
				// through both switches and is only tracked.
				switch (id) {
					case R.id.clAboutProtocol:
						intent = new Intent(this, BaseWebViewActivity.class);
						intent.putExtra("actionbar_title", ResourceHelper.getInstance().getString(R.string.about_protocol));
						intent.putExtra("base_webview_url", AppUrls.serviceUrl);
						ActivityLauncher.start(this, intent);
						break;
					case R.id.clAboutPrivacy:
						intent = new Intent(this, BaseWebViewActivity.class);
						intent.putExtra("actionbar_title", ResourceHelper.getInstance().getString(R.string.privacy_policy));
						intent.putExtra("base_webview_url", AppUrls.privacyUrl);
						ActivityLauncher.start(this, intent);
						break;
					case R.id.clAboutAgreement:
						intent = new Intent(this, BaseWebViewActivity.class);
						intent.putExtra("actionbar_title", ResourceHelper.getInstance().getString(R.string.about_agreement));
						// A new Random int, which may be negative, replaces each #RAND# in the
						// URL, so every open builds a different URL string. A URL without the
						// token is passed on unchanged.
						intent.putExtra("base_webview_url", AppUrls.signingAgreementUrl.replace("#RAND#", "" + (new Random()).nextInt()));
						ActivityLauncher.start(this, intent);
						break;
					case R.id.clAboutLiveAgreement:
						intent = new Intent(this, BaseWebViewActivity.class);
						intent.putExtra("actionbar_title", ResourceHelper.getInstance().getString(R.string.about_live_agreement));
						intent.putExtra("base_webview_url", AppUrls.liveCertificationAgreementUrl.replace("#RAND#", "" + (new Random()).nextInt()));
						ActivityLauncher.start(this, intent);
						break;
					case R.id.clAboutFacebook:
						intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(Uri.parse("fb://page/" + HSingApplication.getStringById(R.string.app_facebook_account)));
						if (intent.resolveActivity(this.getPackageManager()) != null) {
							this.startActivity(intent);
						} else {
							intent.setData(Uri.parse("https://www.facebook.com/" + HSingApplication.getStringById(R.string.app_facebook_account)));
							this.startActivity(intent);
						}
						break;
					case R.id.clAboutCustomerEmail:
						intent = new Intent("android.intent.action.SENDTO");
						intent.setData(Uri.parse("mailto:" + HSingApplication.getStringById(R.string.service_email_num)));
						// With no app that accepts mailto, nothing resolves and the tap does
						// nothing instead of throwing ActivityNotFoundException.
						if (intent.resolveActivity(this.getPackageManager()) != null) {
							this.startActivity(intent);
						}
				}
		}
		// Runs after the switch for every click, including logo taps and unmatched ids.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onDestroy() {
		// Unsubscribing first means no 4001 event reaches bindFooter while the activity is being
		// torn down.
		EventBus.getDefault().unsubscribe(this);
		UpdateUtil.getInstance().setDialogEnabled(false);
		// Closes the checking dialog if the activity ends before a result arrives.
		DialogHelper.dismissCurrent();
		super.onDestroy();
	}
	
	@Override
	public void bindFooter(EventBus.BusEvent event) {
		// Events can still arrive while the activity is finishing; in that case its views and
		// toasts are left alone.
		if (this.isFinishing()) {
			return;
		}
		if (event.code == 4001) {
			DialogHelper.dismissCurrent();
			// When showErrorIfAny returns true the handler stops here and leaves the button
			// unchanged.
			if (event.showErrorIfAny()) {
				return;
			}
			if (event.showToast) {
				// extraB is cast to UpdateInfo. Only when the offered version code is at most the
				// installed one (for example 120 against 120) is the button disabled and
				// relabelled with a toast; a higher code such as 121 changes nothing here.
				if (((UpdateUtil.UpdateInfo) event.extraB).updateVersionCode <= AppInfo.getVersionCode(this.getApplicationContext())) {
					this.updateButton.setEnabled(false);
					this.updateButton.setText(ResourceHelper.getInstance().getString(R.string.current_version_is_latest));
					AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.current_version_is_latest));
				}
			}
		}
	}
	
	@Override
	public void run() {
		// Posted by the logo tap handler 2 s after the last tap; it ends the burst by zeroing the
		// count.
		this.clickCount = 0;
	}
}
