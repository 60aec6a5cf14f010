/*
 * Shows the room's hot-recommend page: a one-page ViewPager holding an AccompanyFragment, plus a
 * rounded search entry that opens a SearchSongFragment dialog. onActivityCreated reads
 * extra_from_type, builds the views, then registers with KRoomManager, and onDestroy unregisters.
 * canShowSearch stops the dialog from opening more than once, and onVisibleChanged drives the
 * guide overlay.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SearchSongFragment;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.NewUserGuideManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.views.HollowOutView;

import java.util.ArrayList;

/**
 * Room "hot recommend" song page with a single accompaniment list. When it has a guide view, it
 * also shows a one-time hollow-out guide over the list during new-user guide step 13.
 */
public class KRoomHotSongFragment extends BasicKRoomFragment implements KRoomManager.RoomListener, View.OnClickListener {
    private View guideView;
    private HollowOutView hollowOutView;
    /**
     * Set false on the first search open; nothing in this class turns it back on, so later clicks
     * only record the analytics event.
     */
    boolean canShowSearch = true;
    private ArrayList<Fragment> pageFragments;
    private int fromType;
    private SearchSongFragment searchFragment;
    private Runnable searchRunnable;
    private int tabIndex = 0;
    private AccompanyFragment accompanyFragment;

    private void initViews() {
        TextView searchView = getView().findViewById(R.id.tv_kroom_search_songlist);
        searchView.setText(StringResolver.getInstance().getString(R.string.kroom_search_songlist));
        // Gives the search text a solid light-grey background with 17dp rounded corners, converted
        // to pixels for the screen density.
        BackgroundBuilder.Companion.with(searchView).setSolidRound(Color.parseColor("#F0F0F0"), DensityUtils.dp2px(17.0f));
        searchView.setOnClickListener(this);

        ((TextView) getView().findViewById(R.id.title_tv)).setText(StringResolver.getInstance().getString(R.string.hot_recommend));
        accompanyFragment = new AccompanyFragment();
        Bundle accompanyBundle = new Bundle();
        // The accompaniment list always gets extra_from_type 0, whatever fromType this page itself
        // received.
        accompanyBundle.putInt("extra_from_type", 0);
        accompanyFragment.setArguments(accompanyBundle);
        pageFragments = new ArrayList<>();
        pageFragments.add(accompanyFragment);
        mViewPager = getView().findViewById(R.id.view_pager);
        mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), pageFragments));
        mViewPager.setOffscreenPageLimit(pageFragments.size());
    }

    private void initSearch() {
        KRoomManager.getInstance().addListener(this);
        searchFragment = new SearchSongFragment();
        searchRunnable = new KRoomHotSongReadyRunnable(this);
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        // This page's own layout holds no guide view, and without one there is nothing to show or hide.
        if (guideView == null) {
            return;
        }
        if (visible) {
            // the hollow-out guide is only shown at guide step 13
            if (NewUserGuideManager.getInstance().getCurrentStep() != 13) {
                return;
            }
            // The step is completed before the guide appears, so a later call gets past the check
            // above only if the manager reports step 13 again.
            NewUserGuideManager.getInstance().completeStep(13);
            guideView.setVisibility(View.VISIBLE);

            // Right-side inset in dp that places the hole's left edge: 53 by default, 104 for
            // "gosing" and 81 for "india".
            int mPadding = 53;
            if (AppUrls.appName.equals("gosing")) {
                mPadding = 104;
            } else if (AppUrls.appName.equals("india")) {
                mPadding = 81;
            }
            // Left is screen width minus (inset + 21.67)dp and right is screen width minus 7.67dp,
            // so the hole is (inset + 14)dp wide, e.g. 67dp for the default 53. Top and bottom sit
            // 9dp inside the pager's top and the page bottom, each shifted down by the status bar
            // height; the last argument is an 8dp corner radius.
            hollowOutView.setHole(
                    DensityUtils.getScreenWidth() - DensityUtils.dp2px(mPadding + 14.67f + 7f),
                    mViewPager.getTop() + DensityUtils.getStatusBarHeight(HSingApplication.getInstance()) + DensityUtils.dp2px(9f),
                    DensityUtils.getScreenWidth() - DensityUtils.dp2px(7.67f),
                    getView().getBottom() + DensityUtils.getStatusBarHeight(HSingApplication.getInstance()) - DensityUtils.dp2px(9f),
                    DensityUtils.dp2pxFloat(8f));
            return;
        }

        guideView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to 0 when the key is absent; with no arguments at all fromType keeps its
            // field default, also 0.
            fromType = bundle.getInt("extra_from_type", 0);
        }
        initViews();
        initSearch();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.valtemex.hsing.R.id.close_iv) {
            guideView.setVisibility(View.GONE);
        } else if (id == R.id.search_iv || id == R.id.tv_kroom_search_songlist) {
            if (id == R.id.search_iv) {
                // The search icon hides the guide and then takes the same search path as the text
                // entry.
                guideView.setVisibility(View.GONE);
            }
            if (!canShowSearch) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            canShowSearch = false;
            searchFragment.show(getChildFragmentManager(), "mFragment");
            // This page waits two seconds before running its runnable, where the download page
            // waits one.
            getView().postDelayed(searchRunnable, 2000);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_kroom_hot_song, container, false);
    }

    @Override //destroy listener
    public void onDestroy() {
        super.onDestroy();
        KRoomManager.getInstance().removeListener(this);
    }

}
