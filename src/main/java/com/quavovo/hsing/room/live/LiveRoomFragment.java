/*
 * Runs the live-room screen for both the broadcaster and a viewer. onCreateView inflates the root
 * binding, then onActivityCreated runs setupRoom, which copies the fragment arguments into the
 * shared LiveRoomViewModel4 and either builds StartLiveController for the host or shows the
 * loading stub and launches the token-and-join coroutine for a viewer, and then starts watching
 * the close event. Back presses go first to the chat input, then to a close confirmation for the
 * host or a plain leave for a viewer. Static accessors let the package's observers, callbacks and
 * coroutines reach the fragment's private state.
 */
package com.quavovo.hsing.room.live;

import com.quavovo.hsing.room.RoomGdxFragment;
import com.quavovo.hsing.room.live.views.RendererLayout;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelLazy;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.valtemex.hsing.R;
import com.valtemex.hsing.databinding.FragmentLiveRoomBinding;
import com.valtemex.hsing.databinding.LayoutLiveBinding;
import com.valtemex.hsing.databinding.LiveLoadingBinding;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.common.SingleLiveEvent;
import com.quavovo.hsing.model.LiveToken;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider;
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider;
import com.quavovo.hsing.room.live.controller.StartLiveController;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveTopViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4;
import com.quavovo.hsing.room.live.views.LiveChatInputView;
import com.quavovo.hsing.ui.util.CommonExtKt;
import com.quavovo.hsing.views.InterceptFrameLayout;

