/*
 * Drives a song-selection screen made of entry tiles, a horizontal config list, an auto-scrolling
 * banner and an embedded SongbookFragment. Its data arrives asynchronously through EventBus:
 * onCreate subscribes to codes 6305, 3002 and 9008, dispatches a request with code 6305 and asks
 * for music info on song id 52794, and bindFooter routes each reply into banner, song or
 * entry-config state. onViewClicked, reached through the listeners the binding class attaches,
 * opens the matching screen and reports analytics. The a-cappella tile works only once the song
 * from event 3002 has arrived, and ActivityHandler debounces it for one second.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BannerPagerAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.GetMusicEntryConfBean;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.ui.recorded.DownloadedActivity;
import com.quavovo.hsing.ui.recorded.KMusicActivity;
import com.quavovo.hsing.ui.recorded.SearchActivity;
import com.quavovo.hsing.ui.songbook.ConfigAdapter;
import com.quavovo.hsing.ui.songbook.SongbookFragment;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.EventDispatcher;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SongRequestManager;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.firebase.AnalyticsTracker;
import com.quavovo.hsing.views.AutoScrollViewPager;
import com.quavovo.hsing.views.BannerCirclePageIndicator;
import com.quavovo.hsing.views.HSingTextXView;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SongLibraryActivity extends BasicUmengReportActivity implements EventBus.Subscriber {
    LinearLayout mLinearLayout;
    HSingTextXView tvPublicVideo;
    RecyclerView rvConfig;
    LinearLayout rlPublicVideo;
    AutoScrollViewPager vpSongLibrary;
    LinearLayout rlSingSingle;
    ImageView ivSingSelected;
    LinearLayout rlSingSelected;
    ImageView ivSingLocal;
    LinearLayout rlSingLocal;
    ImageView ivSingSingle;
    TextView tvSingSingle;
    TextView tvSingSelected;
    TextView tvSingLocal;
    FrameLayout bannerSongLibrary;
    BannerCirclePageIndicator indicatorSongLibrary;

    private BannerPagerAdapter bannerAdapter;
    /**
     * Created in onCreate and cleared in onDestroy; its only job is to deliver the delayed message
     * that resets canClick.
     */
    private SongLibraryActivity.ActivityHandler handler;
    /**
     * Set only from a 3002 event whose song id is 52794; while it is null, taps on the a-cappella
     * tile are ignored.
     */
    private Song song;
    /**
     * Debounce flag: cleared on an accepted a-cappella tap and set back by ActivityHandler after
     * the delay.
     */
    private boolean canClick = true;
    /**
     * Parsed from the 9008 payload; null until that event arrives, which makes showConfig return
     * early.
     */
    private GetMusicEntryConfBean musicEntryConf;
    private long lastClickTime = 0;

    private Gson gson;
    /**
     * Stays -1 when the launching intent has no key_posn_0 extra; passed to the songbook fragment
     * as its highlight type.
     */
    private int songPosition = -1;
    SongbookFragment songbookFragment;

    /**
     * Replaced by the list carried in each visible-banner 6305 event before initBanner rebuilds
     * the adapter.
     */
    ArrayList<Banner> banners;

    private void releaseCache() {
        SongRequestManager.getInstance().release();
    }

    // Re-enables the a-cappella entry once the click debounce delay has passed
    private static class ActivityHandler extends Handler {
        /**
         * The activity is held only weakly, so a message still queued cannot keep a finished
         * activity reachable; a cleared reference makes the message a no-op.
         */
        private final WeakReference<SongLibraryActivity> activityRef;

        public ActivityHandler(SongLibraryActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SongLibraryActivity activity = activityRef.get();
            if (activity != null) {
                activity.canClick = true;
            }
        }
    }

    /**
     * Base-class hook that here only reports an access event, as a type string plus a deferred
     * numeric event.
     */
    @Override
    protected void canFinish() {
        ReportUtil.reportEventType("singsong_access", "");
        ReportUtil.reportEventLater(100046);
    }

    /**
     * Base-class hook that here only reports a leave event, in the same two forms as canFinish.
     */
    @Override
    protected void unregisterLogoutReceiver() {
        ReportUtil.reportEventType("singsong_out", "");
        ReportUtil.reportEventLater(100047);
    }


    /**
     * Needs musicEntryConf to be non-null, which showConfig checks first; a later 9008 event
     * replaces both the layout manager and the adapter.
     */
    private void initConfigList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvConfig.setLayoutManager(linearLayoutManager);
        ConfigAdapter configAdapter = new ConfigAdapter(this, musicEntryConf.getList());
        rvConfig.setAdapter(configAdapter);
    }


    private void initTitleBar() {
        ToolbarHelper.showBackTitle(getToolbar(), this, HSingApplication.getResString(R.string.song_library),
                super.retryListener);
        StatusBarUtils.setStatusBar(getWindow(), true, getResources().getColor(R.color.color_fafafa));
    }

    private void initViews() {
        initTitleBar();
        layoutEntry(rlSingSingle);
        layoutEntry(rlSingSelected);
        layoutEntry(rlSingLocal);
        layoutEntry(rlPublicVideo);
        tvSingSingle.setText(HSingApplication.getResString(R.string.sing_no_accompany));
        tvSingSelected.setText(HSingApplication.getResString(R.string.downloaded));
        tvSingLocal.setText(HSingApplication.getResString(R.string.local_record));
        tvPublicVideo.setText(HSingApplication.getResString(R.string.publish_video));
        songbookFragment = (SongbookFragment) getSupportFragmentManager().findFragmentById(R.id.mSongbookFragment);
        // songPosition has to be read from the intent before this call, which is why onCreate
        // reads it first.
        songbookFragment.setHighlightType(songPosition);


        // If dpToPx(14) returns 35 and dpToPx(4) returns 10, marginPx is 28 and paddingPx is 17.
        int marginPx = DensityUtils.dpToPx(14.0F) - 7;
        int paddingPx = DensityUtils.dpToPx(4.0F) + 7;
        // Start and end padding swap depending on the layout variant
        if (AppUrls.isGosingVariantChecked()) {
            mLinearLayout.setPadding(paddingPx, 0, marginPx, 0);
        } else {
            mLinearLayout.setPadding(marginPx, 0, paddingPx, 0);
        }
    }

    private void showConfig() {
        if (musicEntryConf == null) {
            return;
        }
        // Only the value 1 reveals the upload-video tile; nothing in this class hides it again.
        if (musicEntryConf.getUploadVideo() == 1) {
            rlPublicVideo.setVisibility(View.VISIBLE);
        }
        initConfigList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_library);
        // Binding has to come before initViews, which dereferences the bound view fields.
        ButterKnife.bind(this);
        // Read before initViews, which forwards it to the songbook fragment.
        songPosition = getIntent().getIntExtra("key_posn_0", -1);
        gson = new Gson();
        initViews();
        // These codes match the cases handled in bindFooter; subscription happens before the 6305
        // request is dispatched.
        int[] events = {6305, 3002, 9008};
        EventBus.getDefault().subscribe(this, events);
        EventDispatcher.dispatch(5, 1, 6305);

        // Its answer is expected back as event 3002, and bindFooter keeps only a song with this
        // same id.
        SongActivity.MusicInfoLoader.fetchMusicInfo(52794);
        handler = new SongLibraryActivity.ActivityHandler(this);
        ReportUtil.reportRegisterRetention(new int[]{R.string.se_see_sing, R.string.sec_see_sing, R.string.fir_see_sing});
        AnalyticsTracker.Companion.logEvent("Enter_the_song_station");
        releaseCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
        if (handler != null) {
            // Drops any pending debounce message so it cannot run after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void onViewClicked(View view) {
        Intent intent;

        switch (view.getId()) {
            case R.id.rl_public_video:
                startActivity(new Intent(this, UploadCustomMVActivity.class));
                break;
            case R.id.rl_sing_local:
                ActivityLauncher.start(this, new Intent(this, LocalRecordActivity.class));
                ReportUtil.reportEventType("singsong_local_click", "");
                ReportUtil.reportEventLater(100052);
                ReportUtil.setViewContent(view, "点歌台-点击本地录音");

                break;
            case R.id.rl_sing_selected:
                ActivityLauncher.start(this, new Intent(this, DownloadedActivity.class));
                ReportUtil.reportEventType("singsong_chosen_click", "");
                ReportUtil.reportEventLater(100051);
                ReportUtil.setViewContent(view, "点歌台-点击已点歌曲");

                break;
            case R.id.rl_sing_single:
                // Both conditions are needed: the song must have arrived through event 3002, and
                // no accepted tap may have happened in the last second.
                if (song != null && canClick) {
                    canClick = false;
                    intent = new Intent(this, KMusicActivity.class);
                    intent.putExtra("extra_from", AppUrls.SongListType.JSUT_SING.ordinal());
                    intent.putExtra("song", song);
                    ActivityLauncher.startOnce(intent);
                    // After 1000 ms ActivityHandler sets canClick to true again, so a second tap
                    // within that second does nothing.
                    handler.sendEmptyMessageDelayed(0, 1000);

                    ReportUtil.reportEventType("singsong_fivemin_click", "");
                    ReportUtil.reportEventLater(100050);
                    ReportUtil.setViewContent(view, "点歌台-点击清唱");
                    reportSingClick();
                }
                break;
            case R.id.tv_search_song_singer:
                ActivityLauncher.start(this, new Intent(this, SearchActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                ReportUtil.reportEventType("singsong_search_click", "");
                ReportUtil.reportEventLater(100048);
                ReportUtil.setViewContent(view, "点歌台-点击搜索栏");

                break;
            default:
                break;
        }
    }

    private void layoutEntry(LinearLayout l) {
        // The screen width minus two 14dp and two 9.6dp gaps is split into three, using integer
        // division. If the width is 1080, dpToPx(14) is 35 and dpToPx(9.6) is 24, the result is
        // (1080 - 70 - 48) / 3 + 14 = 320 + 14 = 334.
        int pivot = (DensityUtils.getScreenWidth() - DensityUtils.dpToPx(14.0F) * 2 - DensityUtils.dpToPx(9.6f) * 2) / 3 + 14;
        int height = DensityUtils.dpToPx(46.0F) + 14;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pivot, height);
        // With dpToPx(9.6) at 24, the end margin is 10.
        params.setMarginEnd(DensityUtils.dpToPx(9.6f) - 14);
        l.setLayoutParams(params);
    }

    @Override
    public void bindFooter(EventBus.BusEvent busEvent) {
        switch (busEvent.code) {
            // showDialog takes priority and hides the banner; otherwise showToast shows it with
            // the new list, and any other case hides it.
            case 6305:
                if (busEvent.showDialog) {
                    bannerSongLibrary.setVisibility(View.GONE);
                } else if (busEvent.showToast) {
                    bannerSongLibrary.setVisibility(View.VISIBLE);
                    // Unchecked cast: the payload of this event is expected to be an ArrayList of
                    // Banner.
                    banners = (ArrayList<Banner>) busEvent.extraB;
                    initBanner();
                } else if (!busEvent.showToast) {
                    bannerSongLibrary.setVisibility(View.GONE);
                }
                break;
            case 3002:
                if (busEvent.showToast) {
                    Song newSong = (Song) busEvent.extraB;
                    // Filters out songs for other ids, so only the one requested in onCreate is
                    // kept for the a-cappella tile.
                    if (newSong.getSongId() == 52794) {
                        song = newSong;
                    }
                }
                break;
            case 9008:
                if (busEvent.showToast) {
                    String result = (String) busEvent.extraB;
                    // Gson needs the full parameterized type, obtained here from
                    // SongLibraryResponseCallback, to build a GetMusicEntryConfBean inside
                    // BaseResponse instead of a generic map.
                    Type type = new SongLibraryResponseCallback(this).getType();
                    BaseResponse<GetMusicEntryConfBean> response = gson.fromJson(result,
                            type);
                    musicEntryConf = response.getResponse_data();
                    showConfig();
                }
                break;
            default:
                break;
        }
    }

    private void reportSingClick() {
        HashMap<String, Object> map = new HashMap<>();
        // Fixed property set for the a-cappella entry; the musicid matches the song id requested
        // in onCreate.
        map.put("click_from", "清唱");
        map.put("gosing_type", "演唱");
        map.put("musicid", 52794);
        map.put("song_type", "独唱作品-普通歌曲");
        ReportUtil.trackEvent("SingClick", map);
    }

    public void initBanner() {
        // Called on every visible-banner 6305 event, so each event replaces the adapter and
        // re-attaches the indicator and click listener.
        bannerAdapter = new BannerPagerAdapter(this.banners, false, true);
        vpSongLibrary.setAdapter(bannerAdapter);
        indicatorSongLibrary.setViewPager(vpSongLibrary);
        vpSongLibrary.setBackgroundColor(HSingApplication.getResColor(R.color.color_fafafa));
        indicatorSongLibrary.setIndicatorSize(DensityUtils.dpToPx(2.5F), DensityUtils.dpToPx(15.0F));
        vpSongLibrary.setOnPageClickListener(new BannerClickListener(this));
        // The view pager is reset to item 0 only when there is more than one real banner.
        if (bannerAdapter.getRealCount() > 1) {
            vpSongLibrary.scrollToItem(0, false);
        }
        // Auto-scroll is started on every call, including when there is only a single banner.
        vpSongLibrary.startAutoScroll(5000);
    }
}
