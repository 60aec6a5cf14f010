/*
 * Pack screen with two tabs: a MyPackFragment under the gift tab and a WebFragment loading
 * AppUrls.giftCertificateUrl under the gift ticket tab. initViews builds the tab strip and the
 * ViewPager in the same order. onTabClick and onPageSelected keep the two in sync. The question
 * menu item opens the gift certificate rules page in BaseWebViewActivity.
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
import com.quavovo.hsing.adapter.TabDataSource;
import com.quavovo.hsing.fragment.MyPackFragment;
import com.quavovo.hsing.fragment.WebFragment;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.KeyboardAdjustHelper;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.SpaceTabLayout2;

import java.util.ArrayList;
import java.util.HashMap;

public class MyPackActivity extends BasicActivity implements SpaceTabLayout2.OnTabClickListener2, ViewPager.OnPageChangeListener {
    private ArrayList<Fragment> fragments;

    private ViewPager viewPager;
    private SpaceTabLayout2 tabLayout;
    private TabDataSource tabAdapter;

    private void initViews() {
        // extra_index is passed through to MyPackFragment as its own argument, while the pager
        // itself always opens on page 0.
        int initIndex = getIntent().getIntExtra("extra_index", 0);
        tabLayout = (SpaceTabLayout2) findViewById(R.id.tab_layout);
        String[] tabTitles = {StringResolver.getInstance().getString(R.string.gift), StringResolver.getInstance().getString(R.string.gift_ticket)};
        tabAdapter = new TabDataSource(tabTitles, R.dimen.line_172px);
        tabLayout.setStyle(8);
        tabLayout.setSelectedBold(true);
        tabLayout.setAdapter(tabAdapter);
        tabLayout.setOnTabClickListener(this);
        Fragment fragment1 = new MyPackFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_index", initIndex);
        fragment1.setArguments(bundle);

        Fragment fragment2 = new WebFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("base_webview_url", AppUrls.giftCertificateUrl);
        fragment2.setArguments(bundle2);

        fragments = new ArrayList<>();
        fragments.add(fragment1);
        fragments.add(fragment2);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // Both pages are kept loaded, so the web page is not rebuilt when the user swipes between
        // tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onPageSelected(int index) {
        // Swipes move the tab highlight, and only showing the gift ticket page (index 1) sends a
        // click event.
        tabLayout.setCurrentItem(index);
        // 上报埋点
        if (index == 1) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("click_content", "背包页-点击查看礼券");
            ReportUtil.trackAppClick(hashMap);
        }
    }

    @Override
    public void onTabClick(int position) {
        viewPager.setCurrentItem(position);
        tabLayout.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pack_gift);
        KeyboardAdjustHelper.assistActivity(this, true);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.pack, retryListener);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_question4, menu);
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the question item opens the rules page, but every item is tracked and reported as
        // handled by returning true.
        if (item.getItemId() == R.id.menu_question) {
            Intent intent = new Intent(MyPackActivity.this, BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", AppUrls.giftCertificateRuleUrl);
            startActivity(intent);
        }

        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
