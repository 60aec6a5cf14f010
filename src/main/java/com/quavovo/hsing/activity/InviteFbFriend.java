/*
 * Shows the Facebook invite layout under a toolbar with a back button and title; the screen holds
 * no other logic.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ToolbarHelper;

public class InviteFbFriend extends BasicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_fb_friend);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.Facebook, retryListener);

    }
}
