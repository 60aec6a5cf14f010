/*
 * Shows a list of anchors whose reminders can be toggled, backed by an activity-scoped
 * AnchorViewModel. onCreate wires the binding, the adapter over a list this activity owns,
 * pull-to-refresh and load-more. It then starts the first load through onRefresh and observes two
 * LiveData streams with observer classes that reach this activity's state through its static
 * accessors. Refresh resets offset to 0 and load-more adds 10, and both show the loading view and
 * call loadRankings. Toggling a row calls loadAnchors with the row position, the anchor's uid and
 * the flipped reminder state.
 */
package com.quavovo.hsing.room.live.ui;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.StartedRemindBinding;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.adapter.StartedRemindAdapter;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;
import com.quavovo.hsing.room.live.viewmodel.AnchorViewModel;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.LoadingDialogView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StartedRemindActivity extends BasicActivity implements LoadMoreListener, SwipeRefreshLayout.OnRefreshListener, StartedRemindAdapter.OnRemindCheckedListener {

    /**
     * Assigned in onCreate; getBinding throws UninitializedPropertyAccessException if it is read
     * before that.
     */
    private StartedRemindBinding binding;

    private AnchorViewModel viewModel;

    /**
     * Created empty in onCreate; this same list instance is passed to the adapter's constructor
     * and returned by getAnchors.
     */
    private List<LiveRoomAnchorInfo> anchors;
    /**
     * Paging start: 0 after each refresh and raised by 10 on each load-more, so a refresh followed
     * by two load-mores gives 20. It is not passed to loadRankings here; other classes read it
     * through getOffset.
     */
    private int offset;

    private StartedRemindAdapter adapter;

    /**
     * Holds no state; only its constructors are defined.
     */
    public static final Companion companion = new Companion(null);

    /**
     * These static accessors are how the observer classes in this package read private state.
     */
    public static final StartedRemindBinding getBinding(StartedRemindActivity startedRemindActivity) {
        StartedRemindBinding startedRemindBinding = startedRemindActivity.binding;
        if (startedRemindBinding != null) {
            return startedRemindBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        throw null;
    }

    public static final List getAnchors(StartedRemindActivity startedRemindActivity) {
        return startedRemindActivity.anchors;
    }
    public static final int getOffset(StartedRemindActivity startedRemindActivity) {
        return startedRemindActivity.offset;
    }
    public static final StartedRemindAdapter getAdapter(StartedRemindActivity startedRemindActivity) {
        return startedRemindActivity.adapter;
    }

    @Override // com.quavovo.hsing.callback.LoadMoreListener
    public void onLoadMore() {
        // The offset is advanced before the request is made, so the new value is already visible
        // through getOffset when the result arrives.
        this.offset += 10;
        StartedRemindBinding binding2 = this.binding;
        LoadingDialogView loadingView;
        // A null binding throws here, so the else branch always sees a binding and only guards
        // against a null loadingView.
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        } else if (!(binding2 == null || (loadingView = binding2.loadingView) == null)) {
            loadingView.show();
        }
        AnchorViewModel anchorViewModel = this.viewModel;
        if (anchorViewModel != null) {
            anchorViewModel.loadRankings();
        }
    }

    @Override // com.quavovo.hsing.activity.BasicActivity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be inflated and the binding stored before any other step, because every
        // later view access goes through binding and throws if it is null.
        ViewDataBinding contentView = DataBindingUtil.setContentView(this, R.layout.activity_started_remind);
        Intrinsics.checkNotNullExpressionValue(contentView, "DataBindingUtil.setConte….activity_started_remind)");
        this.binding = (StartedRemindBinding) contentView;

        // ViewModelProvider(this) scopes the view model to this activity, so it survives
        // configuration changes.
        this.viewModel = new ViewModelProvider(this).get(AnchorViewModel.class);
        ToolbarHelper.showBackTitle(getToolbar(), this, HSingApplication.getStringById(R.string.started_remind), retryListener);
        this.anchors = new ArrayList();
        List<LiveRoomAnchorInfo> list = this.anchors;
        Intrinsics.checkNotNull(list);
        // The adapter is built over the list created just above, so it works on the same instance
        // the observers reach through getAnchors.
        this.adapter = new StartedRemindAdapter(this, list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        StartedRemindBinding startedRemindBinding = this.binding;
        if (startedRemindBinding != null) {
            RecyclerView recyclerView = startedRemindBinding.rvLiveRoomSearch;
            Intrinsics.checkNotNullExpressionValue(recyclerView, "mBinding.rvLiveRoomSearch");
            recyclerView.setLayoutManager(linearLayoutManager);
            StartedRemindBinding startedRemindBinding2 = this.binding;
            if (startedRemindBinding2 != null) {
                startedRemindBinding2.rvLiveRoomSearch.setHasFixedSize(true);
                StartedRemindAdapter startedRemindAdapter = this.adapter;
                if (!(startedRemindAdapter == null)) {
                    // Registers this activity for both load-more and remind-toggle callbacks,
                    // which lead to onLoadMore and onChecked.
                    startedRemindAdapter.setLoadMoreListener(this);
                }
                StartedRemindAdapter startedRemindAdapter2 = this.adapter;
                if (!(startedRemindAdapter2 == null)) {
                    startedRemindAdapter2.setOnRemindCheckedListener(this);
                }
                StartedRemindBinding startedRemindBinding3 = this.binding;
                if (startedRemindBinding3 != null) {
                    RecyclerView recyclerView2 = startedRemindBinding3.rvLiveRoomSearch;
                    Intrinsics.checkNotNullExpressionValue(recyclerView2, "mBinding.rvLiveRoomSearch");
                    recyclerView2.setAdapter(this.adapter);
                    StartedRemindBinding startedRemindBinding4 = this.binding;
                    if (startedRemindBinding4 != null) {
                        RecyclerView recyclerView3 = startedRemindBinding4.rvLiveRoomSearch;
                        Intrinsics.checkNotNullExpressionValue(recyclerView3, "mBinding.rvLiveRoomSearch");
                        // The list and the empty view both start hidden, while onRefresh shows the
                        // loading view.
                        recyclerView3.setVisibility(View.GONE);
                        StartedRemindBinding startedRemindBinding5 = this.binding;
                        if (startedRemindBinding5 != null) {
                            startedRemindBinding5.noDataView.hide();
                            StartedRemindBinding startedRemindBinding6 = this.binding;
                            if (startedRemindBinding6 != null) {
                                startedRemindBinding6.refreshLayout.setOnRefreshListener(this);
                                // The first load starts before the observers are registered.
                                // LiveData delivers its current value when an observer becomes
                                // active, so a value already set is still passed to the observers
                                // registered below.
                                onRefresh();
                                AnchorViewModel anchorViewModel = this.viewModel;
                                LiveData anchorsData;
                                if (!(anchorViewModel == null || (anchorsData = anchorViewModel.getAnchors()) == null)) {
                                    // Each observer gets this activity and reaches its binding,
                                    // list, offset and adapter through the static accessors.
                                    anchorsData.observe(this, new StartedRemindListObserver(this));
                                }
                                AnchorViewModel anchorViewModel2 = this.viewModel;
                                if (anchorViewModel2 != null) {
                                    LiveData rankings = anchorViewModel2.getRankings();
                                    if (!(rankings == null)) {
                                        rankings.observe(this, new StartedRemindStatusObserver(this));
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        // Reached only when binding is null, which throws UninitializedPropertyAccessException for
        // mBinding.
        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        throw null;
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        // Resetting to 0 marks the next result as a fresh first page, in contrast to onLoadMore's
        // +10.
        this.offset = 0;
        StartedRemindBinding startedRemindBinding = this.binding;
        LoadingDialogView loadingView;
        if (startedRemindBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        } else if (!(startedRemindBinding == null || (loadingView = startedRemindBinding.loadingView) == null)) {
            loadingView.show();
        }
        AnchorViewModel anchorViewModel = this.viewModel;
        if (anchorViewModel != null) {
            anchorViewModel.loadRankings();
        }
    }

    @Override // com.quavovo.hsing.room.live.adapter.StartedRemindAdapter.OnRemindCheckedListener
    public void onChecked(int position, LiveRoomAnchorInfo liveRoomAnchorInfo) {
        LiveRoomAnchorInfo.AnchorInfo anchor_info;
        // Flips the reminder: an anchor whose tips_status is 1 sends 0, and any other status, or
        // missing info, sends 1.
        int i = 1;
        if (!(liveRoomAnchorInfo == null || (anchor_info = liveRoomAnchorInfo.getAnchor_info()) == null || anchor_info.getTips_status() != 1)) {
            i = 0;
        }
        AnchorViewModel anchorViewModel = this.viewModel;
        if (anchorViewModel != null) {
            UserInfo mUserInfo;
            Integer num = null;
            if (!(liveRoomAnchorInfo == null || (mUserInfo = liveRoomAnchorInfo.getMUserInfo()) == null)) {
                num = Integer.valueOf(mUserInfo.uid);
            }
            // A null anchor or user info throws NullPointerException here, before any request is
            // sent.
            Intrinsics.checkNotNull(num);
            anchorViewModel.loadAnchors(position, num.intValue(), i);
        }
    }

    /**
     * Empty holder; its only members are the private constructor and the overload taking a
     * DefaultConstructorMarker.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
