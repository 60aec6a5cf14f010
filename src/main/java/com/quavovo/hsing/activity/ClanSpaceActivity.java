/*
 * Shows one clan's home space: a header with avatar, name, stats, level progress and description,
 * a tab strip over a pager of clan pages, a join or guard area, and menus for sharing, signing,
 * editing, quitting and dissolving. Data flows one way: onCreate subscribes to a set of EventBus
 * codes, then asks ClanManager for the clan detail tagged with this activity's hashCode(), and
 * every reply comes back through bindFooter, which checks the clan id or tag before changing
 * shared state. The clan and clanUserInfo fields hold the latest reply and are read by the
 * dialogs, menus and intents. The background theme decides lightStyle, and the header, toolbar,
 * status bar, tabs and menu icons are restyled from that flag.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.google.android.material.appbar.AppBarLayout;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.TabDataSource;
import com.quavovo.hsing.dialog.ClanKeyCallDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.ClanNewsTotalFragment;
import com.quavovo.hsing.fragment.ClanPageFragment;
import com.quavovo.hsing.fragment.ClanSpaceRankFragment;
import com.quavovo.hsing.fragment.ShouhuTaskFragment;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.model.ClanTheme;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.ui.songfriends.SharePopupWindow;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.ClanShareHelper;
import com.quavovo.hsing.utils.AvatarFrameManager;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.ClanGuardTaskView;
import com.quavovo.hsing.views.ItemPopupWindow;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.SignDialog;
import com.quavovo.hsing.views.SpaceTabLayout2;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.popwindow.ClanMenuPopup;

import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ClanSpaceActivity extends BasicActivity implements
        SpaceTabLayout2.OnTabClickListener2,
        ViewPager.OnPageChangeListener,
        ItemPopupWindow.ItemClickListener,
        AppBarLayout.OnOffsetChangedListener,
        EventBus.Subscriber,
        View.OnClickListener {

    private LoadingDialogView loadingView;
    private ClanShareHelper shareHelper;
    /**
     * Clan shown by this screen, read from the intent; replies for any other clan id are ignored
     * in bindFooter.
     */
    private int clanId;
    private Clan clan;
    /**
     * Current user's relation to the clan from the latest detail reply; its userStatus picks the
     * join button, the guard tab and the menu items, and its type picks the banned dialog's
     * buttons.
     */
    private Clan.ClanUserInfo clanUserInfo;
    private SharePopupWindow shareWindow;
    private ItemPopupWindow popupWindow;
    private Menu menu;
    private TipDialog quitDialog;
    private TipDialog infoDialog;
    private TipDialog enterAnotherDialog;
    private TipDialog bannedDialog;
    private SpaceTabLayout2 tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private ClanGuardTaskView guardTaskView;
    /**
     * Pager pages, left empty until the first detail reply; initFragments fills it once, so the
     * pager and tabs must tolerate an empty list before that.
     */
    private ArrayList<Fragment> fragments;

    private LinearLayout indicatorLayout;
    private AppBarLayout appBarLayout;
    private RoundImageView1 portraitView;
    private TextView nickView;
    private TextView idView;
    private TextView memberNumView;
    private TextView worksNumView;
    private TextView levelView;
    private TextView nextLevelView;
    private SeekBar levelProgressBar;
    private TextView levelProgressView;
    private TextView descView;
    private ImageView weekStarFrameView;
    SVGAImageView bgSvgaView;
    private SVGAParser svgaParser;
    private View shadowLine; // 底部分割线
    private RelativeLayout applyLayout; // 申请加入布局
    private TextView applyButton; // 申请加入按钮
    private ClanNewsTotalFragment newsFragment;
    private ClanMenuPopup detailPopup;
    /**
     * Tab to open after the fragments are built; -1 when the intent carries none, in which case
     * bindTabsForUser falls back to index 1.
     */
    private int defaultTabIndex;

    /**
     * Request code for the dissolve screen; onActivityResult matches it to finish or reload.
     */
    private final int dissolveRequestCode = 7;

    /**
     * Guards the full header bind so only the first matching detail reply runs bindClan directly;
     * later replies still update the fields, fragments and background.
     */
    private boolean firstLoad = true;

    /**
     * Set by loadBackground: 0 for no theme, 1 for a still image, 2 for an SVGA animation.
     */
    int backgroundType;
    /**
     * true - lightStyle, false - darkStyle
     */
    boolean lightStyle = true;
    /**
     * Frame used by onResume to restart the paused background animation.
     */
    int svgaFrame;
    /**
     * Set only when onPause actually paused a running animation, so onResume restarts nothing that
     * was stopped on purpose.
     */
    boolean svgaPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_space);
        // Subscribing comes before the detail request so the reply, which arrives as one of these
        // codes, cannot be missed; onDestroy removes the subscription.
        EventBus.getDefault().subscribe(this, new int[]{6828, 6827, 6826, 6803, 6813, 6807, 109, 6812});
        readIntentExtras();
        // Views must exist before refreshClanData, which shows loadingView right away.
        initViews();
        refreshClanData();
        // Reloads the user's own clan alongside this clan's detail; nothing in this file waits on
        // it.
        ClanManager.getInstance().refreshMyClan();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // A missing extra leaves clanId at 0, which is still sent to the detail request as is.
        clanId = intent.getIntExtra("extra_clan_id", 0);
        // -1 means no tab was asked for.
        defaultTabIndex = getIntent().getIntExtra("extra_default_tab_index", -1);
    }

    private void initViews() {
        initHeaderViews();
        initTabs();
        initViewPager();
        initApplyViews();
        // initBackground runs last because applyBackgroundStyle restyles the toolbar, app bar,
        // indicator, pager, stat views and tabs created by the earlier steps.
        initGuardView();
        initLoadingView();
        applyTitleStyle();
        initBackground();
    }

    private void initBackground() {
        bgSvgaView = (SVGAImageView) findViewById(R.id.bg);
        // The callback gets this activity, so the SVGA view can report back to it.
        bgSvgaView.setCallback(new ClanSpaceSvgaCallback(this));
        // Applies the default light style before any clan data arrives.
        applyBackgroundStyle();
    }

    private void initHeaderViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        // Lets onOffsetChanged show or hide the toolbar title as the header collapses.
        appBarLayout.addOnOffsetChangedListener(this);
        portraitView = (RoundImageView1) findViewById(R.id.portrait_iv);
        portraitView.setBorder(0.5F, getResources().getColor(R.color.bg_color));
        nickView = (TextView) findViewById(R.id.clan_nick_tv);
        idView = (TextView) findViewById(R.id.clan_id_tv);
        memberNumView = (TextView) findViewById(R.id.clan_num_tv);
        worksNumView = (TextView) findViewById(R.id.clan_work_tv);
        ConstraintLayout levelContainer = (ConstraintLayout) findViewById(R.id.level_container);
        // Tapping the level block opens the clan grade web page.
        levelContainer.setOnClickListener(this);
        levelView = (TextView) findViewById(R.id.clan_level_tv);
        nextLevelView = (TextView) findViewById(R.id.clan_next_level_tv);
        levelProgressBar = (SeekBar) findViewById(R.id.clan_level_progress_bar);
        // The bar only displays progress; disabling it stops the user dragging the thumb.
        levelProgressBar.setEnabled(false);
        levelProgressView = (TextView) findViewById(R.id.clan_level_progress_tv);
        descView = (TextView) findViewById(R.id.clan_desc_tv);
        weekStarFrameView = (ImageView) findViewById(R.id.week_star_kroom_frame);
    }

    private void initTabs() {
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator);
        tabLayout = (SpaceTabLayout2) findViewById(R.id.tab_layout);
        tabLayout.setAutoSize(true);
        tabLayout.hideLine();
        // Starts with three tabs; bindTabsForUser swaps in four labels when a guard task page is
        // added.
        tabLayout.setAdapter(new TabDataSource(
                new String[]{
                        StringResolver.getInstance().getString(R.string.home_page),
                        StringResolver.getInstance().getString(R.string.works),
                        StringResolver.getInstance().getString(R.string.billboard)
                },
                DimenUtil.dp2px(46F)
        ));
        tabLayout.setOnTabClickListener(this);
        tabLayout.setBackground(HSingApplication.getAppColor(R.color.transparent));
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        // The adapter shares the fragments list, so initFragments adds pages to this list and then
        // notifies the adapter.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    private void initApplyViews() {
        shadowLine = findViewById(R.id.shadow_line);
        applyLayout = (RelativeLayout) findViewById(R.id.clan_page_apply_layout);
        applyButton = (TextView) applyLayout.findViewById(R.id.clan_page_apply_btn);
        applyButton.setOnClickListener(this);
    }

    private void initGuardView() {
        guardTaskView = (ClanGuardTaskView) findViewById(R.id.star_guard_view);
    }

    private void initLoadingView() {
        loadingView = (LoadingDialogView) findViewById(R.id.loading_view);
        loadingView.setOnClickListener(this);
    }

    /**
     * Shows the loading view and requests the clan detail; the reply arrives as event 6803
     * carrying hashCode() as payload, and the loading view is hidden there.
     */
    private void refreshClanData() {
        loadingView.show();
        // The returned user is not used here.
        UserInfoManager.getInstance().getCurrentUser();
        ClanManager.getInstance().requestClanDetail(clanId, 1, hashCode());
    }

    /**
     * The popup is built once with the clanUserInfo known at that moment and then reused; item
     * clicks come back to onItemClick.
     */
    private void showDetailMenu() {
        if (detailPopup == null) {
            detailPopup = new ClanMenuPopup(this, clanUserInfo);
            detailPopup.setListener(this);
        }
        detailPopup.showAtLocation(applyLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The dialog is cached and later calls reuse it. The negative button is set on every call, so
     * it uses the current isFinish value.
     */
    private void showQuitDialog(final boolean isFinish) {
        if (quitDialog == null) {
            quitDialog = new TipDialog(this);
            quitDialog.setCanceledOnTouchOutside(false);
            quitDialog.setCancelable(false);
            quitDialog.setAutoDismiss(false);
            quitDialog.setGravity(Gravity.CENTER);
            quitDialog.setTitle(StringResolver.getInstance().getString(R.string.confirm_quit_clan));
            quitDialog.setMessage(StringResolver.getInstance().getString(R.string.confirm_quit_clan_tip));
            // Quits with the clan id and the current user's uid; the result comes back as event
            // 6812, where the loading view is hidden.
            quitDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.quit_clan), (dd, i) -> {
                dd.cancel();
                loadingView.show();
                if (NetworkUtils.isNetworkAvailable()) {
                    // When offline, the loading view is hidden and only a toast follows, and no
                    // quit request is sent.
                    ClanManager.getInstance().quitClan(clan.fid, UserInfoManager.getInstance().getCurrentUser().uid, false);
                } else {
                    loadingView.hide();
                    AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
                }
            });
        }
        // With isFinish true, as from the banned dialog or a 6812 event for a banned clan,
        // declining also closes this screen.
        quitDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.i_think), (dd, i) -> {
            dd.cancel();
            if (isFinish) {
                finish();
            }
        });
        quitDialog.show();
    }

    /**
     * Binds the whole header from a detail reply and restyles it for the current lightStyle;
     * called on the first reply and again by loadBackground when the clan has no theme. Both
     * arguments must be non-null or nothing changes.
     */
    final void bindClan(Clan clan, Clan.ClanUserInfo uinfo) {
        if (clan == null || uinfo == null) {
            return;
        }
        loadAvatarAndFrame(clan);
        bindFamilyName(clan);
        bindStats(clan);
        bindLevel(clan);
        bindDescription(clan);
        // Does nothing if the options menu is not built yet; onCreateOptionsMenu applies it later
        // from clanUserInfo.
        updateMenuVisibility(uinfo);
        bindUserState(clan, uinfo);
        // Status bar and background styling come last so they follow the lightStyle value that
        // loadBackground may have just set.
        applyStatusBarStyle();
        applyBackgroundStyle();
    }

    private void bindUserState(Clan clan, Clan.ClanUserInfo uinfo) {
        if (clan == null || uinfo == null) {
            shadowLine.setVisibility(View.GONE);
            applyLayout.setVisibility(View.GONE);
            guardTaskView.setVisibility(View.GONE);
        } else {
            updateJoinButton(clan, uinfo);
        }
    }

    /**
     * Chooses the bottom area by userStatus: 1 shows a flat waiting button, 0 shows either a flat
     * full notice or a gradient apply button, and 2 hides the apply area, shows the guard view and
     * may offer the daily sign dialog. Any other value only makes the shadow line visible and
     * leaves the rest as it was.
     */
    private void updateJoinButton(Clan clan, Clan.ClanUserInfo uinfo) {
        shadowLine.setVisibility(View.VISIBLE);
        switch (uinfo.userStatus) {
            case 1: {
                guardTaskView.setVisibility(View.GONE);
                applyLayout.setVisibility(View.VISIBLE);
                BackgroundBuilder.ShapeBuilder.with(applyButton)
                        .solid(HSingApplication.getAppColor(R.color.light_color), DimenUtil.dp2px(21.2F));
                applyButton.setText(StringResolver.getInstance().getString(R.string.wait_for_apply));
                break;
            }
            case 0: {
                guardTaskView.setVisibility(View.GONE);
                applyLayout.setVisibility(View.VISIBLE);
                // A full clan gets the same flat, light style as the waiting state instead of the
                // gradient.
                if (clan.isMemberFull()) {
                    BackgroundBuilder.ShapeBuilder.with(applyButton)
                            .solid(HSingApplication.getAppColor(R.color.light_color), DimenUtil.dp2px(21.2F));
                    applyButton.setText(StringResolver.getInstance().getString(R.string.clan_member_full));
                } else {
                    BackgroundBuilder.ShapeBuilder.with(applyButton).gradient(new int[]{
                            HSingApplication.getAppColor(R.color.zhuti_jianbian_start),
                            HSingApplication.getAppColor(R.color.zhuti_jianbian_end),
                    }, GradientDrawable.Orientation.LEFT_RIGHT, 0, DimenUtil.dp2px(21.2F), 0, 0);
                    applyButton.setText(StringResolver.getInstance().getString(R.string.apply_join));
                }
                break;
            }
            case 2: {
                guardTaskView.setVisibility(View.VISIBLE);
                applyLayout.setVisibility(View.GONE);
                showSignDialog(clan, uinfo);
                break;
            }
        }
    }

    private void bindFamilyName(Clan clan) {
        nickView.setText(clan.familyName);
        // Selected state follows the dark style so the view's own state colors can switch with it.
        nickView.setSelected(!lightStyle);
        nickView.setTextColor(lightStyle ? getResources().getColor(R.color.font_black) : getResources().getColor(R.color.pure_white));
    }

    private void loadAvatarAndFrame(Clan clan) {
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        // All three fallbacks use the default clan avatar, so a missing or failing avatar URL
        // still shows an image.
        builder.setCornerRadius(R.drawable.clan_default_avatar);
        builder.setFallbackRes(R.drawable.clan_default_avatar);
        builder.setErrorRes(R.drawable.clan_default_avatar);
        ImageRequest build = builder.build();
        ImageLoader.getInstance().displayUrl(portraitView, clan.avatar, build);

        String frameUrl = clan.getFamilyFrame();
        // With no custom frame URL, the bundled week star frame is shown only when the clan has
        // the week star tag; a custom frame URL is always shown.
        if (TextUtils.isEmpty(frameUrl)) {
            weekStarFrameView.setVisibility(clan.hasWeekStarTag() ? View.VISIBLE : View.GONE);
            ImageLoader.getInstance().displayResource(weekStarFrameView, R.drawable.week_star_kroom_frame_icon2);
        } else {
            weekStarFrameView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayUrl(weekStarFrameView, frameUrl);
        }
    }

    private void bindStats(Clan clan) {
        // Numbers are shown as plain integers from the clan model.
        idView.setText(String.valueOf(clan.fid));
        memberNumView.setText(String.valueOf(clan.memberNum));
        worksNumView.setText(String.valueOf(clan.songNum));
        idView.setSelected(!lightStyle);
        memberNumView.setSelected(!lightStyle);
        worksNumView.setSelected(!lightStyle);
    }

    private void bindDescription(Clan clan) {
        // An empty or null description shows the clan_no_desc text instead.
        if (TextUtils.isEmpty(clan.description)) {
            descView.setText(StringResolver.getInstance().getString(R.string.clan_no_desc));
        } else {
            // Non-empty text goes through StringUtils.toDisplayText before display.
            descView.setText(StringUtils.toDisplayText(clan.description));
        }
        descView.setSelected(!lightStyle);
    }

    private void bindLevel(Clan clan) {
        // Current and next level use the same format string; for level 3 the labels get 3 and 4.
        levelView.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.clan_lv_d), clan.levelInfo.level));
        nextLevelView.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.clan_lv_d), clan.levelInfo.level + 1));
        nextLevelView.setSelected(!lightStyle);
        // Progress is measured inside the current level band: with lowScore 100, highScore 300 and
        // score 160, the bar gets max 200 and progress 60, and the label is formatted from 60 and
        // 200.
        int newMax = clan.levelInfo.highScore - clan.levelInfo.lowScore;
        int newProgress = clan.levelInfo.score - clan.levelInfo.lowScore;
        levelProgressBar.setMax(newMax);
        levelProgressBar.setProgress(newProgress);
        levelProgressView.setText(String.format(Locale.US, HSingApplication.getAppString(R.string.d_d), newProgress, newMax));
    }

    /**
     * Opens the one-tap call dialog for the clan's room id and reports the click; does nothing
     * before clan data has loaded.
     */
    private void showKeyCallDialog() {
        if (clan != null) {
            ClanKeyCallDialog keyCallDialog = ClanKeyCallDialog.Companion.newInstance(clan, clan.ktvInfo.rid, true, 0);
            keyCallDialog.show(getSupportFragmentManager(), "ClanKeyCallDialog");
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("click_content", "点击家族主页-一键召唤");
            ReportUtil.trackAppClick(dataMap);
        }
    }

    /**
     * Both the share window and its helper are built once; the helper keeps the clan object it was
     * created with.
     */
    private void showShareDialog() {
        if (clan == null) {
            return;
        }

        // Passing the window to the helper's constructor ties them together, so the window must
        // exist first.
        if (shareWindow == null) {
            shareWindow = new SharePopupWindow(this, null, StringResolver.getInstance().getString(R.string.clan_share_title), false);
        }

        if (shareHelper == null) {
            shareHelper = new ClanShareHelper(this, clan, shareWindow);
        }

        shareWindow.showAtLocation(applyLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void openClanWebPage() {
        if (clan == null) {
            return;
        }

        Intent intent = new Intent(this, BaseWebViewActivity.class);
        intent.putExtra("extra_clan_name", clan.familyName);
        intent.putExtra("extra_clan_grade", clan.levelInfo.level);
        intent.putExtra("extra_clan_integral", clan.levelInfo.score);
        // The current time is added as the t parameter, so each open gives a distinct URL.
        intent.putExtra("base_webview_url", AppUrls.familyGradeUrl + "&t=" + System.currentTimeMillis());
        startActivity(intent);
    }

    private void openSignActivity() {
        Intent intent = new Intent(this, ClanSignActivity.class);
        intent.putExtra("extra_clan_id", clanId);
        startActivity(intent);
    }

    /**
     * Shown when a join reply has status 102; confirming sends the join again with its second
     * argument set to true, tagged with this activity's hashCode().
     */
    private void showEnterAnotherDialog() {
        if (enterAnotherDialog == null) {
            enterAnotherDialog = new TipDialog(this);
            enterAnotherDialog.setGravity(Gravity.CENTER);
            enterAnotherDialog.setMessage(StringResolver.getInstance().getString(R.string.enter_another_clan));
            enterAnotherDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), (dd, i) -> {
                dd.cancel();
            });
            enterAnotherDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.confirm), (dd, i) -> {
                dd.cancel();
                loadingView.show();
                ClanManager.getInstance().applyJoin(clanId, true, hashCode());
            });
        }
        enterAnotherDialog.show();
    }

    /**
     * One cached info dialog serves several messages; the message is replaced on every call before
     * showing.
     */
    private void showAlreadyInClanDialog(String message) {
        if (infoDialog == null) {
            infoDialog = new TipDialog(this);
            infoDialog.setGravity(Gravity.CENTER);
            infoDialog.hideNegativeButton();
            infoDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.i_know), (dd, i) -> {
                dd.cancel();
            });
        }
        infoDialog.setMessage(message);
        infoDialog.show();
    }

    /**
     * Blocks the screen until acknowledged, and acknowledging closes the activity. The message is
     * set only when the dialog is first built.
     */
    private void showBannedDialog(String message) {
        if (bannedDialog == null) {
            bannedDialog = new TipDialog(this);
            bannedDialog.setCanceledOnTouchOutside(false);
            bannedDialog.setCancelable(false);
            bannedDialog.setGravity(Gravity.CENTER);
            bannedDialog.setMessage(message);
            bannedDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.i_know), (dd, i) -> {
                dd.cancel();
                finish();
            });
        }
        // Types -1 and 2 get only the acknowledge button; types 0 and 1 also get a quit button
        // that opens the quit dialog set to close this screen if the user declines.
        switch (clanUserInfo.type) {
            case -1:
                bannedDialog.hideNegativeButton();
                break;
            case 0:
            case 1:
                bannedDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.quit_clan), (dd ,i) -> {
                    dd.cancel();
                    showQuitDialog(true);
                });
                break;
            case 2:
                bannedDialog.hideNegativeButton();
                break;
        }
        bannedDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are passed to the share helper and the news page first, since they may have
        // started screens of their own.
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }

        if (newsFragment != null) {
            newsFragment.onActivityResult(requestCode, resultCode, data);
        }

        // From the dissolve screen, result code 6 closes this screen; any other result reloads the
        // clan and the user's own clan.
        if (requestCode == dissolveRequestCode) {
            if (resultCode == 6) {
                finish();
            } else {
                refreshClanData();
                ClanManager.getInstance().refreshMyClan();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.level_container:
                openClanWebPage();
                break;
            // Posts event 6601 with the clan room's id and name so another subscriber can open the
            // room; does nothing before clan data has loaded.
            case R.id.clan_space_live:
                if (clan != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_kroom_id", clan.ktvInfo.rid);
                    bundle.putString("extra_kroom_name", clan.ktvInfo.rname);
                    bundle.putBoolean("extra_kroom_notify", true);
                    EventBus.BusEvent busEvent = new EventBus.BusEvent(6601);
                    busEvent.extraA = bundle;
                    EventBus.getDefault().post(busEvent);
                }
                break;
            case R.id.clan_page_apply_btn: {
                // A user already in a different clan, with a non-zero fid that is not this clan's,
                // only gets the info dialog; otherwise a join request is sent and its reply comes
                // back as event 6813.
                int currentFid = UserInfoManager.getInstance().getCurrentUser().fid;
                if (currentFid != 0 && currentFid != clanId) {
                    showAlreadyInClanDialog(StringResolver.getInstance().getString(R.string.already_in_other_clan));

                } else {
                    loadingView.show();
                    ClanManager.getInstance().applyJoin(clanId, false, hashCode());
                    ReportUtil.setViewContent(view, "家族主页-点击申请加入");
                }
                break;
            }
        }
        // The click tracking call runs for every click, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onTabClick(int index) {
        // Tabs can be shown before the pages exist, since the pager stays empty until the first
        // detail reply, so out-of-range indexes are ignored.
        if (index < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab strip in step with swipes on the pager.
        tabLayout.setCurrentItem(position);
        // Reports clicks only for positions 1 and 2.
        if (position == 1) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("click_content", "家族主页-点击作品tab");
            ReportUtil.trackAppClick(dataMap);
        } else if (position == 2) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("click_content", "家族主页-点击风云榜tab");
            ReportUtil.trackAppClick(dataMap);
        }
    }

    @Override
    public void onItemClick(View view, int itemId) {
        switch (itemId) {
            case 2:
                showShareDialog();
                ReportUtil.setViewContent(view, "家族主页-点击分享家族");
                break;
            case 3:
                showQuitDialog(false);
                break;
            case 4: {
                Intent intent = new Intent(this, EditClanActivity.class);
                // The clan and user info are passed as they are now; edits come back as event
                // 6807.
                intent.putExtra("extra_clan", clan);
                intent.putExtra("extra_clan_uinfo", clanUserInfo);
                startActivity(intent);
                break;
            }
            case 7: {
                Intent intent = new Intent(this, ClanDissolveActivity.class);
                intent.putExtra("extra_clan", clan);
                intent.putExtra("extra_clan_user_info", clanUserInfo);
                startActivityForResult(intent, dissolveRequestCode);
                break;
            }
            case 6:
                showKeyCallDialog();
                break;
        }
    }

    /**
     * Removes the EventBus subscription and closes every popup and cached dialog, nulling each so
     * later code sees them as gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
        if (loadingView != null) {
            loadingView.hide();
            loadingView = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (detailPopup != null) {
            detailPopup.dismiss();
            detailPopup = null;
        }
        if (shareWindow != null) {
            shareWindow.dismiss();
            shareWindow = null;
        }
        if (shareHelper != null) {
            shareHelper.release();
            shareHelper = null;
        }

        if (infoDialog != null) {
            infoDialog.dismiss();
            infoDialog = null;
        }
        if (enterAnotherDialog != null) {
            enterAnotherDialog.dismiss();
            enterAnotherDialog = null;
        }
        if (bannedDialog != null) {
            bannedDialog.dismiss();
            bannedDialog = null;
        }
        if (quitDialog != null) {
            quitDialog.dismiss();
            quitDialog = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is stored so updateMenuVisibility can change it when data arrives after the
        // menu is built.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_in_clan, menu);
        // clanUserInfo may still be null here, which hides the sign and detail items and shows
        // share.
        updateMenuVisibility(clanUserInfo);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share: {
                showShareDialog();
                HashMap<String, String> map = new HashMap<>();
                map.put("click_content", "家族主页-点击分享家族");
                ReportUtil.trackAppClick(map);
                break;
            } case R.id.menu_sign: {
                openSignActivity();
                break;
            }
            case R.id.menu_detail:
                showDetailMenu();
                break;
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only a running background animation and notes that it did, so onResume knows
        // whether to restart it.
        if (bgSvgaView.isAnimating()) {
            bgSvgaView.pauseAnimation();
            svgaPaused = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (svgaPaused) {
            svgaPaused = false;
            // Restarts the animation from svgaFrame.
            bgSvgaView.stepToFrame(svgaFrame, true);
        }
    }

    private void updateMenuVisibility(Clan.ClanUserInfo uinfo) {
        // Sign and detail are shown only when userStatus is 2, and share is shown only otherwise;
        // the check runs before the null menu return so a null uinfo counts as not 2.
        boolean shouhuEnabled = uinfo != null && uinfo.userStatus == 2;
        if (menu == null) {
            return;
        }
        menu.findItem(R.id.menu_sign).setVisible(shouhuEnabled);
        menu.findItem(R.id.menu_detail).setVisible(shouhuEnabled);
        menu.findItem(R.id.menu_share).setVisible(!shouhuEnabled);
        // Light style uses the dark icons and dark style uses the icons with the 2 suffix, so the
        // icons stay visible on either background.
        if (lightStyle) {
            menu.findItem(R.id.menu_sign).setIcon(R.drawable.menu_sign);
            menu.findItem(R.id.menu_detail).setIcon(R.drawable.menu_detail);
            menu.findItem(R.id.menu_share).setIcon(R.drawable.menu_share);
        } else {
            menu.findItem(R.id.menu_sign).setIcon(R.drawable.menu_sign2);
            menu.findItem(R.id.menu_detail).setIcon(R.drawable.menu_detail2);
            menu.findItem(R.id.menu_share).setIcon(R.drawable.menu_share2);
        }
    }

    /**
     * Runs after every detail reply. When the second page is the guard task page, the tab labels
     * grow to four to match the pager.
     */
    private void bindTabsForUser(Clan.ClanUserInfo uinfo) {
        if (fragments.size() > 1 && fragments.get(1) instanceof ShouhuTaskFragment) {
            tabLayout.setAdapter(new TabDataSource(
                    new String[]{
                            StringResolver.getInstance().getString(R.string.home_page),
                            StringResolver.getInstance().getString(R.string.task_shouhu),
                            StringResolver.getInstance().getString(R.string.works),
                            StringResolver.getInstance().getString(R.string.billboard)
                    },
                    R.dimen.line_172px
            ));
        }
        // With no tab index extra, index 1 is opened. That is the guard task page when that page
        // exists, and the works page otherwise.
        int defaultTab = defaultTabIndex >= 0 ? defaultTabIndex : 1;
        // Both the tab strip and the pager are moved so they agree on the opening page.
        tabLayout.setCurrentItem(defaultTab);
        viewPager.setCurrentItem(defaultTab);
    }

    /**
     * Builds the pages only once: the clan page, then the guard task page when userStatus is 2,
     * then news and rank, giving three or four pages that share one argument bundle.
     */
    private void initFragments(Clan clan, Clan.ClanUserInfo uinfo) {
        if (fragments.isEmpty()) {
            Bundle arguments = new Bundle();
            arguments.putSerializable("extra_clan", clan);
            arguments.putSerializable("extra_clan_user_info", uinfo);
            ClanPageFragment clanFragment = new ClanPageFragment();
            clanFragment.setArguments(arguments);
            fragments.add(clanFragment);

            // The guard task page is decided by the first reply only; a later change in userStatus
            // does not add or remove it.
            if (uinfo.userStatus == 2) {
                ShouhuTaskFragment shouhuFragment = new ShouhuTaskFragment();
                shouhuFragment.setArguments(arguments);
                fragments.add(shouhuFragment);
            }

            // Kept in a field so onActivityResult can forward results to it.
            newsFragment = new ClanNewsTotalFragment();
            newsFragment.setArguments(arguments);
            fragments.add(newsFragment);

            ClanSpaceRankFragment starFragment = new ClanSpaceRankFragment();
            starFragment.setArguments(arguments);
            fragments.add(starFragment);

            pagerAdapter.notifyDataSetChanged();
            // The offscreen limit equals the page count, so every page stays alive once created.
            viewPager.setOffscreenPageLimit(fragments.size());
        }
        bindTabsForUser(uinfo);
    }

    private void showSignDialog(Clan clan, Clan.ClanUserInfo uinfo) {
        // Offered only when the clan status is 0 and the user has not signed. The last show time
        // is stored per clan id, so the dialog appears at most once per day per clan, and the time
        // is saved before showing.
        if (clan.status == 0 && !uinfo.isSigned()) {
            long lastShowTime = UserPrefs.getInstance().getLong(
                    "key_show_clan_sign_dialog_" + clan.fid, 0L);
            if (!TimeFormatUtils.isToday(lastShowTime)) {
                UserPrefs.getInstance().putLong("key_show_clan_sign_dialog_" + clan.fid,
                        System.currentTimeMillis());
                SignDialog dialog = new SignDialog(this);
                dialog.setClanInfo(clan, uinfo);
                dialog.show();
            }
        }
    }

    /**
     * Status 102 asks to confirm joining instead of the current clan; 104 toasts extraData and
     * puts message on a flat button; any other status shows the already-applied dialog and sets
     * the waiting text.
     */
    private void handleApplyResult(int status, String message, String extraData) {
        switch (status) {
            case 102:
                showEnterAnotherDialog();
                break;
            case 104: {
                AppToast.showText(getApplicationContext(), extraData);
                BackgroundBuilder.ShapeBuilder.with(applyButton).solid(
                        HSingApplication.getAppColor(R.color.light_color),
                        DimenUtil.dp2px(21.2F)
                );
                applyButton.setText(message);
                break;
            }
            default: {
                showAlreadyInClanDialog(StringResolver.getInstance().getString(R.string.already_applied));
                BackgroundBuilder.ShapeBuilder.with(applyButton).solid(
                        HSingApplication.getAppColor(R.color.light_color),
                        DimenUtil.dp2px(21.2F)
                );
                applyButton.setText(StringResolver.getInstance().getString(R.string.wait_for_apply));
            }
        }
    }

    /**
     * A null bitmap falls back to the default clan avatar.
     */
    private void setAvatar(Bitmap bitmap) {
        if (bitmap != null) {
            ImageLoader.getInstance().displayBitmap(portraitView, bitmap);
        } else {
            ImageLoader.getInstance().displayResource(portraitView, R.drawable.clan_default_avatar);
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent busEvent) {
        // Events that arrive after the screen has started finishing are dropped, so no view is
        // touched then.
        if (isFinishing()) {
            return;
        }
        // Each event is given a chance to show its own error first.
        busEvent.showErrorIfAny();
        switch (busEvent.code) {
            case 6803: {
                loadingView.hide();
                // Only a reply with showToast set, both models present and this activity's
                // hashCode() as payload is used; the loading view is hidden either way.
                if (busEvent.showToast
                        && busEvent.extraB != null
                        && busEvent.extraC != null
                        && hashCode() == (int) busEvent.payload) {
                    Clan newClan = (Clan) busEvent.extraB;
                    Clan.ClanUserInfo newUinfo = (Clan.ClanUserInfo) busEvent.extraC;
                    // The clan and user info fields are replaced only when the reply is for this
                    // screen's clan id.
                    if (clanId == newClan.fid) {
                        clan = newClan;
                        clanUserInfo = newUinfo;
                        if (firstLoad) {
                            firstLoad = false;
                            bindClan(newClan, newUinfo);
                        }
                        // Fragments are built on the first reply only, but the tabs, default page,
                        // background and banned check run on every matching reply.
                        initFragments(newClan, newUinfo);
                        loadBackground(newClan, newUinfo);
                        showBannedIfNeeded(newClan);
                    }
                }
                break;
            }
            case 6812: {
                loadingView.hide();
                if (busEvent.showToast) {
                    // The payload is compared with the current user id, and extraB equal to 1
                    // means the quit went through.
                    int fid = (int) busEvent.payload;
                    boolean ok = (int) busEvent.extraB == 1;
                    if (fid == HSingApplication.getInstance().getUid() && ok) {
                        AppToast.showText(this, StringResolver.getInstance().getString(R.string.clan_quit));
                        // After quitting, a banned clan closes the screen; otherwise the quit
                        // dialog is closed and the clan reloads so the join area updates.
                        if (clan.status != 0 && !TextUtils.isEmpty(clan.bannedMsg)) {
                            finish();
                        } else {
                            if (quitDialog != null) {
                                quitDialog.dismiss();
                            }
                            refreshClanData();
                        }
                    }
                } else if (busEvent.payload != null && (int) busEvent.payload == HSingApplication.getInstance().getUid()) {
                    if (clan.status != 0 && !TextUtils.isEmpty(clan.bannedMsg)) {
                        showQuitDialog(true);
                    }
                }
                break;
            }
            case 6807: {
                loadingView.hide();
                if (busEvent.showToast) {
                    String message = (String) busEvent.extraB;
                    // extraC picks the field: 0 name, 1 description, 2 notice.
                    int editType = (int) busEvent.extraC;
                    updateClanField(message, editType);
                }
                break;
            }
            case 6813: {
                loadingView.hide();
                if (busEvent.showToast) {
                    int resultStatus = (int) busEvent.extraB;
                    String message = (String) busEvent.payload;
                    String extraMessage = (String) busEvent.extraA;
                    // Join replies are handled only when extraC carries this activity's
                    // hashCode(), so replies to other screens' requests are ignored.
                    if (hashCode() == (int) busEvent.extraC) {
                        handleApplyResult(resultStatus, message, extraMessage);
                    }
                }
                break;
            }
            case 109: {
                if (busEvent.showToast) {
                    // A new avatar bitmap is shown at once, then the clan is reloaded.
                    Bitmap bitmap = (Bitmap) busEvent.extraB;
                    setAvatar(bitmap);
                    refreshClanData();
                }
                break;
            }
            case 6828: {
                String alias = (String) busEvent.payload;
                int fid = (int) busEvent.extraA;

                // For this clan, the alias is replaced and the remaining alias count drops by one
                // before the guard view refreshes.
                if (fid == this.clanId) {
                    clan.nameAlias = alias;
                    clan.aliasLeftTime--;
                    guardTaskView.refresh();
                }
                break;
            }
            case 6827: {
                ClanTheme newTheme = (ClanTheme) busEvent.payload;
                int newClanId = (int) busEvent.extraA;
                // A theme change for this clan reloads the background.
                if (newClanId == clanId) {
                    applyTheme(newTheme);
                }
                break;
            }
            case 6826: {
                if (busEvent.showToast) {
                    // A new guard task level is written to the current user's fGuardLv, saved
                    // through UserInfoManager and shown on the guard view.
                    Clan.FamilyTaskLevel level = (Clan.FamilyTaskLevel) busEvent.extraD;
                    if (level != null) {
                        UserInfo user = UserInfoManager.getInstance().getCurrentUser();
                        user.fGuardLv = level.level;
                        UserInfoManager.getInstance().updateUserInfo(user);
                        guardTaskView.setTaskLevel(level);
                    }
                }
                break;
            }
        }
    }

    private void showBannedIfNeeded(Clan clan) {
        // A clan counts as banned here when its status is not 0 and it has a non-empty banned
        // message; the same test is used after a quit in bindFooter.
        if (clan.status != 0 && !TextUtils.isEmpty(clan.bannedMsg)) {
            showBannedDialog(clan.bannedMsg);
        }
    }

    private void updateClanField(String message, int editType) {
        switch (editType) {
            case 0:
                this.clan.familyName = message;
                bindFamilyName(clan);
                break;
            case 1:
                this.clan.description = message;
                bindDescription(clan);
                break;
            case 2:
                // The notice is stored on the model only; nothing on this screen shows it.
                this.clan.notice = message;
                break;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The title appears once the header has scrolled at least a third of its range: with a
        // range of 300, an offset of -120 gives 120, which is at least 100, so the clan name is
        // shown.
        int percent = Math.abs(i);
        int total = appBarLayout.getTotalScrollRange();
        if (percent >= (total / 3)) {
            // Before clan data has loaded, an empty title is shown.
            ToolbarHelper.updateTitleText(getToolbar(), clan != null ? clan.familyName : "");
        } else {
            ToolbarHelper.updateTitleText(getToolbar(), "");
        }
    }

    /**
     * Copies the theme into the clan model, then reuses the normal background load so the style
     * rules stay in one place.
     */
    private void applyTheme(ClanTheme theme) {
        clan.backgroundId = theme.id;
        clan.backgroundUrl = theme.url;
        clan.backgroundSvga = theme.svga_url;
        clan.backgroundName = theme.name;
        loadBackground(clan, clanUserInfo);
    }

    /**
     * Light style stops any animation and clears svgaPaused so onResume will not restart it, then
     * makes the bars, indicator and pager transparent. Dark style puts translucent backgrounds
     * behind the toolbar, header, indicator, pager and stat chips, with white icons.
     */
    private void applyBackgroundStyle() {
        if (lightStyle) {
            svgaPaused = false;
            bgSvgaView.stopAnimation();
            bgSvgaView.setImageResource(R.drawable.shape_ffffff);
            getToolbar().setBackgroundColor(HSingApplication.getAppColor(R.color.transparent));
            appBarLayout.setBackgroundColor(HSingApplication.getAppColor(R.color.transparent));
            indicatorLayout.setBackgroundColor(HSingApplication.getAppColor(R.color.transparent));
            viewPager.setBackgroundColor(HSingApplication.getAppColor(R.color.transparent));

            idView.setBackground(null);
            memberNumView.setBackground(null);
            worksNumView.setBackground(null);
            setDrawableLeft(memberNumView, R.drawable.clan_member_num_icon);
            setDrawableLeft(idView, R.drawable.clan_id_icon);
            setDrawableLeft(worksNumView, R.drawable.clan_works_num);

            tabLayout.setTabTextStyle(0);
            // The tab text style changes only take effect after updateTabs.
            tabLayout.updateTabs();
        } else {
            getToolbar().setBackgroundColor(HSingApplication.getAppColor(R.color.black_40));
            appBarLayout.setBackgroundResource(R.drawable.shape_40_000000_gradient);
            indicatorLayout.setBackground(getResources().getDrawable(R.drawable.shape_95_ffffff_round_top_15));
            viewPager.setBackgroundColor(HSingApplication.getAppColor(R.color.pure_white_95));

            idView.setBackground(getResources().getDrawable(R.drawable.shape_20_ffffff_round_8_all));
            memberNumView.setBackground(getResources().getDrawable(R.drawable.shape_20_ffffff_round_8_all));
            worksNumView.setBackground(getResources().getDrawable(R.drawable.shape_20_ffffff_round_8_all));
            setDrawableLeft(memberNumView, R.drawable.clan_member_num_icon_s);
            setDrawableLeft(worksNumView, R.drawable.clan_works_num_s);
            setDrawableLeft(idView, R.drawable.clan_id_icon_s);

            tabLayout.setTabTextStyle(R.style.TabTextStyle5);
            tabLayout.updateTabs();
        }
    }

    private void setDrawableLeft(TextView tv, int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; unset bounds would draw nothing.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Sets up the status bar and the toolbar back arrow and title style before data arrives, using
     * the activity form of the light mode call.
     */
    private void applyTitleStyle() {
        if (lightStyle) {
            StatusBarUtils.setLightMode(this, true);
            ToolbarHelper.setTitleWithNavigation(getToolbar(),
                    this,
                    "",
                    getResources().getDrawable(R.drawable.clan_left_arrow),
                    retryListener,
                    R.style.BlackTitleStyle3);
        } else {
            StatusBarUtils.setLightMode(this, false);
            ToolbarHelper.setTitleWithNavigation(getToolbar(),
                    this, "",
                    getResources().getDrawable(R.drawable.clan_left_arrow2),
                    retryListener,
                    R.style.WhiteTitleStyle3);
        }
    }

    /**
     * Same choice as applyTitleStyle, applied through the window after each bind so a theme change
     * to dark style also changes the status bar icons.
     */
    private void applyStatusBarStyle() {
        if (lightStyle) {
            StatusBarUtils.setWindowLightMode(getWindow(), true);
            ToolbarHelper.setTitleWithNavigation(getToolbar(),
                    this,
                    "",
                    getResources().getDrawable(R.drawable.clan_left_arrow),
                    retryListener,
                    R.style.BlackTitleStyle3);
        } else {
            StatusBarUtils.setWindowLightMode(getWindow(), false);
            ToolbarHelper.setTitleWithNavigation(getToolbar(),
                    this,
                    "",
                    getResources().getDrawable(R.drawable.clan_left_arrow2),
                    retryListener,
                    R.style.WhiteTitleStyle3);
        }
    }

    /**
     * Picks the background by the clan's theme: no theme id forces light style and rebinds at
     * once; an SVGA URL is decoded and an image URL is loaded as a bitmap, and in those two cases
     * the listener or callback is given this activity with the clan and uinfo. A theme id with
     * both URLs empty changes nothing.
     */
    private void loadBackground(Clan clan, Clan.ClanUserInfo uinfo) {
        if (clan.backgroundId == 0) {
            backgroundType = 0;
            lightStyle = true;
            bindClan(clan, uinfo);
        } else if (!TextUtils.isEmpty(clan.backgroundSvga)) {
            backgroundType = 2;
            // A locally stored copy of the SVGA is read from disk when one exists; otherwise it is
            // decoded from the URL.
            String localPath = AvatarFrameManager.getInstance().getLocalPath(clan.backgroundSvga);
            ClanSpaceSvgaParseListener listener = new ClanSpaceSvgaParseListener(this, clan, uinfo);
            // The parser is created on first use and reused for later theme changes.
            if (svgaParser == null) {
                svgaParser = new SVGAParser(this);
            }
            try {
                if (TextUtils.isEmpty(localPath)) {
                    svgaParser.decodeFromURL(new URL(clan.backgroundSvga), listener);
                } else {
                    FileInputStream inputStream = new FileInputStream(localPath);
                    svgaParser.decodeFromInputStream(inputStream, clan.backgroundSvga, listener, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(clan.backgroundUrl)) {
            backgroundType = 1;
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.setUrl(clan.backgroundUrl);
            builder.setLoadAsBitmap(true);
            ImageRequest request = builder.build();
            ImageLoader.getInstance().submitRequest(request, new ClanSpaceBitmapCallback(this, clan, uinfo));
        }
    }
}
