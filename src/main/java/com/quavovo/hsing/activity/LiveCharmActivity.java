/*
 * Live ranking screen with a transparent toolbar, a white title and a white back arrow over a
 * vertical gradient background and a step image. It hosts one CharmTopFragment, which is added to
 * mFrameLayout on create. A CharmLevelViewModel scoped to this activity exposes a level. That
 * level is observed by LiveCharmStepObserver, which is given this activity and can reach its two
 * background views through the static getters. The question menu item opens descListKtvUrl in
 * BaseWebViewActivity.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.fragment.CharmTopFragment;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;

import java.util.ArrayList;

public final class LiveCharmActivity extends BasicActivity {
    private ImageView bgStepView;
    private View bgView;

    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private CharmLevelViewModel liveCharmViewModel;

    /**
     * Passes charm_from 1 to the fragment and -1 for both extra_rid and extra_singer, then commits
     * an add into mFrameLayout. It is called last in onCreate, after the layout that holds that
     * container has been set.
     */
    private final void addCharmFragment() {
        Fragment charmGiftFragment = new CharmTopFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("charm_from", 1);
        bundle.putInt("extra_rid", -1);
        bundle.putInt("extra_singer", -1);
        charmGiftFragment.setArguments(bundle);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(R.id.mFrameLayout, charmGiftFragment);
        beginTransaction.commit();
    }

    /**
     * Static accessors let code that holds this activity, such as the step observer, read the
     * views assigned in onCreate. Before those assignments they return null.
     */
    public static final ImageView getBgStepView(LiveCharmActivity activity) {
        return activity.bgStepView;
    }

    public static final View getBgView(LiveCharmActivity activity) {
        return activity.bgView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_live_charm);
        // Light status-bar mode is turned off, and the toolbar is made transparent with a white
        // title and arrow, so the gradient view shows behind it.
        StatusBarUtils.setStatusBarLightMode(this, false);
        ToolbarHelper.setBackTitleRes(this.getToolbar(), this, R.string.live_rank, this.getResources().getDrawable(R.drawable.left_arrow_white2), this.retryListener);
        ToolbarHelper.setBackgroundColor(this, this.getResources().getColor(R.color.transparent));
        ToolbarHelper.setTitleColor(this.getToolbar(), this.getResources().getColor(R.color.pure_white));
        this.bgView = this.findViewById(R.id.bg);
        BackgroundBuilder.Companion companion = BackgroundBuilder.Companion;
        // The long literals are cast to int so that colors above 0x7FFFFFFF keep their bit pattern
        // as signed ARGB ints. The three colors run from top to bottom.
        companion.create(this.bgView).setGradient(new int[]{(int) 4293735741L, (int) 4293293434L, (int) 4294638330L},
                GradientDrawable.Orientation.TOP_BOTTOM, 0, 0.0F, 0, 0);
        this.bgStepView = (ImageView) this.findViewById(R.id.bg_step);
        this.bgStepView.setImageResource(R.drawable.bg_step_red);
        // The provider is scoped to this activity, so the view model outlives configuration
        // changes. The observer below is tied to this activity's lifecycle.
        ViewModel viewModel = new ViewModelProvider(this).get(CharmLevelViewModel.class);
        this.liveCharmViewModel = (CharmLevelViewModel) viewModel;
        this.liveCharmViewModel.getLevel().observe(this, new LiveCharmStepObserver(this));
        this.addCharmFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.menu_question, menu);
        MenuItem questionItem = menu.findItem(R.id.menu_question);
        // The menu title is set from StringResolver rather than left as the title in the menu
        // resource.
        questionItem.setTitle(StringResolver.getInstance().getString(R.string.question));
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opening the page does not consume the event. The returned value still comes from super,
        // and the analytics hook runs after it.
        if (item.getItemId() == R.id.menu_question) {
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", AppUrls.descListKtvUrl);
            this.startActivity(intent);
        }

        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

}
