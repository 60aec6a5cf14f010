/*
 * Hosts a ContactsFriendsFragment in the base layout's frame, passes the launch intent's extras to
 * it as its arguments, and removes it again when the activity is destroyed.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.quavovo.hsing.fragment.ContactsFriendsFragment;
import com.quavovo.hsing.utils.ToolbarHelper;

/**
 * 通讯录好友界面
 */
public class ContactsFriendsActivity extends BasicActivity {
    private ContactsFriendsFragment friendsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.friend, retryListener);
        friendsFragment = new ContactsFriendsFragment();
        // A newly built fragment normally has no arguments, so the extras become them; if a bundle
        // already exists, it is cleared and refilled so that only the intent's extras remain.
        Bundle args = friendsFragment.getArguments();
        if (args == null) {
            friendsFragment.setArguments(getIntent().getExtras());
        } else {
            friendsFragment.getArguments().clear();
            friendsFragment.getArguments().putAll(getIntent().getExtras());
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_layout, friendsFragment, "ContactsFriendsFragment");
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fragment added in onCreate is removed by the same tag-less reference held in
        // friendsFragment. The manager is already destroyed here, so the removal may be dropped.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(friendsFragment);
        transaction.commitAllowingStateLoss();
    }

}
