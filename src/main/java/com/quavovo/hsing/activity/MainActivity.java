/*
 * Main screen: one ViewPager holds every page, in this order: the home tabs taken from the remote
 * config, then the KTV tabs, then the message list, then the profile page. The four-item bottom
 * bar maps onto these page ranges, and two segmented title strips in the toolbar choose a page
 * inside the first two ranges. Page changes flow back into the bottom bar, the title strips and
 * per-fragment time-on-page reports. onCreate sets up the ad and login gate, the listeners, the
 * views and the pager, in that order, and then starts many background requests. Event-bus codes
 * are handled in bindFooter. The fields readyForUpdate, radioUpdating and ktvTabSelected together
 * gate the single radio-room request.
 */
package com.quavovo.hsing.activity;

import JNI.pack.ProtoInterface;
import JNI.pack.RoomFacade;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GuideAwardDialog;
import com.quavovo.hsing.dialog.ToastMsgWindow;
import com.quavovo.hsing.event.ActivityResultHandler;
import com.quavovo.hsing.event.ConnectionManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.IMEventDispatcher;
import com.quavovo.hsing.fragment.ClanFragment;
import com.quavovo.hsing.fragment.DiscoverFragment;
import com.quavovo.hsing.fragment.LiveCastFragment;
import com.quavovo.hsing.fragment.LiveFragment;
import com.quavovo.hsing.fragment.LiveKRoomFragment;
import com.quavovo.hsing.fragment.LiveRecomFragment;
import com.quavovo.hsing.fragment.MeFragment;
import com.quavovo.hsing.fragment.NewMsgListFragment;
import com.quavovo.hsing.fragment.NewRecomFragment;
import com.quavovo.hsing.fragment.RankFragment;
import com.quavovo.hsing.remote.viewmodel.RemoteViewModel;
import com.quavovo.hsing.background.AudioEncoder;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.model.FriendsPlayingItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.MallCenterProps;
import com.quavovo.hsing.model.MallPersonalityProps;
import com.quavovo.hsing.model.MallProp;
import com.quavovo.hsing.model.MessageItem;
import com.quavovo.hsing.model.RecomUser;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.SongKRoom;
import com.quavovo.hsing.model.TabKtv;
import com.quavovo.hsing.model.TabMain;
import com.quavovo.hsing.model.TitleLayoutModel;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.ui.LiveRoomSearchActivity;
import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.service.PlaybackNotifier;
import com.quavovo.hsing.ui.session.SessionCallbacks;
import com.quavovo.hsing.ui.session.SessionListManager;
import com.quavovo.hsing.ui.songfriends.SongFriendsManager;
import com.quavovo.hsing.ui.songfriends.SongFriendsNotifier;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ActiveCarManager;
import com.quavovo.hsing.utils.AdsPageManager;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.AvatarFrameManager;
import com.quavovo.hsing.utils.CacheTaskRegistrar;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.ConfigCache;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.EventCenter;
import com.quavovo.hsing.utils.FailedMessageManager;
import com.quavovo.hsing.utils.GiftResLoader;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.LiveAnchorManager;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.MallApi;
import com.quavovo.hsing.utils.MsgButtonManager;
import com.quavovo.hsing.utils.NewUserGuideManager;
import com.quavovo.hsing.utils.NotificationSettingHelper;
import com.quavovo.hsing.utils.ProfileUploadManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SessionUtils;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.SignInManager;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UpdateUtil;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.utils.WorksCache;
import com.quavovo.hsing.utils.firebase.AnalyticsTracker;
import com.quavovo.hsing.views.BottomTab;
import com.quavovo.hsing.views.CustomMenuView;
import com.quavovo.hsing.views.GuideKTVLayout;
import com.quavovo.hsing.views.GuideSongLayout;
import com.quavovo.hsing.views.ItemPopupWindow;
import com.quavovo.hsing.views.MiniKroomView;
import com.quavovo.hsing.views.NoSmoothViewPager;
import com.quavovo.hsing.views.SegmentedTitleLayout;
import com.quavovo.hsing.views.ShadowConfig;
import com.quavovo.hsing.views.ShadowLayout;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.popwindow.LiveMenuPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Besides being the main screen, the activity is the listener for the bottom bar, the title
 * strips, the pager, the event bus, media playback, the toolbar menu and the session and
 * song-friends managers. Most of the message, session and playback callbacks only forward to
 * static helper classes, passing this activity.
 */
public class MainActivity extends BasicActivity implements BottomTab.OnTabClickListener, EventBus.Subscriber, ItemPopupWindow.ItemClickListener, SegmentedTitleLayout.CheckedChangedCallback, ViewPager.OnPageChangeListener, MediaService.PlaybackListener, CustomMenuView.OnMenuItemClickListener, ActivityResultHandler, SongFriendsManager.SongFriendsListener, SessionListManager.SessionPresenterCallback {

    /**
     * R.id segment id of the home tab that was last chosen. initTabData sets it to the first tab's
     * id, or to R.id.home_recom when such a tab exists. selectBottomTab(0) searches mainTabs for
     * this id to find the page to show.
     */
    private int mainSegmentId = 0;

    /**
     * Order of this list is the order of pages 0 to mainTabs.size() minus 1. The KTV tabs take the
     * pages right after these, so every KTV page index is offset by mainTabs.size().
     */
    private ArrayList<TabMain> mainTabs;
    private ArrayList<TabKtv> ktvTabs;

    /**
     * Built one entry per tab, in the same order as mainTabs and ktvTabs, so a page index inside a
     * group can index these lists directly. onPageScrolled relies on that.
     */
    private ArrayList<TitleLayoutModel> mainTitles;
    private ArrayList<TitleLayoutModel> ktvTitles;

    private SegmentedTitleLayout mainTitleLayout;
    private SegmentedTitleLayout ktvTitleLayout;
    /**
     * Wraps ktvTitleLayout so the KTV title strip can scroll sideways. This scroll view, not the
     * strip itself, is placed in the toolbar when bottom tab 1 is active.
     */
    private HorizontalScrollView ktvScrollView;

    private int ktvSegmentId = 0;
    /**
     * Page index last passed to onPageSelected. It tells which fragment must close its
     * time-on-page report before the new page starts timing.
     */
    private int selectedPosition = 0;

    /**
     * Bottom tab 0 to 3 last applied by applyTabStyle. It starts at 0, so setupViews opens the
     * home group, and event 525 reads it to decide whether to show the song guide.
     */
    private int bottomTabIndex = 0;
    /**
     * True only while a KTV page is selected. onPageSelected resets it on every page change, and
     * tryShowRadioUpdate requires it.
     */
    private boolean ktvTabSelected;

    /**
     * Background of the toolbar's menu_main_song view. It is started while media plays and stopped
     * on pause, stop, completion or loss of focus.
     */
    private AnimationDrawable menuSongAnimation;

    /**
     * Index of the current page inside its own group. For example, with 3 home titles and 2 KTV
     * titles, page 4 gives 4 - 3 = 1. It is captured when a touch or drag begins, so
     * onPageScrolled knows which title the swipe started from.
     */
    private int segmentPageOffset;

    private MiniKroomView miniKroomView;      // 迷你K房

    /**
     * Singleton from KRoomHandler.getInstance(), kept so onDestroy can release it.
     */
    private KRoomHandler floatWindowHelper;

    /**
     * Created on first use and then reused, so its title is the one passed to the first
     * showNoMusicDialog call.
     */
    private TipDialog noMusicDialog;

    ViewGroup rootView;

    BottomTab bottomTab;

    private NoSmoothViewPager mainViewPager;
    private ArrayList<Fragment> fragments;

    private DiscoverFragment discoverFragment;
    private NewRecomFragment recomFragment;
    private RankFragment rankFragment;
    private MeFragment meFragment;
    private ClanFragment clanFragment;
    private LiveCastFragment liveCastFragment;
    private LiveFragment liveFragment;

    private CustomMenuView customMenuView;     // 自定义菜单

    private LiveMenuPopup liveCastPopup; // 直播放间按钮菜单

    /**
     * Used only by checkLoginState for the remote login check.
     */
    private RemoteViewModel viewModel;

    /**
     * True from the moment tryShowRadioUpdate sends its request until event 6139 arrives. It stops
     * a second request from being sent while one is in flight.
     */
    private boolean radioUpdating;
    /**
     * Becomes true once the login check needs no remote call, or once onConfirmed runs.
     * tryShowRadioUpdate and the notification reminder wait for it.
     */
    boolean readyForUpdate;
    /** Set once the sign-in dialog shown by the login check was closed. */
    boolean confirmed;

