/*
 * Hosts OfficialRankFragment under a toolbar with a back button and the official_recommend title.
 * The fragment is added right after setContentView, so activity_official_rank_container already
 * exists. commitAllowingStateLoss does not throw if state has already been saved.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.quavovo.hsing.fragment.OfficialRankFragment;
import com.quavovo.hsing.utils.ToolbarHelper;

public class OfficialRankActivity extends BasicActivity {
    private OfficialRankFragment officialRankFragment;
    private void initFragment(){
        officialRankFragment = new OfficialRankFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.activity_official_rank_container, officialRankFragment);
        transaction.commitAllowingStateLoss();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_rank);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.official_recommend, retryListener);
        initFragment();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
