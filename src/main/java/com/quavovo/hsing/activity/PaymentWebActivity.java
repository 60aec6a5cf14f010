/*
 * Hosts a PaymentWebFragment in the frame_layout container and passes activity results and
 * permission results straight to it. The fragment therefore handles the returns from screens it
 * started and the runtime permission answers itself.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.quavovo.hsing.fragment.PaymentWebFragment;

public class PaymentWebActivity extends BaseWebViewActivity {


    @Override
    protected void addWebFragment() {
        webFragment = new PaymentWebFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frame_layout, webFragment, "WebFragment");
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved, where commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        webFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        webFragment.onPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
