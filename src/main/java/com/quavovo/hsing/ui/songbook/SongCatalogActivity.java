/*
 * Shows the full song catalog as a list with pull-to-refresh. On create and on each refresh it
 * asks the activity-scoped SongCatalogViewModel to load catalogs and observes its LiveData.
 * onCatalogLoaded then stops the indicators and either shows the no-data view or builds a
 * CatalogAdapter tagged with the songType from the launching Intent. It subscribes to event bus
 * code 6110 on create, unsubscribes on destroy, and finishes when that event arrives.
 */
package com.quavovo.hsing.ui.songbook;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.SongTagsBean;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.List;

public class SongCatalogActivity extends BasicActivity implements SwipeRefreshLayout.OnRefreshListener, EventBus.Subscriber {
    HSingSwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    NoDataView2 noDataView;
    LoadingDialogView loadingView;
    private int songType;
    private SongCatalogViewModel viewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        ToolbarHelper.showBackTitle(getToolbar(), this, ResourceHelper.getInstance().getString(R.string.all_catalog), retryListener);
        // Event 6110 is handled in bindFooter by finishing the activity; the subscription is
        // dropped in onDestroy.
        EventBus.getDefault().subscribe(this, new int[]{6110});
        refreshLayout = findViewById(R.id.mHSingSwipeRefreshLayout);
        recyclerView = findViewById(R.id.mRecyclerView);
        noDataView = findViewById(R.id.mNoDataView2);
        loadingView = findViewById(R.id.mLoadingDialogView);
        noDataView.setNoDataText(R.string.no_data);
        // The loading view stays up until a catalog result reaches onCatalogLoaded.
        loadingView.show();
        // songType defaults to 0 when the Intent lacks the extra, and it is only passed on to
        // CatalogAdapter.
        songType = getIntent().getIntExtra("songType", 0);
        fetchCatalog();
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    public void onRefresh() {
        fetchCatalog();
    }

    private void fetchCatalog() {
        // ViewModelProvider scoped to this activity returns the same SongCatalogViewModel on each
        // call, so a refresh reloads that model and observes its LiveData again.
        viewModel = new ViewModelProvider(this).get(SongCatalogViewModel.class);
        viewModel.loadCatalogs();
        viewModel.getCatalogs().observe(this, new CatalogObserver(this));
    }

    /** A catalog arrived: the loading and refresh indicators stop, an empty one shows the no-data view. */
    final void onCatalogLoaded(List<SongTagsBean> data) {
        loadingView.hide();
        // Stops the pull-to-refresh spinner on both the empty and the filled outcome.
        refreshLayout.setRefreshing(false);
        if (data == null || data.isEmpty()) {
            noDataView.show();
            return;
        }
        noDataView.hide();
        showCatalog(data);
    }

    final void showCatalog(List<SongTagsBean> data) {
        // Each load builds a new adapter and a new layout manager instead of updating the existing
        // ones.
        CatalogAdapter adapter = new CatalogAdapter(this, data);
        adapter.setSongType(songType);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        switch (event.code) {
            case 6110:
                finish();
        }
    }
}
