/*
 * Hosts a WebFragment under the shared toolbar and configures the screen from the launching
 * Intent's extras. onCreate sets the layout and subscribes to bus code 6401. It then reads extras
 * to hide the toolbar, set a background resource, lay the web content under a transparent toolbar
 * and set the title. Finally it adds the fragment and hands it every extra. Activity results,
 * permission results and retry-driven refreshes are forwarded to the fragment, so webFragment must
 * exist before any of them arrive.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.WebFragment;
import com.quavovo.hsing.utils.KeyboardAdjustHelper;
import com.quavovo.hsing.utils.ToolbarHelper;

public class BaseWebViewActivity extends BasicActivity implements EventBus.Subscriber, View.OnClickListener {
    protected WebFragment webFragment;
    protected boolean fullWebToolbar;
    View webViewBg;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called; the result goes only to the fragment.
        webFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refresh() {
        // Replaces the base refresh, which skips its retryEnabled check and keyboard hiding, so
        // the retry listener used in setToolbarTitle reloads the page directly.
        webFragment.reloadWebView();
    }

    protected void addWebFragment() {

        webFragment = new WebFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_layout, webFragment, "WebFragment");
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // risk of the fragment not being restored with it.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);
        KeyboardAdjustHelper.assistActivity(this, true);
        hideToolbarLine();
        EventBus.getDefault().subscribe(this, new int[]{6401});
        Intent intent = getIntent();
        // A true "extra_full_web" removes the toolbar from layout entirely with GONE.
        if (intent.getBooleanExtra("extra_full_web", false)) {
            findViewById(R.id.tool_bar).setVisibility(View.GONE);
        }

        webViewBg = findViewById(R.id.web_view_bg);
        // -1 means no background was supplied; any other value is passed to setBackgroundResource
        // as a resource id.
        int colorId = intent.getIntExtra("extra_background_id", -1);
        if (colorId != -1)
            webViewBg.setBackgroundResource(colorId);
        fullWebToolbar = intent.getBooleanExtra("extra_full_web_toolbar", false);
        if (fullWebToolbar) {
            ConstraintLayout.LayoutParams webLayoutParams = (ConstraintLayout
                    .LayoutParams) findViewById(R.id.frame_layout).getLayoutParams();
            // 0 is ConstraintLayout's parent id, so the frame's top is pinned to the parent and
            // the web content extends under the toolbar, which is then made transparent.
            webLayoutParams.topToTop = 0;

            getToolbar().setBackgroundColor(Color.TRANSPARENT);
        }


        String title = intent.getStringExtra("actionbar_title");
        if (!TextUtils.isEmpty(title)) {
            setToolbarTitle(title);
        }

        addWebFragment();
        // The transaction is committed asynchronously, so the arguments are set before the
        // fragment is attached and can read them.
        webFragment.setArguments(intent.getExtras());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);

    }


    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Only code 6401 is handled, and the title changes only when the payload is this very
        // instance, so other open web screens ignore it; extraB is cast to String.
        switch (event.code) {

            case 6401:
                //设置actionbar的标题
                if (this == event.payload) {
                    setToolbarTitle((String) event.extraB);
                }
                break;

        }
    }

    protected void setToolbarTitle(String title) {
        ToolbarHelper.showBackTitle(getToolbar(), this, title, retryListener);
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        webFragment.onRequestPermissionsResult(code, permissions, grantResults);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only empty_area finishes the screen, but every click is reported to the analytics
        // tracker.
        if (v.getId() == R.id.empty_area) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
