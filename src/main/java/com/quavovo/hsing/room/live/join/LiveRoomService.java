/*
 * Process-wide holder of live-room state. It owns a view model store owner and a
 * RoomEventDispatcher, and registers itself plus a fixed set of room view models as event
 * listeners. It tracks whether a room is joined and keeps that room's LRoomInfo. init must run
 * before getStoreOwner is used. release clears the store, the dispatcher and the join state, so
 * the next init builds fresh ones. joined becomes true when the user list arrives, and false on
 * any notice or on release.
 */
package com.quavovo.hsing.room.live.join;

import JNI.pack.LiveRoomJNI;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.LiveViewModelStoreOwner;
import com.quavovo.hsing.room.live.base.RoomEventAdapter;
import com.quavovo.hsing.room.live.base.RoomEventDispatcher;
import com.quavovo.hsing.room.live.viewmodel.BannerViewModel;
import com.quavovo.hsing.room.live.viewmodel.CallListViewModel;
import com.quavovo.hsing.room.live.viewmodel.CherishViewModel;
import com.quavovo.hsing.room.live.viewmodel.GuardViewModel;
import com.quavovo.hsing.room.live.viewmodel.InviteViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveAnimViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveAwardViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveGiftRecordViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveGiftViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveMsgViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveRedPacketViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel;
import com.quavovo.hsing.room.live.viewmodel.FUToolsViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4;
import com.quavovo.hsing.room.live.viewmodel.RoomEventViewModel;
import com.quavovo.hsing.room.live.viewmodel.RoomRoleViewModel;
import com.quavovo.hsing.room.live.viewmodel.RoomStateViewModel;
import com.quavovo.hsing.utils.LogUtil;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.json.JSONObject;

