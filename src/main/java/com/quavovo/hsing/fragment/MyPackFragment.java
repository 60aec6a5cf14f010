/*
 * Hosts a two-tab pager of MyPackGiftFragment pages, the first created with type 0 and the second
 * with type 5. Tab clicks move the pager and page changes move the tab, so both stay on the same
 * index. An optional "extra_index" argument picks the starting page.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.quavovo.hsing.adapter.TabDataSource;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.views.SpaceTabLayout2;

import java.util.ArrayList;
import java.util.HashMap;

public class MyPackFragment extends BasicLazyLoadFragment implements SpaceTabLayout2.OnTabClickListener2, ViewPager.OnPageChangeListener {
    private ArrayList<Fragment> fragments = new ArrayList();
    private SpaceTabLayout2 tabLayout;
    private TabDataSource tabAdapter;

    private void initViews()
    {
        this.tabLayout = ((SpaceTabLayout2)getView().findViewById(R.id.tab_layout));
        // Two labels, matching the two pages added below in the same order.
        this.tabAdapter = new TabDataSource(new String[] { StringResolver.getInstance().getString(R.string.works), StringResolver.getInstance().getString(R.string.kroom_live_gift) }, R.dimen.line_172px);
        this.tabLayout.setStyle(1);
        this.tabLayout.setTabOutPadding(0);
        this.tabLayout.setTabTextSize(DimenUtil.toPx(13.0F));
        this.tabLayout.setTabInPadding(DimenUtil.toPx(5.0F));
        this.tabLayout.setAdapter(this.tabAdapter);
        this.tabLayout.setOnTabClickListener(this);

        MyPackGiftFragment myPackGiftFragment = new MyPackGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0) ;
        myPackGiftFragment.setArguments(bundle);

        // each page is given its own Bundle instance
        MyPackGiftFragment myPackGiftFragment2 = new MyPackGiftFragment();
        bundle = new Bundle();
        bundle.putInt("type", 5) ;
        myPackGiftFragment2.setArguments(bundle);

        fragments.add(myPackGiftFragment);
        fragments.add(myPackGiftFragment2) ;
        // mViewPager is a field inherited from the base class.
        this.mViewPager = ((RTLSupportViewPager)getView().findViewById(R.id.view_pager));
        this.mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), this.fragments));
        this.mViewPager.addOnPageChangeListener(this);
        // A limit equal to the page count keeps both pages alive, so switching tabs never
        // recreates them.
        this.mViewPager.setOffscreenPageLimit(this.fragments.size());
        int index = 0;
        Bundle extras = getArguments();
        if (extras != null)
            index = extras.getInt("extra_index");
        // A missing argument or an index past the last page falls back to the first page;
        // extra_index 1 opens the second page, 3 opens the first.
        if (index >= this.fragments.size())
            index = 0;
        this.mViewPager.setCurrentItem(index);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onTabClick(int position)
    {
        // Sets both views directly; onPageSelected also syncs the tab whenever the page actually
        // changes.
        this.mViewPager.setCurrentItem(position);
        this.tabLayout.setCurrentItem(position);
    }

    @Override
    public void onPageSelected(int position)
    {
        // Runs for swipes and for setCurrentItem alike, keeping the tab highlight in step, and
        // reports a click event when the second page is shown.
        this.tabLayout.setCurrentItem(position);

        HashMap<String,String> hashMap = new HashMap<>() ;
        if (position == 1) {
            hashMap.put("click_content", "背包页-点击查看K房礼物");
            ReportUtil.trackClick(hashMap);
        } else if (position == 2){
            hashMap.put("click_content", "背包页-点击查看语聊房礼物");
            ReportUtil.trackClick(hashMap);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * Visibility changes need no work here.
     */
    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_my_pack, container, false);
    }
}
