/*
 * Shows the admire ranking for the user passed as the "userInfo" extra by hosting
 * UserAdmireRankFragment with that user's uid, sex and charm value as arguments. It closes at once
 * when the extra is missing.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.quavovo.hsing.fragment.UserAdmireRankFragment;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ToolbarHelper;

public class AdmireActivity extends BasicActivity {

    private UserAdmireRankFragment rankFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admire);
        ToolbarHelper.showBackTitleRes(getToolbar(),this, R.string.admire_rank, retryListener);
        UserInfo userInfo = (UserInfo)getIntent().getSerializableExtra("userInfo");
        // Finishing and returning before the fragment is built means no rank screen is ever shown
        // without a user.
        if (userInfo == null) {
            finish();
            return;
        }
        rankFragment = new UserAdmireRankFragment();
        // The fragment gets these three values, not the UserInfo object, under the extra_uid,
        // extra_sex and extra_charm keys.
        Bundle bundle = new Bundle();
        bundle.putInt("extra_uid",userInfo.uid);
        bundle.putInt("extra_sex",userInfo.sex);
        bundle.putInt("extra_charm",userInfo.charmValue);
        rankFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.viewer,rankFragment);
        fragmentTransaction.commit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
