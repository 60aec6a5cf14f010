/*
 * Shows the chorus ranking under a titled toolbar with a back action by adding one
 * ChorusRankFragment to the layout's container.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.quavovo.hsing.fragment.ChorusRankFragment;
import com.quavovo.hsing.utils.ToolbarHelper;

public class ChorusRankActivity extends BasicActivity {
    private ChorusRankFragment rankFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_song_rank);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.chorus_list, retryListener);
        rankFragment = new ChorusRankFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.activity_new_song_rank_container, rankFragment);
        // commitAllowingStateLoss lets the add proceed even after the activity state has been
        // saved, at the risk of the transaction not being restored.
        fragmentTransaction.commitAllowingStateLoss();

    }
}
