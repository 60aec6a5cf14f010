/*
 * A bottom-sheet dialog listing gift records through a paged RecyclerView and turning a chosen
 * record into a "show user card" room event. Two view models are resolved lazily from shared store
 * and factory providers: the gift-record model, exposed to helpers via giftRecordViewModelOf, and
 * the event model that onResult posts to. onActivityCreated builds the adapter with this dialog as
 * its result callback, adds a load-state footer and a retry button that both act on that adapter,
 * registers a load-state handler, and then starts the collection job. When the adapter reports a
 * record, onResult posts the record's converted uid under LiveDialogHelper.showUserCardKey and
 * dismisses.
 */
package com.quavovo.hsing.room.live.dialog;

import JNI.pack.LiveRoomJNI;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valtemex.hsing.R;
import com.valtemex.hsing.databinding.LiveGiftRecordDialogBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.adapter.LiveGiftRecordAdapter;
import com.quavovo.hsing.room.live.adapter.LiveLoadStateAdapter;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.room.live.base.ResultCallback;
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider;
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider;
import com.quavovo.hsing.room.live.bean.LiveGiftRecord;
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveGiftRecordViewModel;
import com.quavovo.hsing.utils.DensityUtils;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.BuildersKt;

public final class LiveGiftRecordDialog extends DialogFragment implements ResultCallback<LiveGiftRecord> {
    LiveGiftRecordDialogBinding binding;
    private HashMap viewCache;
    /**
     * Neither view model is created until its getValue call; both are looked up in the store
     * returned by ViewModelStoreProvider, not in this fragment's own store.
     */
    private final Lazy roomViewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(LiveEventViewModel.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);
    final Lazy giftRecordViewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(LiveGiftRecordViewModel.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);

    public static LiveGiftRecordDialogBinding bindingOf(LiveGiftRecordDialog dialog) {
        return dialog.binding;
    }

    /**
     * Calling this creates the gift-record view model on first use.
     */
    public static LiveGiftRecordViewModel giftRecordViewModelOf(LiveGiftRecordDialog dialog) {
        return dialog.getGiftRecordViewModel();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.KRoomModeDialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_dialog_live_gift_record, container, false);

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window == null) return;
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.2f;
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Full width, fixed 398dp tall, pinned to the bottom edge over a 20% dim.
            lp.height = DensityUtils.dpToPx(398F);
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LiveGiftRecordAdapter adapter = new LiveGiftRecordAdapter(this);
        binding.rvGiftRecord.setLayoutManager(new LinearLayoutManager(getContext()));
        // withLoadStateFooter wraps the adapter with a footer row, so the RecyclerView gets the
        // combined adapter and the footer's retry runs against the same adapter.
        binding.rvGiftRecord.setAdapter(adapter.withLoadStateFooter(new LiveLoadStateAdapter(new RetryFunctionReference(adapter))));
        // Safe because the list's size is fixed by the window, not by how many records load.
        binding.rvGiftRecord.setHasFixedSize(true);
        binding.retry.setOnClickListener(new RetryClickListener(adapter));
        adapter.addLoadStateListener(new GiftRecordStateHandler(this, adapter));

        // Launched last, once the adapter is attached and its click and load-state listeners are
        // in place.
        GiftRecordCollectionJobKt.launchGiftRecordCollection(this, adapter);
    }

    @Override
    public void onResult(LiveGiftRecord t) {
        // The event is posted before dismiss so it goes out while the dialog is still attached.
        getRoomViewModel().postEvent(LiveDialogHelper.showUserCardKey, LiveRoomJNI.a(t.getUid()));
        dismiss();
    }

    private LiveEventViewModel getRoomViewModel() {
        return (LiveEventViewModel) roomViewModel.getValue();
    }

    private LiveGiftRecordViewModel getGiftRecordViewModel() {
        return (LiveGiftRecordViewModel) giftRecordViewModel.getValue();
    }

    public void clearViewCache() {
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Clears the view cache together with the view so nothing cached outlives it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Each tracked override calls super first and then reports the same event to the analytics
     * auto-track helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
