/*
 * Builds a room download page: a ViewPager of DownloadSongFragment lists, one for accompaniment
 * and a second for background music only when the app name is "hsing". The fragment registers as a
 * KRoomManager room listener when its activity is created and unregisters in onDestroy. A click on
 * the search row opens a SearchSongFragment dialog once and posts a delayed runnable, with
 * canShowSearch blocking repeat opens.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valtemex.hsing.R;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.SearchSongFragment;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KRadioDownloadFragment extends BasicKRoomFragment implements KRoomManager.RoomListener, View.OnClickListener {
    /**
     * Gate for the search dialog: onClick sets it false on the first open, and nothing in this
     * class sets it back to true.
     */
    boolean canShowSearch = true;
    private ArrayList<Fragment> pageFragments;
    private ArrayList<String> songNames;
    private SearchSongFragment searchFragment;
    private Runnable searchRunnable;
    private View searchLayout;
    private TabLayout tabLayout;

    private View divider;
    private DownloadSongFragment accompanyFragment;
    private DownloadSongFragment backgroundMusicFragment;
    private int selectedTab = 0;

    private void initViews() {
        ((TextView) getView().findViewById(R.id.tv_kroom_search_songlist)).setText(StringResolver.getInstance().getString(R.string.kroom_search_songlist));
        searchLayout = getView().findViewById(R.id.songlist_search_layout);
        searchLayout.setOnClickListener(this);

        ((LinearLayout) searchLayout.getParent()).setVisibility(View.GONE);

        tabLayout = getView().findViewById(R.id.tabs);

        divider = getView().findViewById(R.id.line);
        mViewPager = getView().findViewById(R.id.view_pager);
        songNames = new ArrayList<>();
        tabLayout.setTabTextColors(getResources().getColor(R.color.gray), getResources().getColor(R.color.orange));
        songNames.add(StringResolver.getInstance().getString(R.string.accompanied));
        songNames.add(StringResolver.getInstance().getString(R.string.background_music));

        pageFragments = new ArrayList<>();

        accompanyFragment = new DownloadSongFragment();
        Bundle accompanyBundle = new Bundle();
        // Both pages use the same DownloadSongFragment class and differ only by this
        // extra_from_type argument, 4 here and 5 for the background page.
        accompanyBundle.putInt("extra_from_type", 4);
        accompanyFragment.setArguments(accompanyBundle);
        pageFragments.add(accompanyFragment);
        if (AppUrls.appName.equals("hsing")) {
            backgroundMusicFragment = new DownloadSongFragment();
            Bundle BackgroundMusicBundle = new Bundle();
            BackgroundMusicBundle.putInt("extra_from_type", 5);
            backgroundMusicFragment.setArguments(BackgroundMusicBundle);
            pageFragments.add(backgroundMusicFragment);
        } else {
            // With a single page the tab strip is only hidden, so setupWithViewPager below still
            // runs against it.
            tabLayout.setVisibility(View.GONE);
        }
        mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), pageFragments, songNames));
        // The limit equals the page count, 1 or 2, so every list stays alive while swiping instead
        // of being rebuilt.
        mViewPager.setOffscreenPageLimit(pageFragments.size());
        tabLayout.setupWithViewPager(mViewPager);
    }

    private void initSearch() {
        KRoomManager.getInstance().addListener(this);
        searchFragment = new SearchSongFragment();
        searchRunnable = new KRadioDownloadTask(this);
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        initSearch();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.songlist_search_layout) {
            if (!canShowSearch) {
                // Every path ends in exactly one trackViewOnClick call, this early return
                // included, so each click is recorded once.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            canShowSearch = false;
            searchFragment.show(getChildFragmentManager(), "mFragment");
            getView().postDelayed(searchRunnable, 1000);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater argument is ignored in favour of one from the activity; attachToRoot is
        // false because the fragment manager adds the returned view itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hot_song, container, false);
    }

    @Override //destroy listener
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in initSearch so the fragment stops being registered once
        // destroyed.
        KRoomManager.getInstance().removeListener(this);
    }


}
