/*
 * Hosts NewSongFragment under a toolbar with a back button and the new_song_list title.
 * setContentView runs first because the fragment is added into activity_new_song_rank_container
 * from that layout. The commit uses commitAllowingStateLoss, so it does not throw if the
 * activity's state has already been saved.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.quavovo.hsing.fragment.NewSongFragment;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.TipDialog;

public class NewSongRankActivity extends BasicActivity {
    private TipDialog progressDialog;
    private NewSongFragment newSongFragment;

    private void initFragment() {
        newSongFragment = new NewSongFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.activity_new_song_rank_container, newSongFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_song_rank);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.new_song_list, retryListener);
        initFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing the dialog and setting it to null here keeps it from outliving the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