public final class LiveRoomService extends RoomEventAdapter {
    public static final LiveRoomServiceCompanion Companion = new LiveRoomServiceCompanion(null);
    /**
     * Built on first access by LiveRoomServiceFactory, under synchronization.
     */
    private static final Lazy instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, LiveRoomServiceFactory.INSTANCE);
    /**
     * Null before init and after release; getStoreOwner fails in those states.
     */
    private LiveViewModelStoreOwner viewModelStoreOwner;
    /**
     * Created in init; its absence is what lets initViewModels run, so listeners are registered
     * once per init and release cycle.
     */
    private RoomEventDispatcher roomManager;
    private boolean joined;
    private LRoomInfo roomInfo;

    private LiveRoomService() {
    }

    public LiveRoomService(DefaultConstructorMarker marker) {
        this();
    }

    public static final class LiveRoomServiceCompanion {
        private LiveRoomServiceCompanion() {
        }

        public LiveRoomServiceCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final LiveRoomService getInstance() {
            return getInstanceFromLazy();
        }

        public final LiveRoomService getLazyInstance() {
            return getInstanceFromLazy();
        }

        private final LiveRoomService getInstanceFromLazy() {
            return (LiveRoomService) instanceLazy.getValue();
        }
    }

    public static final LiveRoomService getLazyInstance() {
        return Companion.getInstance();
    }

    public static final LiveRoomService getInstance() {
        return Companion.getInstance();
    }

    /**
     * Every provider here wraps the same store owner, so each get returns the store's single
     * instance of that class, shared with any other code using getStoreOwner. Each class must
     * implement RoomEventListener, or the cast throws.
     */
    private final void initViewModels() {
        RoomEventDispatcher it = roomManager;
        if (it != null) {
            // The service registers itself so its onUserListReceived and onNotice overrides keep
            // joined and roomInfo current.
            it.register(this);
            ViewModel liveViewModel = new ViewModelProvider(getStoreOwner()).get(LiveRoomViewModel4.class);
            // Throws, with this text as the message, if the provider returns null.
            Intrinsics.checkNotNullExpressionValue(liveViewModel, "ViewModelProvider(getVie…iveViewModel::class.java)");
            it.register((RoomEventListener) liveViewModel);
            ViewModel liveMsgViewModel = new ViewModelProvider(getStoreOwner()).get(LiveMsgViewModel.class);
            Intrinsics.checkNotNullExpressionValue(liveMsgViewModel, "ViewModelProvider(getVie…MsgViewModel::class.java)");
            it.register((RoomEventListener) liveMsgViewModel);
            ViewModel liveGiftViewModel = new ViewModelProvider(getStoreOwner()).get(LiveGiftViewModel.class);
            Intrinsics.checkNotNullExpressionValue(liveGiftViewModel, "ViewModelProvider(getVie…iftViewModel::class.java)");
            it.register((RoomEventListener) liveGiftViewModel);
            ViewModel liveAwardViewModel = new ViewModelProvider(getStoreOwner()).get(LiveAwardViewModel.class);
            Intrinsics.checkNotNullExpressionValue(liveAwardViewModel, "ViewModelProvider(getVie…ardViewModel::class.java)");
            it.register((RoomEventListener) liveAwardViewModel);
            ViewModel liveAnimViewModel = new ViewModelProvider(getStoreOwner()).get(LiveAnimViewModel.class);
            Intrinsics.checkNotNullExpressionValue(liveAnimViewModel, "ViewModelProvider(getVie…nimViewModel::class.java)");
            it.register((RoomEventListener) liveAnimViewModel);
            ViewModel roomEventViewModel = new ViewModelProvider(getStoreOwner()).get(RoomEventViewModel.class);
            Intrinsics.checkNotNullExpressionValue(roomEventViewModel, "ViewModelProvider(getVie…tomViewModel::class.java)");
            it.register((RoomEventListener) roomEventViewModel);
            ViewModel liveGiftRecordViewModel = new ViewModelProvider(getStoreOwner()).get(LiveGiftRecordViewModel.class);
            Intrinsics.checkNotNullExpressionValue(liveGiftRecordViewModel, "ViewModelProvider(getVie…ordViewModel::class.java)");
            it.register((RoomEventListener) liveGiftRecordViewModel);
            ViewModel bannerViewModel = new ViewModelProvider(getStoreOwner()).get(BannerViewModel.class);
            Intrinsics.checkNotNullExpressionValue(bannerViewModel, "ViewModelProvider(getVie…nerViewModel::class.java)");
            it.register((RoomEventListener) bannerViewModel);
            ViewModel inviteViewModel = new ViewModelProvider(getStoreOwner()).get(InviteViewModel.class);
            Intrinsics.checkNotNullExpressionValue(inviteViewModel, "ViewModelProvider(getVie…iteViewModel::class.java)");
            it.register((RoomEventListener) inviteViewModel);
            ViewModel liveRoomViewModel = new ViewModelProvider(getStoreOwner()).get(LiveRoomViewModel.class);
            Intrinsics.checkNotNullExpressionValue(liveRoomViewModel, "ViewModelProvider(getVie…figViewModel::class.java)");
            it.register((RoomEventListener) liveRoomViewModel);
            ViewModel roomStateViewModel = new ViewModelProvider(getStoreOwner()).get(RoomStateViewModel.class);
            Intrinsics.checkNotNullExpressionValue(roomStateViewModel, "ViewModelProvider(getVie…putViewModel::class.java)");
            it.register((RoomEventListener) roomStateViewModel);
            ViewModel liveRedPacketViewModel = new ViewModelProvider(getStoreOwner()).get(LiveRedPacketViewModel.class);
            Intrinsics.checkNotNullExpressionValue(liveRedPacketViewModel, "ViewModelProvider(getVie…ketViewModel::class.java)");
            it.register((RoomEventListener) liveRedPacketViewModel);
            ViewModel callListViewModel = new ViewModelProvider(getStoreOwner()).get(CallListViewModel.class);
            Intrinsics.checkNotNullExpressionValue(callListViewModel, "ViewModelProvider(getVie…inkViewModel::class.java)");
            it.register((RoomEventListener) callListViewModel);
            ViewModel cherishViewModel = new ViewModelProvider(getStoreOwner()).get(CherishViewModel.class);
            Intrinsics.checkNotNullExpressionValue(cherishViewModel, "ViewModelProvider(getVie…ishViewModel::class.java)");
            it.register((RoomEventListener) cherishViewModel);
            ViewModel liveToolsViewModel = new ViewModelProvider(getStoreOwner()).get(FUToolsViewModel.class);
            Intrinsics.checkNotNullExpressionValue(liveToolsViewModel, "ViewModelProvider(getVie…olsViewModel::class.java)");
            it.register((RoomEventListener) liveToolsViewModel);
            ViewModel guardViewModel = new ViewModelProvider(getStoreOwner()).get(GuardViewModel.class);
            Intrinsics.checkNotNullExpressionValue(guardViewModel, "ViewModelProvider(getVie…ardViewModel::class.java)");
            it.register((RoomEventListener) guardViewModel);
            ViewModel roomRoleViewModel = new ViewModelProvider(getStoreOwner()).get(RoomRoleViewModel.class);
            Intrinsics.checkNotNullExpressionValue(roomRoleViewModel, "ViewModelProvider(getVie…oleViewModel::class.java)");
            it.register((RoomEventListener) roomRoleViewModel);
        }
    }

    @Override
    public void onUserListReceived(int code, JSONObject data, List<LRoomUserInfo> userList) {
        LogUtil.d("LiveRoomService", "onJoinSuccess " + code + " " + data + " " + userList);
        joined = true;
        roomInfo = LiveRoomJNI.getRoomInfo();
    }

    @Override
    public void onNotice(int code, int errorCode, String errorMessage) {
        LogUtil.d("LiveRoomService", "onJoinFailed " + code + " " + errorCode + " " + errorMessage);
        joined = false;
        roomInfo = null;
    }

    /**
     * Does nothing when not joined. The leave goes through the shared LiveRoomViewModel4, and
     * joined changes only when a later event arrives or on release.
     */
    public final void leaveRoom() {
        if (joined) {
            new ViewModelProvider(getStoreOwner())
                    .get(LiveRoomViewModel4.class).leaveRoom();
        }
    }

    public final RoomEventDispatcher getRoomManager() {
        return roomManager;
    }

    public final LRoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * Throws if called before init or after release, when the owner is null.
     */
    public final LiveViewModelStoreOwner getStoreOwner() {
        LiveViewModelStoreOwner it = viewModelStoreOwner;
        Intrinsics.checkNotNull(it);
        return it;
    }

    /**
     * Repeat calls keep the existing owner and dispatcher, and do not register the view models
     * again.
     */
    public final void init() {
        LogUtil.d("LiveRoomService", "init");
        if (viewModelStoreOwner == null) {
            viewModelStoreOwner = new LiveViewModelStoreOwner();
        }
        if (roomManager == null) {
            roomManager = new RoomEventDispatcher();
            initViewModels();
        }
    }

    public final boolean isJoined() {
        return joined;
    }

    public final void release() {
        LogUtil.d("LiveRoomService", "release");
        LiveViewModelStoreOwner viewModelStoreOwner2 = viewModelStoreOwner;
        if (viewModelStoreOwner2 != null) {
            ViewModelStore viewModelStore = viewModelStoreOwner2.getViewModelStore();
            if (viewModelStore != null) {
                // Clearing the store calls onCleared on each view model and drops them, so the
                // next init creates new instances.
                viewModelStore.clear();
            }
        }
        viewModelStoreOwner = null;
        RoomEventDispatcher roomEventDispatcher = roomManager;
        if (roomEventDispatcher != null) {
            roomEventDispatcher.release();
        }
        roomManager = null;
        // Resets the join state so isJoined reports false until the next user list arrives.
        joined = false;
        roomInfo = null;
    }
}
