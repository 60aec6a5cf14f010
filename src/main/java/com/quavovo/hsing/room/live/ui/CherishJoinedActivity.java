/*
 * Shows two fragment pages in a pager with a matching tab strip. onCreate builds the title bar,
 * then the tabs, then the pager. Tab clicks and page swipes both write selectedPosition and move
 * the tab indicator, which keeps the strip and the pager on the same index. A tab click also moves
 * the pager, which calls onPageSelected again when the page actually changes.
 */
package com.quavovo.hsing.room.live.ui;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.CherishJoinedBinding;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.adapter.TabDataSource;
import com.quavovo.hsing.fragment.CherishJoinedFragment;
import com.quavovo.hsing.fragment.GuardStarInFragment;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.SpaceTabLayout2;

import java.util.ArrayList;

/**
 * 宝贵投入（我加入的+主播粉丝团）
 */
public final class CherishJoinedActivity extends BasicActivity implements ViewPager.OnPageChangeListener, SpaceTabLayout2.OnTabClickListener2 {

    private CherishJoinedBinding binding;
    private TabDataSource tabAdapter;
    /**
     * Starts at the int default of 0, so the pager opens on the first page; tab clicks and swipes
     * both update it.
     */
    private int selectedPosition;
    /**
     * Index order must match the titles in initTabLayout: index 0 is the guard star page, index 1
     * is the joined page.
     */
    private ArrayList<Fragment> mFragments;
    private TabPagerAdapter pagerAdapter;
    private CherishJoinedFragment cherishJoinedFragment;
    private GuardStarInFragment guardStarInFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cherish_joined);

        initTitleBar();
        initTabLayout();
        initViewPager();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Also reached when onTabClick moves the pager to a different page, so the tab strip gets
        // the same position twice.
        selectedPosition = position;
        binding.spaceTabCherish.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabClick(int position) {
        selectedPosition = position;
        // Moving the pager here fires onPageSelected if the page changes, and that handler sets
        // the same tab position again.
        binding.viewPager.setCurrentItem(position);
        binding.spaceTabCherish.setCurrentItem(position);
    }

    /**
     * A static accessor, so other classes in the package can reach this activity's views.
     */
    public static CherishJoinedBinding getBinding(CherishJoinedActivity activity) {
        return activity.binding;
    }

    private void initViewPager() {
        mFragments = new ArrayList<>();
        guardStarInFragment = new GuardStarInFragment();
        mFragments.add(guardStarInFragment);

        cherishJoinedFragment = new CherishJoinedFragment();
        mFragments.add(cherishJoinedFragment);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments);

        // With two pages, a limit equal to the fragment count keeps both pages alive, so switching
        // tabs does not rebuild the other fragment's view.
        binding.viewPager.setOffscreenPageLimit(mFragments.size());
        // listen for page changes of the pager
        binding.viewPager.addOnPageChangeListener(this);
        // The listener is registered before the adapter is set.
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setCurrentItem(selectedPosition);

        binding.viewPager.setCurrentItem(selectedPosition);
    }

    private void initTabLayout() {
        // Title order matches the fragment order in mFragments, so tab index n selects page n.
        String[] titles = {ResourceHelper.getInstance().getString(R.string.guard_star_host),
                ResourceHelper.getInstance().getString(R.string.cherish_joined)};
        // One flag per title, both false.
        Boolean[] flags = {false, false};
        tabAdapter = new TabDataSource(titles, flags, R.dimen.line_15dp);
        binding.spaceTabCherish.setStyle(8);
        binding.spaceTabCherish.setTabTextStyle(R.style.TabTextStyleInvisible);
        binding.spaceTabCherish.setTabTextSize(15);
        binding.spaceTabCherish.setSelectedBold(true);
        binding.spaceTabCherish.setAdapter(tabAdapter);
        binding.spaceTabCherish.setOnTabClickListener(this);
        // A global layout listener runs on every layout pass of the tab strip, not just the first
        // one.
        binding.spaceTabCherish.getViewTreeObserver().addOnGlobalLayoutListener(new CherishTabBackgroundListener(this));
    }

    private void initTitleBar() {
        ToolbarHelper.showBackTitleWithStyle(getToolbar(), this,
                HSingApplication.getStringById(R.string.guard_star_cherish), retryListener, R.style.BlackTitleStyle4);
        hideToolbarLine();
    }
}