import kotlin.Lazy;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.HashMap;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public final class LiveRoomFragment extends RoomGdxFragment implements InterceptFrameLayout.FrameTouchWatcher {
    /**
     * Kept only so onDestroyView can clear it; nothing in this class fills it.
     */
    private HashMap _$_findViewCache;

    /**
     * Both view models are created on first getValue from the store and factory the two providers
     * supply, not from this fragment's own ViewModelStore.
     */
    private final Lazy liveViewModel$delegate = new ViewModelLazy<LiveTopViewModel>(Reflection.getOrCreateKotlinClass(LiveTopViewModel.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);

    private final Lazy roomViewModel$delegate = new ViewModelLazy<LiveRoomViewModel4>(Reflection.getOrCreateKotlinClass(LiveRoomViewModel4.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);

    /**
     * Null until setChatBindingOf assigns it, which is why handleBackPress and onIntercept test it
     * first.
     */
    private LayoutLiveBinding mChatBinding;

    /**
     * Assigned in onCreateView; every reader throws UninitializedPropertyAccessException if it
     * runs before that.
     */
    FragmentLiveRoomBinding mRootBinding;

    /**
     * Created in setupRoom; confirmClose, onActivityResult and getDialogHelperOf throw if they run
     * first.
     */
    private LiveDialogHelper mDialogHelper;

    /**
     * A host whose live view stub is already inflated gets a confirm dialog answered by
     * CloseLiveAction; a host before that point, or any viewer, leaves at once.
     */
    private final void confirmClose() {
        if (getRoomViewModel().isHost()) {
            FragmentLiveRoomBinding fragmentLiveRoomBinding = this.mRootBinding;
            if (fragmentLiveRoomBinding == null)
                Intrinsics.throwUninitializedPropertyAccessException("mRootBinding");
            ViewStubProxy liveView = fragmentLiveRoomBinding.liveView;
            Intrinsics.checkNotNullExpressionValue(liveView, "mRootBinding.liveView");
            if (liveView.isInflated()) {
                LiveDialogHelper liveDialogHelper = this.mDialogHelper;
                if (liveDialogHelper == null)
                    Intrinsics.throwUninitializedPropertyAccessException("mDialogHelper");
                liveDialogHelper.showAlert(CommonExtKt.getStringById(R.string.close_live_room_or_not), CommonExtKt.getStringById(R.string.continue_live_room), true, CommonExtKt.getStringById(R.string.close_live_room), new CloseLiveAction(this));
                return;
            }
        }
        getRoomViewModel().leaveRoom();
    }

    private final LiveTopViewModel getLiveViewModel() {
        return (LiveTopViewModel)this.liveViewModel$delegate.getValue();
    }

    final LiveRoomViewModel4 getRoomViewModel() {
        return (LiveRoomViewModel4)this.roomViewModel$delegate.getValue();
    }

    private final void loadLiveToken() {
        // The coroutine runs in the fragment's lifecycleScope, so it is cancelled when the
        // fragment is destroyed; joinRoomCoroutine receives this fragment.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> JoinRoomCoroutineKt.joinRoomCoroutine(scope, this, cont));
    }

    private final void observeCloseEvent() {
        SingleLiveEvent singleLiveEvent = getRoomViewModel().getCloseEvent();
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(lifecycleOwner, "viewLifecycleOwner");
        // Observing with the view lifecycle owner drops the observer when the view is destroyed,
        // so a recreated view does not add a second live one.
        singleLiveEvent.observe(lifecycleOwner, new LiveStatusObserver(this));
    }

    /**
     * Must run after onCreateView, since it reads mRootBinding, and before close events are
     * observed, since confirmClose needs mDialogHelper.
     */
    private final void setupRoom() {
        Object companion = LiveDialogHelper.Companion;
        FragmentActivity fragmentActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(fragmentActivity, "requireActivity()");
        this.mDialogHelper = new LiveDialogHelper(fragmentActivity);
        LiveRoomViewModel4 liveRoomViewModel = getRoomViewModel();
        HSingApplication hSingApplication = HSingApplication.getContext();
        Intrinsics.checkNotNullExpressionValue(hSingApplication, "HSingApplication.getContext()");
        liveRoomViewModel.setMyUid(hSingApplication.getUid());
        Bundle bundle = getArguments();
        // With no arguments the fragment acts as host; with arguments but no extra_start_live key,
        // getBoolean gives false and it acts as viewer.
        liveRoomViewModel.setHost(bundle != null ? bundle.getBoolean("extra_start_live") : true);
        bundle = getArguments();
        liveRoomViewModel.setUserInfo((UserInfo)(bundle != null ? bundle.getSerializable("extra_anchor_info") : null));
        bundle = getArguments();
        // extra_anchor_uid is passed to setRoleType as it stands, 0 when there are no arguments.
        liveRoomViewModel.setRoleType(bundle != null ? bundle.getInt("extra_anchor_uid") : 0);
        bundle = getArguments();
        liveRoomViewModel.setIndex(bundle != null ? bundle.getInt("extra_from") : 0);
        FragmentLiveRoomBinding fragmentLiveRoomBinding = this.mRootBinding;
        if (fragmentLiveRoomBinding == null)
            Intrinsics.throwUninitializedPropertyAccessException("mRootBinding");
        // Skipped when the layout's content view is of another type.
        if (fragmentLiveRoomBinding.contentView instanceof RendererLayout) {
            // content_view is the room's video renderer.
            ((RendererLayout) (View) fragmentLiveRoomBinding.contentView).init();
        }
        if (getRoomViewModel().isHost()) {
            LiveDialogHelper liveDialogHelper = this.mDialogHelper;
            if (liveDialogHelper == null)
                Intrinsics.throwUninitializedPropertyAccessException("mDialogHelper");
            FragmentLiveRoomBinding fragmentLiveRoomBinding1 = this.mRootBinding;
            if (fragmentLiveRoomBinding1 == null)
                Intrinsics.throwUninitializedPropertyAccessException("mRootBinding");
            // No reference to the controller is kept here.
            new StartLiveController(this, liveDialogHelper, fragmentLiveRoomBinding1);
            fragmentLiveRoomBinding1 = this.mRootBinding;
            if (fragmentLiveRoomBinding1 == null)
                Intrinsics.throwUninitializedPropertyAccessException("mRootBinding");
            if (fragmentLiveRoomBinding1.contentView instanceof RendererLayout) {
                ((RendererLayout) (View) fragmentLiveRoomBinding1.contentView).initForHost();
            }
            // The host path stops here, so neither the loading view nor loadLiveToken runs for a
            // host during setup.
            return;
        }
        fragmentLiveRoomBinding = this.mRootBinding;
        if (fragmentLiveRoomBinding == null)
            Intrinsics.throwUninitializedPropertyAccessException("mRootBinding");
        ViewStubProxy loadingView = fragmentLiveRoomBinding.loadingView;
        Intrinsics.checkNotNullExpressionValue(loadingView, "mRootBinding.loadingView");
        ViewStub viewStub = loadingView.getViewStub();
        View view;
        // ViewStubProxy returns null once the stub is inflated, so a repeated call skips the
        // loading view instead of inflating it twice.
        if (viewStub == null) {
            view = null;
        } else {
            view = viewStub.inflate();
        }
        if (view != null) {
            // The loading layout is bound to the room view model with the view lifecycle owner, so
            // its bindings follow the model's live data.
            ViewDataBinding viewDataBinding = DataBindingUtil.bind(view);
            Intrinsics.checkNotNull(viewDataBinding);
            LiveLoadingBinding loadingBinding = (LiveLoadingBinding)viewDataBinding;
            loadingBinding.setLifecycleOwner(getViewLifecycleOwner());
            loadingBinding.setViewModel(getRoomViewModel());
        }
        // A viewer fetches the token and joins straight away.
        loadLiveToken();
    }

    /**
     * Returns true when the chat input consumed the press or a host was routed to confirmClose,
     * and false after a viewer leaves; the wrapper activity ignores the value.
     */
    public final boolean handleBackPress() {
        boolean bool = true;
        if (this.mChatBinding != null) {
            LiveChatInputView liveChatInputView = this.mChatBinding.chatInputView;
            if (liveChatInputView != null && liveChatInputView.onBackPressed())
                return true;
        }
        if (getRoomViewModel().isHost()) {
            confirmClose();
        } else {
            getRoomViewModel().leaveRoom();
            bool = false;
        }
        return bool;
    }

    // Accessors used by the observers, callbacks and coroutines of this screen.
    public static final LiveDialogHelper getDialogHelperOf(LiveRoomFragment fragment) {
        LiveDialogHelper liveDialogHelper = fragment.mDialogHelper;
        if (liveDialogHelper == null)
            Intrinsics.throwUninitializedPropertyAccessException("mDialogHelper");
        return liveDialogHelper;
    }

    /**
     * May return null, unlike the accessors that throw when their field is unset.
     */
    public static final LayoutLiveBinding getChatBindingOf(LiveRoomFragment fragment) {
        return fragment.mChatBinding;
    }

    public static final LiveRoomViewModel4 getRoomViewModelOf(LiveRoomFragment fragment) {
        return fragment.getRoomViewModel();
    }

    public static final FragmentLiveRoomBinding getRootBindingOf(LiveRoomFragment fragment) {
        FragmentLiveRoomBinding fragmentLiveRoomBinding = fragment.mRootBinding;
        if (fragmentLiveRoomBinding == null)
            Intrinsics.throwUninitializedPropertyAccessException("mRootBinding");
        return fragmentLiveRoomBinding;
    }

    public static final void loadLiveTokenOf(LiveRoomFragment fragment) {
        fragment.loadLiveToken();
    }

    public static final void confirmCloseOf(LiveRoomFragment fragment) {
        fragment.confirmClose();
    }

    public static final void setChatBindingOf(LiveRoomFragment fragment, LayoutLiveBinding binding) {
        fragment.mChatBinding = binding;
    }

    /**
     * Runs getLiveTokenCoroutine on the IO dispatcher and suspends the caller until it returns the
     * token.
     */
    final Object fetchLiveToken(Continuation<? super LiveToken> continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), (scope, cont) -> GetLiveTokenCoroutineKt.getLiveTokenCoroutine(this, cont), continuation);
    }

    /**
     * setupRoom comes before observeCloseEvent so that a close event handled by LiveStatusObserver
     * finds mDialogHelper and the view model arguments in place.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRoom();
        observeCloseEvent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LiveDialogHelper liveDialogHelper = this.mDialogHelper;
        if (liveDialogHelper == null)
            Intrinsics.throwUninitializedPropertyAccessException("mDialogHelper");
        // Every result is passed on to the dialog helper with its request code.
        liveDialogHelper.forwardActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LiveRoomService is initialised before any view exists, so setupRoom and the join
        // coroutine run after it.
        LiveRoomService.Companion.getLazyInstance().init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToParent is false because the fragment manager attaches the returned root itself.
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_live_room, container, false);
        Intrinsics.checkNotNullExpressionValue(viewDataBinding, "DataBindingUtil.inflate(…e_room, container, false)");
        this.mRootBinding = (FragmentLiveRoomBinding)viewDataBinding;
        FragmentLiveRoomBinding fragmentLiveRoomBinding = this.mRootBinding;
        if (fragmentLiveRoomBinding == null)
            Intrinsics.throwUninitializedPropertyAccessException("mRootBinding");
        View view = fragmentLiveRoomBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(view, "mRootBinding.root");
        return view;
    }

    /**
     * Answer for the InterceptFrameLayout watcher: true only while a chat binding exists and its
     * input view's shouldIntercept is true.
     */
    @Override
    public boolean onIntercept() {
        boolean bool;
        if (this.mChatBinding != null) {
            LayoutLiveBinding layoutLiveBinding1 = this.mChatBinding;
            LiveChatInputView liveChatInputView = (layoutLiveBinding1 == null) ? null : layoutLiveBinding1.chatInputView;
            if (liveChatInputView != null && liveChatInputView.shouldIntercept()) {
                bool = true;
            } else {
                bool = false;
            }
            return bool;
        }
        return false;
    }

    @Override
    protected void onStartVisible() {
        super.onStartVisible();
        // Each time the screen becomes visible the top view model rechecks focus.
        getLiveViewModel().checkFocus();
    }

    public void _$_clearFindViewByIdCache() {
        HashMap findViewCache = this._$_findViewCache;
        if (findViewCache != null) {
            findViewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is gone so the cache holds no destroyed views.
        _$_clearFindViewByIdCache();
    }
}
