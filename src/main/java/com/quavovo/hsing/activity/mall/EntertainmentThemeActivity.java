/*
 * Hosts a single PropFragment in the frame_layout container and passes it prop type 5, prop_whose
 * 1003 and the rid extra from the launching intent.
 */
package com.quavovo.hsing.activity.mall;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.fragment.mall.PropFragment;
import com.quavovo.hsing.utils.ToolbarHelper;

public class EntertainmentThemeActivity extends BasicActivity {

    private int rid;
    private PropFragment themeFragment;

    private void addThemeFragment() {
        Bundle bundle = new Bundle();
        // These argument keys are the same ones that PersonalityPropActivity passes to its
        // PropFragment pages.
        bundle.putInt("prop_type", 5);
        bundle.putInt("rid", rid);
        bundle.putInt("prop_whose", 1003);
        themeFragment = new PropFragment();
        themeFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_layout, themeFragment, "ThemeFragment");
        // commitAllowingStateLoss lets the transaction go through even after state was saved; the
        // cost is that it may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    private void setupTitle() {
        ToolbarHelper.showBackTitle(getToolbar(), this, HSingApplication.getResString(R.string.entertainment_theme_library),
                retryListener);
        hideToolbarLine();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entertainment_theme);
        Intent intent = getIntent();
        // rid is 0 when the extra is absent. It must be read before addThemeFragment copies it
        // into the fragment arguments.
        rid = intent.getIntExtra("rid",0);
        setupTitle();
        addThemeFragment();
    }
}
