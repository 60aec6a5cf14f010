/*
 * Shows two tabs, hot activities and good voice, above a ViewPager with ActivityFragment and
 * GoodVoicePastRankFragment. titleModels and mFragments share index order, so pager position i
 * belongs to tab titleModels[i]. Swipes move the tab highlight through onPageScrolled and
 * onPageSelected. Tab taps come back through onCheckedChanged and move the pager. selectedTabId
 * holds the current tab for both directions. initTitleLayout runs before initViewPager because the
 * pager callbacks read titleModels and titleLayout.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.fragment.ActivityFragment;
import com.quavovo.hsing.fragment.GoodVoicePastRankFragment;
import com.quavovo.hsing.model.TitleLayoutModel;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.SegmentedTitleLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityActivity extends BasicActivity implements ViewPager.OnPageChangeListener, SegmentedTitleLayout.CheckedChangedCallback {

    private SegmentedTitleLayout titleLayout;
    /**
     * The page index when a drag started or a page was last selected; onPageScrolled compares it
     * with position to tell swipe direction.
     */
    private int lastPosition;
    /**
     * Holds the tab id currently shown, so onCheckedChanged can ignore a tap on it.
     */
    private int selectedTabId;
    private ViewPager viewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<TitleLayoutModel> titleModels;
    private TabPagerAdapter fragmentAdapter;

    private void initTitleLayout() {
        selectedTabId = R.id.hot_active;

        titleLayout = (SegmentedTitleLayout) findViewById(R.id.segmented_title_layout);

        titleModels = new ArrayList<>();
        titleModels.add(new TitleLayoutModel(getString(R.string.hot_activity), R.id.hot_active));
        titleModels.add(new TitleLayoutModel(getString(R.string.hsing_good_voice), R.id.good_voice));

        // The 0 is passed with the starting tab id; the first tab is then checked explicitly.
        titleLayout.setTitles(titleModels, 0, selectedTabId);
        titleLayout.checkTab(R.id.hot_active);// 首先选择第一个
        titleLayout.setCheckedChangedCallback(this);

    }

    private void initViewPager() {
        ActivityFragment activityFragment = new ActivityFragment();
        GoodVoicePastRankFragment madiaRankFragment = new GoodVoicePastRankFragment();
        mFragments.add(activityFragment);
        mFragments.add(madiaRankFragment);

        fragmentAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments);
        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        viewPager.setAdapter(fragmentAdapter);
        // The limit equals the page count, which is 2, so both fragments stay alive while either
        // is shown.
        viewPager.setOffscreenPageLimit(mFragments.size());
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Offset 0 means the pager has settled on position, so that tab is simply set; otherwise
        // the tabs animate by offset.
        if (positionOffset == 0) {
            titleLayout.setTab(titleModels.get(position).mTitleTabId);
        } else if (lastPosition == position) {// 向右划的效果
            titleLayout.scrollTabs(lastPosition, position + 1, 1 - positionOffset);// 选择标签从右向左的效果
            titleLayout.scrollTabsRight(lastPosition, position + 1, positionOffset);// 选择标签从左向右的效果
        } else {// 向左划的效果
            titleLayout.scrollTabsLeft(lastPosition, position, positionOffset);
            titleLayout.scrollTabs(lastPosition, position, positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        TitleLayoutModel model = titleModels.get(position);
        // Recorded so the next onPageScrolled direction check starts from the selected page.
        lastPosition = viewPager.getCurrentItem();
        titleLayout.checkTab(model.mTitleTabId);
        selectedTabId = model.mTitleTabId;
        // Position 1 is the good-voice tab, so selecting it sends an analytics click event with a
        // fixed content label.
        if (position == 1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("click_content", "热门活动-点击好声音");
            ReportUtil.trackAppClick(map);
        }
    }

    @Override
    public void onCheckedChanged(int titleTabId) {
        // Returns early for the tab already selected, including the one onPageSelected just
        // stored, so the pager is not moved again.
        if (selectedTabId == titleTabId) {
            return;
        }
        selectedTabId = titleTabId;
        int size = titleModels.size();
        // Looks up the page index by tab id; an id not found in titleModels leaves the pager where
        // it is.
        for (int i = 0; i < size; i++) {
            TitleLayoutModel model = titleModels.get(i);
            if (selectedTabId == model.mTitleTabId) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity);
        ToolbarHelper.showBackTitleRes(getToolbar(),this, R.string.activity, retryListener);
        initTitleLayout();
        initViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_competition_record, menu);
        return true;
    }

    @SensorsDataInstrumented
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_competition_record) {
            startActivity(new Intent(this, GoodVoiceRecordActivity.class));
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the record item each time the menu is prepared, although onCreateOptionsMenu
        // inflates it.
        MenuItem item = menu.findItem(R.id.menu_competition_record);
        item.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 1 is ViewPager's dragging state; the page in view when the drag begins becomes the
        // reference for direction.
        if (state == 1) {// 开始拖动
            lastPosition = viewPager.getCurrentItem();
        }

    }
}