    /**
     * Created on the first refreshNoticeHelper call and reused after that.
     */
    private NotificationSettingHelper noticeHelper;// 消息通知帮助类

    /**
     * Last value carried by event 6203. While it is true, updateBottomTabVisibility keeps the red
     * dot on bottom tab 3.
     */
    private boolean pendingFlag;

    /**
     * Acts only when the segment actually changes. It moves the pager to the KTV page whose tab
     * carries segId. For example, with 3 home tabs and the live-cast tab at KTV index 1, it goes
     * to page 4. An id that no tab carries still updates ktvSegmentId but leaves the page
     * unchanged.
     */
    private void selectKtvTab(int segId) {
        if (ktvSegmentId != segId) {
            ktvSegmentId = segId;

            int size = ktvTabs.size();
            for (int i = 0; i < size; i++) {
                TabKtv tabKtv = ktvTabs.get(i);
                if (ktvSegmentId == tabKtv.mSegGroupId) {
                    mainViewPager.setCurrentItem(mainTabs.size() + i);
                    break;
                }
            }
        }
    }

    /**
     * Maps a bottom tab to a page. Tab 0 returns to the last home segment and tab 1 to the last
     * KTV segment. Tab 2 is the page after all home and KTV pages, and tab 3 is the one after
     * that. With 3 home tabs and 2 KTV tabs, tab 2 is page 5 and tab 3 is page 6.
     */
    private void selectBottomTab(int position) {
        // Styling comes first so the toolbar matches even when the target page is already current
        // and the pager reports no page selection.
        applyTabStyle(position);
        if (position == 0) {
            int size = mainTabs.size();
            for (int i = 0; i < size; i++) {
                TabMain tabMain = mainTabs.get(i);
                if (mainSegmentId == tabMain.mSegGroupId) {
                    mainViewPager.setCurrentItem(i);
                    break;
                }
            }
            // Shows the song guide after the home page is chosen; showSongGuide only does so when
            // its preference flag is set.
            showSongGuide();
            return;
        }

        if (position == 1) {
            int size = ktvTabs.size();
            for (int i = 0; i < size; i++) {
                TabKtv tabKtv = ktvTabs.get(i);
                if (ktvSegmentId == tabKtv.mSegGroupId) {
                    mainViewPager.setCurrentItem(mainTabs.size() + i);
                    break;
                }
            }

            showKtvGuide();
            return;
        }

        if (position == 2) {
            // The message list has no segments, so its page comes straight from the sizes of the
            // two groups.
            mainViewPager.setCurrentItem(mainTabs.size() + ktvTabs.size());
            return;
        }

        if (position == 3) {
            mainViewPager.setCurrentItem(mainTabs.size() + ktvTabs.size() + 1);
            // Opening the profile tab reevaluates its red dot, which also clears the stored
            // red-dot flag when the dot is shown.
            updateBottomTabVisibility();
        }
    }

