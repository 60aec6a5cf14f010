/*
 * Shows a paged ranking of the gifts given to one song, with pull-to-refresh, load-more at the end
 * of the list and an empty-state view that retries when tapped. onCreate reads the song id and the
 * totals from the intent, builds the views and asks for the first page. Refresh, retry and
 * load-more all go through loadGifts, which stores the offset in from and sends the request with a
 * GiftListResponseHandler that holds this activity. handleGiftResult then replaces or extends
 * giftItems, the list the adapter shares, and updates the load-more state, while the loading flag
 * keeps to one request at a time.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.adapter.GiftListAdapter;
import com.quavovo.hsing.model.FriendsSongGiftItem;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 赠送礼物排行榜
 */
public class GiftListActivity extends BasicActivity implements LoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private boolean firstLoad = true;
    /**
     * Set when a request is sent and cleared in handleGiftResult; while it is true, loadGifts
     * sends nothing more.
     */
    private boolean loading = false;
    /**
     * Set when a page comes back empty or with fewer than 20 items; onLoadMore then does nothing.
     */
    private boolean noMoreData;

    private int songId; //歌曲id
    private RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private GiftListAdapter adapter;
    private NoDataView2 noDataView;

    private LoadingDialog loadingDialog6;
    /**
     * Offset of the request in flight; handleGiftResult reads it so that a page at 0 replaces the
     * list and any later page is appended.
     */
    private int from; //当前请求的下一个条目
    private int totalFlowerValue; //获得的鲜花总数
    private int totalCharmValue; //获得的魅力值
    private ArrayList<FriendsSongGiftItem> giftItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.gift_list_title,
                retryListener);

        if (getIntent() != null) {
            // Missing extras default to 0.
            songId = getIntent().getIntExtra("song_id", 0);
            totalCharmValue = getIntent().getIntExtra("total_charm_value", 0);
            totalFlowerValue = getIntent().getIntExtra("total_flower_value", 0);
        }
        initViews();
        // Stays up until handleGiftResult runs or loadGifts finds no network.
        loadingDialog6.show();
        loadGifts(0);
    }

    @Override
    public void onLoadMore() {
        if (noMoreData) {
            return;
        }
        // The next offset is the number of items already held, so after two full pages of 20 the
        // request starts at 40.
        int itemCount = giftItems.size();
        loadGifts(itemCount);
    }

    private void loadGifts(int start) {
        if (!NetworkUtils.isNetworkAvailable()) {
            loadingDialog6.dismiss();
            refreshLayout.setRefreshing(false);
            AppToast.showTextRes(this, R.string.net_is_invalid_tip);
            // Only a first-page load shows the empty view; a load-more without network keeps the
            // current list on screen.
            if (start == 0) {
                noDataView.setVisibility(View.VISIBLE);
                noDataView.setNoDataText(R.string.no_data);
            }
            return;
        }
        if (!loading) {
            loading = true;
            from = start;
            requestGiftRank(songId);
        } else {
            // A request is already pending, so only the pull spinner is stopped; that request's
            // result will update the list.
            refreshLayout.setRefreshing(false);
        }
    }


    private void requestGiftRank(int songId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("action", "GetGiftRankByCharm");
        map.put("uid", HSingApplication.getInstance().getUid());
        map.put("token", HSingApplication.getInstance().getToken());
        map.put("sid", songId);
        map.put("from", from);
        //每次请求20个对象，并且在返回数据个数比较少的时候，其实已经到了底部，就不会再请求数据
        map.put("len", 20);
        // The page size is also passed as a string in the last argument.
        HttpRequest.request(AppUrls.indexPhpUrl, "GetGiftRankByCharm", HttpRequest.HttpMethod.GET, map,
                new GiftListResponseHandler(this), 0,
                String.valueOf(20));
    }


    @Override
    public void onRefresh() {
        loadGifts(0);
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.gift_list_refresh_layout);
        refreshLayout.setProgressViewOffset(false, 0, 100);
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.gift_list_recycler);
        noDataView = (NoDataView2) findViewById(R.id.gift_list_no_data);
        noDataView.setVisibility(View.GONE);
        noDataView.setOnClickListener(this);
        loadingDialog6 = new LoadingDialog(this);
        giftItems = new ArrayList<FriendsSongGiftItem>();

        adapter = new GiftListAdapter(this, giftItems);
        adapter.setLoadMoreListener(this);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Hides the empty view and reloads from offset 0, the same path as the first launch.
        noDataView.setVisibility(View.GONE);
        loadingDialog6.show();
        loadGifts(0);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 处理返回的数据
     */
    final void handleGiftResult(boolean addMore, ArrayList<FriendsSongGiftItem> gifts) {
        loadingDialog6.dismiss();
        refreshLayout.setRefreshing(false);
        loading = false;
        if (addMore) {
            if (gifts != null && gifts.size() > 0) {
                noMoreData = false;
                noDataView.setVisibility(View.GONE);
                // A short page means the end has been reached: with from at 20 and 7 items
                // returned, the list grows to 27 and load-more is turned off.
                if ((gifts.size() < 20)) {
                    noMoreData = true;
                }
                if (from == 0) {
                    // Clearing only at offset 0 makes a refresh replace the old list instead of
                    // adding the first page twice; the totals from the intent go to the adapter at
                    // that point.
                    giftItems.clear();
                    adapter.setTotalValues(totalCharmValue, totalFlowerValue);
                }
                // giftItems is the same list given to the adapter's constructor, so it is changed
                // in place before refreshData.
                giftItems.addAll(gifts);
                adapter.refreshData();

            }else {
                noMoreData = true;
            }
            // Tells the adapter whether the end of the list should keep asking for more.
            adapter.setHasMore(!noMoreData);
        } else {
            //刷新的时候数据都为空，显示空白页面，暂无数据
            if (giftItems.size() <= 0 && (gifts == null || gifts.isEmpty())) {
                noDataView.setVisibility(View.VISIBLE);
                noDataView.setNoDataText(R.string.no_data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing a dialog that is still showing as the activity is destroyed keeps its window
        // from outliving the activity.
        if (loadingDialog6 != null && loadingDialog6.isShowing()) {
            loadingDialog6.dismiss();
        }

    }
}
