/*
 * Shows rank reward history as a ViewPager of RankRewardHistoryFragment pages with a matching tab
 * strip. The intent's extra_type, default 1, picks the tab titles and is passed to each page, and
 * extra_index, default 0, picks the starting page. Multi-region builds get two pages and two tabs,
 * other builds one of each. Tab clicks and page swipes are mirrored onto each other through the
 * listener callbacks.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.TabDataSource;
import com.quavovo.hsing.fragment.RankRewardHistoryFragment;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.SpaceTabLayout2;

import java.util.ArrayList;

public class RankRewardHistoryActivity extends BasicActivity implements SpaceTabLayout2.OnTabClickListener2, ViewPager.OnPageChangeListener {
    private SpaceTabLayout2 tabLayout;
    private ViewPager viewPager;
    private int type;
    private int index;
    private TabDataSource tabDataSource;

    private void initTabs() {
        tabLayout = (SpaceTabLayout2) findViewById(R.id.tab_layout);
        // Type 1 uses room charm and gift titles, any other type uses work charm and gift titles;
        // the tab count matches the fragment count built below.
        if (type == 1) {
            if (AppUrls.isMultiRegionBuild()) {
                tabDataSource = new TabDataSource(new String[]{HSingApplication.getResString(R.string.kroom_charm_rank),
                        HSingApplication.getResString(R.string.kroom_gift_list)}, R.dimen.line_172px);
            } else {
                tabDataSource = new TabDataSource(new String[]{HSingApplication.getResString(R.string.kroom_charm_rank)}, R.dimen.line_172px);
            }
            // For type 1 an index of 2 becomes 1, so extra_index 2 opens the second tab.
            if (index == 2) {
                index = 1;
            }
        } else {
            if (AppUrls.isMultiRegionBuild()) {
                tabDataSource = new TabDataSource(new String[]{HSingApplication.getResString(R.string.work_charm_list),
                        HSingApplication.getResString(R.string.work_send_gift_list)}, R.dimen.line_172px);
            } else {
                tabDataSource = new TabDataSource(new String[]{HSingApplication.getResString(R.string.work_charm_list)}, R.dimen.line_172px);
            }
        }
        tabLayout.setAdapter(tabDataSource);
        tabLayout.setTextColorStyle(R.color.selector_fb3a39_a3a3a3);
        tabLayout.setOnTabClickListener(this);

        ArrayList<Fragment> fragments = new ArrayList<>();
        RankRewardHistoryFragment fragment = new RankRewardHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // Each page is told its position: 0 here, 1 for the second page.
        bundle.putInt("index", 0);
        fragment.setArguments(bundle);
        fragments.add(fragment);
        if (AppUrls.isMultiRegionBuild()) {
            RankRewardHistoryFragment fragment2 = new RankRewardHistoryFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putInt("type", type);
            bundle2.putInt("index", 1);
            fragment2.setArguments(bundle2);
            fragments.add(fragment2);
        }

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // An offscreen limit equal to the page count keeps every page alive while swiping.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        // Pager and tabs both start at index so they agree before any callback fires.
        viewPager.setCurrentItem(index);
        tabLayout.setCurrentItem(index);
    }

    @Override
    public void onPageSelected(int position) {
        tabLayout.setCurrentItem(position);
    }

    @Override
    public void onTabClick(int index) {
        // Moving the pager also fires onPageSelected, which sets the same tab again.
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int value) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_reward);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.last_reward_list, retryListener);
        // Defaults are type 1 and the first page; both must be read before initTabs uses them.
        type = getIntent().getIntExtra("extra_type", 1);
        index = getIntent().getIntExtra("extra_index", 0);

        initTabs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
