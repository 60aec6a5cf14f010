/*
 * Hosts ActivityWebFragment as the web fragment of BaseWebViewActivity to show an activity
 * banner's page. Unless fullWebToolbar is set, it uses a white toolbar with the web back icon. It
 * passes the banner from the intent into the fragment's arguments and reports the banner click.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.quavovo.hsing.fragment.ActivityWebFragment;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolbarHelper;

public class ActivityWebActivity extends BaseWebViewActivity {
    @Override
    protected void addWebFragment() {
        webFragment = new ActivityWebFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frame_layout, webFragment, "WebFragment");
        // commitAllowingStateLoss lets the fragment be added even after state has been saved, at
        // the cost of the transaction being lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void setToolbarTitle(String title) {
        if (!fullWebToolbar) {
            ToolbarHelper.setTitleWithNavigation(getToolbar(),this, title ,getResources().getDrawable(R.drawable.selector_ab_back_btn_web), retryListener,
                        R.style.BlackTitleStyle);
        }else{
            super.setToolbarTitle(title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the web fragment; the base activity's handling is not called.
        webFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!fullWebToolbar) {
            // 0xffffffff is opaque white, matching the black-title style used by setToolbarTitle.
            getToolbar().setBackgroundColor(0xffffffff);
        }
        Intent intent = getIntent();
        if (intent != null) {
            Banner banner = (Banner) intent.getSerializableExtra("extra_object");
            if (banner != null) {
                // Adds the banner to the fragment's existing arguments Bundle under "banner", then
                // reports its id as an activity click.
                webFragment.getArguments().putSerializable("banner", banner);
                ReportUtil.reportActivityClick(banner.mId);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
