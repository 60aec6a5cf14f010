/*
 * Hosts an HSingWebView page inside a lazily loaded fragment. onCreateView inflates the web view,
 * and if inflation throws it sets inflateFailed so that onActivityCreated and onDestroy skip setup
 * and release. Once set up, the view gets the page callback and the fragment's arguments and
 * reloads on each resume. It also receives JavaScript calls through bindFooter when EventBus codes
 * 8015 or 8018 arrive. The extra_menu_type argument picks the options menu, and getScreenUrl turns
 * the url given to setUrl into an analytics screen name.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.views.HSingWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment extends BasicLazyLoadFragment implements ScreenAutoTracker, EventBus.Subscriber {
    private WebFragmentCallback callback;
    private boolean inflateFailed;
    private int menuType;
    protected HSingWebView webView;
    private String url;

    public interface WebFragmentCallback {
        void onPageStarted();

        void onPageFinished();

        void onPageError();
    }

    /**
     * Calls goBackOrExit on the web view rather than a reload; webView must have been inflated.
     */
    public void reloadWebView() {
        this.webView.goBackOrExit();
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        // Only request code 101 is forwarded, passing the grant results and the fragment's own
        // activity to the web view; other codes are ignored.
        switch (requestCode) {
            case 101:
                this.webView.onPermissionResult(grantResults, getActivity());
                break;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getScreenUrl() {
        // No screen name exists before the view is created or after a failed inflation.
        if (this.webView == null) {
            return null;
        }

        // The first pattern the url contains decides the name, so a url with a query string still
        // matches. The last pattern has no /html/ prefix and matches in any directory. A null url
        // or no match falls through to null.
        if (this.url != null) {
            if (url.contains("/html/global/announce.html")) {
                return "官方公告";
            }
            if (url.contains("/html/task/index.html")) {
                return "赚豆任务";
            }
            if (url.contains("/html/member_new/index.html")) {
                return "会员中心";
            }
            if (url.contains("/html/new_nobility/index.html")) {
                return "贵族特权";
            }
            if (url.contains("/html/auto/index.html")) {
                return "进场座驾";
            }
            if (url.contains("/html/rank/hgtitle.html")) {
                return "歌手称号";
            }
            if (url.contains("/html/rank/index.html")) {
                return "歌手等级";
            }
            if (url.contains("/html/member_new/joinvip.html")) {
                return "开通会员页面";
            }
            if (url.contains("family_explain/index.html")) {
                return "家族守護說明頁訪問";
            }
        }

        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!this.inflateFailed) {
            // getArguments() must be non-null here; a missing extra_menu_type gives 0, which adds
            // no menu items.
            this.menuType = getArguments().getInt("extra_menu_type", 0);
            // Applies whatever callback setWebCallback stored before the view existed, which may
            // be null.
            this.webView.setWebCallback(this.callback);
            this.webView.setup(getActivity(), this, getArguments());
            onSetupViews();
            this.webView.refreshIfNeeded(true);
            // These codes must match the cases in bindFooter; the subscription is dropped in
            // onDestroy.
            EventBus.getDefault().subscribe(this, new int[]{8015, 8018});
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // 1 adds the question menu and 2 the vote record menu; any other value adds nothing.
        switch (this.menuType) {
            case 1:
                inflater.inflate(R.menu.menu_question, menu);
                break;
            case 2:
                inflater.inflate(R.menu.menu_vote_record, menu);
                break;
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            this.webView = (HSingWebView) inflater.inflate(R.layout.fragment_webview, container, false);
        } catch (Exception e) {
            // The failure is kept in inflateFailed and the method returns null, so the fragment
            // has no view.
            e.printStackTrace();
            this.inflateFailed = true;
        }
        return this.webView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors onActivityCreated: with no inflated view there was no setup or subscription to
        // undo.
        if (!this.inflateFailed) {
            if (this.webView != null) {
                this.webView.release();
            }
            EventBus.getDefault().unsubscribe(this);
        }
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_question:
                // Each item launches its page only for the matching menuType but is reported as
                // handled either way, and every path reports the item to analytics.
                if (this.menuType == 1) {
                    Intent noble_intent = new Intent(getActivity(), BaseWebViewActivity.class);
                    noble_intent.putExtra("base_webview_url", AppUrls.nobilityRuleUrl);
                    getActivity().startActivity(noble_intent);
                }
                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                return true;
            case R.id.menu_vote_record:
                if (this.menuType == 2) {
                    Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                    intent.putExtra("base_webview_url", AppUrls.voteIndex3Url);
                    intent.putExtra("extra_vote_id", RoomModuleHub.getSeatManager().getId());
                    getActivity().startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                return true;
        }
        boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return onOptionsItemSelected;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one just after onActivityCreated's
        // refreshIfNeeded.
        if (this.webView != null) {
            this.webView.reload();
        }
    }

    /**
     * Can be called before the view exists: the callback is stored and later applied in
     * onActivityCreated, or it is applied at once when the view is already there.
     */
    public void setWebCallback(WebFragmentCallback webFragmentCallback) {
        this.callback = webFragmentCallback;
        if (this.webView != null) {
            this.webView.setWebCallback(this.callback);
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent busEvent) {
        // 8015 calls the page's refreshHomePage script. 8018 acts only when showToast is set,
        // calling onCreateFamilyComplete and then finishing the host activity. Other codes are
        // ignored.
        switch (busEvent.code) {
            case 8015:
                if (this.webView != null) {
                    this.webView.evaluateJs("javascript:refreshHomePage()");
                }
                return;
            case 8018:
                if (busEvent.showToast) {
                    if (this.webView != null) {
                        this.webView.evaluateJs("javascript:onCreateFamilyComplete()");
                    }
                    this.getActivity().finish();
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
    }

    /**
     * Empty hook for subclasses, called from onActivityCreated after the web view is set up and
     * before its first refreshIfNeeded.
     */
    protected void onSetupViews() {
    }

    public HSingWebView.JsBridge createWebClient(HSingWebView webView) {
        return null;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        return null;
    }
}
