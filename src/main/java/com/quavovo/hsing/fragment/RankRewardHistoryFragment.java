/*
 * Lazily loaded reward history list with daily, weekly and monthly sections for one reward tab
 * type. setArguments maps the type and index arguments to a rewardTabType from 1 to 4. When the
 * fragment becomes visible and any section is missing, it shows loading and requests that type's
 * history from CharmPopularityRankManager. Replies arrive as bus event 6504, are filtered by tab
 * type, flattened into the adapter, and switch between the list and the empty view. Tapping a user
 * opens their profile.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.RewardHistoryAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.RewardHistory;
import com.quavovo.hsing.model.RewardHistoryUserItem;
import com.quavovo.hsing.utils.CharmPopularityRankManager;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

public class RankRewardHistoryFragment extends BasicLazyLoadFragment
                        implements EventBus.Subscriber, RewardHistoryAdapter.UserItemCallback<RewardHistory.RewardHistoryItem> {
    private RewardHistory rewardHistory;
    private RewardHistoryAdapter historyAdapter;
    private LoadingDialogView loadingView;
    private NoDataView2 noDataView;

    private RecyclerView recyclerView;

    /**
     * Set to a value from 1 to 4 by setArguments; it is 0 before then.
     */
    private int rewardTabType = 0;

    private void initViews() {
        historyAdapter = new RewardHistoryAdapter(this);
        recyclerView = getView().findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager)layoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(historyAdapter);

        noDataView = (NoDataView2) getView().findViewById(R.id.no_data);
        noDataView.setNoDataText(HSingApplication.getResString(R.string.no_data));

        loadingView = getView().findViewById(R.id.loading_view);
    }

    /**
     * Requests when no history is held or any one of the three sections is empty. For example, a
     * history with daily and weekly items but no monthly ones is requested again each time the
     * fragment becomes visible.
     */
    private void requestDataIfEmpty() {
        if (rewardHistory == null || rewardHistory.mDaily.mItems.isEmpty()
                || rewardHistory.mWeekly.mItems.isEmpty()
                || rewardHistory.mMonthly.mItems.isEmpty()) {
            loadingView.show();
            CharmPopularityRankManager.getInstance().requestAwardHistory(rewardTabType);
        }
    }

    @Override
    public void bindFooter(final EventBus.BusEvent evt) {
        if (this.getActivity() != null && !this.getActivity().isFinishing() && !this.isDetached()) {
            switch (evt.code) {
                case 6504:
                    // A reply whose payload type differs from rewardTabType belongs to another tab
                    // and is ignored, without hiding the loading view.
                    if ((Integer) evt.payload != rewardTabType)
                        return;

                    loadingView.hide();

                    // Errors are shown only when showToast is false.
                    if (!evt.showToast) {
                        evt.showErrorIfAny();
                    }

                    // A null history returns after loading is hidden, leaving the list and views
                    // as they were. Because rewardHistory is then null, the next visible change
                    // requests again.
                    rewardHistory = (RewardHistory) evt.extraB;
                    if (rewardHistory == null)
                        return;

                    // toList flattens the three sections into the single list the adapter shows.
                    historyAdapter.setItems(RewardHistory.toList(rewardHistory));

                    // The empty view appears only when all three sections are empty, for example
                    // with counts 0 + 0 + 0.
                    if (rewardHistory.mMonthly.mItems.size() + rewardHistory.mWeekly.mItems.size()
                            + rewardHistory.mDaily.mItems.size() == 0) {
                        noDataView.show();
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noDataView.hide();
                    }
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subscribed until onDestroy.
        EventBus.getDefault().subscribe(this, new int[]{6504});
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank_reward_history, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        // Data is requested only when the fragment becomes visible, which makes the fragment load
        // lazily.
        if (isVisibleToUser) {
            requestDataIfEmpty();
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // A missing "type" defaults to 1 and a missing "index" to 0. With type 1, index 0 gives 1
        // and any other index gives 2; with any other type, index 0 gives 3 and any other index
        // gives 4, so type 2 with index 1 gives 4. A null args bundle throws here.
        int mainTapIndex = args.getInt("type", 1);
        int subTabIndex = args.getInt("index");

        if (mainTapIndex == 1) {
            rewardTabType = subTabIndex == 0 ? 1 : 2;
        } else {
            rewardTabType = subTabIndex == 0 ? 3 : 4;
        }
    }

    @Override
    public void onUserClick(RewardHistoryUserItem userItem) {
        // Opens the profile of the tapped user, passing the item's mUid as "uid".
        Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
        intent.putExtra("uid", userItem.mUid);
        startActivity(intent);
    }

}
