/*
 * Shows the gifts a user received, split into work and kroom tabs, plus a radio tab when
 * AppFlavor.isRadioGiftEnabled() is true. onCreate builds the tabs and pager and reads the target
 * uid. canFinish then asks the shared GiftRankManager for that uid's gifts while a loading dialog
 * shows. The manager answers through onGiftRankLoaded, which fills each tab's MyGiftFragment. Tab
 * clicks and page swipes stay in sync through selectTab and onPageSelected.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.TabDataSource;
import com.quavovo.hsing.fragment.MyGiftFragment;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.GiftRankManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.SpaceTabLayout2;

import java.util.ArrayList;
import java.util.HashMap;

public class MyGiftActivity extends BasicActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, GiftRankManager.GiftRankListener, SpaceTabLayout2.OnTabClickListener2 {
    private MyGiftFragment workGiftFragment;
    private MyGiftFragment kroomGiftFragment;
    private MyGiftFragment radioGiftFragment;
    private SpaceTabLayout2 tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TabDataSource tabAdapter;
    private LoadingDialog loadingDialog10;
    private int targetUid;

    /**
     * Moves both the tab strip and the pager so they show the same index.
     */
    private void selectTab(int position) {
        tabLayout.setCurrentItem(position);
        viewPager.setCurrentItem(position);
    }

    /**
     * Builds the loading dialog, tab strip and pager; the same flag gates both the tab titles and
     * the fragment list, so titles and pages line up. radioGiftFragment is always created, and
     * when the flag is off it is not added to the pager but still receives setGifts in
     * onGiftRankLoaded.
     */
    private void unregisterLogoutReceiver() {
        loadingDialog10 = new LoadingDialog(this);
        tabLayout = (SpaceTabLayout2) findViewById(R.id.tab_layout);
        tabLayout.setBackgroundColor(HSingApplication.getAppColor(R.color.color_fafafa));
        if (AppFlavor.isRadioGiftEnabled()) {
            String[] tabTitles = {StringResolver.getInstance().getString(R.string.work_gift), StringResolver.getInstance().getString(R.string.kroom_gift), StringResolver.getInstance().getString(R.string.kroom_radio_gift)};
            tabAdapter = new TabDataSource(tabTitles, R.dimen.line_172px);
        } else {
            String[] tabTitles = {StringResolver.getInstance().getString(R.string.work_gift), StringResolver.getInstance().getString(R.string.kroom_gift)};
            tabAdapter = new TabDataSource(tabTitles, R.dimen.line_172px);
        }

        tabLayout.setStyle(0);
        tabLayout.setAdapter(tabAdapter);
        tabLayout.setOnTabClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.my_gift_vp);
        fragments = new ArrayList<>();
        workGiftFragment = new MyGiftFragment();
        kroomGiftFragment = new MyGiftFragment();
        radioGiftFragment = new MyGiftFragment();
        fragments.add(workGiftFragment);
        fragments.add(kroomGiftFragment);
        if (AppFlavor.isRadioGiftEnabled()) {
            fragments.add(radioGiftFragment);
        }

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        //pager adapter
        viewPager.setAdapter(adapter);
        //pager listener
        viewPager.addOnPageChangeListener(this);
        //预加载
        viewPager.setOffscreenPageLimit(fragments.size());
        selectTab(0);
    }

    public void readTargetUid() {
        Intent intent = getIntent();
        // Without the extra, the current user's own uid is used.
        targetUid = intent.getIntExtra("request_gifts_uid", HSingApplication.getInstance().getUid());

    }

    // this method can be override
    public void canFinish() {
        // With no network, only a toast is shown; no request is made and the loading dialog stays
        // hidden.
        if (NetworkUtils.isNetworkAvailable()) {
            loadingDialog10.show();
            GiftRankManager.getInstance().requestGiftRank(targetUid);
        } else {
            AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.receive_gifts, retryListener);
        // The listener is registered before canFinish issues the request. unregisterLogoutReceiver
        // must run before canFinish because it creates loadingDialog10, and readTargetUid supplies
        // the uid that the request uses.
        GiftRankManager.getInstance().addListener(this);
        unregisterLogoutReceiver();

        readTargetUid();
        canFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewPager.removeOnPageChangeListener(this);
        GiftRankManager.getInstance().removeListener(this);
    }

    @Override
    public void onGiftRankLoaded(boolean success, int uid, ArrayList<FriendsSongMenuGiftItem> workGifts, ArrayList<FriendsSongMenuGiftItem> kroomGifts, ArrayList<FriendsSongMenuGiftItem> radioGifts) {
        // GiftRankManager is shared, so results for another uid are ignored. While loading uid 42,
        // for example, a result for uid 7 leaves the dialog showing.
        if (targetUid != uid)
            return;
        // The dialog also closes on failure; after a failed load the fragments keep their current
        // lists.
        loadingDialog10.dismiss();
        if (success) {
            if (workGiftFragment != null) {
                workGiftFragment.setGifts(workGifts);
            }
            if (kroomGiftFragment != null) {
                kroomGiftFragment.setGifts(kroomGifts);
            }
            if (radioGiftFragment != null) {
                radioGiftFragment.setGifts(radioGifts);
            }
        }
    }

    @Override
    public void onPageSelected(int index) {
        // Keeps the tab strip in step with swipes. Only the kroom (1) and radio (2) pages send a
        // click event; index 0 sends none.
        tabLayout.setCurrentItem(index);
        //上报埋点
        if (index == 1) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("click_content", "我的礼物-点击K房礼物");
            ReportUtil.trackAppClick(hashMap);
        } else if (index == 2) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("click_content", "我的礼物-点击语聊房礼物");
            ReportUtil.trackAppClick(hashMap);
        }
    }

    @Override
    public void onTabClick(int position) {
        selectTab(position);
    }

}
