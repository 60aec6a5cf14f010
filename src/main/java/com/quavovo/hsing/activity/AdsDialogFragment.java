/*
 * Shows a full-screen launch advertisement as a dialog once its image has been fetched, and lets
 * the user tap through to the ad link or skip it. onActivityCreated reads the AdsPage from the
 * "extra_ad" argument and preloads the image. A non-null bitmap leads to setupAdViews, a display
 * report and a translucent status bar; a null one makes the dialog dismiss itself. Clicks on the
 * image and the skip button go through onClick, which reports to the server through
 * ReportAdCountTask and to analytics through ReportUtil. Whichever path closes the dialog,
 * onDestroyView then notifies the listener set through setOnDismissListener.
 */
package com.quavovo.hsing.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.model.AdsPage;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageLoaderStrategy;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.SkipButton;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsDialogFragment extends DialogFragment implements View.OnClickListener, ScreenAutoTracker {

    /**
     * Set in onActivityCreated from the arguments. The methods below read it without a null check,
     * so they rely on onActivityCreated dismissing the dialog when it is absent.
     */
    private AdsPage adsPage;
    /**
     * Assigned in setupAdViews; the skip branch of onClick relies on that having run.
     */
    private SkipButton skipButton;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Runs from the preload callback in onActivityCreated. It returns early when the fragment has
     * lost its activity or view by the time the callback runs.
     */
    private void setupAdViews() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        ImageView adsImage = getView().findViewById(R.id.ads_image);
        adsImage.setOnClickListener(this);
        ImageView icon = getView().findViewById(com.valtemex.hsing.R.id.icon);
        skipButton = getView().findViewById(R.id.jump_text);

        // When a translucent status bar is supported, the skip button is pushed down by the status
        // bar height plus its own margin again. For example, a 16px margin and a 72px status bar
        // give 16 + (72 + 16) = 104.
        if (StatusBarUtils.isTranslucentSupported()) {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) skipButton.getLayoutParams();
            int topMargin = layoutParams.topMargin;
            layoutParams.topMargin = topMargin + (StatusBarUtils.getStatusBarHeight(getActivity()) + topMargin);
            skipButton.setLayoutParams(layoutParams);
        }

        skipButton.setOnClickListener(this);
        // The countdown's cancel callback dismisses with state loss allowed, so it can close the
        // dialog even after the host saved its state. Any exception is printed instead of
        // propagating.
        skipButton.setOnCancleListener(() -> {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // showtime is passed unchanged to the countdown; SkipButton decides its unit.
        skipButton.startCountdown(adsPage.showtime);
        // Requests the same URL a second time, now with circle crop, and delivers the result into
        // the views through AdImageLoadCallback.
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.setUrl(adsPage.getImage());
        builder.setCircleCrop(true);
        ImageRequest request = builder.build();
        ImageLoader.getInstance().submitRequest(request, new AdImageLoadCallback(adsImage, icon));
    }

    /**
     * Holds both views through weak references so the pending load does not keep them alive. If
     * either view has been collected, the result is dropped.
     */
    private static class AdImageLoadCallback implements ImageLoaderStrategy.DownloadListener {

        private final WeakReference<ImageView> imageView;
        private final WeakReference<ImageView> iconView;

        private AdImageLoadCallback(ImageView imageView, ImageView iconView) {
            this.imageView = new WeakReference<>(imageView);
            this.iconView = new WeakReference<>(iconView);
        }

        @Override
        public void onDownloadStart(String url) {

        }

        @Override
        public void onDownloadComplete(Bitmap bitmap, String url) {
            ImageView image = this.imageView.get();
            ImageView icon = iconView.get();
            if (image == null || icon == null) {
                return;
            }
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            int screenWidth = DimenUtil.getScreenWidth();
            int screenHeight = DimenUtil.getScreenHeight();

            // This is the height the bitmap would have when scaled to the screen width. For
            // example, a 720x1280 image on a 1080-wide screen gives 1280 / (720 / 1080) = 1920.
            int newHeight = (int) (imageHeight /(imageWidth * 1.0f / screenWidth));

            ViewGroup.LayoutParams params = image.getLayoutParams();
            // If more than 68dp of screen height is left under the scaled image, the image keeps
            // that height and the icon is shown. For example, a 2160-high screen leaves 240px,
            // which passes at 3x density where 68dp is 204px. Otherwise the image fills the height
            // and the icon is hidden.
            if (screenHeight - newHeight > DimenUtil.dp2px(68.0f)) {
                params.height = newHeight;
                image.setImageBitmap(bitmap);
                icon.setVisibility(View.VISIBLE);
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                image.setImageBitmap(bitmap);
                icon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onDownloadFailed(String url) {

        }
    }

    /**
     * reportType 0 is sent when the ad is displayed and 1 when its image is clicked. The task is
     * queued on ThreadManager's long-task executor.
     */
    private void reportAdEvent(int reportType) {
        ThreadManager.getInstance().executeLong(new ReportAdCountTask(adsPage.id, reportType));
    }

    /**
     * The class is static and copies only the id and type, so the queued request holds no
     * reference to the fragment. It sends a GET to AppUrls.indexPhpUrl with action
     * activity.reportAdCount and the current uid and token.
     */
    private static class ReportAdCountTask implements Runnable {

        private final int adId;
        private final int adType;

        ReportAdCountTask(int adId, int adType) {
            this.adId = adId;
            this.adType = adType;
        }

        @Override
        public void run() {
            HashMap<String, Object> params = new HashMap<>();
            params.put("action", "activity.reportAdCount");
            params.put("id", adId);
            params.put("type", adType);
            params.put("uid", HSingApplication.getInstance().getUid());
            params.put("token", HSingApplication.getInstance().getToken());
            HttpRequest.sendRequest(AppUrls.indexPhpUrl, "activity.reportAdCount", HttpRequest.HttpMethod.GET, params, null, 0, null);
        }
    }

    /**
     * Adds the ad's id and name as startad_id and startad_name to this screen's analytics
     * properties.
     */
    @Override
    public JSONObject getTrackProperties() throws JSONException {
        org.json.JSONObject jsonObject = new JSONObject();
        jsonObject.put("startad_id",adsPage.id);
        jsonObject.put("startad_name",adsPage.name);
        return jsonObject;
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            adsPage = (AdsPage) args.getSerializable("extra_ad");
        }
        // Without an ad there is nothing to show, so the dialog closes at once.
        if (adsPage == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The first load only checks that the image can be obtained. A null bitmap dismisses the
        // dialog so an empty ad is never shown.
        ImageLoader.getInstance().loadBitmapFromUrl(adsPage.getImage(), Integer.MIN_VALUE, Integer.MIN_VALUE, bitmap -> {
            if (bitmap != null) {
                setupAdViews();
                reportAdEvent(0);

                // getDialog can be null at this point, hence the check before changing its window.
                if (getDialog() != null) {
                    StatusBarUtils.setTranslucentStatusBar(getDialog().getWindow(), true);
                }
            } else {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // First tries the link as an in-app URL. When Banner.goToAppUrl returns false, the
            // link opens in BaseWebViewActivity under "base_webview_url". The dialog itself stays
            // open after this click.
            case R.id.ads_image:
                reportAdEvent(1);
                if (!Banner.goToAppUrl(adsPage.getLink(), false)) {
                    Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                    intent.putExtra("base_webview_url", adsPage.getLink());
                    startActivity(intent);
                }
                HashMap<String,String> map = new HashMap<>();
                map.put("startad_id",""+adsPage.id);
                map.put("startad_name",adsPage.name);
                map.put("click_content","启动页广告-点击广告");
                ReportUtil.trackAppClick(map);
                break;
            // Stops the countdown before dismissing, then logs the skip with the same id and name
            // fields as an ad click.
            case R.id.jump_text:
                skipButton.cancel();
                dismissAllowingStateLoss();
                map = new HashMap<>();
                map.put("startad_id",""+adsPage.id);
                map.put("startad_name",adsPage.name);
                map.put("click_content","启动页广告-点击跳过");
                ReportUtil.trackAppClick(map);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Uses a full-screen black theme with no title bar. setCancelable(false) stops back and
        // outside touches from closing the dialog, so only the dismissAllowingStateLoss calls in
        // this class close it.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_ads, container, false);
    }

    @Override
    public void onDestroyView() {
        // Fires the dismiss listener with a null DialogInterface each time the view is destroyed,
        // whatever closed the dialog.
        super.onDestroyView();
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Removes this fragment in its own transaction before showing it, so an instance that is
        // already added is not added twice. Exceptions are printed and the dialog is then not
        // shown; one example is a commit after the manager has saved its state.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this);
            ft.commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The listener is stored here and only invoked from onDestroyView.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * This override and the three after it only forward the lifecycle call to the Sensors Data
     * auto-track helper after calling the framework.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
