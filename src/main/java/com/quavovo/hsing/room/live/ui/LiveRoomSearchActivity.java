/*
 * Lets the user type a uid or host name into a toolbar search field and lists the matching
 * anchors. The toolbar search item and swipe refresh both call onRefresh, which starts over from
 * offset 0, while the adapter's load-more callback calls onLoadMore. Both pass the current field
 * text to AnchorSearchViewModel.searchAnchors and show the loading view. Results come back through
 * a LiveRoomSearchResultObserver registered on the view model's search results. Tapping a row
 * opens the anchor's user space, and tapping the avatar joins the anchor's live room.
 */
package com.quavovo.hsing.room.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.core.view.MenuItemCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.LiveRoomSearchBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.adapter.LiveRoomFocusSearchAdapter;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;
import com.quavovo.hsing.room.live.join.LiveRoomJoiner;
import com.quavovo.hsing.room.live.viewmodel.AnchorSearchViewModel;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.KeyboardUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.LoadingDialogView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Searches live room anchors by uid or host name.
 */
public final class LiveRoomSearchActivity extends BasicActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreListener, LiveRoomFocusSearchAdapter.LiveRoomSearchListener {

    private LiveRoomFocusSearchAdapter adapter;
    private LiveRoomSearchBinding binding;
    private AnchorSearchViewModel viewModel;

    /**
     * Paging offset, reset to 0 by onRefresh and raised by 10 on each onLoadMore.
     */
    private int offset;
    /**
     * The same instance is given to the adapter and returned by getAnchors, so it is cleared in
     * place rather than reassigned.
     */
    private List<LiveRoomAnchorInfo> anchors;
    /**
     * Built by setupSearchInput and possibly null, which is why every read of it is null-guarded.
     */
    private EditText searchInput;

    private MenuItem searchMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = new ViewModelProvider(this).get(AnchorSearchViewModel.class);
        ViewDataBinding b = DataBindingUtil.setContentView(this, R.layout.activity_live_room_search);
        this.binding = (LiveRoomSearchBinding) b;
        binding.setClickListener((View.OnClickListener) this);
        setupSearchInput();
        anchors = new ArrayList<>();
        adapter = new LiveRoomFocusSearchAdapter(this, anchors);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        binding.rvLiveRoomSearch.setLayoutManager(mLayoutManager);
        binding.rvLiveRoomSearch.setHasFixedSize(true);
        if (adapter != null) {
            adapter.setLoadMoreListener(this);
        }
        binding.rvLiveRoomSearch.setAdapter(adapter);
        if (adapter != null) {
            adapter.setListener(this);
        }
        // Starts with the list hidden and the no-data view shown until results arrive.
        binding.rvLiveRoomSearch.setVisibility(View.GONE);
        binding.noDataView.setNoDataText(HSingApplication.getResString(R.string.no_data));
        binding.noDataView.show();
        binding.refreshLayout.setOnRefreshListener(this);
        AnchorSearchViewModel anchorSearchViewModel = viewModel;
        if (anchorSearchViewModel != null) {
            LiveData liveData = anchorSearchViewModel.getSearchResults();
            if (liveData != null) {
                // Observed with this activity as lifecycle owner, so results are delivered only
                // while it is at least started and the observer is dropped on destroy.
                liveData.observe(this, new LiveRoomSearchResultObserver(this));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        searchMenuItem = menu.add(0, R.id.search_id, 0, ResourceHelper.getInstance().getString(R.string.search));
        // 6 is SHOW_AS_ACTION_IF_ROOM (2) combined with SHOW_AS_ACTION_WITH_TEXT (4), so the item
        // sits in the bar with its title when there is room.
        MenuItemCompat.setShowAsAction(searchMenuItem, 6);
        MenuItem menuItem = searchMenuItem;
        if (menuItem != null) {
            menuItem.setEnabled(true);
        }
        return true;
    }

    @SensorsDataInstrumented
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item starts a search, yet true is returned for every item, so none falls
        // through to default menu handling.
        if (item.getItemId() == R.id.search_id) {
            onRefresh();
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        // Clicks routed here through the binding are only tracked for analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onLoadMore() {
        offset += 10;
        // Reuses whatever text is in the field now, so the next page follows the current query;
        // the loading view is shown after the request, whereas onRefresh shows it first.
        final String keyword = String.valueOf(searchInput != null ? searchInput.getText() : null);
        AnchorSearchViewModel anchorSearchViewModel = viewModel;
        if (anchorSearchViewModel != null) {
            anchorSearchViewModel.searchAnchors(keyword);
        }
        LoadingDialogView loadingView = binding.loadingView;
        if (loadingView != null) {
            loadingView.show();
        }
    }

    @Override
    public void onRefresh() {
        // A fresh search drops earlier anchors and returns to the first page before the request
        // goes out.
        this.offset = 0;
        if (anchors != null) {
            anchors.clear();
        }
        LoadingDialogView loadingView = binding.loadingView;
        if (loadingView != null) {
            loadingView.show();
        }
        final String keyword = String.valueOf(searchInput != null ? searchInput.getText() : null);
        AnchorSearchViewModel anchorSearchViewModel = viewModel;
        if (anchorSearchViewModel != null) {
            anchorSearchViewModel.searchAnchors(keyword);
        }
    }

    @Override
    public void onEnterRoom(final LiveRoomAnchorInfo anchor) {
        Intent intent = new Intent(this, UserSpaceActivity.class);
        UserInfo userInfo;
        Integer uid;
        // uid stays null when either the anchor or its user info is missing.
        if (anchor != null && (userInfo = anchor.getMUserInfo()) != null) {
            uid = userInfo.uid;
        } else {
            uid = null;
        }
        // A boxed Integer picks the Serializable overload of putExtra, so a missing uid is stored
        // as a null extra instead of failing on unboxing.
        intent.putExtra("uid", uid);
        ActivityLauncher.start(this, intent);
    }

    @Override
    public void onAvatarClick(final LiveRoomAnchorInfo anchor) {
        // Hands the anchor's user info, or null when there is no anchor, to the shared joiner
        // together with the fixed entry code 6.
        LiveRoomJoiner.Companion.getLazyInstance().joinRoom(anchor != null ? anchor.getMUserInfo() : null, 6);
    }

    private void setupSearchInput() {
        // showSearchBar builds the toolbar field and wires the retry listener; the field then gets
        // the editor listener, hint, hint color and plain text input type, each skipped when it is
        // null.
        this.searchInput = ToolbarHelper.showSearchBar(getToolbar(), this, retryListener);
        if (searchInput != null) {
            searchInput.setOnEditorActionListener(new LiveRoomSearchEditorListener(this));
        }
        if (searchInput != null) {
            searchInput.setHint(R.string.input_uid_or_host_name);
        }
        if (searchInput != null) {
            searchInput.setHintTextColor(HSingApplication.getResColor(R.color.font_gray_80));
        }
        if (searchInput != null) {
            searchInput.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        }
        KeyboardUtils.showKeyboardDelayed(searchInput);
    }

    /**
     * Static accessors expose the private adapter, binding and anchor list to other classes;
     * getAnchors returns the very list the adapter was built with.
     */
    public static final LiveRoomFocusSearchAdapter getAdapter(LiveRoomSearchActivity activity) {
        return activity.adapter;
    }

    public static final LiveRoomSearchBinding getBinding(LiveRoomSearchActivity activity) {
        return activity.binding;
    }

    public static final List getAnchors(LiveRoomSearchActivity activity) {
        return activity.anchors;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

}
