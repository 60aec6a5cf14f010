/*
 * Hosts chorus song tabs in a ViewPager with a segmented title in the toolbar. The from extra
 * picks the hot tab id (2 for 0, 20 for 1, 21 for 2), and only from values below 1 get a second
 * friend-chorus tab with id 17. Titles and fragments are built in the same order, so a title's
 * index is its page index, and swipes and title taps are mirrored through tab ids. For from 2,
 * add-song events go to the live room's shared PlayListViewModel.
 */
package com.quavovo.hsing.ui.songbook;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.HotMusicRecomFragment;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.model.TitleLayoutModel;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.room.live.viewmodel.PlayListViewModel;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.SegmentedTitleLayout;
import com.quavovo.hsing.views.AppToast;

import java.util.ArrayList;

public class ChorusRecommendActivity extends BasicActivity implements ViewPager.OnPageChangeListener, SegmentedTitleLayout.CheckedChangedCallback, EventBus.Subscriber {
    private RTLSupportViewPager viewPager;

    private ArrayList<TitleLayoutModel> titles;
    private TabPagerAdapter pagerAdapter;
    private ArrayList<Fragment> mFragments;

    private PlayListViewModel liveViewModel;


    private SegmentedTitleLayout titleLayout;
    private int from;
    private int hotTabId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chorus_recommend);
        StatusBarUtils.setStatusBar(this.getWindow(), true, getResources().getColor(R.color.color_fafafa));
        ToolbarHelper.showBackTitle(getToolbar(), this, "", retryListener);
        // Subscribes to close and add-song events; onDestroy unsubscribes.
        EventBus.getDefault().subscribe(this, new int[]{6110, 6153, 6154});
        from = getIntent().getIntExtra("from", 0);
        if (from == 2) {
            liveViewModel = new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner()).get(PlayListViewModel.class);
        }
        viewPager = (RTLSupportViewPager) findViewById(R.id.mRTLSupportViewPager);
        // Titles must exist before the title layout and the pager, which both read them.
        buildTitles();
        setupTitleLayout();
        setupPager();
    }


    private void addFriendFragment(int position) {
        // Appended after the hot page, matching the friend title's position in titles.
        FriendChorusFragment friendFree = new FriendChorusFragment();
        mFragments.add(friendFree);
    }

    private void addHotFragment(int position) {
        HotMusicRecomFragment hotMusicRecomFragment = new HotMusicRecomFragment();
        Bundle bundle = new Bundle();
        // The fragment gets the tab id of the title at the same index.
        bundle.putInt("extra_from_type", titles.get(position).mTitleTabId);
        bundle.putInt("adapter_mode", 2);
        hotMusicRecomFragment.setArguments(bundle);
        mFragments.add(hotMusicRecomFragment);
    }

    private void setupPager() {
        mFragments = new ArrayList<>();
        addHotFragment(0);
        // Same condition as in buildTitles, so pages and titles stay the same length.
        if (from < 1) {
            addFriendFragment(1);
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments);
        // The limit equals the page count, so every page is kept alive while swiping.
        viewPager.setOffscreenPageLimit(mFragments.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
    }

    private void setupTitleLayout() {
        titleLayout = ((SegmentedTitleLayout) LayoutInflater.from(this).inflate(R.layout.segmented_title_layout, null, false));
        titleLayout.setTitles(titles, 0, 2);
        titleLayout.build();
        titleLayout.setIsSelectedBold(false);
        titleLayout.setCheckedChangedCallback(this);
        // Selects the first tab, matching setCurrentItem(0) in setupPager.
        titleLayout.setTab(titles.get(0).mTitleTabId);
        ToolbarHelper.setCustomTitleView(getToolbar(), this, titleLayout, null, retryListener);
    }

    private void buildTitles() {
        titles = new ArrayList<>();
        // For any other from value hotTabId keeps its default of 0.
        switch (from) {
            case 0:
                hotTabId = 2;
                break;
            case 1:
                hotTabId = 20;
                break;
            case 2:
                hotTabId = 21;
                break;
        }
        TitleLayoutModel hotSize = new TitleLayoutModel(ResourceHelper.getInstance().getString(R.string.hot_chorus), hotTabId);
        titles.add(hotSize);
        if (from < 1) {
            TitleLayoutModel friendSize = new TitleLayoutModel(ResourceHelper.getInstance().getString(R.string.friend_chorus), 17);
            titles.add(friendSize);
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        switch (event.code) {
            case 6110:
                finish();
                break;
            case 6153:
            case 6154:
                Song song = (Song) event.payload;
                // Songs of type above 3 get a toast and return, so they never reach the playlist.
                if (song.getType() > 3) {//this is a mv, no support
                    AppToast.showTextRes(this, R.string.room_toast_mv_error);
                    return;
                }
                // The ViewModel exists only when from is 2; otherwise only the toast is shown.
                if (liveViewModel != null) {
                    liveViewModel.addSong(song, event.code == 6153);
                }
                if (event.code == 6153) {
                    AppToast.showTextRes(this, R.string.already_add);
                }
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the title selection in step with the swiped page.
        titleLayout.setTab(titles.get(position).mTitleTabId);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onCheckedChanged(int tabId) {
        // Finds the page whose title has this tab id; an unknown id leaves the page unchanged.
        for (int i = 0; i < titles.size(); i++) {
            if (tabId == titles.get(i).mTitleTabId) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
    }
}
