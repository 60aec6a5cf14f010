/*
 * A one-time onboarding overlay that shows a single guide song work and lets the user open it.
 * showGuide does nothing unless NewUserGuideManager supplies a guide song. When it does, it stores
 * that item, marks the guide seen in user prefs, fills the recycler with a one-item adapter and
 * starts the GuideDisplay timer. hideGuide and the click reports read the stored item, so they
 * rely on showGuide having run first. Taps on the close icon or the click area hide the guide and
 * report, and a down-touch outside the card's views hides it directly.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.adapter.SongFriendsWorkAdapter;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.NewUserGuideManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.TouchUtils;
import com.quavovo.hsing.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GuideSongLayout extends ConstraintLayout implements View.OnClickListener {
    /**
     * The guide song set by showGuide; hideGuide and onClick read it for report fields and the
     * song id.
     */
    private SongFriendsCircleItem item;
    private HashMap viewCache;

    public GuideSongLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final void initViews() {
        this.setOnClickListener((View.OnClickListener) this);
        this.findViewById(R.id.close_iv).setOnClickListener((View.OnClickListener) this);
        // click_view is the area that opens the song; the root listener sends taps on empty space
        // to onClick, which only reports them to analytics.
        this.findViewById(R.id.click_view).setOnClickListener((View.OnClickListener) this);
        ((HSingTextXView) this.findViewById(com.valtemex.hsing.R.id.text1)).setText((CharSequence) HSingApplication.getResString(com.valtemex.hsing.R.string.welcome_join));
        ((HSingTextXView) this.findViewById(com.valtemex.hsing.R.id.text2)).setText((CharSequence) HSingApplication.getResString(com.valtemex.hsing.R.string.welcome_song));
    }

    private final void hideGuide() {
        this.setVisibility(View.GONE);
        // Ends the GuideDisplay timer with the accompaniment id, song id and report song type
        // taken from the stored item.
        Map properties = new HashMap();
        properties.put("musicid", String.valueOf(this.item.mAccompanyId));
        Song song = this.item.mSong;
        properties.put("sid", String.valueOf(song.getSongId()));
        String songType = this.item.getReportSongStr();
        properties.put("song_type", songType);
        ReportUtil.trackTimerEnd("GuideDisplay", properties);
    }

    public void showGuide() {
        NewUserGuideManager manager = NewUserGuideManager.getInstance();
        SongFriendsCircleItem guideItem = manager.getGuideSong();
        // With no guide song the method returns without changing visibility, prefs or reporting.
        if (guideItem != null) {
            this.item = guideItem;
            UserPrefs.getInstance().putBoolean("key_guide_song", false);
            this.setVisibility(View.VISIBLE);
            ArrayList<SongFriendsCircleItem> list = new ArrayList<>();
            list.add(this.item);
            // A one-element list with load-more off and the footer hidden, so the recycler shows
            // exactly this work and nothing is appended.
            BaseLoadMoreAdapter adapter = new SongFriendsWorkAdapter(list, 10);
            adapter.setLoadMoreEnabled(false);
            adapter.setFooterHidden(true);
            View listView = this.findViewById(com.valtemex.hsing.R.id.recycler_view);
            RecyclerView recyclerView = (RecyclerView) listView;
            recyclerView.setLayoutManager((RecyclerView.LayoutManager) (new LinearLayoutManager(this.getContext())));
            recyclerView.setAdapter((RecyclerView.Adapter)adapter);
            BackgroundBuilder.Companion.with(recyclerView)
                    .solid(HSingApplication.getResColor(com.valtemex.hsing.R.color.color_fafafa), DimenUtil.dp2px(10.0F));
            Map properties = new HashMap();
            properties.put("$screen_name", "弹出作品引导");
            ReportUtil.trackViewScreen(properties);
            ReportUtil.trackTimerStart("GuideDisplay");
            // A global layout listener is attached once the recycler is set up; its behaviour is
            // defined in GuideSongLayoutListener.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GuideSongLayoutListener(this, recyclerView));
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Map properties;
        int id = v.getId();
        if (id == R.id.close_iv) {
            this.hideGuide();
            properties = (Map)(new HashMap());
            properties.put("click_content", "点击作品引导关闭");
            ReportUtil.trackClick(properties);
        } else if (id == R.id.click_view) {
            // Opening the work first tells the guide manager, then launches the song page from the
            // application context with the song id, then hides the overlay.
            NewUserGuideManager.getInstance().onSongGuideClick(0);
            Intent intent = new Intent((Context) HSingApplication.getInstance(), FriendsSongActivity.class);
            Song song = this.item.mSong;
            intent.putExtra("extra_song_id", song.getSongId());
            ActivityLauncher.startActivity((Context) HSingApplication.getInstance(), intent);
            // hideGuide runs after the launch and does not clear item, so the GuideClick report
            // below can still read it.
            this.hideGuide();
            properties = (Map)(new HashMap());
            properties.put("click_content", "点击作品引导-进入播放页");
            ReportUtil.trackClick(properties);
        } else if (id == com.valtemex.hsing.R.id.content_layout) {
            // Shows a fixed long toast for a click on the content area.
            Toast.makeText(this.getContext(), (CharSequence)"點擊空白處", Toast.LENGTH_LONG).show();
        }

        // Shared GuideClick report for both buttons; sing_type tells the close path apart from
        // playback.
        if (v.getId() == R.id.close_iv || v.getId() == R.id.click_view) {
            properties = new HashMap<>();
            properties.put("musicid", String.valueOf(this.item.mAccompanyId));
            Song song = this.item.mSong;
            properties.put("song_id", String.valueOf(song.getSongId()));
            String songType = this.item.getReportSongStr();
            properties.put("song_type", songType);
            if (v.getId() == R.id.close_iv) {
                 properties.put("sing_type", "关闭");
            } else {
                properties.put("sing_type", "作品播放");
            }

            ReportUtil.track("GuideClick", properties);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.initViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Action 0 is ACTION_DOWN; raw screen coordinates are tested against the click area, the
        // two card views and the close icon.
        if (ev != null && ev.getAction() == 0) {
            int x = (int)ev.getRawX();
            int y = (int)ev.getRawY();
            TouchUtils.HitTester hitTester = TouchUtils.hitTester;
            View clickView = this.findCachedViewById(com.valtemex.hsing.R.id.click_view);
            if (!hitTester.isTouchInView(clickView, x, y)) {
                hitTester = TouchUtils.hitTester;
                ImageView iv1 = (ImageView) this.findCachedViewById(com.valtemex.hsing.R.id.iv_1);
                if (!hitTester.isTouchInView((View)iv1, x, y)) {
                    hitTester = TouchUtils.hitTester;
                    LinearLayout iv2 = (LinearLayout) this.findCachedViewById(com.valtemex.hsing.R.id.iv_2);
                    if (!hitTester.isTouchInView((View)iv2, x, y)) {
                        TouchUtils.HitTester closeHitTester = TouchUtils.hitTester;
                        ImageView closeIv = (ImageView) this.findCachedViewById(com.valtemex.hsing.R.id.close_iv);
                        if (!closeHitTester.isTouchInView((View)closeIv, x, y)) {
                            // A down-touch outside all four hides the overlay and returns true to
                            // consume the gesture.
                            this.setVisibility(View.GONE);
                            return true;
                        }
                    }
                }
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Looks a view up once and then serves it from the cache; a null result is stored but reads
     * back as a miss, so it is searched again next time.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
