package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.quavovo.hsing.fragment.PaymentWebFragment;
import com.quavovo.hsing.utils.DensityUtils;

/**
 * A web page shown as a sheet over the room (rules, turntable, recharge): the page is as high as
 * "extra_hw_ratio" times the screen width, the page itself may change that ratio
 * (onWindowSizeChanged), and a tap on the area above it closes the sheet. The page runs in a
 * PaymentWebFragment, so a purchase made in it completes here and closes the sheet.
 */
public class DialogWebActivity extends BaseWebViewActivity {

    @Override
    protected void addWebFragment() {
        webFragment = new PaymentWebFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_layout, webFragment, "WebFragment");
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.empty_area).setOnClickListener(this);
        setHeightRatio(getIntent().getFloatExtra("extra_hw_ratio", 1f));
    }

    /**
     * Height of the page as a multiple of the screen width. The page's script calls this off the
     * main thread, so the change is posted to it.
     */
    public void setHeightRatio(float ratio) {
        runOnUiThread(() -> {
            View frame = findViewById(R.id.frame_layout);
            ViewGroup.LayoutParams params = frame.getLayoutParams();
            params.height = (int) (DensityUtils.getScreenWidth() * ratio);
            frame.setLayoutParams(params);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        webFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ((PaymentWebFragment) webFragment).onPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
