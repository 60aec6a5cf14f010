/*
 * Shows clan rankings in four tabs, keeping a SpaceTabLayout2 header and a ViewPager in step.
 * onCreate reads the starting tab and the Clan from the intent and only then calls setupTabs,
 * because each page fragment receives that Clan and its own tab index in its arguments when it is
 * built. A tab click moves the pager, and a page selection moves the tab highlight. The question
 * menu item opens a rules page in BaseWebViewActivity.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.adapter.TabDataSource;
import com.quavovo.hsing.fragment.ClanBillboardFragment;
import com.quavovo.hsing.fragment.ClanBillboardTotalFragment;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.SpaceTabLayout2;

import java.util.ArrayList;

/**
 * 家族排行榜
 */
public class ClanBillboardActivity extends BasicActivity implements SpaceTabLayout2.OnTabClickListener2, ViewPager.OnPageChangeListener {

    private SpaceTabLayout2 tabLayout2;
    private ViewPager viewPager;
    /**
     * Starting tab index, read from "extra_tab_type" with 0 as the default.
     */
    private int tab_type = 0;
    /**
     * Clan from "extra_clan", passed to every page; it is null if the extra is missing.
     */
    private Clan mClan;

    private void setupTabs() {
        tabLayout2 = (SpaceTabLayout2) findViewById(R.id.tab_layout);

        // Tab titles are in the same order as the fragments below, so a tab position and a page
        // position refer to the same ranking.
        tabLayout2.setAdapter(new TabDataSource(new String[]{StringResolver.getInstance().getString(R.string.clan_billboard_fans_rank), StringResolver.getInstance()
                .getString(R.string.rank_shouhu), StringResolver.getInstance()
                .getString(R.string.clan_billboard_contribution_rank), StringResolver.getInstance()
                .getString(R.string.clan_billboard_popularity_rank)
        }, DimenUtil.dpToPx(46f)
        ));

        tabLayout2.setOnTabClickListener(this);
        tabLayout2.setTabLayoutBackgroundColor(Color.WHITE);
        tabLayout2.setCurrentItem(tab_type);
        tabLayout2.hideLine();
        ArrayList<Fragment> fragmentList = new ArrayList<>();

        // Positions 0 and 1 use ClanBillboardFragment and positions 2 and 3 use
        // ClanBillboardTotalFragment; each "extra_tab_type" argument equals its page position.
        Fragment profileFragment = new ClanBillboardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_tab_type", 0);
        bundle.putSerializable("extra_clan", mClan);
        profileFragment.setArguments(bundle);
        fragmentList.add(profileFragment);

        profileFragment = new ClanBillboardFragment();
        bundle = new Bundle();
        bundle.putInt("extra_tab_type", 1);
        bundle.putSerializable("extra_clan", mClan);
        profileFragment.setArguments(bundle);
        fragmentList.add(profileFragment);

        profileFragment = new ClanBillboardTotalFragment();
        bundle = new Bundle();
        bundle.putInt("extra_tab_type", 2);
        bundle.putSerializable("extra_clan", mClan);
        profileFragment.setArguments(bundle);
        fragmentList.add(profileFragment);

        profileFragment = new ClanBillboardTotalFragment();
        bundle = new Bundle();
        bundle.putInt("extra_tab_type", 3);
        bundle.putSerializable("extra_clan", mClan);
        profileFragment.setArguments(bundle);
        fragmentList.add(profileFragment);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps all four fragments alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.addOnPageChangeListener(this);
        // The listener is registered first, so when tab_type is not 0 this call also reaches
        // onPageSelected and sets the tab highlight again.
        viewPager.setCurrentItem(tab_type);
    }

    @Override
    public void onTabClick(int position) {
        // Drives the pager, which in turn calls onPageSelected to update the header.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the header in step when the page changes, whether by swipe or by setCurrentItem.
        tabLayout2.setCurrentItem(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_billboard);
        ToolbarHelper.showBackTitleRes(this.getToolbar(), this, R.string.clan_billboard, retryListener);
        getToolbar().setBackgroundColor(Color.WHITE);

        tab_type = getIntent().getIntExtra("extra_tab_type", 0);
        mClan = (Clan) getIntent().getSerializableExtra("extra_clan");

        setupTabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_question, menu);
        // Replaces the inflated title with the string from StringResolver.
        menu.findItem(R.id.menu_question).setTitle(StringResolver.getInstance().getString(R.string.question));

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the question item has an action; every item returns true without calling super and
        // is reported to analytics.
        if (item.getItemId() == R.id.menu_question) {
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", AppUrls.familyFyRuleUrl);
            startActivity(intent);
        }

        SensorsDataAutoTrackHelper.trackMenuItem(this,item);
        return true;
    }

    /**
     * Scroll callbacks are required by ViewPager.OnPageChangeListener and have no effect here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