    /**
     * Records the bottom tab, then puts the matching view into the toolbar. Home gets its segment
     * strip, KTV gets the scrollable strip, news gets a plain styled title, and profile keeps
     * whatever title is already there. Every case sets the light status bar mode.
     */
    private void applyTabStyle(int tabIndex) {
        bottomTabIndex = tabIndex;
        switch (tabIndex) {
            case 0:
                StatusBarUtils.setLightMode(getWindow(), true);
                ToolbarHelper.setTitleView(getToolbar(), this, mainTitleLayout, null, null);
                break;
            case 1:
                StatusBarUtils.setLightMode(getWindow(), true);
                ToolbarHelper.setTitleView(getToolbar(), this, ktvScrollView, null, null);
                break;
            case 2:
                ToolbarHelper.setStyledTitle(getToolbar(), this, StringResolver.getInstance().getString(R.string.news), R.style.BlackTitleStyle5);
                StatusBarUtils.setLightMode(getWindow(), true);
                break;
            case 3:
                StatusBarUtils.setLightMode(getWindow(), true);
                break;
        }

        // Refreshes the toolbar after its title view may have been replaced above.
        ToolbarHelper.refreshTitle(getToolbar());

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainViewPager.getLayoutParams();
        // On the profile tab the BELOW rule is set with the single-argument form instead of being
        // anchored to R.id.tool_bar. On every other tab the pager sits below the toolbar.
        if (tabIndex == 3) {
            layoutParams.addRule(RelativeLayout.BELOW);
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tool_bar);
        }
        mainViewPager.setLayoutParams(layoutParams);
    }

    /**
     * 计算当前页在所属分段标题内的下标
     */
    private void updatePageOffset() {
        // Starts from the absolute page and subtracts the sizes of the groups in front of it. The
        // message and profile pages subtract both group sizes, so they get offsets 0 and 1.
        segmentPageOffset = mainViewPager.getCurrentItem();
        if (mainViewPager.getCurrentItem() >= mainTitles.size() + ktvTitles.size()) {
            segmentPageOffset -= (mainTitles.size() + ktvTitles.size());
        } else if (mainViewPager.getCurrentItem() >= mainTitles.size()) {
            segmentPageOffset -= mainTitles.size();
        }
    }

    /**
     * Reads the activity and intent that the application stored for a later launch. If a target
     * other than MainActivity is stored, both fields are cleared and the target is started with
     * the stored intent, or with an empty Intent when none was stored. It then returns true. A
     * target naming MainActivity is left in place for onCreate's delayed jump.
     */
    private boolean handlePendingIntent() {
        String activityName = HSingApplication.getInstance().getPendingActivity();
        Intent originIntent = HSingApplication.getInstance().getPendingIntent();
        if (originIntent == null) {
            originIntent = new Intent();
        }
        if (activityName != null && !activityName.equals(MainActivity.class.getName())) {
            HSingApplication.getInstance().setPendingActivity(null);
            HSingApplication.getInstance().setPendingIntent(null);

            ActivityLauncher.startByName(this, activityName, originIntent);
            return true;
        }
        return false;
    }

    private void registerListeners() {
        // The casts pick the interface type that each manager's addListener expects. Both
        // listeners are removed again in onDestroy.
        SongFriendsManager.getInstance(getApplicationContext()).addListener((SongFriendsManager.SongFriendsListener) this);

        SessionListManager.getInstance(getApplicationContext()).addListener((SessionListManager.SessionPresenterCallback) this);
        // bindFooter acts on a subset of these codes; the rest reach its empty default case. The
        // registration is undone by unregister in onDestroy.
        EventBus.getDefault().register(this, new int[]{5002, 10109, 6203, 5001, 525, 5004, 8001, 8003, 8004, 3902, 6139});

    }

    private void setupFragments() {
        // One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
        final long delta = 1000 * 60 * 60 * 24L;
        long lastHomeResumeTime = UserPrefs.getInstance().getLong("RefreshTime", (long) 0);
        long time = System.currentTimeMillis();
        // Whole days since the stored refresh time. A stored value of 0, as on first run, gives a
        // very large count. If the last refresh was 30 hours ago, the count is 1, the time is
        // stored again and the cache is disabled. A refresh 10 hours ago gives 0 and keeps the
        // cache on.
        long days = (time - lastHomeResumeTime) / delta;
        boolean enableCache;
        if (days >= 1) {
            UserPrefs.getInstance().putLong("RefreshTime", System.currentTimeMillis());
            enableCache = false;
        } else {
            enableCache = true;
        }

        mainViewPager = findViewById(R.id.main_view_pager);

        // Fragments are appended in the same order as the pages: home tabs, KTV tabs, message
        // list, profile. Page i of the pager is therefore fragments.get(i), which onPageSelected,
        // onPause and onResume all rely on.
        fragments = new ArrayList<>();

        for (TabMain tabMain : mainTabs) {
            switch (tabMain.mId) {
                case 1:
                    // The tab with config id 1 gets R.id.home_discover as its segment id, the id
                    // that onCheckedChanged and onNewIntent look for.
                    tabMain.mSegGroupId = R.id.home_discover;
                    discoverFragment = new DiscoverFragment();
                    fragments.add(discoverFragment);
                    break;
                case 2:
                    recomFragment = NewRecomFragment.newInstance2(enableCache);
                    fragments.add(recomFragment);
                    break;
                case 3:
                    rankFragment = new RankFragment();

                    fragments.add(rankFragment);
                    break;
                default:
                    break;
            }
        }

        for (TabKtv tabKtv : ktvTabs) {
            // KTV tabs are matched by segment id, because initTabData builds them with exactly
            // these three ids.
            switch (tabKtv.mSegGroupId) {
                case R.id.ktv_live:
                    liveFragment = new LiveFragment();
                    fragments.add(liveFragment);
                    break;
                case R.id.ktv_live_cast:
                    liveCastFragment = new LiveCastFragment();
                    fragments.add(liveCastFragment);
                    break;
                case R.id.ktv_clan:
                    clanFragment = new ClanFragment();
                    fragments.add(clanFragment);
                    break;
                default:
                    break;
            }
        }

// 消息列表
        NewMsgListFragment newMsgListFragment = new NewMsgListFragment();
        fragments.add(newMsgListFragment);

        // 个人中心fragment
        meFragment = new MeFragment();
        fragments.add(meFragment);

// Pager Adapter
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        mainViewPager.setAdapter(tabPagerAdapter);
        mainViewPager.setOnPageChangeListener(this);
        // The offscreen limit equals the number of fragments, so every page stays created while
        // the pager exists.
        mainViewPager.setOffscreenPageLimit(fragments.size());

    }

    private void initTabData() {
        mainTabs = new ArrayList<>();
        // mainTabs.get(0) below requires the config to supply at least one home tab; an empty list
        // would throw here.
        mainTabs.addAll(ReportUtil.getConfig().homeTabs);

        mainTitles = new ArrayList<>();
        // Defaults to the first tab, but a home_recom tab wins wherever it appears. With tabs
        // [discover, recom, list] the default becomes home_recom.
        mainSegmentId = mainTabs.get(0).mSegGroupId;
        int size = mainTabs.size();
        for (int i = 0; i < size; i++) {
            TabMain mainTab = mainTabs.get(i);
            if (mainTab.mSegGroupId == R.id.home_recom) {
                mainSegmentId = R.id.home_recom;
            }
            mainTitles.add(new TitleLayoutModel(mainTab.mTitle, mainTab.mSegGroupId));
        }

        mainTitleLayout = (SegmentedTitleLayout) LayoutInflater.from(this).inflate(R.layout.segmented_title_layout, null, false);
        mainTitleLayout.setTitles(mainTitles, 0, mainSegmentId);
        mainTitleLayout.build();
        mainTitleLayout.setIsSelectedBold(false);
        mainTitleLayout.setCheckedChangedCallback(this);

        // 直播房间数据
        ktvTabs = new ArrayList<>();
        // The live room tab is always present and starts as the default KTV segment.
        ktvTabs.add(new TabKtv(HSingApplication.getResString(R.string.live_room), R.id.ktv_live));
        ktvSegmentId = ktvTabs.get(0).mSegGroupId;

        // 根据是否开启电台直播的开关进行显示
        if (ReportUtil.getConfig().liveCastEnabled) {
            ktvTabs.add(new TabKtv(HSingApplication.getResString(R.string.live_cast_room), R.id.ktv_live_cast));
            if (AppFlavor.defaultToLiveCast()) {
                ktvSegmentId = ktvTabs.get(1).mSegGroupId;
            }
        }

        if (AppFlavor.hasClan()) {
            ktvTabs.add(new TabKtv(HSingApplication.getResString(R.string.clan), R.id.ktv_clan));
        }

        // One title per KTV tab, in tab order, matching the page order used by onPageSelected.
        ktvTitles = new ArrayList<>();
        size = ktvTabs.size();
        for (int i = 0; i < size; i++) {
            TabKtv tabKtv = ktvTabs.get(i);
            ktvTitles.add(new TitleLayoutModel(tabKtv.mTitle, tabKtv.mSegGroupId));
        }

        ktvTitleLayout = (SegmentedTitleLayout) LayoutInflater.from(this).inflate(R.layout.segmented_title_layout, null, false);
        ktvTitleLayout.setTitles(ktvTitles, 0, ktvSegmentId);
        ktvTitleLayout.build();
        ktvTitleLayout.setIsSelectedBold(false);
        ktvTitleLayout.setCheckedChangedCallback(this);

        // The scroll bar is hidden, and the strip is scrolled in code by onPageSelected.
        ktvScrollView = new HorizontalScrollView(getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ktvScrollView.setLayoutParams(layoutParams);
        ktvScrollView.setHorizontalScrollBarEnabled(false);
        ktvScrollView.addView(ktvTitleLayout);
    }

    /**
     * 主页面数据初始化
     */
    private void setupViews() {
        // 设置标题数据，从配置里面拿取
        initTabData();
        // initTabData has already run, so the tab lists exist before the bottom bar and the pager
        // are built.
        bottomTab = findViewById(R.id.activity_main_bottom_tab);
        bottomTab.setSVGAAnimation(true);
        ShadowLayout rlBottomTab = findViewById(R.id.rl_bottom_tab);

        // Only the top edge of the bottom bar casts a shadow. Its top corners are rounded at 17 dp
        // and the bottom corners stay square.
        ShadowConfig shadowConfig = rlBottomTab.getShadowConfig();
        shadowConfig.setBlurRadius(1, 27f);
        shadowConfig.setShadowColor(HSingApplication.getResColor(R.color.color_0f000000));
        shadowConfig.setSpreadRadius(1, 19f);
        shadowConfig.setOffsetX(1, 0f);
        shadowConfig.setOffsetY(1, -2f);

        shadowConfig.setCornerRadii(new float[]{DensityUtils.dp2px(17),
                DensityUtils.dp2px(17),
                DensityUtils.dp2px(17),
                DensityUtils.dp2px(17),
                0, 0, 0, 0});

        shadowConfig.setShowLeft(false);
        shadowConfig.setShowTop(true);
        shadowConfig.setShowRight(false);
        shadowConfig.setShowBottom(false);
        shadowConfig.commit();


        // 设置适配器
        bottomTab.setAdapter(new BottomTabAdapter());
        bottomTab.setOnTabClickListener(this);

        // Must run after initTabData, which fills the tab lists, and before selectBottomTab, which
        // needs mainViewPager.
        setupFragments();

        ImageView mainBottomSing = findViewById(R.id.main_bottom_sing);
        mainBottomSing.setOnClickListener(view -> {

            // Stores in a static field on the application whether the mini room window is showing,
            // before the song library screen opens over this one.
            HSingApplication.miniRoomShown = miniKroomView.isMiniShown();
            Intent songLibItent = new Intent(MainActivity.this, SongLibraryActivity.class);
            MainActivity.this.startActivity(songLibItent);
            MainActivity.this.overridePendingTransition(R.anim.act_bottom2top_enter, R.anim.act_top_exit);

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        updateBottomTabVisibility();

        // On first creation bottomTabIndex is 0, so the home group opens on mainSegmentId's page.
        selectBottomTab(bottomTabIndex);
    }

    // 获取电台房间列表
    final void tryShowRadioUpdate() {
        // All four conditions must hold: the one-time preference is still unset, no request is in
        // flight, a KTV page is selected, and the screen is ready. It is called from
        // onPageSelected, checkLoginState, onReadyForUpdate and onConfirmed, so whichever
        // condition becomes true last triggers the request. Once event 6139 stores the preference,
        // no more requests are sent.
        if (!UserPrefs.getInstance().getBoolean("key_radio_room_update", false) && !radioUpdating && ktvTabSelected && readyForUpdate) {
            radioUpdating = true;
            KRoomManager.getInstance().requestRadioRooms();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records the starting page on every finger-down, before child views get the event, so
        // scroll interpolation starts from the right title.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            updatePageOffset();
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onTabClick(int position) {
        selectBottomTab(position);
    }

    @Override
    public void onCheckedChanged(int segmentId) {
        switch (segmentId) {
            case R.id.home_discover:
            case R.id.home_list:
            case R.id.home_recom:
                if (mainSegmentId != segmentId) {
                    mainSegmentId = segmentId;

                    int size = mainTabs.size();
                    for (int i = 0; i < size; i++) {
                        TabMain tabMain = mainTabs.get(i);
                        if (mainSegmentId == tabMain.mSegGroupId) {
                            mainViewPager.setCurrentItem(i);
                            break;
                        }
                    }
                }
                break;
            case R.id.ktv_live:
            case R.id.ktv_live_cast:
            case R.id.ktv_clan:
                selectKtvTab(segmentId);
                break;
            default:
                if (segmentId < 100) {
                    selectKtvTab(segmentId);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // In right-to-left layouts the neighbouring tab lies the other way, so the interpolation
        // target is position - 1 instead of position + 1.
        int dv = AppUrls.isRtlLayout() ? -1 : 1;
        // Only swipes inside the home group or the KTV group animate a title strip. Swipes on the
        // message and profile pages leave both strips alone.
        if (mainViewPager.getCurrentItem() < mainTitles.size() && position < mainTitles.size() && position >= 0) {
            if (segmentPageOffset >= 0 && segmentPageOffset + 1 <= mainTitles.size()
                    && position >= 0 && position + 1 <= mainTitles.size()) {
                // A zero offset means the swipe has settled, so the strip snaps to that page's
                // tab.
                if (positionOffset == 0) {
                    mainTitleLayout.setTab(mainTitles.get(position).mTitleTabId);
                } else {
                    // ViewPager reports the left-hand page as position. If that page differs from
                    // the starting one, the user is moving toward it, so scale and colour blend
                    // between the start and position. Otherwise the move goes toward the next
                    // page: colour blends with weight 1 - offset and the indicator moves. For
                    // example, starting on title 1 at offset 0.3 toward title 2 gives position 1,
                    // the same as the start, so the second branch runs.
                    if (segmentPageOffset != position) {
                        mainTitleLayout.updateTabScale(segmentPageOffset, position, positionOffset);
                        mainTitleLayout.updateTabColor(segmentPageOffset, position, positionOffset);
                    } else {
                        mainTitleLayout.updateTabColor(segmentPageOffset, position + dv, 1 - positionOffset);
                        mainTitleLayout.updateIndicator(segmentPageOffset, position + dv, positionOffset);
                    }
                }
            }
        } else if (mainViewPager.getCurrentItem() >= mainTitles.size()
                && mainViewPager.getCurrentItem() < mainTitles.size() + ktvTitles.size()) {
            // Turns the absolute page into a KTV-group index. With 3 home titles, page 4 becomes
            // 1.
            position -= mainTitles.size();
            if (segmentPageOffset >= 0 && segmentPageOffset + 1 <= ktvTitles.size()
                    && position >= 0 && position + 1 <= ktvTitles.size()) {
                if (positionOffset == 0) {
                    ktvTitleLayout.setTab(ktvTitles.get(position).mTitleTabId);
                } else {
                    if (segmentPageOffset != position) {
                        ktvTitleLayout.updateTabColor(segmentPageOffset, position, positionOffset);
                        ktvTitleLayout.updateTabScale(segmentPageOffset, position, positionOffset);
                    } else {
                        ktvTitleLayout.updateTabColor(segmentPageOffset, position + dv, 1 - positionOffset);
                        // In this branch position equals segmentPageOffset, so either one can
                        // serve as the indicator's starting tab.
                        ktvTitleLayout.updateIndicator(position, position + dv, positionOffset);
                    }
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Cleared first so that only the KTV branch below can set it back to true.
        ktvTabSelected = false;
        int mainTabSize = mainTabs.size();
        int ktvTabSize = ktvTabs.size();
        // Page ranges decide the bottom tab. With 3 home and 2 KTV tabs, pages 0 to 2 are home, 3
        // and 4 are KTV, 5 is news and 6 is profile.
        if (position < mainTabSize) {
            TabMain tabMain = mainTabs.get(position);
            // A strip with a single title has nothing to switch between, so it is left unchecked.
            if (mainTitles.size() > 1) {
                mainTitleLayout.check(tabMain.mSegGroupId);
            }

            mainSegmentId = tabMain.mSegGroupId;
            applyTabStyle(0);
            bottomTab.setCurrentItem(0);
        } else if (position < mainTabSize + ktvTabSize) {
            TabKtv tabKtv = ktvTabs.get(position - mainTabSize);
            if (ktvTitles.size() > 1) {
                // Recomputes the group offset the same way as updatePageOffset, because a
                // programmatic page change sends no touch or drag event.
                segmentPageOffset = mainViewPager.getCurrentItem();
                if (mainViewPager.getCurrentItem() >= mainTitles.size()) {
                    segmentPageOffset -= mainTitles.size();
                }

                ktvTitleLayout.check(tabKtv.mSegGroupId);
                View view = ktvTitleLayout.getTabView(position - mainTabSize);
                if (view != null) {
                    // Scrolls the strip fully to one end when the selected tab sits near an edge.
                    // For a 900 px wide strip, a tab whose left edge is under 300 scrolls fully
                    // left, and one whose right edge is past 600 scrolls fully right.
                    if (view.getLeft() < ktvScrollView.getWidth() / 3) {
                        ktvScrollView.fullScroll(View.FOCUS_LEFT);
                    } else if (view.getRight() > ktvScrollView.getWidth() / 3 * 2) {
                        ktvScrollView.fullScroll(View.FOCUS_RIGHT);
                    }
                }
            }

            ktvSegmentId = tabKtv.mSegGroupId;
            applyTabStyle(1);
            bottomTab.setCurrentItem(1);
            // Set only after styling is done, so the tryShowRadioUpdate call just below sees the
            // KTV page as selected.
            ktvTabSelected = true;

            tryShowRadioUpdate();
        } else if (position < mainTabSize + ktvTabSize + 1) {
            applyTabStyle(2);
            bottomTab.setCurrentItem(2);
        } else {
            applyTabStyle(3);
            bottomTab.setCurrentItem(3);
        }

        // The page being left closes its time-on-page report before selectedPosition moves on, and
        // the new page then starts timing. Only these five fragment types take part.
        Fragment oldFragment = fragments.get(selectedPosition);
        if (oldFragment instanceof NewRecomFragment) {
            ((NewRecomFragment) oldFragment).reportPageStay();
        } else if (oldFragment instanceof DiscoverFragment) {
            ((DiscoverFragment) oldFragment).reportDuration();
        } else if (oldFragment instanceof RankFragment) {
            ((RankFragment) oldFragment).reportStayDuration();
        } else if (oldFragment instanceof LiveFragment) {
            ((LiveFragment) oldFragment).trackDisplayDuration();
        } else if (oldFragment instanceof ClanFragment) {
            ((ClanFragment) oldFragment).reportDisplayDuration();
        }

        selectedPosition = position;
        Fragment selectedFragment = fragments.get(selectedPosition);
        if (selectedFragment instanceof NewRecomFragment) {
            ((NewRecomFragment) selectedFragment).markPageStart();
        } else if (selectedFragment instanceof DiscoverFragment) {
            ((DiscoverFragment) selectedFragment).markVisibleStart();
        } else if (selectedFragment instanceof RankFragment) {
            ((RankFragment) selectedFragment).markEnterTime();
        } else if (selectedFragment instanceof LiveFragment) {
            ((LiveFragment) selectedFragment).markDisplayStart();
        } else if (selectedFragment instanceof ClanFragment) {
            ((ClanFragment) selectedFragment).startDisplayTiming();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Also captures the starting page when a drag begins, in addition to the finger-down
        // capture in dispatchTouchEvent.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            updatePageOffset();
        }
    }

    private void startAdCheck() {
        // The brief-info check may open its own screen, and its result is also passed on as one of
        // the reasons to skip the ad.
        showMainContent(checkBriefInfo());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every listener added in onCreate and registerListeners is removed again in onDestroy.
        ConnectionManager.getInstance().addListener(this);

        // Inflated without a parent so it can be passed whole to setContentView. showMainContent
        // later sets its visibility.
        rootView = (ViewGroup) LayoutInflater.from(HSingApplication.getInstance()).
                inflate(R.layout.activity_main, null);

        setContentView(rootView);

        ToolbarHelper.setTitleText(getToolbar(), "");
        hideToolbarLine();

        HSingApplication.onMainActivityCreated();

        // 每次进入主页清空广告时间戳
        SettingsStore.getInstance().putLong("key_timestamp_in_radio_ads", 0L);
        // Both ad timestamps are reset to 0 each time this screen is created.
        SettingsStore.getInstance().putLong("key_timestamp_in_kroom_ads", 0L);

        AnalyticsTracker.Companion.onHomeEntered();

        // Must exist before startAdCheck, because the no-ad path runs checkLoginState, which uses
        // it.
        viewModel = new ViewModelProvider(this).get(RemoteViewModel.class);

        // Can reach tryShowRadioUpdate before any views exist. It sends nothing then, because
        // ktvTabSelected is still false.
        startAdCheck();

        registerListeners();

        setupViews();

        // Uploads the profile picture only when the launching intent asks for it.
        if (getIntent().getBooleanExtra("need_upload_portrait", false)) {
            ProfileUploadManager.getInstance().uploadPortrait();
        }
// 配置更新
        ReportUtil.fetchConfigure();

        EventCenter.getInstance().request(1, 0);
        ActiveCarManager.getInstance().requestActiveCars();
        MallApi.getInstance().getItemListByType(1);
        MallApi.getInstance().getMyItems(1);
        ThreadManager.getInstance().executeLong(new AudioEncoder());

        WorksCache.getInstance().clearCache();

        UpdateUtil.getInstance().checkAgain(this);

        // Requests the room list with both argument values, true and false.
        KRoomManager.getInstance().requestRoomList(true);
        KRoomManager.getInstance().requestRoomList(false);

        ConfigCache.getInstance().requestLiveGifts(0);

        EmojiUtils.setup(RoomFacade.getMode() == 1);

        MsgButtonManager.getInstance().fetchMsgButton();

        // The playback listener is added only if the service already exists at this point;
        // onDestroy removes it under the same check.
        MediaService mediaService = HSingApplication.getInstance().getMediaService();
        if (mediaService != null) {
            mediaService.addPlaybackListener(this);
        }

        floatWindowHelper = KRoomHandler.getInstance();

        // The restart performed by event 3902 passes the old window state in this extra, so the
        // mini window is restored rather than reset.
        setupMiniKroom(getIntent().getBooleanExtra("extra_show_mini", false));

        AvatarFrameManager.getInstance().refresh();
        SignInManager.getInstance().resendFriendHelp();

        ClanManager.getInstance().sync();
        new CacheTaskRegistrar().registerAll();

        ReportUtil.reportRegisterRetention(new int[]{R.string.se_open_app, R.string.sec_open_app});

        // 跳转到待打开的页面
        if (HSingApplication.getInstance().getPendingActivity() != null
                && HSingApplication.getInstance().getPendingIntent() != null
                && HSingApplication.getInstance().getPendingActivity().equals(MainActivity.class.getName())
                && HSingApplication.getInstance().getPendingIntent().getIntExtra("key_posn_0", -1) != -1) {
            rootView.postDelayed(() -> {
                ActivityLauncher.startByName(this,
                        HSingApplication.getInstance().getPendingActivity(),
                        HSingApplication.getInstance().getPendingIntent());
                HSingApplication.getInstance().setPendingActivity(null);
                HSingApplication.getInstance().setPendingIntent(null);
            }, 3500L);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom menu view is created once. Later calls only re-attach the song animation.
        if (customMenuView == null) {
            getMenuInflater().inflate(R.menu.menu_main, menu);

            customMenuView = ToolbarHelper.createMenuView(getToolbar(), menu, this);
        }

        // Stops the previous animation before replacing the reference, so a replaced drawable does
        // not keep running.
        if (menuSongAnimation != null)
            menuSongAnimation.stop();

        View view = customMenuView.findViewById(R.id.menu_main_song);
        // The cast requires the menu_main_song background to be an AnimationDrawable. The start is
        // posted so it runs after the current frame.
        menuSongAnimation = (AnimationDrawable) view.getBackground();

        MediaService service = HSingApplication.getInstance().getMediaService();
        if (service != null && service.isPlaying() && menuSongAnimation != null) {
            bottomTab.post(() -> menuSongAnimation.start());
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each time the menu is prepared, all eight custom menu items are hidden, whatever tab is
        // selected.
        customMenuView.findViewById(R.id.menu_friends).setVisibility(View.GONE);
        customMenuView.findViewById(R.id.menu_add_friends).setVisibility(View.GONE);
        customMenuView.findViewById(R.id.menu_main_search).setVisibility(View.GONE);
        customMenuView.findViewById(R.id.menu_main_search_clan).setVisibility(View.GONE);

        customMenuView.findViewById(R.id.menu_main_search_live_room).setVisibility(View.GONE);
        customMenuView.findViewById(R.id.menu_main_create).setVisibility(View.GONE);
        customMenuView.findViewById(R.id.menu_main_song).setVisibility(View.GONE);
        customMenuView.findViewById(R.id.menu_main_live_cast).setVisibility(View.GONE);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back calls moveToBack instead of the default back handling.
        moveToBack();
    }

    @Override
    public void onRequestPermissionsResult(int requsetCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requsetCode, permissions, grantResults);
        // Only request code 1 is forwarded, and only to the discover fragment when it exists.
        if (requsetCode == 1) {
            if (discoverFragment != null) {
                discoverFragment.onRequestPermissionsResult(requsetCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 101 waits 2 s and then rechecks the overlay permission, which is available only
        // from API 23 on. With the permission, the floating window is shown and autoEnter is
        // cleared. Without it, the window is shown inside the app unless the user dismissed it
        // before.
        if (requestCode == 101) {
            KRoomHandler.autoEnter = true;
            bottomTab.postDelayed(() -> {
                // 再次尝试显示小窗
                boolean activate = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        Settings.canDrawOverlays(MainActivity.this);
                if (activate) {
                    KRoomHandler.autoEnter = false;
                    miniKroomView.showFloating();
                } else {
                    KRoomHandler.autoEnter = true;
                    if (!UserPrefs.getInstance().isFloatWindowDismissed())
                        miniKroomView.showInApp();
                }
            }, 2000L);
        } else if (requestCode == 99
                || requestCode == 98) {
            // Codes 98 and 99 go to the profile fragment, which setupFragments always creates.
            meFragment.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);

        // Every result, including 101 and 98 or 99, is also forwarded to the discover fragment
        // after super.
        if (discoverFragment != null) {
            discoverFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Brings the menu animation back in line with the player each time the window regains
        // focus.
        if (hasFocus) {
            MediaService service = HSingApplication.getInstance().getMediaService();
            if (service != null && service.isPlaying()) {
                if (menuSongAnimation != null)
                    menuSongAnimation.start();
            } else {
                if (menuSongAnimation != null)
                    menuSongAnimation.stop();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            // 通过key跳转到指定页面
            int flag = intent.getIntExtra("key_posn_0", -1);
            if (flag != -1) {
                // 页面跳转标识
                int pageFlag = intent.getIntExtra("key_posn_0", -1);

                // 首页
                if (pageFlag == 0) {
                    // 推荐页面
                    if (intent.getIntExtra("key_posn_1", -1) == 1) {
                        // The segment id is set before selectBottomTab, which then searches for
                        // that id's page.
                        mainSegmentId = R.id.home_recom;
                        selectBottomTab(0);
                        // When the matching tab was never built, its fragment field is null. The
                        // call then throws, and the catch below prints the exception.
                        recomFragment.onTabClick(intent.getIntExtra("key_posn_2", 0));
                        // 排行榜页面
                    } else if (intent.getIntExtra("key_posn_1", -1) == 2) {
                        mainSegmentId = R.id.home_list;
                        selectBottomTab(0);
                        rankFragment.selectPage(intent.getIntExtra("key_posn_2", 0));
                    }
                } else if (pageFlag == 1) {
                    if (intent.getIntExtra("key_posn_1", -1) == 1) {
                        ktvSegmentId = R.id.ktv_live;
                        selectBottomTab(1);
                        liveFragment.selectTab(intent.getIntExtra("key_posn_2", -1), intent.getIntExtra("tab_id", -1));
                    } else if (intent.getIntExtra("key_posn_1", -1) == 2) {
                        ktvSegmentId = R.id.ktv_live_cast;
                        selectBottomTab(1);
                        liveCastFragment.onTabClick(intent.getIntExtra("key_posn_2", 0));
                        // 公会页面
                    } else if (intent.getIntExtra("key_posn_1", -1) == 3) {
                        ktvSegmentId = R.id.ktv_clan;
                        selectBottomTab(1);
                        clanFragment.onTabClick(intent.getIntExtra("key_posn_2", 0));
                    }
                }
                // Deep links return here, so they skip both handlePendingIntent and
                // super.onNewIntent.
                return;
            } else {
                boolean itemDiscover = intent.getBooleanExtra("tab_discover", false);
                boolean itemKroom = intent.getBooleanExtra("tab_kroom", false);

                if (itemDiscover) {
                    int posDiscover = -1;
                    int size = mainTabs.size();
                    for (int i = 0; i < size; i++) {
                        TabMain tabMain = mainTabs.get(i);
                        if (tabMain.mSegGroupId == R.id.home_discover) {
                            posDiscover = i;
                            break;
                        }
                    }

                    // Acts only if a home tab carries the discover id. The upload state from the
                    // intent's extras is restored before the tab is shown.
                    if (posDiscover != -1) {
                        discoverFragment.restoreUpload(intent.getExtras());

                        mainSegmentId = R.id.home_discover;
                        bottomTab.setCurrentItem(0);
                        selectBottomTab(0);
                        mainTitleLayout.setTab(R.id.home_discover);
                    }

                } else if (itemKroom) {
                    int posKroom = -1;
                    int size = ktvTabs.size();
                    for (int i = 0; i < size; i++) {
                        TabKtv tabKtv = ktvTabs.get(i);
                        if (tabKtv.mSegGroupId == R.id.ktv_recom) {
                            posKroom = i;
                            break;
                        }
                    }

                    if (posKroom != -1) {
                        ktvSegmentId = R.id.ktv_recom;
                        bottomTab.setCurrentItem(1);
                        selectBottomTab(1);

                        if (ktvTitleLayout != null) ktvTitleLayout.check(R.id.ktv_recom);
                    }
                }

                // After any tab handling, a stored target other than MainActivity is launched.
                handlePendingIntent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stopped here; onWindowFocusChanged and onCreateOptionsMenu start it again while playback
        // runs.
        if (menuSongAnimation != null)
            menuSongAnimation.stop();

        // 统计滑屏深度
        int count = 0;
        // Scroll depth is reported for the current page only. The recommend fragment reports it
        // only while its current module's name equals the discovery string.
        int oldPosition = mainViewPager.getCurrentItem();
        Fragment oldFragment = fragments.get(oldPosition);
        if (oldFragment == recomFragment) {
            if (recomFragment.getCurrentModule() != null && recomFragment.getCurrentModule().getModuleName().equals(HSingApplication.getResString(R.string.discovery))) {
                count = recomFragment.getCurrentPageItemCount();

                HashMap<String, String> propertyMap = new HashMap<>();
                propertyMap.put("scroll_num", count + "");
                propertyMap.put("$screen_name", "首页发现-发现-滑屏深度");
                ReportUtil.trackScreenView(propertyMap);
            }

        } else if (oldFragment == rankFragment) {
            rankFragment.refreshCurrentFragment();
        } else if (oldFragment instanceof LiveKRoomFragment) {
            ((LiveKRoomFragment) oldFragment).trackScrollDepth();
        } else if (oldFragment instanceof LiveRecomFragment) {
            ((LiveRecomFragment) oldFragment).trackScroll();
        }
        // The same time-on-page close as in onPageSelected, so leaving the screen ends timing.
        // onResume starts timing again for the current page.
        if (oldFragment instanceof NewRecomFragment) {
            ((NewRecomFragment) oldFragment).reportPageStay();
        } else if (oldFragment instanceof DiscoverFragment) {
            ((DiscoverFragment) oldFragment).reportDuration();
        } else if (oldFragment instanceof RankFragment) {
            ((RankFragment) oldFragment).reportStayDuration();
        } else if (oldFragment instanceof LiveFragment) {
            ((LiveFragment) oldFragment).trackDisplayDuration();
        } else if (oldFragment instanceof ClanFragment) {
            ((ClanFragment) oldFragment).reportDisplayDuration();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts a background count thread on every resume.
        queryUnreadCount();

        IMEventDispatcher.getInstance().showToast(IMEventDispatcher.getInstance().getPendingToast(), false);

        refreshNoticeHelper();

        // A room kept on (minimized, or its screen closed by back) shows the mini window here, and
        // one left for real takes it away.
        if (miniKroomView.isMiniShown() != KRoomHandler.getInstance().isInRoom()) {
            miniKroomView.restore();
        }

        // Shows at most one award dialog per resume.
        showPopups();

        // The try catches any failure while restarting timing, so onResume still finishes.
        try {

            int pos = mainViewPager.getCurrentItem();
            Fragment fragment = fragments.get(pos);
            if (fragment instanceof NewRecomFragment) {
                ((NewRecomFragment) fragment).markPageStart();
            } else if (fragment instanceof DiscoverFragment) {
                ((DiscoverFragment) fragment).markVisibleStart();
            } else if (fragment instanceof RankFragment) {
                ((RankFragment) fragment).markEnterTime();
            } else if (fragment instanceof LiveFragment) {
                ((LiveFragment) fragment).markDisplayStart();
            } else if (fragment instanceof ClanFragment) {
                ((ClanFragment) fragment).startDisplayTiming();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop2() {
        if (menuSongAnimation != null) {
            menuSongAnimation.stop();
        }
    }

    @Override
    public void onCompletion2() {
        if (menuSongAnimation != null) {
            menuSongAnimation.stop();
        }
    }

    @Override
    public void onPauseChanged(boolean pause) {
        if (pause) {
            if (menuSongAnimation != null) {
                menuSongAnimation.stop();
            }
        } else {
            if (menuSongAnimation != null) {
                menuSongAnimation.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate and registerListeners. mainViewPager,
        // miniKroomView and floatWindowHelper must have been set up there.
        super.onDestroy();

        ConnectionManager.getInstance().removeListener(this);

        EventBus.getDefault().unregister(this);

        floatWindowHelper.release();

// destroy mini room
        miniKroomView.destroy();

        UpdateUtil.getInstance().release();

        LiveAnchorManager.getInstance().release();

        SongFriendsManager.getInstance(getApplicationContext()).removeListener(this);

        SessionListManager.getInstance(getApplicationContext()).removeListener(this);

        MediaService service = HSingApplication.getInstance().getMediaService();
        if (service != null) {
            service.removePlaybackListener(this);
        }
        FailedMessageManager.getInstance().clear();
    }

// Event handlers

    @Override
    public void onLoginResult(int subType, int reason) {
        // Records the login time, then reposts the result as bus event 5001 with subType in extraB
        // and reason in extraC. Because this activity is registered for 5001, the result comes
        // back through bindFooter into onKickOut.
        HSingApplication.getInstance().lastLoginTime = System.currentTimeMillis();
        LogUtil.info("MainActivity", "onLoginEvent:sub_type=" + subType + ",reason=" + reason);

        EventBus.BusEvent busEvent = new EventBus.BusEvent(5001);
        busEvent.extraB = subType;
        busEvent.extraC = reason;
        EventBus.getDefault().post(busEvent);
    }

    @Override
    public void bindFooter(EventBus.BusEvent busEvent) {
        // Events that arrive while the activity is finishing are dropped.
        if (isFinishing()) return;

        switch (busEvent.code) {
            case 525:
                if (bottomTabIndex == 0) {
                    showSongGuide();
                }
                break;
            case 3902: {
                // Resets the config, closes this screen and starts a new MainActivity that carries
                // the mini window state, so initTabData rebuilds the tabs from the reset config.
                ReportUtil.getConfig().reset();
                finish();
                Intent reintent = new Intent(HSingApplication.getInstance(), MainActivity.class);
                reintent.putExtra("extra_show_mini", miniKroomView.isMiniShown());
                ActivityLauncher.start(HSingApplication.getInstance(), reintent);
            }
            break;
            case 5001:
                onKickOut(busEvent);
                break;
            case 5004: {
                ToastMsgWindow toastMsgWindow = new ToastMsgWindow(this);
                toastMsgWindow.showMessage((Bundle) busEvent.payload);
            }
            break;
            case 6139: {
                // Ignores responses this screen did not request. The in-flight flag is cleared
                // before the error checks, so a failed response still allows a later request.
                if (!radioUpdating) break;

                radioUpdating = false;
                // The handler stops here, before the preference is stored, when showErrorIfAny()
                // returns true or showToast is false. tryShowRadioUpdate may then ask again.
                if (busEvent.showErrorIfAny() || !busEvent.showToast) break;

                boolean hasLive = false;
                boolean hasRadio = false;
                // Scans the rooms to see which kinds are present. For example, a radio room and a
                // live room give hasRadio and hasLive both true, so onRadioRoomsLoaded(true) is
                // called. An empty list calls nothing but still stores the preference.
                ArrayList<KRoom> rooms = (ArrayList<KRoom>) busEvent.extraB;
                for (KRoom room : rooms) {
                    if (room.isRadio())
                        hasRadio = true;
                    else
                        hasLive = true;
                }

                if (hasRadio) {
                    KRoomManager.getInstance().onRadioRoomsLoaded(hasLive);
                }

                UserPrefs.getInstance().putBoolean("key_radio_room_update", true);
            }
            break;
            case 6203:
                if (busEvent.showToast) {
                    // Keeps the flag so later updateBottomTabVisibility calls still show the
                    // profile dot.
                    pendingFlag = (Boolean) busEvent.extraB;
                    updateBottomTabVisibility();
                }
                break;
            case 8001:
                if (busEvent.showToast) {
                    showBottomTab();
                }
                break;
            case 8003: {
                if (!busEvent.showToast) break;
                MallPersonalityProps info = (MallPersonalityProps) busEvent.extraB;
                if (info == null) break;
                // For personality props, only selected item type 1 is prefetched. Mall center
                // props in case 8004 are prefetched whatever their type.
                if (info.getSelected_item_type() != 1) break;
                List<MallProp> props = info.getItem_list();
                if (props != null && props.size() > 0) {
                    GiftResLoader.getInstance().prefetchProps(props);
                }
            }
            break;
            case 8004: {
                if (!busEvent.showToast) break;
                MallCenterProps info = (MallCenterProps) busEvent.extraB;
                if (info == null) break;
                List<MallProp> props = info.getItem_list();
                if (props != null && props.size() > 0) {
                    GiftResLoader.getInstance().prefetchProps(props);
                }
            }
            break;
            default:

                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case 1:
                ActivityLauncher.start(this, new Intent(this, SearchFriendActivity.class));
                break;
            case 2:
                HashMap<String, String> eventStr = new HashMap<>();
                eventStr.put("click_content", "LIVE-点击创建K歌房");
                ReportUtil.trackAppClick(eventStr);

                Intent intent = new Intent(this, BaseWebViewActivity.class);

                // The creation URL is the base URL with the config's K-room parameter string
                // appended. The menu's create item builds it the same way.
                intent.putExtra("base_webview_url", AppUrls.createKtvUrl + ReportUtil.getConfig().kroomParam);

                ActivityLauncher.start(this, intent);
                overridePendingTransition(R.anim.act_bottom2top_enter, R.anim.push_down_out);
                break;
            case 5:
                eventStr = new HashMap<>();
                eventStr.put("click_content", "点击创建语聊房");
                ReportUtil.trackAppClick(eventStr);
                ActivityLauncher.start(this, new Intent(this, RadioLiveCreateActivity.class));
                overridePendingTransition(R.anim.act_bottom2top_enter, R.anim.push_down_out);
                break;
            case 3:
                ActivityLauncher.start(this, new Intent(this, FeedbackIdeaActivity.class));
                break;
            case 4:
                Intent uintent = new Intent(this, BaseWebViewActivity.class);
                uintent.putExtra("actionbar_title", StringResolver.getInstance().getString(R.string.copyright_statement));
                uintent.putExtra("base_webview_url", AppUrls.declarationUrl);
                ActivityLauncher.start(this, uintent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSessionsChanged(ArrayList<SessionItem> sessions) {
        // Any change to the session list triggers a fresh unread count.
        queryUnreadCount();
    }

    @Override
    public void onMessageAdded(MessageItem message) {
        // The message callbacks below keep no state here; each forwards to SessionCallbacks with
        // this activity.
        SessionCallbacks.onMessageAdded(this, message);
    }

    @Override
    public void onMessagesUpdated(ArrayList<MessageItem> messages) {
        SessionCallbacks.onMessagesUpdated(this, messages);
    }

    @Override
    public void onMessageRemoved(MessageItem message) {
        SessionCallbacks.onMessageRemoved(this, message);
    }

    @Override
    public void onMessagesSent(ArrayList<SessionItem> sessions) {
        SessionCallbacks.onMessagesSent(this, sessions);
    }

    @Override
    public void onMessageSent(MessageItem message) {
        SessionCallbacks.onMessageSent(this, message);
    }

    @Override
    public void onMessagesCleared(ArrayList<MessageItem> ids) {
        SessionCallbacks.onMessagesCleared(this, ids);
    }

    @Override
    public void onMessageUpdated(MessageItem message) {
        SessionCallbacks.onMessageUpdated(this, message);
    }

    @Override
    public void onMessageFailed(MessageItem message) {
        SessionCallbacks.onMessageFailed(this, message);
    }

    @Override
    public void onMessagesFailed(ArrayList<MessageItem> messages) {
        SessionCallbacks.onMessagesFailed(this, messages);
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {

        // A non-null user info shows a dot on the discover title, and null hides it.
        if (userInfo != null) {
            mainTitleLayout.showDot(R.id.home_discover);
        } else {
            mainTitleLayout.hideDot(R.id.home_discover);
        }
    }

// SessionPresenterCallback

    @Override
    public void onSessionAdded(SessionItem session) {
        SessionCallbacks.onSessionAdded(this, session);
    }

    @Override
    public void onSessionsAdded(ArrayList<MessageItem> sessions) {
        SessionCallbacks.onSessionsAdded(this, sessions);
    }

    @Override
    public void onAttached() {
        SessionCallbacks.onAttached(this);
    }

    @Override
    public void onSessionsRefreshed(ArrayList<MessageItem> messages) {
        SessionCallbacks.onSessionsRefreshed(this, messages);
    }

    @Override
    public void onSessionRemoved(SessionItem session) {
        SessionCallbacks.onSessionRemoved(this, session);
    }

// SongFriendsManager.SongFriendsListener

    @Override
    public void onSongListLoaded(boolean mine, ArrayList<SongFriendsCircleItem> songs, int total, int offset, int limit,
                                 ArrayList<SongKRoom> roomSongs, int roomTotal, ArrayList<FriendsPlayingItem> playingFriends,
                                 ArrayList<RecomUser> playingFriendsNotSing, ArrayList<RecomUser> recomUsers, boolean badNet) {
        // Forwards every loaded list and count unchanged to the notifier.
        SongFriendsNotifier.notifySongListLoaded(this, mine, songs, total, offset, limit, roomSongs, roomTotal,
                playingFriends, playingFriendsNotSing, recomUsers, badNet);
    }

    @Override
    public void onSongsUpdated(ArrayList<SongFriendsCircleItem> songs) {
        SongFriendsNotifier.notifyItems(this, songs);
    }

// MediaService.PlaybackListener

    @Override
    public void onPositionChanged(int progress) {
        PlaybackNotifier.onProgress(this, progress);
    }

    @Override
    public void onItemChanged(SongFriendsCircleItem item) {
        PlaybackNotifier.onItemChanged(this, item);
    }

    @Override
    public void onVideoSizeChanged2(int width, int height, int sarNum, int sarDen) {
        PlaybackNotifier.onVideoSizeChanged2(this, width, height, sarNum, sarDen);
    }

    @Override
    public void onItemStarted(SongFriendsCircleItem item) {
        PlaybackNotifier.onItemStarted(this, item);
    }

    @Override
    public void onItemSelected(SongFriendsCircleItem item) {
        // A selected playback item is forwarded as a prepared item.
        PlaybackNotifier.onItemPrepared(this, item);
    }

    @Override
    public void onMenuItemClick(int id) {
        switch (id) {
            case R.id.menu_friends:
                ActivityLauncher.start(MainActivity.this, new Intent(MainActivity.this, ContactsFriendsActivity.class));
                break;
            case R.id.menu_add_friends:
                HashMap<String, String> eventStr = new HashMap<>();
                eventStr.put("click_content", "讯息-点击找歌友");
                ReportUtil.trackAppClick(eventStr);
                ActivityLauncher.start(MainActivity.this, new Intent(MainActivity.this, SearchFriendActivity.class));
                break;
            case R.id.menu_main_search:
                Intent i = new Intent(this, SearchKRoomActivity.class);
                startActivity(i);
                eventStr = new HashMap<>();
                eventStr.put("click_content", "LIVE-点击搜索按钮");
                ReportUtil.trackAppClick(eventStr);
                break;
            case R.id.menu_main_search_clan:
                Intent intent_search = new Intent(this, SearchClanActivity.class);
                startActivity(intent_search);
                break;
            case R.id.menu_main_search_live_room:
                Intent intent_searchLiveRoom = new Intent(this, LiveRoomSearchActivity.class);
                startActivity(intent_searchLiveRoom);

                eventStr = new HashMap<>();
                eventStr.put("click_content", "LIVE-点击搜索按钮");
                ReportUtil.trackAppClick(eventStr);
                break;
            case R.id.menu_main_create:
                Intent createIntent = new Intent(this, BaseWebViewActivity.class);
                createIntent.putExtra("base_webview_url", AppUrls.createKtvUrl + ReportUtil.getConfig().kroomParam);
                ActivityLauncher.start(this, createIntent);
                overridePendingTransition(R.anim.act_bottom2top_enter, R.anim.push_down_out);

                eventStr = new HashMap<>();
                eventStr.put("click_content", "LIVE-点击添加");
                ReportUtil.trackAppClick(eventStr);
                break;
            case R.id.menu_main_live_cast:
                // The popup is created on first use and toggled on each tap, anchored to the
                // create menu view.
                if (liveCastPopup == null) {
                    liveCastPopup = new LiveMenuPopup(this);
                }
                liveCastPopup.toggle(findViewById(R.id.menu_main_create));
                break;
            case R.id.menu_main_song:
                eventStr = new HashMap<>();
                eventStr.put("click_content", "首页发现-点击右上角播放中按钮");
                ReportUtil.trackAppClick(eventStr);

                MediaService service = HSingApplication.getInstance().getMediaService();
                // With a current item the player screen is opened by broadcast; with none, the
                // no-music dialog appears.
                if (service != null && service.hasCurrentItem()) {
                    sendBroadcast(new Intent(MediaService.MusicReceiver.ACTION_START_ACTIVITY));
                } else {
                    showNoMusicDialog(StringResolver.getInstance().getString(R.string.no_music_background_title));
                }
                break;
            default:
                break;
        }
    }

// Private status

    private boolean checkBriefInfo() {
        // The screen opens only when the flavor enables it, but the returned value is the
        // preference alone. While the preference is set, the ad is therefore skipped even when no
        // screen opens.
        boolean show = UserPrefs.getInstance().needBriefInfo();
        if (show && AppFlavor.isBriefInfoEnabled()) {
            startActivity(new Intent(this, SetBriefInfoActivity.class));
        }
        return show;
    }

    private void showPopups() {
        // The award check takes priority, so step 14's dialog appears only when no award is due.
        if (NewUserGuideManager.getInstance().shouldShowAward()) {
            new GuideAwardDialog(this, 4).show();
        } else if (NewUserGuideManager.getInstance().getStep() == 14) {
            new GuideAwardDialog(this, 14).show();
        }
    }

    private void showKtvGuide() {
        if (UserPrefs.getInstance().getBoolean("key_guide_ktv", false)) {
            GuideKTVLayout guideKTVLayout = (GuideKTVLayout) findViewById(R.id.guide_ktv_layout);
            guideKTVLayout.showGuide();
        }
    }

    private void showSongGuide() {
        if (UserPrefs.getInstance().getBoolean("key_guide_song", false)) {
            GuideSongLayout guideSongLayout = (GuideSongLayout) findViewById(R.id.guide_song_layout);
            guideSongLayout.showGuide();
        }
    }

    private void refreshNoticeHelper() {
        // The helper is created once. It reminds about disabled notifications only after the
        // screen is ready.
        if (noticeHelper == null) {
            noticeHelper = new NotificationSettingHelper(this);
        }
        if (readyForUpdate) {
            noticeHelper.remindIfDisabled();
        }
    }

    final void checkLoginState() {
        // A remote check sends request 1 and watches the result. Otherwise the screen is marked
        // ready at once and the radio request may start.
        if (UserPrefs.getInstance().needRemoteCheck()) {
            viewModel.request(1);
            viewModel.getResult().observe(this, new MainActivityObserver(this));
        } else {
            readyForUpdate = true;
            tryShowRadioUpdate();
        }
    }

    /** The remote login check found the day's sign-in done: the radio update may run now. */
    final void onReadyForUpdate() {
        // readyForUpdate is not set here, so the request still waits until that flag is true.
        tryShowRadioUpdate();
    }

    /** The sign-in dialog was closed: the screen is ready as after the login check. */
    final void onConfirmed() {
        readyForUpdate = true;
        tryShowRadioUpdate();
    }

    private void onKickOut(EventBus.BusEvent busEvent) {
        int subType = (int) busEvent.extraB;
        int reason = (int) busEvent.extraC;

        // A sub type of 1, or a reason for which ProtoInterface.canLogin returns true, keeps the
        // session. Any other result logs the user out, for example sub type 2 with a reason that
        // cannot log in.
        if (subType != 1 && !ProtoInterface.canLogin(reason)) {
            SessionUtils.kickOut();
        }
    }

    /**
     * 创建没有音乐时的dialog
     */
    private TipDialog createNoMusicDialog(String title) {
        noMusicDialog = new TipDialog(this, title);
        noMusicDialog.setContentGravity(Gravity.CENTER);
        noMusicDialog.setContent(StringResolver.getInstance().getString(R.string.no_music_background_content));
        noMusicDialog.setSingleButton();
        // Single-button dialog whose confirm button only cancels it.
        noMusicDialog.setConfirmButton(StringResolver.getInstance().getString(R.string.ok), (dialog, which) -> dialog.cancel());
        return noMusicDialog;
    }

    public void showNoMusicDialog(String title) {
        // The title is used only when the dialog is first built. A dialog that is already showing
        // is not shown again.
        if (noMusicDialog == null) {
            noMusicDialog = createNoMusicDialog(title);
        }
        if (!noMusicDialog.isShowing()) {
            noMusicDialog.show();
        }
    }

    private void updateBottomTabVisibility() {
        // The dot shows when the stored flag or pendingFlag is set. Showing it consumes the stored
        // flag. If the stored flag is true and pendingFlag is false, the dot shows now, and the
        // next call hides it.
        if (!UserPrefs.getInstance().hasMineRedDot() && !pendingFlag) {
            bottomTab.setRedDot(false, 3);
        } else {
            bottomTab.setRedDot(true, 3);
            UserPrefs.getInstance().setMineRedDot(false);
        }
    }

    private void showBottomTab() {
        // Forces the profile dot on without touching either flag, so a later
        // updateBottomTabVisibility call can turn it off.
        bottomTab.setRedDot(true, 3);
    }

    /**
     * Four fixed tabs whose order matches selectBottomTab's positions 0 to 3: home, live, news and
     * profile. getCount must stay equal to the length of both arrays. The titles are resolved when
     * the adapter is built.
     */
    private static class BottomTabAdapter implements BottomTab.TabAdapter {
        private String[] titles = new String[]{StringResolver.getInstance().getString(R.string.home), StringResolver.getInstance().getString(R.string.k_live), StringResolver.getInstance().getString(R.string.news), StringResolver.getInstance().getString(R.string.mine)};

        private int[] icons = new int[]{R.drawable.selector_bottom_tab_recom, R.drawable.selector_bottom_tab_kroom, R.drawable.selector_bottom_tab_news, R.drawable.selector_bottom_tab_me};

        public BottomTabAdapter() {
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getTitle(int position) {
            return titles[position];
        }

        @Override
        public int getIcon(int position) {
            return icons[position];
        }

        @Override
        public boolean isScrollable() {
            return true;
        }
    }

    private void setupMiniKroom(boolean useExistent) {
        // Attaches the shared mini window to this activity. An existing window is restored;
        // otherwise its state is reset.
        miniKroomView = MiniKroomView.getInstance();
        miniKroomView.attach(this);

        if (useExistent) {
            miniKroomView.restore();
        } else {
            miniKroomView.reset();
        }
    }

    private void queryUnreadCount() {
        // Starts a new thread each time, on every resume and on every session change.
        UnreadCountThread countThread = new UnreadCountThread(this, "queryUnreadCount");
        countThread.start();
    }

    private void showMainContent(boolean show) {
// 活动页，含广告
        boolean adSkip = handlePendingIntent()
                || HSingApplication.getInstance().shouldSkipAd()
                || show
                || !getIntent().getBooleanExtra("extra_is_show_ad", false);


        if (!adSkip) {
            // On the ad path, neither the login check nor showing rootView happens in this method.
            AdsPageManager.getInstance().show(this, new MainActivityCallback(this));
        } else {

            // The login check runs before the content is made visible.
            checkLoginState();

            rootView.setVisibility(View.VISIBLE);
        }
    }

}
