/*
 * Lazy-loaded fragment that lists users of one room for a single type and loads them page by page
 * through BanListViewModel. onCreateView binds the layout first. onActivityCreated then reads the
 * room id and type arguments, builds the adapter over the fragment's users list, starts the first
 * load, and observes the user list, error and loading LiveData. Later pages come from onLoadMore.
 * Tapping a user opens a popup of cancel options chosen by flag bits, and the room event listener
 * is unregistered in onDestroy.
 */
package com.quavovo.hsing.room.live.ui;

import JNI.pack.LiveRoomJNI;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.FragmentLiveBlackBinding;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.fragment.BasicLazyLoadFragment;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.adapter.BlockUserAdapter;
import com.quavovo.hsing.room.live.base.RoomEventAdapter;
import com.quavovo.hsing.room.live.base.RoomEventDispatcher;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.room.live.viewmodel.BanListViewModel;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.ListDialogs;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BlackBlockFragment extends BasicLazyLoadFragment implements LoadMoreListener {
    private HashMap viewCache;
    private int roomId;
    public BanListViewModel viewModel;
    public BlockUserAdapter adapter;
    /**
     * This is the same list object handed to BlockUserAdapter in onActivityCreated and returned by
     * getUsers.
     */
    private ArrayList<UserInfo> users;
    private CountdownDialog popupDialog;
    /**
     * Starts at -1 and changes only through setSelectedPosition.
     */
    private int selectedPosition;
    private final RoomEventAdapter listener;
    public FragmentLiveBlackBinding binding;
    private int type;

    public static final CountdownDialog getPopupDialog(BlackBlockFragment fragment) {
        return fragment.popupDialog;
    }

    public static final void setPopupDialog(BlackBlockFragment fragment, CountdownDialog dialog) {
        fragment.popupDialog = dialog;
    }

    /**
     * Builds the option list from the bid flag bits, where the last ListItem argument is 0, 1 or
     * 2. For example, bid 3 gives three items, bid 1 gives the cancel-lock item plus cancel, and
     * bid 0 gives only cancel. The dialog is both stored in popupDialog and returned.
     */
    private final CountdownDialog createPopupMenu(Context context, int uid, int bid) {
        LiveRoomJNI.a(uid);
        ArrayList<ListDialogs.ListItem> list = new ArrayList<>();
        // 按 bid 的标志位加入对应的取消选项
        if ((bid & 2) == 2) {
            list.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.cancel_ban_to_post), false, 0, 0));
        }

        if ((bid & 1) == 1) {
            list.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.cancel_lock), false, 0, 1));
        }

        // The plain cancel item is always added last, whatever the flags are.
        list.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.cancel), false, -1, 2));

        // BlackBlockItemClickListener receives the fragment and the uid, so the chosen option is
        // tied to this user.
        popupDialog = ListDialogs.createListDialog(context, list, new BlackBlockItemClickListener(this, uid));
        return popupDialog;
    }

    public final BlockUserAdapter getAdapter() {
        return this.adapter;
    }

    public final FragmentLiveBlackBinding getBinding() {
        return this.binding;
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    public final int getRoomId() {
        return this.roomId;
    }

    public final RoomEventAdapter getListener() {
        return this.listener;
    }

    public final ArrayList<UserInfo> getUsers() {
        return this.users;
    }

    public final BanListViewModel getViewModel() {
        return this.viewModel;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Requests the next page with a false flag, whereas the first load in onActivityCreated passes
     * true. It uses the same room id fallback.
     */
    @Override
    public void onLoadMore() {
        BanListViewModel viewModel = this.viewModel;
        int roomId = this.roomId;
        // 未传入房间 id 时使用当前所在的房间
        if (roomId == 0) {
            HSingApplication application = HSingApplication.getContext();
            roomId = application.getCurrentRoomId();
        }

        viewModel.loadBlackList(roomId, this.type, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to this fragment, so each of the two pages in
        // BlackBlockActivity gets its own instance.
        ViewModel model = new ViewModelProvider(this).get(BanListViewModel.class);
        this.viewModel = (BanListViewModel) model;
        Bundle arguments = this.getArguments();
        // Missing arguments give room id 0 and type 0. A room id of 0 is replaced later by the
        // application's current room.
        this.roomId = arguments != null ? arguments.getInt(BlackBlockActivity.Companion.getRid()) : 0;
        Bundle typeArguments = this.getArguments();
        this.type = typeArguments != null ? typeArguments.getInt("type") : 0;
        ArrayList<UserInfo> list = this.users;
        DeleteClickListener onDeleteClickListener = new DeleteClickListener(this);
        this.adapter = new BlockUserAdapter(list, onDeleteClickListener);

        // The binding was set in onCreateView, which the fragment lifecycle runs before
        // onActivityCreated.
        RecyclerView recyclerView = this.binding.recyclerView;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView = this.binding.recyclerView;
        recyclerView.setAdapter(this.adapter);

        BaseLoadMoreAdapter loadMoreAdapter = this.adapter;
        // hasMore is set to true and the load-more listener is attached before the first request.
        // This lets the adapter ask for further pages through onLoadMore.
        loadMoreAdapter.setHasMore(true);
        loadMoreAdapter = this.adapter;
        loadMoreAdapter.setLoadMoreListener(this);

        int currentRoomId = this.roomId;
        if (currentRoomId == 0) {
            HSingApplication application = HSingApplication.getContext();
            currentRoomId = application.getCurrentRoomId();
        }

        // The first load is started before the LiveData observers are attached, so the observers
        // receive whatever the view model posts, including values posted before they were
        // attached.
        this.viewModel.loadBlackList(currentRoomId, this.type, true);

        this.viewModel.getUserList().observe(this, new BlackBlockUserListObserver(this));
        this.viewModel.getErrorState().observe(this, new BlackBlockLoadingObserver(this));
        this.viewModel.getLoadingState().observe(this, new BlackBlockNoDataObserver(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_black, container, false);
        FragmentLiveBlackBinding fragmentBinding = FragmentLiveBlackBinding.bind(view);
        this.binding = fragmentBinding;
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // getRoomManager may return null. In that case there is nothing to unregister the listener
        // from.
        RoomEventDispatcher roomEventDispatcher = LiveRoomService.Companion.getInstance().getRoomManager();
        if (roomEventDispatcher != null) {
            roomEventDispatcher.unregister(listener);
        }

    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Any open popup is dismissed and dropped before a new one is built, so that at most one popup
     * is shown at a time.
     */
    public final void showPopupMenu(Context context, int uid, int bid) {
        if (popupDialog != null) {
            if (popupDialog != null) {
                popupDialog.dismiss();
            }

            this.popupDialog = null;
        }

        popupDialog = createPopupMenu(context, uid, bid);
        if (popupDialog != null) {
            popupDialog.show();
        }
    }

    /**
     * Shows a centred tip dialog (gravity 17 is Gravity.CENTER) that cannot be cancelled by back
     * or by an outside touch. The same callback is handed to both the positive and the negative
     * listener.
     */
    public final void showConfirmDialog(String content, String positiveText, boolean showCancel, String cancelText, Function1<? super Boolean, Unit> callback) {
        TipDialog tipDialog = new TipDialog(this.getActivity());
        tipDialog.setGravity(17);
        tipDialog.setTitle(HSingApplication.getResString(R.string.tip));
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setMessage(content);
        tipDialog.setPositiveButton(positiveText, new ConfirmDialogListener(callback));
        // The negative button is hidden only when showCancel is false and cancelText is null or
        // empty. For example, showCancel false with cancelText "No" still shows a "No" button, and
        // showCancel true with a null cancelText shows the default cancel string.
        if (!showCancel && (cancelText == null || cancelText.length() == 0)) {
            tipDialog.hideNegativeButton();
        } else {
            tipDialog.showNegativeButton();
            tipDialog.setNegativeButton(cancelText != null ? cancelText : HSingApplication.getResString(R.string.cancel), new DeclineDialogListener(callback));
        }

        tipDialog.show();
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    /**
     * The listener is created once per fragment instance, so onDestroy unregisters the same
     * object.
     */
    public BlackBlockFragment() {
        this.users = new ArrayList<>();
        this.selectedPosition = -1;
        this.listener = new BlackBlockUserRemovedListener(this);
    }
}
