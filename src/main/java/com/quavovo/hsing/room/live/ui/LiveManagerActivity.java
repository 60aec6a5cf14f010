/*
 * Lists the managers of a live room and, for a role-500 viewer, removes one by setting that user's
 * role to 10. The intent supplies role, room id (rid) and entry source (from). With from equal to
 * ROOM_IN the shared RoomRoleViewModel from ViewModelStoreProvider is used; otherwise an
 * activity-scoped one is. Either way onCreate observes the roles, starts launchRoleSync for the
 * room with role 400 and observes role settings, each with its own observer class. The static
 * accessors let other code in the package read and replace userList, read the selected row and
 * redraw the empty state.
 */
package com.quavovo.hsing.room.live.ui;

import JNI.pack.LiveRoomJNI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.LiveManagerBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.common.SingleLiveEvent;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.adapter.LiveRoleAdapter;
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider;
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider;
import com.quavovo.hsing.room.live.viewmodel.RoomRoleViewModel;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ToolbarHelper;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.List;

public final class LiveManagerActivity extends BasicActivity implements View.OnClickListener,
        LiveRoleAdapter.ItemClickListener<UserInfo> {

    /**
     * Values of the "from" extra: only ROOM_IN is compared, so ROOM_OUT, the default 0 or any
     * other value all take the activity-scoped path.
     */
    public enum RoomEntry {
        ROOM_IN(1),

        ROOM_OUT(2);

        private final int value;

         RoomEntry(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    private LiveManagerBinding binding;
    private RoomRoleViewModel viewModel;

    /**
     * Starts empty and is replaced as a whole through setUserList; updateEmptyState is what passes
     * it to the adapter.
     */
    private List<UserInfo> userList = new ArrayList<>();

    /**
     * Viewer's role from the intent, 10 if absent; it is passed to the adapter and decides whether
     * a row click can remove a manager.
     */
    private int role = 10;
    private int from;
    private int roomId;
    /**
     * Set by the two-argument onItemClick and read through getSelectedPosition.
     */
    private int selectedPosition;

    @Nullable
    private LiveRoleAdapter adapter;

    /**
     * Created on first getValue from ViewModelStoreProvider's store and ViewModelFactoryProvider's
     * factory, so the instance is shared outside this activity and not cleared with it.
     */
    private final Lazy<RoomRoleViewModel> sharedViewModel = new ViewModelLazy<>(
            Reflection.getOrCreateKotlinClass(RoomRoleViewModel.class),
            ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);

    private void updateEmptyState() {
        // A non-empty list shows the RecyclerView and pushes the list to the adapter; an empty
        // list only swaps in the placeholder and leaves the adapter's old rows in place while
        // hidden.
        if (this.userList.size() > 0) {
            binding.rvLiveManager.setVisibility(View.VISIBLE);
            binding.tvEmptyManager.setVisibility(View.GONE);
            if (this.adapter != null) {
                this.adapter.setUsers(this.userList);
            }
        } else {
            binding.tvEmptyManager.setVisibility(View.VISIBLE);
            binding.rvLiveManager.setVisibility(View.GONE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // No click handling beyond analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_live_manager);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.room_manager, retryListener);
        // Missing extras fall back to role 10, room id 10 and from 0.
        role = getIntent().getIntExtra("role", 10);
        roomId = getIntent().getIntExtra("rid", 10);
        from = getIntent().getIntExtra("from", 0);

        binding.setLifecycleOwner(this);
        // The adapter exists before any observer is registered, so observers can update it at
        // once.
        this.adapter = new LiveRoleAdapter(this, this.role);

        binding.rvLiveManager.setHasFixedSize(true);

        RecyclerView binderView = binding.rvLiveManager;
        binderView.setLayoutManager(new LinearLayoutManager(this));

        binderView = binding.rvLiveManager;
        binderView.setAdapter(this.adapter);
        viewModel = new ViewModelProvider(this).get(RoomRoleViewModel.class);
        // The two branches are the same apart from the view model instance and the observer
        // classes attached.
        if (this.from == RoomEntry.ROOM_IN.getValue()) {
            RoomRoleViewModel roleViewModel = getViewModel();
            if (roleViewModel != null) {
                SingleLiveEvent liveEvent1 = roleViewModel.getRoles();
                if (liveEvent1 != null) {
                    liveEvent1.observe(this, new ManagerRolesObserver(this));
                }
            }

            roleViewModel = getViewModel();
            if (roleViewModel != null) {
                // Starts loading the room's users with role 400, the manager role also used by the
                // check in onItemClick.
                roleViewModel.launchRoleSync(roomId, 400);
            }

            roleViewModel = getViewModel();
            if (roleViewModel != null) {
                LiveData liveData = roleViewModel.getRoleSetting();
                if (liveData != null) {
                    liveData.observe(this, new ManagerRoleRemoveObserver(this));
                }
            }
        } else {
            RoomRoleViewModel roleViewModel = this.viewModel;
            if (roleViewModel != null) {
                SingleLiveEvent liveEvent = roleViewModel.getRoles();
                if (liveEvent != null) {
                    liveEvent.observe(this, new ManagerRolesRefreshObserver(this));
                }
            }

            roleViewModel = this.viewModel;
            if (roleViewModel != null) {
                roleViewModel.launchRoleSync(roomId, 400);
            }

            roleViewModel = this.viewModel;
            if (roleViewModel != null) {
                LiveData liveData = roleViewModel.getRoleSetting();
                if (liveData != null) {
                    liveData.observe(this, new ManagerRoleRemoveRefreshObserver(this));
                }
            }
        }
    }

    @Override
    public void onItemClick(@Nullable UserInfo item) {
        // Opens the tapped user's space page with the user's uid as the "uid" extra.
        Intent intent = new Intent(this, UserSpaceActivity.class);
        intent.putExtra("uid", item != null ? Integer.valueOf(item.uid) : null);
        ActivityLauncher.start(this, intent);
    }

    @Override
    public void onItemClick(@Nullable UserInfo user, int position) {
        // The position is recorded before the role check, so it is updated even when nothing is
        // removed.
        this.selectedPosition = position;
        int currentRole = this.role;
        // The condition reduces to role == 500; any other role does nothing further.
        if (currentRole != 400 && currentRole == 500) {
            Integer uid = null;
            if (this.from == RoomEntry.ROOM_IN.getValue()) {
                if (user != null) {
                    uid = user.uid;
                }
                // Coming from inside the room, the role change goes straight through the native
                // room interface with role 10.
                LiveRoomJNI.setRole(uid, 10);
            } else {
                RoomRoleViewModel roleViewModel = this.viewModel;
                if (roleViewModel != null) {
                    if (user != null) {
                        uid = user.uid;
                    }
                    // Outside the room, the same change, role 10 for this uid, goes through the
                    // activity-scoped view model.
                    roleViewModel.launchRoleRefresh(uid.intValue(), 10);
                }
            }
        }
    }

    private RoomRoleViewModel getViewModel() {
        return sharedViewModel.getValue();
    }

    public static final int getSelectedPosition(LiveManagerActivity activity) {
        return activity.selectedPosition;
    }

    public static final void setUserList(LiveManagerActivity activity, List userList) {
        activity.userList = userList;
    }

    public static final void refreshEmptyState(LiveManagerActivity activity) {
        activity.updateEmptyState();
    }

    public static final List getUserList(LiveManagerActivity activity) {
        return activity.userList;
    }
}
