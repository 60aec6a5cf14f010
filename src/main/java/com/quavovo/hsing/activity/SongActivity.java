/*
 * Shows a detail screen for one accompaniment song and lets the user start singing it. The song
 * comes either from the launching intent or, when only an id is given, from a background request
 * whose result reaches bindFooter through the event bus. In both cases bindSong fills the header
 * and the download state and builds a two-tab pager. Download callbacks, VIP permission and
 * purchase callbacks, and the sing button all lead into updateDownloadState or startSinging, which
 * share the song and downloaded fields. The app bar switches between an expanded coloured header
 * and a collapsed light toolbar as it scrolls.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.SongListener;
import com.quavovo.hsing.fragment.SongRankFragment;
import com.quavovo.hsing.model.ListenerItem;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.ui.recorded.KMusicActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.DownloadTaskManager;
import com.quavovo.hsing.utils.ListenerManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.HSingRatingsBar;
import com.quavovo.hsing.views.OpenVipDialog;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.SpaceTabLayout2;
import com.quavovo.hsing.views.TipDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class SongActivity extends BasicUmengReportActivity implements SongListener, ListenerManager.VipSongCallback, View.OnClickListener, EventBus.Subscriber, SpaceTabLayout2.OnTabClickListener2, AppBarLayout.OnOffsetChangedListener {
    /**
     * Guard that makes startSinging ignore repeated calls. It is cleared when the singing screen
     * is launched and set back one second later by the handler.
     */
    private boolean singEnabled = true;
    /**
     * Handler that runs startSinging's one-second reset. onDestroy removes any callbacks still
     * pending on it.
     */
    private Handler handler = new Handler();
    private ProgressBar progressBar;
    private TextView stateTv;
    ViewPager viewPager;
    private TextView songNameTv, vipTagTv, originMusicTv, songSizeTv, singerTv, versionTv;
    Song song;
    private RoundImageView1 portraitIv;
    private AppBarLayout appBarLayout;
    private HSingRatingsBar ratingsBar;
    private ConstraintLayout headContainer;
    /**
     * True only when updateDownloadState last saw a state other than 0 or 2. When it is set,
     * onClick skips the download-queue limit.
     */
    private boolean downloaded = false;
    /**
     * Pager page to open first. It is read from the intent extra "key_posn_0" and defaults to 0.
     */
    private int initialPosition = 0;

    TipDialog tipDialog;
    TipDialog menuDialog;
    TipDialog shareDialog;
    TipDialog pendingDialog;

    /**
     * Header colour picked once in initViews. onOffsetChanged applies it again whenever the bar
     * expands.
     */
    private String bgColor;
    private Random random = new Random();
    private String[] colorPalette = {
            "#583565", "#354965", "#3E6535", "#655435", "#653544", "#653558", "#353565"};

    /**
     * Last collapse state applied by onOffsetChanged, so the toolbar and status bar are restyled
     * only when it flips.
     */
    private boolean isCollapsed;


    private void startSinging() {
        // A second call within one second of a launch does nothing, so the singing screen is not
        // opened twice.
        if (singEnabled) {
            singEnabled = false;
            Intent intent = new Intent(this, KMusicActivity.class);
            intent.putExtra("extra_from", AppUrls.SongListType.SONG_INFO.ordinal());
            intent.putExtra("song", song);
            ActivityLauncher.launch(intent);
            handler.postDelayed(() -> singEnabled = true, 1000);
            // The report is sent after launching and uses the song's download state at that
            // moment.
            reportSingClick(song);
        }
    }

    private void setupViewPager() {
        // Both rank pages get the same song and differ only in extra_from_type: 1 for the first
        // tab and 2 for the second, matching the order of the tab titles in setupIndicator.
        ArrayList<Fragment> list = new ArrayList<>();
        SongRankFragment fragment0 = new SongRankFragment();
        Bundle bundle0 = new Bundle();
        bundle0.putInt("extra_from_type", 1);
        if (song != null) {
            bundle0.putSerializable("extra_music", song);
        }
        fragment0.setArguments(bundle0);
        list.add(fragment0);
        SongRankFragment fragment1 = new SongRankFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("extra_from_type", 2);
        if (song != null) {
            bundle1.putSerializable("extra_music", song);
        }
        fragment1.setArguments(bundle1);
        list.add(fragment1);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), list));
        // With two pages this limit is 2, so both fragments stay alive when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(list.size());
        viewPager.setCurrentItem(initialPosition);

        // The indicator binds to viewPager, so it must be set up after the adapter is assigned.
        setupIndicator();
    }

    private void setupIndicator() {
        MagicIndicator magicIndicator = findViewById(R.id.indicator);
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add(StringResolver.getInstance().getString(R.string.item_song_works_rank_tab));
        tabs.add(StringResolver.getInstance().getString(R.string.item_song_chorus_rank_tab));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new SongTabAdapter(this, tabs));
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initViews() {
        // nextInt with the palette length returns 0 to 6, so any palette entry can be chosen and
        // the index is always in range.
        int index = random.nextInt(colorPalette.length);
        bgColor = colorPalette[index];
        appBarLayout = findViewById(R.id.app_bar_layout);
        // onOffsetChanged uses headContainer and bgColor, and both are set in this method.
        appBarLayout.addOnOffsetChangedListener(this);
        appBarLayout.setBackgroundColor(Color.parseColor(bgColor));
        headContainer = findViewById(R.id.head_container);
        songNameTv = findViewById(R.id.activity_song_name_tv);
        vipTagTv = findViewById(R.id.activity_song_vip_tv);
        vipTagTv.setText(StringResolver.getInstance().getString(R.string.vip_tag));
        originMusicTv = findViewById(R.id.origin_music_tv);
        portraitIv = findViewById(R.id.activity_song_portrait_iv);
        originMusicTv.setText(StringResolver.getInstance().getString(R.string.original_music));
        songSizeTv = findViewById(R.id.activity_song_size_tv);
        singerTv = findViewById(R.id.activity_song_singer_tv);
        progressBar = findViewById(R.id.activity_song_progressbar);
        stateTv = findViewById(R.id.activity_song_state_tv);
        versionTv = findViewById(R.id.version_tv);
        ratingsBar = findViewById(R.id.tv_sing_hot);
        stateTv.setOnClickListener(this);
    }

    private void updateDownloadState() {
        // State 0 shows a full bar with the choose text. State 2 shows live progress: for example,
        // progress 37 fills 37 of the bar and is formatted into the downloading string. Every
        // other state counts as downloaded.
        if (song.getDownloadState() == 0) {
            progressBar.setProgress(100);
            stateTv.setText(StringResolver.getInstance().getString(R.string.choose_song));
            stateTv.setTextColor(getResources().getColor(R.color.pure_white));
            downloaded = false;
        } else if (song.getDownloadState() == 2) {
            progressBar.setProgress(song.getDownloadProgress());
            // Locale.US keeps the percentage in Western digits whatever the device locale is.
            stateTv.setText(String.format(Locale.US, HSingApplication.getResString(R.string.song_downloading_progress), song.getDownloadProgress()));
            stateTv.setTextColor(getResources().getColor(R.color.color_f7bbbb));
            downloaded = false;
        } else {
            progressBar.setProgress(100);
            stateTv.setTextColor(getResources().getColor(R.color.pure_white));
            stateTv.setText(StringResolver.getInstance().getString(R.string.k_song_right_now));
            downloaded = true;
        }
    }

    private void bindSong() {
        songNameTv.setText(song.songName + "");
        ImageLoader.getInstance().displayUrl(portraitIv, song.getMusic_cover(), ImageOptions.songDisksOptions);
        // Converts bytes to megabytes in 1024-based units. For example, 5,242,880 bytes gives 5.0,
        // which the pattern prints as "5.00M"; the trailing M is a literal suffix.
        float c = song.getSongSize() / 1024f / 1024f;
        DecimalFormat decimalFormat = new DecimalFormat("##0.00M");
        String s = decimalFormat.format(c);
        songSizeTv.setText(s);
        singerTv.setText(song.getSinger() + "");
        if (song.isVipSong()) {
            vipTagTv.setVisibility(View.VISIBLE);
        } else {
            vipTagTv.setVisibility(View.GONE);
        }
        if (song.hasOrig() && AppFlavor.isNotWekara()) {
            originMusicTv.setVisibility(View.VISIBLE);
        } else {
            originMusicTv.setVisibility(View.GONE);
        }
        if (song.showTag == 1) {
            versionTv.setVisibility(View.VISIBLE);
            int vd;
            if (song.copyright != 0) {
                vd = R.drawable.w_copyright;
            } else {
                vd = R.drawable.w_internet;
            }
            GradientDrawable background = new GradientDrawable();
            background.setColor(getResources().getColor(R.color.pure_white_10));
            background.setCornerRadius(DensityUtils.dp(2.0F));

            Drawable drawable = getResources().getDrawable(vd);
            drawable.setBounds(0, 0, DensityUtils.dp(10.0F), DensityUtils.dp(10.0F));
            versionTv.setCompoundDrawablesRelative(drawable, null, null, null);
            versionTv.setCompoundDrawablePadding(DensityUtils.dp(4.0F));
            versionTv.setBackground(background);
            versionTv.setText(song.tag);
        } else {
            versionTv.setVisibility(View.GONE);
        }
        // The play count maps to hot levels 1 to 5 with doubling thresholds. For example, 12,000
        // gives 1, 30,000 gives 3, and 100,000 or more gives 5.
        int s1 = song.getCount();
        if (s1 < 12500) {
            ratingsBar.setHot(1);
        } else if (s1 < 25000) {
            ratingsBar.setHot(2);
        } else if (s1 < 50000) {
            ratingsBar.setHot(3);
        } else if (s1 < 100000) {
            ratingsBar.setHot(4);
        } else {
            ratingsBar.setHot(5);
        }
        // bindSong can run again from bindFooter, and each call rebuilds the pager and its
        // fragments.
        updateDownloadState();
        setupViewPager();
    }

    @Override
    protected void canFinish() {
        // Only reports the detail-access event, with an empty payload.
        ReportUtil.reportEventType("singsong_acc_detail_access", "");
    }

    @Override
    protected void unregisterLogoutReceiver() {
        // Only reports the detail-exit event, with an empty payload.
        ReportUtil.reportEventType("singsong_acc_detail_out", "");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Before the song is loaded, a click is only tracked and nothing else happens.
        if (song == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        ArrayList<Song> list = DownloadTaskManager.getInstance().getDownloadList();
        // For a VIP song, this asks the listener manager for permission with purchase type 5 while
        // a loading dialog shows. The answer arrives in onPlayPermission, which dismisses that
        // dialog.
        if (song.isVipSong()) {
            DialogHelper.showDefault(this, R.string.loading);
            ListenerManager.getInstance().requestSongInfo(song.getMusicId(), 0, 5);
        } else if (!downloaded) {
            // A song that is not downloaded is refused when the download list already holds five
            // or more entries. With four or fewer entries, or when the song is already downloaded,
            // singing starts at once.
            if (list != null && list.size() > 4) {
                AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.load_more_tip));
            } else {
                startSinging();
            }
        } else {
            startSinging();
        }
        // These reports run for every click that has a song, whichever branch was taken.
        ReportUtil.reportEventType("singsong_acc_detail_singclick", "");
        ReportUtil.setViewContent(v, "伴奏详情-点击点唱");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song);
        ToolbarHelper.setBackTitle(getToolbar(), this, "", getResources().getDrawable(R.drawable.left_arrow_white), retryListener);
        ToolbarHelper.setBackgroundColor(this, getResources().getColor(R.color.transparent));
        StatusBarUtils.setLightStatusBar(this, false);
        // Views are found before the song is bound, because bindSong writes into them.
        initViews();
        // The subscription to event 3002 is made before any fetch starts, so the fetched result
        // can reach bindFooter.
        EventBus.getDefault().subscribe(this, new int[]{3002});

        ListenerManager.getInstance().addCallback(this);
        Intent intent = getIntent();
        song = (Song) intent.getSerializableExtra("song");
        initialPosition = intent.getIntExtra("key_posn_0", 0);
        // With no song object, a nonzero accompany_id starts a background fetch and the screen
        // stays unbound until it returns. An id of 0 shows an error toast and closes the screen.
        if (song == null) {
            int songId = intent.getIntExtra("accompany_id", 0);
            if (songId != 0) {
                MusicInfoLoader.fetchMusicInfo(songId);
            } else {
                AppToast.showText(getApplicationContext(), StringResolver.getInstance().getString(R.string.error));
                finish();
            }
        } else {
            bindSong();
            // The download listener is added only once a song exists; on the fetch path,
            // bindFooter adds it instead.
            DownloadTaskManager.getInstance().addListener(this);
        }
    }

    private OpenVipDialog vipPurchaseDialog;

    @Override
    protected void onDestroy() {
        // Removes the bus, download and listener-manager registrations so no callbacks reach the
        // destroyed activity. It then dismisses any dialogs still held.
        EventBus.getDefault().unsubscribe(this);
        DownloadTaskManager.getInstance().removeListener(this);
        ListenerManager.getInstance().removeCallback(this);
        DialogHelper.dismissCurrent();
        if (vipPurchaseDialog != null) {
            vipPurchaseDialog.dismiss();
            vipPurchaseDialog = null;
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        if (pendingDialog != null) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        if (menuDialog != null) {
            menuDialog.dismiss();
            menuDialog = null;
        }
        if (handler != null) {
            // Drops a pending singEnabled reset so it cannot run after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onTabClick(int position) {
        // A tab click switches the pager straight to that page.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onSongSelected(Song sg, boolean deleted) {
        // Only updates whose id matches the shown song are applied. Both progress and state are
        // copied, so here the label can move between choose, downloading and sing.
        if (song != null && song.getSongId() == sg.getSongId()) {
            song.setDownloadProgress(sg.getDownloadProgress());
            song.setDownloadState(sg.getDownloadState());
            updateDownloadState();
        }
    }

    @Override
    public void onPurchaseResult(boolean success, boolean owner, int id, int purchaseType) {
        // Only purchase type 5, the type onClick requests, is handled; other types are ignored.
        switch (purchaseType) {
            case 5:
                DialogHelper.dismissCurrent();
                if (success && owner) {
                    AppToast.showText(this, StringResolver.getInstance().getString(R.string.buy_in_success));
                    // A successful purchase by the owner goes straight to singing, still subject
                    // to the one-second guard.
                    startSinging();
                }
                break;
        }
    }

    @Override
    public void onSongChanged(int songId, int progress) {
        // This is a progress-only update and leaves the state unchanged, so the percentage text
        // appears only if the song is already in state 2.
        if (song != null) {
            if (song.getSongId() == songId) {
                song.setDownloadProgress(progress);
                updateDownloadState();
            }
        }
    }

    /**
     * 上报点击点唱事件
     */
    private void reportSingClick(Song song) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("click_from", "歌曲详情页");
        // State 1 is reported as one sing type and every other state as the other. song_type
        // combines whether songType is 1 with whether mChorusId is nonzero, giving four possible
        // labels.
        if (song.getDownloadState() == 1) {
            hashMap.put("gosing_type", "演唱");
        } else {
            hashMap.put("gosing_type", "点唱");
        }
        hashMap.put("musicid", song.getMusicId());
        if (song.getSongType() != 1) {
            if (song.mChorusId != 0) {
                hashMap.put("song_type", "底版作品-普通歌曲");
            } else {
                hashMap.put("song_type", "独唱作品-普通歌曲");
            }
        } else {
            if (song.mChorusId != 0) {
                hashMap.put("song_type", "底版MV");
            } else {
                hashMap.put("song_type", "独唱MV");
            }
        }
        ReportUtil.trackEvent("SingClick", hashMap);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Events that arrive while the activity is finishing are ignored, so no views are touched.
        if (isFinishing()) {
            return;
        }
        if (event.code == 3002) {
            // An error in the event shows a parse-error toast and leaves the screen unbound.
            if (event.showErrorIfAny()) {
                AppToast.showText(this, StringResolver.getInstance().getString(R.string.parse_error));
            } else if (event.showToast) {
                // The fetched song takes its download state from the local file: state 1 when the
                // file at getSongPath exists, otherwise 0. bindSong then applies that state.
                song = (Song) event.extraB;
                File file = new File(getSongPath(song));
                if (file.exists()) {
                    song.setDownloadState(1);
                    this.downloaded = true;
                } else {
                    song.setDownloadState(0);
                }

                bindSong();
                DownloadTaskManager.getInstance().addListener(this);
            }
        }
    }

    @Override
    public void onRoomStatus(boolean success, int id, int purchaseType) {

    }

    @Override
    public void onPlayPermission(boolean success, boolean playable, int id, int purchaseType) {
        // The loading dialog from onClick is dismissed on every permission result, whatever the
        // purchase type.
        DialogHelper.dismissCurrent();
        switch (purchaseType) {
            case 5:
                if (success) {
                    // A playable result starts singing. Otherwise the VIP dialog is built on the
                    // first denial, reused on later ones, and its countdown started each time. A
                    // failed request only dismisses the loading dialog.
                    if (playable) {
                        startSinging();
                    } else {
                        UserInfo info = UserInfoManager.getInstance().getCurrentUser();
                        if (vipPurchaseDialog == null) {
                            vipPurchaseDialog = new OpenVipDialog(
                                    this,
                                    song.isVipSong(), song.hasOrig());
                            vipPurchaseDialog.setOptionListener(
                                    new SongBuyDialogListener(
                                            this, info
                                    )
                            );
                        }
                        vipPurchaseDialog.startCountdown();
                    }
                }
                break;
        }
    }

    @Override
    public void onRoomInfo(int id, int start, int count, boolean success, long time, ArrayList<ListenerItem> listeners) {

    }

    @Override
    public void onRoomMembers(int id, int count, boolean success, long time, ArrayList<ListenerItem> listeners) {

    }

    @Override
    public void onRoomUpdate(boolean success, int id, int count, ArrayList<ListenerItem> listeners) {

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        boolean collapsed = false;
        // The bar counts as collapsed once it has scrolled at least three quarters of its range,
        // in integer arithmetic. For example, a range of 400 gives a threshold of 300, so an
        // offset of -300 collapses. A range of 0 always counts as collapsed.
        if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() * 3 / 4) {
            collapsed = true;
        }
        // Returning early when the state has not changed avoids restyling on every scroll step.
        if (isCollapsed == collapsed) {
            return;
        }
        isCollapsed = collapsed;
        if (collapsed) {
            StatusBarUtils.setLightStatusBar(this, true);
            // The collapsed toolbar shows the song name, a dark back icon and a light background,
            // and hides the header. Expanding restores the white icon, the empty title and the
            // random colour.
            ToolbarHelper.setTitleText(getToolbar(), song != null ? song.getSongName() : "");
            ToolbarHelper.setNavigationIconRes(getToolbar(), R.drawable.btn_back_black_normal);
            appBarLayout.setBackgroundColor(HSingApplication.getResColor(R.color.color_fafafa));
            headContainer.setVisibility(View.INVISIBLE);
        } else {
            StatusBarUtils.setLightStatusBar(this, false);
            ToolbarHelper.setTitleText(getToolbar(), "");
            ToolbarHelper.setNavigationIconRes(getToolbar(), R.drawable.left_arrow_white);
            appBarLayout.setBackgroundColor(Color.parseColor(bgColor));
            headContainer.setVisibility(View.VISIBLE);
        }
    }

    public String getSongPath(Song song) {
        // The local file name depends on whether the song has an original track. For example, id
        // 42 gives baseDir + "orig_42.hsing" with one and baseDir + "42.hsing" without.
        if (song.hasOrig()) {
            return AppUrls.baseDir + "orig_" + song.getSongId() + ".hsing";
        } else {
            return AppUrls.baseDir + song.getSongId() + ".hsing";
        }
    }


    /**
     * Loads a song by id. fetchMusicInfo hands a DeferredSongAction to ThreadManager.executeLong.
     * postMusicInfoRequest sends a POST GetMusicInfo request whose response handler holds a bus
     * event with code 3002, the code bindFooter listens for.
     */
    public static class MusicInfoLoader {
        static void startFetch(int accompanyId) {
            // Sends the request on the calling thread, without going through ThreadManager.
            postMusicInfoRequest(accompanyId);
        }

        public static void fetchMusicInfo(final int songId) {
            ThreadManager.getInstance().executeLong(new DeferredSongAction(songId));
        }

        private static void postMusicInfoRequest(int songId) {
            EventBus.BusEvent event = new EventBus.BusEvent(3002);
            // showToast starts false here, and bindFooter binds the song only when the event
            // arrives with it set.
            event.showToast = false;
            HashMap<String, Object> requestParams = new HashMap<>();
            requestParams.put("action", "GetMusicInfo");
            requestParams.put("musicId", songId);
            // The uid is sent as a string and the token as the application returns it.
            requestParams.put("uid", HSingApplication.getInstance().getUid() + "");
            requestParams.put("token", HSingApplication.getInstance().getToken());
            HttpRequest.request(AppUrls.indexPhpUrl, "GetMusicInfo", HttpRequest.HttpMethod.POST, requestParams, new SongLoadResponseHandler(event), 0, null);
        }
    }

}
