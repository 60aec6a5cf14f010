/*
 * Song picker screen with AccompanyFragment pages in a tabbed ViewPager and a search bar that
 * opens SearchSongFragment as a dialog. fromType from the arguments picks the layout: 0 gives a
 * single hot-recommend page, and any other value gives an accompanied page of type 2 plus, only
 * when appName is "hsing", a second page of type 3. The fragment registers as a KRoomManager
 * listener in onActivityCreated and removes itself in onDestroy. Search taps are throttled by the
 * clickable flag, and resetClickRunnable is posted one second after each accepted tap.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valtemex.hsing.R;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.SearchSongFragment;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TabPagerAdapter;

import java.util.ArrayList;

public class HotSongFragment extends BasicKRoomFragment implements KRoomManager.RoomListener,
        View.OnClickListener {
    private int fromType;
    private View searchLayout;
    private TabLayout tabLayout;
    private ArrayList<String> titles;
    private ArrayList<Fragment> fragments;
    private SearchSongFragment searchFragment;
    private Runnable resetClickRunnable;
    private AccompanyFragment firstFragment;
    private AccompanyFragment secondFragment;

    /**
     * The body is empty, so visibility changes trigger nothing here.
     */
    @Override
    protected void onVisibleChanged(boolean visible) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hot_song, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments fromType stays 0, the single-page layout.
            fromType = args.getInt("extra_from_type", 0);
        }
        initViews();
        setupSearch();
    }

    private void initViews() {
        TextView mSearchLayout = (TextView) getView().findViewById(R.id.tv_kroom_search_songlist);
        mSearchLayout.setText(StringResolver.getInstance().getString(R.string.kroom_search_songlist));
        searchLayout = getView().findViewById(R.id.songlist_search_layout);
        searchLayout.setOnClickListener(this);

        tabLayout = (TabLayout) getView().findViewById(R.id.tabs);
        mViewPager = (RTLSupportViewPager) getView().findViewById(R.id.view_pager);
        fragments = new ArrayList<Fragment>();
        firstFragment = new AccompanyFragment();
        fragments.add(firstFragment);
        titles = new ArrayList<String>();
        // For type 0 the first page gets no arguments, and both tab colors are gray, so the lone
        // tab shows no selected color.
        if (fromType == 0) {
            tabLayout.setTabTextColors(getResources().getColor(R.color.gray), getResources().getColor(R.color.gray));
            titles.add(StringResolver.getInstance().getString(R.string.hot_recommend));
        } else {
            tabLayout.setTabTextColors(getResources().getColor(R.color.gray), getResources().getColor(R.color.orange));
            titles.add(StringResolver.getInstance().getString(R.string.accompanied));
            titles.add(StringResolver.getInstance().getString(R.string.background_music));
            Bundle args = new Bundle();
            args.putInt("extra_from_type", 2);
            firstFragment.setArguments(args);
            // The background music tab is only shown in the "hsing" build
            if (AppUrls.appName.equals("hsing")) {
                Bundle arg = new Bundle();
                arg.putInt("extra_from_type", 3);
                secondFragment = new AccompanyFragment();
                secondFragment.setArguments(arg);
                fragments.add(secondFragment);
            } else {
                tabLayout.setVisibility(View.GONE);
            }
        }
        mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, titles));
        // Every page stays alive offscreen, so switching tabs does not recreate the pages.
        mViewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(mViewPager);
    }

    private void setupSearch() {
        // The listener registered here is removed in onDestroy; the two calls must stay paired.
        KRoomManager.getInstance().addListener(this);
        searchFragment = new SearchSongFragment();
        resetClickRunnable = new HotSongDelayedTask(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KRoomManager.getInstance().removeListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.songlist_search_layout) {
            // A tap that arrives while clickable is false is only tracked and otherwise ignored.
            if (!clickable) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            clickable = false;
            // The search type follows the visible tab: page 0 uses 2 and page 1 uses 3, the same
            // types the pages were given. For type 0 the search type is left as it was.
            if (fromType != 0) {
                if (mViewPager.getCurrentItem() == 0) {
                    searchFragment.setType(2);
                }else if (mViewPager.getCurrentItem() == 1){
                    searchFragment.setType(3);
                }
            }
            searchFragment.show(getChildFragmentManager(), "mFragment");
            // The reset task runs on the view's message queue one second later.
            getView().postDelayed(resetClickRunnable, 1000);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // Blocks repeated taps on the search bar until resetClickRunnable runs
    boolean clickable = true;

}
