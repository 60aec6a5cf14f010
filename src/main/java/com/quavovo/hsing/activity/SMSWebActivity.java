/*
 * A web screen that puts an SMSWebFragment in R.id.frame_layout over a transparent toolbar. The
 * setToolbarTitle and onCreate overrides only delegate to the base class.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.SMSWebFragment;

public class SMSWebActivity extends BaseWebViewActivity {

    @Override
    protected void addWebFragment() {
        getToolbar().setBackgroundColor(HSingApplication.getResColor(R.color.transparent));
        // The fragment is stored in webFragment, so the base activity can reach it.
        webFragment = new SMSWebFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.frame_layout, webFragment, "WebFragment");
        // commitAllowingStateLoss does not throw if the state has already been saved, but in that
        // case the added fragment can be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void setToolbarTitle(String title) {
        super.setToolbarTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
