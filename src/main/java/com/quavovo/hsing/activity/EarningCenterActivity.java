/*
 * Hosts two web pages in a ViewPager, each a WebFragment opened on its own URL, with a toolbar tab
 * layout to switch between them. Tab clicks move the pager, and page changes move the tab
 * highlight, so the two stay in step either way. refresh reloads only the page on screen, chosen
 * by the pager's current index. onCreate must create both fragments and fill the list before the
 * adapter is set, since the list order fixes which page has which index.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.ActivityEarningCenterBinding;
import com.quavovo.hsing.fragment.WebFragment;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.SpaceTabLayout2;

import java.util.ArrayList;

/**
 *
 * 收益
 *
 * 快乐钻石和主播回报界面
 *
 *
 */
public final class EarningCenterActivity extends BasicActivity implements SpaceTabLayout2.OnTabClickListener, ViewPager.OnPageChangeListener {


    private SpaceTabLayout2 tabLayout;
    private WebFragment diamondFragment;
    private WebFragment hostReturnFragment;

    private ActivityEarningCenterBinding binding;

    private ArrayList<Fragment> fragments;


    @Override
    protected void refresh() {
        // Index 0 is diamondFragment because it was added to the list first in onCreate; any other
        // index falls to hostReturnFragment, which is index 1.
        if (binding.viewPager.getCurrentItem() == 0) {
            if (diamondFragment != null) {
                diamondFragment.reloadWebView();
            }
        } else {
            if (hostReturnFragment != null) {
                hostReturnFragment.reloadWebView();
            }
        }
    }



    @Override
    public void onTabClick(int position) {
        // Moves the pager, then sets the tab directly, so the highlight is right even if the pager
        // was already on that item.
        binding.viewPager.setCurrentItem(position);
        tabLayout.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight matched when the user swipes instead of tapping a tab.
        tabLayout.setCurrentItem(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //设置显示
        binding = DataBindingUtil.setContentView(this, R.layout.activity_earning_center);

        //顶部bar
        tabLayout = ToolbarHelper.showTabLayout(getToolbar(), this,retryListener, this, new String[]{  ResourceHelper.getInstance().getString(R.string.happy_diamond), ResourceHelper.getInstance().getString(R.string.the_host_returns)});

        //Viewpager的两个Fragment
        diamondFragment = new WebFragment();
        // Each fragment needs its own Bundle; a fresh one is created again for the second fragment
        // rather than reusing this one.
        Bundle args = new Bundle();
        args.putString("base_webview_url", AppUrls.incomeUrl);
        diamondFragment.setArguments(args);

        hostReturnFragment = new WebFragment();
        args = new Bundle();
        args.putString("base_webview_url", AppUrls.earningsPageUrl);
        hostReturnFragment.setArguments(args);

        fragments = new ArrayList<>();

        if (fragments != null) {
            fragments.add(diamondFragment);
        }

        if (fragments != null) {
            fragments.add(hostReturnFragment);
        }


        //设置Viewpager
        binding.viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        binding.viewPager.addOnPageChangeListener(this);
        // A limit equal to the page count (2) keeps both fragments alive, so their web views are
        // not torn down when switching tabs.
        binding.viewPager.setOffscreenPageLimit(fragments.size());

        //当前显示的item的索引
        binding.viewPager.setCurrentItem(0);
    }

}
