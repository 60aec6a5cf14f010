/*
 * Shows four ranking grids for one clan and keeps them in step with clan-info results that arrive
 * over EventBus. setArguments stores the Clan. onActivityCreated subscribes to codes 6823 and
 * 6824, builds the four RecyclerViews with their adapters, then calls requestData, which shows a
 * loading dialog and asks ClanManager for the clan info. A 6823 event carries the four lists in
 * its extraB, extraA, extraC and payload slots, which bindFooter copies into the grids. A 6824
 * event starts a new request. Each "all" link opens ClanBillboardActivity on the tab index held in
 * its view tag, and tapping a member opens that user's space.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ClanBillboardActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.ClanBillboardAdapter;
import com.quavovo.hsing.callback.OnClanItemListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.model.ClanBillboardItem;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.LoadingDialog;

import java.util.ArrayList;

public class ClanSpaceRankFragment extends BasicLazyLoadFragment implements EventBus.Subscriber, View.OnClickListener, OnClanItemListener {
    private RecyclerView ironRecycler;
    private RecyclerView shouhuRecycler;
    private RecyclerView contributionRecycler;
    private RecyclerView popularityRecycler;

    private ClanBillboardAdapter ironAdapter;
    private ClanBillboardAdapter shouhuAdapter;
    private ClanBillboardAdapter contributionAdapter;
    private ClanBillboardAdapter popularityAdapter;
    /**
     * The span lookups keep these exact list objects, so bindFooter clears and refills them in
     * place instead of assigning new lists.
     */
    private ArrayList<ClanBillboardItem> ironItems = new ArrayList<>();
    private ArrayList<ClanBillboardItem> shouhuItems = new ArrayList<>();
    private ArrayList<ClanBillboardItem> contributionItems = new ArrayList<>();
    private ArrayList<ClanBillboardItem> popularityItems = new ArrayList<>();
    /**
     * Set only in setArguments; requestData reads clan.fid, so arguments carrying "extra_clan"
     * must be supplied before onActivityCreated runs.
     */
    private Clan clan;
    /**
     * Created lazily on the first online request and reused for later ones; it is dismissed when a
     * 6823 result arrives and again in onDestroy.
     */
    private LoadingDialog mDialog;

    public ClanSpaceRankFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View childView = inflater.inflate(R.layout.fragment_clan_space_rank, container, false);
        return childView;
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registering before requestData means the handler is already in place when the result
        // event is posted; onDestroy removes the subscription.
        EventBus.getDefault().subscribe(this, new int[]{6823, 6824});
        initViews();
        requestData();
    }

    private void initViews() {
        // getView() is non-null here because onActivityCreated runs after onCreateView has
        // returned the inflated layout.
        ironRecycler = getView().findViewById(R.id.iron_rv);
        ironRecycler.setNestedScrollingEnabled(false);
        shouhuRecycler = getView().findViewById(R.id.shouhu_rv);
        shouhuRecycler.setNestedScrollingEnabled(false);
        contributionRecycler = getView().findViewById(R.id.contribution_rv);
        contributionRecycler.setNestedScrollingEnabled(false);
        popularityRecycler = getView().findViewById(R.id.populartion_rv);
        popularityRecycler.setNestedScrollingEnabled(false);

        // 铁杆榜
        ((TextView) getView().findViewById(R.id.itegan_include).findViewById(R.id.title_tv)).setText(ResourceHelper.getInstance().getString(R.string.clan_billboard_fans_rank));
        TextView ironAllTv = getView().findViewById(R.id.itegan_include).findViewById(R.id.title_all);
        ironAllTv.setText(ResourceHelper.getInstance().getString(R.string.search_all));
        ironAllTv.setOnClickListener(this);
        // Tags 0 to 3 identify the four lists; onClick passes the tag on as "extra_tab_type" to
        // choose the tab opened in ClanBillboardActivity.
        ironAllTv.setTag(0);

        // 守护榜
        ((TextView) getView().findViewById(R.id.shouhu_include).findViewById(R.id.title_tv)).setText(ResourceHelper.getInstance().getString(R.string.rank_shouhu));
        TextView shouhuAllTv = getView().findViewById(R.id.shouhu_include).findViewById(R.id.title_all);
        shouhuAllTv.setText(ResourceHelper.getInstance().getString(R.string.search_all));
        shouhuAllTv.setOnClickListener(this);
        shouhuAllTv.setTag(1);

        // 贡献榜
        ((TextView) getView().findViewById(R.id.gongxian_include).findViewById(R.id.title_tv)).setText(ResourceHelper.getInstance().getString(R.string.clan_billboard_contribution_rank));
        TextView contributionAllTv = getView().findViewById(R.id.gongxian_include).findViewById(R.id.title_all);
        contributionAllTv.setText(ResourceHelper.getInstance().getString(R.string.search_all));
        contributionAllTv.setOnClickListener(this);
        contributionAllTv.setTag(2);

        // 人气榜
        ((TextView) getView().findViewById(R.id.renqi_include).findViewById(R.id.title_tv)).setText(ResourceHelper.getInstance().getString(R.string.clan_billboard_popularity_rank));
        TextView popularityAllTv = getView().findViewById(R.id.renqi_include).findViewById(R.id.title_all);
        popularityAllTv.setText(ResourceHelper.getInstance().getString(R.string.search_all));
        popularityAllTv.setOnClickListener(this);
        popularityAllTv.setTag(3);

        // Each adapter receives this fragment as its OnClanItemListener, so member taps reach
        // onClanItemClicked.
        ironAdapter = new ClanBillboardAdapter(getActivity(), ironItems, 1, this);
        setupRecycler(ironRecycler, ironItems, ironAdapter);

        shouhuAdapter = new ClanBillboardAdapter(getActivity(), shouhuItems,4, this);
        setupRecycler(shouhuRecycler, shouhuItems, shouhuAdapter);

        popularityAdapter = new ClanBillboardAdapter(getActivity(), popularityItems, 3, this);
        setupRecycler(popularityRecycler, popularityItems, popularityAdapter);

        contributionAdapter = new ClanBillboardAdapter(getActivity(), contributionItems, 2, this);
        setupRecycler(contributionRecycler, contributionItems, contributionAdapter);

    }

    /**
     * 网络请求
     */
    private void requestData() {
        // Offline, only a toast is shown: no dialog and no request, so the grids keep whatever
        // they last showed.
        if (NetworkUtils.isNetworkAvailable()) {
            if (mDialog == null) {
                mDialog = new LoadingDialog(getActivity());
            }
            mDialog.show();
            ClanManager.getInstance().requestClanInfo(clan.fid);
        } else {
            AppToast.showTextRes(HSingApplication.getContext(), R.string.net_is_invalid_tip);
        }
    }

    private void setupRecycler(RecyclerView rv, ArrayList<ClanBillboardItem> dataList, ClanBillboardAdapter adapter) {
        // The grid always has six columns; BillboardSpanSizeLookup shares those columns among
        // however many items the list holds.
        GridLayoutManager ironLayoutManager = new GridLayoutManager(getActivity(), 6);
        rv.setLayoutManager(ironLayoutManager);
        rv.setHasFixedSize(true);
        rv.addItemDecoration(new SpaceItemDecoration());
        rv.setAdapter(adapter);
        GridLayoutManager.SpanSizeLookup ironSpanSizeLookup = new BillboardSpanSizeLookup(dataList);
        // Span indexes are cached, which is consistent because span size depends only on the
        // list's size, not on position.
        ironSpanSizeLookup.setSpanIndexCacheEnabled(true);
        ironLayoutManager.setSpanSizeLookup(ironSpanSizeLookup);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the "all" links register this fragment as click listener; member cells go through
        // the adapter callback instead.
        if (view.getId() == R.id.title_all) {
            int position = (int) view.getTag();
            Intent intent = new Intent(HSingApplication.getContext(), ClanBillboardActivity.class);
            intent.putExtra("extra_tab_type", position);
            intent.putExtra("extra_clan", clan);
            ActivityLauncher.launch(HSingApplication.getContext(), intent);
            // 神策埋点
            switch (position) {
                case 0:
                    ReportUtil.setViewContent(view, "家族主页-点击铁杆榜");
                    break;
                case 2:
                    ReportUtil.setViewContent(view, "家族主页-点击贡献榜");
                    break;
                case 3:
                    ReportUtil.setViewContent(view, "家族主页-点击人气榜");
                    break;
            }
        }
        // Runs for every click, whether or not a label was set.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Spaces cells by item count: the variable spanCount holds the layout manager's item count,
     * not the six spans. With 2 items the first gets a 54dp right offset; with 3 items positions 0
     * and 1 get 34dp; 1 item or 4 or more get no offset. These are the same dp values bindFooter
     * uses as left padding.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int index = parent.getLayoutManager().getPosition(view);
            int spanCount = parent.getLayoutManager().getItemCount();
            int childPosition = parent.getChildAdapterPosition(view);
            // 两个或三个item时，给前面的item留出右边距
            if (spanCount != 1) {
                if (spanCount == 2) {
                    int space = DensityUtils.dpToPx(54.0F);
                    if (childPosition == 0) {
                        outRect.left = 0;
                        outRect.right = space;
                    }
                } else if (spanCount == 3) {
                    int space = DensityUtils.dpToPx(34.0F);
                    if (childPosition != 2) {
                        outRect.left = 0;
                        outRect.right = space;
                    }
                }
            }

        }
    }

    /**
     * Shares the six columns evenly by integer division of 6 by the list size: 1 item spans 6, 2
     * items span 3 each, 3 span 2, and 4 span 1 (6 / 4 = 1). An empty or null list returns 6.
     */
    public class BillboardSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        private ArrayList items;

        public BillboardSpanSizeLookup(ArrayList items) {
            this.items = items;
        }

        @Override
        public int getSpanSize(int position) {
            if (this.items == null || this.items.isEmpty()) {
                return 6;
            }
            return 6 / this.items.size();
        }
    }

    /**
     * 结果
     * @param tag
     */
    @Override
    public void bindFooter(EventBus.BusEvent tag) {
        // Handles two bus codes. 6823 always dismisses the dialog but refreshes the lists only
        // when showToast is true. 6824 simply calls requestData again.
        int code = tag.code;
        switch (code) {
            // 家族主页数据请求结果
            case 6823:
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (tag.showToast) {
                    // 刷新数据
                    ironItems.clear();
                    shouhuItems.clear();
                    contributionItems.clear();
                    popularityItems.clear();

                    // Slot mapping: extraB fills iron, extraA fills shouhu, extraC fills
                    // contribution, payload fills popularity. Each slot must hold an ArrayList of
                    // ClanBillboardItem for the unchecked cast and addAll to succeed.
                    ArrayList<ClanBillboardItem> newIronItems = (ArrayList<ClanBillboardItem>) tag.extraB;
                    ironItems.addAll(newIronItems);
                    ironAdapter.notifyDataSetChanged();
                    // Left padding of 34dp for 3 items or 54dp for 2 works with
                    // SpaceItemDecoration's right offsets. Padding is never reset for other
                    // counts, so after a 2-item result a later 1-item result keeps the 54dp.
                    if (ironItems.size() == 3) {
                        ironRecycler.setPaddingRelative(DensityUtils.dpToPx(34.0F), 0, 0, 0);
                    } else if (ironItems.size() == 2) {
                        ironRecycler.setPaddingRelative(DensityUtils.dpToPx(54.0F), 0, 0, 0);
                    }

                    ArrayList<ClanBillboardItem> newShouhuItems = (ArrayList<ClanBillboardItem>) tag.extraA;
                    shouhuItems.addAll(newShouhuItems);
                    shouhuAdapter.notifyDataSetChanged();
                    if (shouhuItems.size() == 3) {
                        shouhuRecycler.setPaddingRelative(DensityUtils.dpToPx(34.0F), 0, 0, 0);
                    } else if (shouhuItems.size() == 2) {
                        shouhuRecycler.setPaddingRelative(DensityUtils.dpToPx(54.0F), 0, 0, 0);
                    }

                    ArrayList<ClanBillboardItem> newContributionItems = (ArrayList<ClanBillboardItem>) tag.extraC;
                    contributionItems.addAll(newContributionItems);
                    contributionAdapter.notifyDataSetChanged();
                    if (contributionItems.size() == 3) {
                        contributionRecycler.setPaddingRelative(DensityUtils.dpToPx(34.0F), 0, 0, 0);
                    } else if (contributionItems.size() == 2) {
                        contributionRecycler.setPaddingRelative(DensityUtils.dpToPx(54.0F), 0, 0, 0);
                    }

                    ArrayList<ClanBillboardItem> newPopularityItems = (ArrayList<ClanBillboardItem>) tag.payload;
                    popularityItems.addAll(newPopularityItems);
                    popularityAdapter.notifyDataSetChanged();
                    if (popularityItems.size() == 3) {
                        popularityRecycler.setPaddingRelative(DensityUtils.dpToPx(34.0F), 0, 0, 0);
                    } else if (popularityItems.size() == 2) {
                        popularityRecycler.setPaddingRelative(DensityUtils.dpToPx(54.0F), 0, 0, 0);
                    }
                }
                break;
            // 刷新家族主页数据
            case 6824:
                requestData();
                break;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops bus events from reaching this fragment after it is destroyed; the
        // dialog is dismissed in case a request was still pending.
        EventBus.getDefault().unsubscribe(this);
        if (mDialog != null) {
            mDialog.dismiss();
        }

    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        Bundle arguments = args;
        // args must be non-null, and its "extra_clan" entry becomes the Clan used by requestData
        // and by the "all" links.
        clan = (Clan) arguments.getSerializable("extra_clan");

    }

    /**
     * 跳到个人空间
     * @param position
     * @param item
     */
    @Override
    public void onClanItemClicked(int position, ClanBillboardItem item) {
        // item.mUserInfo must be non-null, because its uid is what the user-space screen receives;
        // position is not used.
        Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
        intent.putExtra("uid", item.mUserInfo.uid);
        ActivityLauncher.launch(getActivity(), intent);

    }
}
