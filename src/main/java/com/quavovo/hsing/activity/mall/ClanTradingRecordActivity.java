/*
 * Shows a paged, pull-to-refresh list of FamilyBgBills.BuySendRecord entries fetched through
 * MallApi.getFamilyBackgroundBills. onCreate binds views, sets the title and builds the adapter,
 * then subscribes to bus event 8016 and sends the first request. Replies never come back as return
 * values; they arrive later in bindFooter. lastId is the paging cursor that every request path
 * shares: 0 asks for the start, and each full page moves it to that page's last record id. Refresh
 * resets it to 0, while load-more sends whatever cursor the previous reply left.
 */
package com.quavovo.hsing.activity.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.adapter.mall.ClanTradingRecordAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.FamilyBgBills;
import com.quavovo.hsing.utils.MallApi;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own bus subscriber, load-more callback for the adapter and refresh callback for the
 * swipe layout, so all three request paths end in bindFooter.
 */
public class ClanTradingRecordActivity extends BasicActivity implements EventBus.Subscriber,
        LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    Toolbar realToolBar;

    View toolBarLine;

    LinearLayout toolBar;

    RecyclerView rvClanRecord;

    NoDataView2 noDataClanRecord;

    SwipeRefreshLayout srlClanRecord;

    private LoadingDialog waitDialog;

    private List<FamilyBgBills.BuySendRecord> recordList;
    private ClanTradingRecordAdapter adapter;
    /**
     * Paging cursor sent with every request; when it is 0, bindFooter clears the list before
     * appending the reply.
     */
    int lastId = 0;

    private Unbinder unbinder;


    /**
     * Subscribes before sending the request, so the reply posted on the bus reaches bindFooter. It
     * must run after initRecordList, because waitDialog is created there.
     */
    private void loadRecords() {
        recordList = new ArrayList<>();
        EventBus.getDefault().subscribe(this, new int[]{8016});
        waitDialog.show();
        MallApi.getInstance().getFamilyBackgroundBills(lastId);
    }

    private void setupTitle() {
        ToolbarHelper.showBackTitle(getToolbar(), this, HSingApplication.getResString(R.string.clan_trading_record),
                super.retryListener);
        hideToolbarLine();
    }

    /**
     * The no-data view is shown until the first reply decides what to display.
     */
    private void initRecordList() {
        waitDialog = new LoadingDialog(this);
        noDataClanRecord.showNoData();
        adapter = new ClanTradingRecordAdapter(this,recordList);
        adapter.setLoadMoreListener(this);
        rvClanRecord.setHasFixedSize(true);
        rvClanRecord.setLayoutManager(new LinearLayoutManager(this));
        rvClanRecord.addItemDecoration(new ClanTradingRecordSpacingDecoration(this));
        rvClanRecord.setAdapter(adapter);
        srlClanRecord.setOnRefreshListener(this);
    }

    /**
     * Asks for the page after the cursor that the last full page left; the reply is handled in
     * bindFooter like any other.
     */
    @Override
    public void onLoadMore() {
        MallApi.getInstance().getFamilyBackgroundBills(lastId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_trading_record);
        // Views are bound first, because setupTitle and initRecordList use the bound fields.
        unbinder = ButterKnife.bind(this);
        setupTitle();
        initRecordList();
        loadRecords();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus events from reaching this activity once it is gone.
        EventBus.getDefault().unsubscribe(this);
        unbinder = null;
    }

    @Override
    public void onRefresh() {
        // A cursor of 0 makes the reply replace the list instead of adding to it; bindFooter also
        // stops the swipe spinner.
        lastId = 0;
        MallApi.getInstance().getFamilyBackgroundBills(lastId);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Only event 8016 is handled. With showToast set, extraB holds the reply. For example, a
        // page of 10 records whose last id is 57 turns load-more on and sets lastId to 57. A page
        // of 4 turns load-more off and leaves lastId unchanged.
        if (event.code == 8016){
            waitDialog.dismiss();
            srlClanRecord.setRefreshing(false);
            if (event.showToast){
                List<FamilyBgBills.BuySendRecord> foundRecordList = ((FamilyBgBills)event.extraB).getList();
                // A zero cursor marks a first load or a refresh, so old rows are dropped before
                // the new page is appended.
                if (lastId == 0) {
                    recordList.clear();
                }
                // A full page of 10 means more records may follow
                if (foundRecordList == null || foundRecordList.size() < 10) {
                    adapter.setHasMore(false);
                } else {
                    adapter.setHasMore(true);
                    lastId = foundRecordList.get(foundRecordList.size() - 1).getId();
                }
                if (foundRecordList != null) {
                    recordList.addAll(foundRecordList);
                }
                // The choice between the list and the no-data view depends on the combined rows,
                // not on this page alone.
                if (recordList == null || recordList.size() == 0) {
                    rvClanRecord.setVisibility(View.GONE);
                    noDataClanRecord.setVisibility(View.VISIBLE);
                    noDataClanRecord.showNoData();
                } else {
                    rvClanRecord.setVisibility(View.VISIBLE);
                    noDataClanRecord.setVisibility(View.GONE);
                    adapter.setRecords(recordList);
                    adapter.notifyDataSetChanged();
                }
            }else{
                // On failure, the no-data view shows either the no-network state or the error
                // message from the event, and it replaces the list.
                if (event.netInvalid) {
                    noDataClanRecord.showNoNetwork();
                } else {
                    noDataClanRecord.setErrorMsg(event.errorMessage);
                }
                rvClanRecord.setVisibility(View.GONE);
                noDataClanRecord.setVisibility(View.VISIBLE);
                noDataClanRecord.setOnClickListener(new ClanTradingRecordClickListener(this));
            }
        }
    }
}
