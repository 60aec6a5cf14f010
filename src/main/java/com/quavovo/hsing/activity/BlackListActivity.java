/*
 * Shows the user's black list as a list of user ids loaded in pages of pageSize. initData requests
 * offset 0; each page arrives as event 309 and is appended. The adapter's load-more callback asks
 * for the next page, starting at the current list size. Event 3302 removes one id and shows a
 * toast. A page shorter than pageSize marks the end of the data.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.adapter.BlackListAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;

public class BlackListActivity extends BasicActivity implements EventBus.Subscriber, LoadMoreListener {
    private ArrayList<Integer> blackList;
    private BlackListAdapter adapter;
    private NoDataView2 noDataView;
    private RecyclerView recyclerView;
    /**
     * Used both as the request size and as the end-of-data test in the 309 handler.
     */
    private final int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.black_list, retryListener);
        EventBus.getDefault().subscribe(this, new int[]{3302, 309});
        initViews();
        initData();
    }

    private void initViews() {
        blackList = new ArrayList<>();
        adapter = new BlackListAdapter(this, blackList);
        // Assumes more data until a short or empty page arrives, so the adapter can call
        // onLoadMore.
        adapter.setHasMore(true);
        adapter.setLoadMoreListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new BlackListDivider(this));

        noDataView = (NoDataView2) findViewById(R.id.nodata);
        noDataView.setNoDataText(R.string.black_list_no_data);
    }

    private void initData() {
        UserRelationManager.getInstance().requestBlackPage(0, pageSize);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        if (event == null) return;
        switch (event.code) {
            // a user was removed from the black list
            case 3302:
                int userId = (int) event.payload;
                // The cast to Integer makes this ArrayList.remove(Object), which removes the id 57
                // by value. Passing the int would remove the element at index 57 instead.
                blackList.remove((Integer)userId);
                adapter.notifyDataSetChanged();
                if (blackList.isEmpty()) {
                    noDataView.showNoData();
                }
                AppToast.showTextRes(getApplicationContext(), R.string.remove_black_success);
              break;
            // a page of the black list was loaded
            case 309:
                ArrayList<Integer> list = (ArrayList<Integer>) event.payload;
                // The no-data view appears only when both the new page and the held list are
                // empty. An empty page after earlier pages falls to the else branch, where size 0
                // is below pageSize and paging stops.
                if (list.isEmpty() && blackList.isEmpty()) {
                    adapter.setHasMore(false);
                    noDataView.showNoData();
                }else{
                    // A short page ends paging: 13 ids is below 20, so no further load-more is
                    // requested.
                    if (list.size() < pageSize) {
                        adapter.setHasMore(false);
                    }
                    blackList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of ids held now. After two full pages it is 40, and a removal
        // lowers it, since the list shrinks.
        UserRelationManager.getInstance().requestBlackPage(blackList.size(), pageSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
    }
}
