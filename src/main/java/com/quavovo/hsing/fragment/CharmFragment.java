/*
 * A ranking screen whose tabs each hold a CharmChildFragment page, built only when the fragment
 * first becomes visible. The arguments charm_from and extra_first_tap decide which of the day,
 * week, month and total tabs exist and how the tab strip looks; select_tab picks the starting
 * page, and extra_rid and extra_singer pass through to the pages. The titles built in initViews
 * and the pages built in setupChildPages must match in order and count. Tab clicks and pager
 * swipes both end up setting the tab strip and the pager to the same position. Assigning
 * mViewPager lets the lazy-load base class push visibility to the current page.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.TabDataSource;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.views.SpaceTabLayout2;

import java.util.ArrayList;
import java.util.HashMap;

public class CharmFragment extends BasicLazyLoadFragment implements SpaceTabLayout2.OnTabClickListener2, ViewPager.OnPageChangeListener {

    private SpaceTabLayout2 tabLayout;
    private TabDataSource tabAdapter;
    private ArrayList<Fragment> fragments;
    private CharmChildFragment dayFragment, weekFragment, monthFragment, totalFragment;
    private int charmFrom;
    private int selectTab;
    private int rid;
    private int singerId;
    private boolean defaultLoad = true;
    private int firstTap = 0;
    //tablayout的文字颜色
    private int tabTextColorRes = R.color.selector_ff222c_ffffff;


    private void initViews() {
        tabLayout = getView().findViewById(R.id.activity_user_space_tab_layout);
        // Sources 2, 3 or 5 with a non-zero first tap get day and total titles; source 1 without
        // first tap 2, and sources 2 to 5, get four; anything else, including source 0, gets day,
        // week and month.
        if ((charmFrom == 3 || charmFrom == 2 || charmFrom == 5) && firstTap != 0) {
            tabAdapter = new TabDataSource(new String[]{ResourceHelper.getInstance().getString(R.string.rank_day),
                    ResourceHelper.getInstance().getString(R.string.rank_total)}, R.dimen.line_172px);
        } else if ((charmFrom == 1 && firstTap != 2)
                || charmFrom == 2 || charmFrom == 3 || charmFrom == 4 || charmFrom == 5) {
            tabAdapter = new TabDataSource(new String[]{ResourceHelper.getInstance().getString(R.string.rank_day),
                    ResourceHelper.getInstance().getString(R.string.rank_week),
                    ResourceHelper.getInstance().getString(R.string.rank_month),
                    ResourceHelper.getInstance().getString(R.string.rank_total)}, R.dimen.line_172px);
        } else {
            tabAdapter = new TabDataSource(new String[]{ResourceHelper.getInstance().getString(R.string.rank_day),
                    ResourceHelper.getInstance().getString(R.string.rank_week),
                    ResourceHelper.getInstance().getString(R.string.rank_month)}, R.dimen.line_172px);
        }

        // The divider line stays only for source 0.
        if (charmFrom != 0) {
            tabLayout.removeLine();
        }

        // Sources other than 0, 1 and 4 keep the tab strip's default backgrounds.
        if (charmFrom == 1 || charmFrom == 4) {
            tabLayout.setSelectTabBackground(R.drawable.shape_ffffff_round_13);
            tabLayout.setUnselectTabBackground(R.drawable.shape_20_ffffff_round_13);
        } else if (charmFrom == 0) {
            tabLayout.setSelectTabBackground(R.drawable.shape_ffffff_round_13);
            tabLayout.setUnselectTabBackground(R.drawable.shape_ffffff_round_13);
        }
        // Sources 0, 2 and 3 use style 1 with 1dp inner padding; every other source uses style 3.
        if (charmFrom == 0 || charmFrom == 2 || charmFrom == 3) {
            tabLayout.setStyle(1);
            tabLayout.setTabInPadding(DensityUtils.dp2px(1));
        } else {
            tabLayout.setStyle(3);
        }

        if (charmFrom == 0) {
            tabLayout.setHasPadding(false);
        } else {
            tabLayout.setHasPadding(true);
        }
        /*设置适配器*/
        tabLayout.setAdapter(tabAdapter);
        /*设置点击事件*/
        tabLayout.setOnTabClickListener(this);

        // tabTextColorRes is read only here, so setTabTextColorRes changes sources 1 and 4 only if
        // called before the first visible call.
        if (charmFrom == 1 || charmFrom == 4) {
            tabLayout.setTextColorStyle(tabTextColorRes);
            tabLayout.setTabLayoutBackgroundColor(0);
        } else if (charmFrom == 0) {
            tabLayout.setTabLinearLayoutColor(HSingApplication.getAppColor(R.color.white));
        } else if (charmFrom == 2 || charmFrom == 3) {
            tabLayout.setTextColorStyle(R.color.selector_fc3a3a_2a2a2a);
        }

        // In this case only the day page is built below, while two titles exist, so the strip is
        // hidden.
        if (!AppUrls.isMultiRegionBuild() && (charmFrom == 2 || charmFrom == 3) && firstTap == 1) {
            tabLayout.setVisibility(View.GONE);
        }
        /*加载viewpager*/
        mViewPager = (RTLSupportViewPager) getView().findViewById(R.id.viewpager);
        // setupChildPages uses mViewPager, so the view must be found just above.
        setupChildPages();
    }

    private void setupChildPages() {
        fragments = new ArrayList<>();
        dayFragment = new CharmChildFragment();
        Bundle dayBundle = new Bundle();
        // Sources 1 to 5 send numeric type strings with room and singer ids; any other source
        // sends the named period type and charm_from 0.
        if (charmFrom == 1 || charmFrom == 2 || charmFrom == 3 || charmFrom == 4 || charmFrom == 5) {
            dayBundle.putString("type", "1");
            dayBundle.putInt("charm_from", charmFrom);
            dayBundle.putInt("extra_rid", rid);
            dayBundle.putInt("extra_singer", singerId);
            // extra_canload is true only for the page at the selected index.
            dayBundle.putBoolean("extra_canload", selectTab == 0 ? true : false);
        } else {
            dayBundle.putString("type", "daily");
            dayBundle.putInt("charm_from", 0);
        }
        dayBundle.putInt("extra_first_tap", firstTap);
        dayFragment.setArguments(dayBundle);
        fragments.add(dayFragment);

        weekFragment = new CharmChildFragment();
        Bundle weekBundle = new Bundle();
        if (charmFrom == 1 || charmFrom == 2 || charmFrom == 3 || charmFrom == 4 || charmFrom == 5) {
            weekBundle.putString("type", "2");
            weekBundle.putInt("charm_from", charmFrom);
            weekBundle.putInt("extra_rid", rid);
            weekBundle.putInt("extra_singer", singerId);
            weekBundle.putBoolean("extra_canload", selectTab == 1 ? true : false);
        } else {
            weekBundle.putString("type", "weekly");
            weekBundle.putInt("charm_from", 0);
        }
        weekBundle.putInt("extra_first_tap", firstTap);


        weekFragment.setArguments(weekBundle);
        // Week and month pages are left out exactly when initViews built only day and total
        // titles.
        if ((charmFrom == 3 || charmFrom == 2 || charmFrom == 5) && firstTap != 0) {

        } else {
            fragments.add(weekFragment);

        }

        monthFragment = new CharmChildFragment();
        Bundle monthBundle = new Bundle();
        if (charmFrom == 1 || charmFrom == 2 || charmFrom == 3 || charmFrom == 4 || charmFrom == 5) {
            monthBundle.putString("type", "3");
            monthBundle.putInt("charm_from", charmFrom);
            monthBundle.putInt("extra_rid", rid);
            monthBundle.putInt("extra_singer", singerId);
            monthBundle.putBoolean("extra_canload", selectTab == 2 ? true : false);
        } else {
            monthBundle.putString("type", "monthly");
            monthBundle.putInt("charm_from", 0);
        }
        monthBundle.putInt("extra_first_tap", firstTap);
        monthFragment.setArguments(monthBundle);
        if ((charmFrom == 3 || charmFrom == 2 || charmFrom == 5) && firstTap != 0) {

        } else {
            fragments.add(monthFragment);
        }


        if ((charmFrom == 1 && firstTap != 2) || charmFrom == 2 || charmFrom == 3 || charmFrom == 4 || charmFrom == 5) {
            // With source 2 or 3 and first tap 1, the total page exists only in a multi-region
            // build; otherwise the strip above is hidden.
            if (AppUrls.isMultiRegionBuild() || ((charmFrom != 2 && charmFrom != 3) || firstTap != 1)) {
                totalFragment = new CharmChildFragment();
                Bundle totalBundle = new Bundle();
                totalBundle.putString("type", "4");
                totalBundle.putInt("charm_from", charmFrom);
                totalBundle.putInt("extra_rid", rid);
                totalBundle.putInt("extra_singer", singerId);
                // The total page's index is the count of pages added so far; for example, source 5
                // with first tap 1 has only the day page before it, so total can load when
                // select_tab is 1.
                totalBundle.putBoolean("extra_canload", selectTab == fragments.size() ? true : false);
                totalBundle.putInt("extra_first_tap", firstTap);
                totalFragment.setArguments(totalBundle);
                fragments.add(totalFragment);
            }
        }

        mViewPager.addOnPageChangeListener(this);
        /*添加TabPagerAdapter数据*/
        mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments));
        // The offscreen limit equals the page count, so every page is kept once it has been
        // created.
        mViewPager.setOffscreenPageLimit(fragments.size());
        /*默认选中选项*/
        selectPage(selectTab);

    }

    private void readArguments() {
        // With no arguments every field stays 0, which takes the source 0 path.
        if (getArguments() != null) {
            charmFrom = getArguments().getInt("charm_from", 0);
            selectTab = getArguments().getInt("select_tab", 0);
            firstTap = getArguments().getInt("extra_first_tap", 0);
            rid = getArguments().getInt("extra_rid", 0);
            singerId = getArguments().getInt("extra_singer", 0);
        }
    }

    private void selectPage(int position) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Builds the pages if they are missing; setupChildPages assigns the list before it calls
        // back here, so this does not loop.
        if (fragments == null) {
            setupChildPages();
        }
        tabLayout.setCurrentItem(position);
        mViewPager.setCurrentItem(position);

    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Tablayout的点击回调
     *
     * @param position tablayout位置
     */
    @Override
    public void onTabClick(int position) {
        /*选中点击，其他不选中*/
        tabLayout.setCurrentItem(position);
        // Sources 3 and 2 also send a click event whose content is a fixed label followed by the
        // tapped tab's title.
        mViewPager.setCurrentItem(position);

        if (charmFrom == 3) {
            HashMap<String, String> extras = new HashMap<>();
            extras.put("click_content", "K房页面-点击魅力" + tabAdapter.getTitle(position));
            ReportUtil.trackAppClick(extras);
        } else if (charmFrom == 2) {
            HashMap<String, String> extras = new HashMap<>();
            extras.put("click_content", "K房页面-点击房间" + tabAdapter.getTitle(position));
            ReportUtil.trackAppClick(extras);
        }
    }

    @Override
    public void onPageSelected(int position) {
        /*选中回调*/
        selectPage(position);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*加载视图*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_charm, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onFirstVisible() {
        // super sets the first-visible flag before the views are built. When entered from
        // setUserVisibleHint, the base class then cascades to the current page of the mViewPager
        // created here in the same pass.
        super.onFirstVisible();
        readArguments();
        initViews();
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {

    }

    /**
     * Affects only sources 1 and 4, and only before the views are built.
     */
    public void setTabTextColorRes(int tabTextColorRes) {
        this.tabTextColorRes = tabTextColorRes;
    }
}
