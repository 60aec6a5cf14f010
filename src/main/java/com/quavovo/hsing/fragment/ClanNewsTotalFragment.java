/*
 * Hosts two ClanNewsFragment pages in a ViewPager, the newest-songs tab and the best-songs tab,
 * with a tab indicator bound to the pager. setArguments stores the clan and the user's clan info,
 * and onActivityCreated builds both child fragments from them, so the arguments must be set first.
 * Selecting a page records its index, which decides where activity results are forwarded, and
 * selecting the best tab sends a click report.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.views.SpaceTabLayout2;

import java.util.ArrayList;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class ClanNewsTotalFragment extends BasicLazyLoadFragment implements SpaceTabLayout2.OnTabClickListener2, ViewPager.OnPageChangeListener {
    ViewPager mViewPager;
    private TabPagerAdapter pagerAdapter;
    private MagicIndicator indicator;
    /**
     * Index of the selected page; it stays 0, the first tab, until onPageSelected changes it.
     */
    private int currentPage;

    private Clan clan;
    private Clan.ClanUserInfo clanUserInfo;


    /**
     * Titles are added in page order, so tab i selects page i.
     */
    private void initIndicator() {
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add(ResourceHelper.getInstance().getString(R.string.new_song_list));
        tabs.add(ResourceHelper.getInstance().getString(R.string.best));
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        ClanNewsTabAdapter adapter = new ClanNewsTabAdapter(this, tabs);
        commonNavigator.setAdapter(adapter);
        commonNavigator.setAdjustMode(true);
        indicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow the pager's scrolling and selection.
        ViewPagerHelper.bind(indicator, mViewPager);
    }


    private void initViewPager() {
        // Without a view there is nothing to look up, so no pages or indicator are built.
        if (getView() == null) {
            return;
        }

        ArrayList<Fragment> fragments = new ArrayList<>();
        // Each tab gets its own Bundle; the second is a copy of the first with the type changed,
        // so the first tab keeps type 0.
        Bundle bundle = new Bundle();
        // 0: newest songs, 1: best songs
        bundle.putInt("extra_news_type", 0);
        bundle.putSerializable("extra_clan", clan);
        bundle.putSerializable("extra_clan_user_info", clanUserInfo);
        ClanNewsFragment newsFragment = new ClanNewsFragment();
        newsFragment.setArguments(bundle);
        fragments.add(newsFragment);

        bundle = new Bundle(bundle);
        bundle.putInt("extra_news_type", 1);
        newsFragment = new ClanNewsFragment();
        newsFragment.setArguments(bundle);
        fragments.add(newsFragment);
        mViewPager = getView().findViewById(R.id.viewpager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // With the limit equal to the page count, both child fragments stay alive and subscribed,
        // so a pin or best result also updates the tab not on screen.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.addOnPageChangeListener(this);

        indicator = getView().findViewById(R.id.indicator);
        indicator.setBackgroundResource(R.drawable.shape_50_f4f4f4_round_15);
        initIndicator();
    }

    @Override
    public void onTabClick(int index) {
        // Tab clicks move the pager, which then calls onPageSelected.
        mViewPager.setCurrentItem(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // Only the best tab sends a click report; selecting the first tab sends nothing.
        if (position == 1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("click_content", "家族主页-点击作品精华");
            ReportUtil.trackAppClick(map);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Read as soon as they are set so initViewPager can pass them on; args must be non-null.
        clan = (Clan) args.getSerializable("extra_clan");
        clanUserInfo = (Clan.ClanUserInfo) args.getSerializable("extra_clan_user_info");
    }

    private void initData() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewPager();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the fragment of the currently selected page.
        pagerAdapter.getItem(currentPage).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clan_news_total, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
