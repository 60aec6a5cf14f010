/*
 * A pass-through screen that reads an entrance label and params from its intent and opens the
 * wallet through ActivityLauncher.startWallet with 0. It then finishes at once.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;

import com.quavovo.hsing.utils.ActivityLauncher;

public class StartWalletActivity extends BasicActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // This default label is used when the launch intent has no extra_entrance.
        String srcEntrance = "其他";
        if (intent != null && intent.hasExtra("extra_entrance")) {
            srcEntrance = intent.getStringExtra("extra_entrance");
        }
        String params = intent.getStringExtra("extra_params");
        ActivityLauncher.startWallet(this, 0, srcEntrance, params);
        finish();
    }
}
