/*
 * Shows a bottom-anchored dialog with a numbered list of LRoomUserInfo rows, backed by a
 * CallListViewModel. When the activity is created it wires the click handler, the auto-apply
 * switch and the adapter, and attaches observers for the view model's call users and mic-enabled
 * values. It then reads the room's turn_call_list setting to choose between requesting the list
 * through LiveRoomJNI.getCallList and showing the empty state. The view model's callActive flag is
 * set true at the end of onStart, once the window is configured, and false in onDestroyView.
 * Listener objects reach this dialog's private state through the static accessors near the end.
 */
package com.quavovo.hsing.room.live.views;

import JNI.pack.LiveRoomJNI;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelLazy;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.DialogLiveLinkApplyBinding;
import com.valtemex.hsing.binding.ItemLiveApplicantBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.common.BindingRecyclerAdapter;
import com.quavovo.hsing.common.BindingViewHolder;
import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider;
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider;
import com.quavovo.hsing.room.live.viewmodel.CallListViewModel;
import com.quavovo.hsing.ui.util.CommonExtKt;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.NickLayout;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

import java.util.HashMap;
import java.util.List;

public final class LiveLinkApplyListDialog extends DialogFragment implements View.OnClickListener {
    DialogLiveLinkApplyBinding binding;
    final ApplicantAdapter applicantAdapter = new ApplicantAdapter();
    /**
     * Resolved lazily on the first getViewModel call; its store and factory come from the INSTANCE
     * singletons, not from this fragment's own ViewModelStore.
     */
    private final Lazy viewModelDelegate = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(CallListViewModel.class),
            ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);
    private HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate, before the dialog itself is built, so the no-title style and the theme
        // apply to it.
        setStyle(STYLE_NO_TITLE, R.style.KRoomModeDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the DialogFragment attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_live_link_apply, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both helpers need the binding, so they run here after onCreateView; the views and
        // observers are in place before micEnabled is written below.
        setupViews();
        observeViewModel();

        LRoomInfo lRoomInfo = LiveRoomJNI.b();
        // Missing room info or missing propers count as disabled; any turn_call_list other than 1,
        // such as 0 or 2, also gives false.
        boolean micEnabled = lRoomInfo != null
                && lRoomInfo.getPropers() != null
                && lRoomInfo.getPropers().getTurn_call_list() == 1;

        getViewModel().getMicEnabled().setValue(micEnabled);

        // When disabled, no request is made: the bottom bar is hidden, loading stops and the empty
        // view is shown.
        if (micEnabled) {
            reloadCallList();
        } else {
            CommonExtKt.setGone(binding.bottomLayout);
            binding.loadingView.hideLoading();
            CommonExtKt.setVisible(binding.emptyView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Writes false even when onStart returned early and never set the flag true.
        getViewModel().getCallActive().setValue(false);
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog == null)
            return;

        Window window = dialog.getWindow();
        if (window == null)
            return;

        WindowManager.LayoutParams params = window.getAttributes();
        // OR-ing keeps the window's existing flags while adding the dim; 0.2 gives only a light
        // dim.
        params.flags = params.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.2f;
        // The height is a fixed 357 dp converted to pixels, while the width fills the screen and
        // gravity pins the window to the bottom edge.
        params.height = DensityUtils.dp2px(357f);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        // Skipped when there is no dialog or window, because the early returns above exit first.
        getViewModel().getCallActive().setValue(true);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The views are matched by identity against the binding's views; setupViews registers this
        // dialog as the binding's click listener.
        if (v == binding.btnRefresh) {
            reloadCallList();
        } else if (v == binding.btnClear) {
            // The native list and the local rows are cleared at once, without waiting for any
            // reply, and the empty state is then shown with the bottom bar hidden.
            LiveRoomJNI.clearCallList();

            applicantAdapter.setItems((List)null);
            binding.loadingView.hideLoading();
            CommonExtKt.setVisible(binding.emptyView);
            CommonExtKt.setGone(binding.bottomLayout);
        }
        // Every click is reported, including clicks that match neither button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Like the other SensorsDataInstrumented overrides below, this one calls super first and
        // the tracking hook second.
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

    private void setupViews() {
        binding.setClickListener(this);
        // The toggle animation lasts 200 ms.
        binding.switchBtn.setAnimationDuration(200);
        binding.switchBtn.setFadeBack(false);

        LRoomInfo lRoomInfo = LiveRoomJNI.b();
        // If room info or propers are missing, the switch keeps the state and background it has
        // from the layout.
        if (lRoomInfo != null && lRoomInfo.getPropers() != null) {
            boolean micEnabled = lRoomInfo.getPropers().getTurn_call_list() == 1;
            // The NoEvent setter sets the initial state without firing a listener;
            // AutoApplyCheckListener is attached only afterwards, so setup does not trigger it.
            binding.switchBtn.setCheckedImmediatelyNoEvent(micEnabled);
            binding.switchBtn.setBackDrawableRes(micEnabled ? R.drawable.auto_apply_bg_selected : R.drawable.auto_apply_bg_unselected);
        }

        binding.switchBtn.setOnCheckedChangeListener(new AutoApplyCheckListener(this));

        // Row clicks go to ConfirmApplyAction, which is handed this dialog.
        applicantAdapter.setOnItemViewClick(new ConfirmApplyAction(this));
        binding.rvApply.setAdapter(applicantAdapter);
    }

    private void observeViewModel() {
        // Because the observers are bound to the view lifecycle, they are removed when the view is
        // destroyed, and reopening the dialog does not stack duplicates.
        getViewModel().getCallUsers().observe(this.getViewLifecycleOwner(), new LinkApplyListObserver(this));
        getViewModel().getMicEnabled().observe(this.getViewLifecycleOwner(), new LinkModeObserver(this));
    }

    private CallListViewModel getViewModel() {
        // The first call creates or looks up the view model; later calls return the same instance.
        return (CallListViewModel) viewModelDelegate.getValue();
    }

    private void reloadCallList() {
        // getCallList returns nothing here, so the rows stay cleared and the loading view stays up
        // until new items are set on the adapter.
        CommonExtKt.setGone(binding.bottomLayout);
        binding.loadingView.showLoading();
        CommonExtKt.setGone(binding.emptyView);

        applicantAdapter.setItems((List)null);

        LiveRoomJNI.getCallList();
    }

    // Accessors used by the listener classes of this package.
    public static ApplicantAdapter access$getApplicantAdapter$p(LiveLinkApplyListDialog dialog) {
        return dialog.applicantAdapter;
    }

    public static DialogLiveLinkApplyBinding access$getBinding$p(LiveLinkApplyListDialog dialog) {
        return dialog.binding;
    }

    public static CallListViewModel access$getViewModel$p(LiveLinkApplyListDialog dialog) {
        return dialog.getViewModel();
    }

    public static void access$reloadCallList(LiveLinkApplyListDialog dialog) {
        dialog.reloadCallList();
    }

    public void _$_clearFindViewByIdCache() {
        // Called from onDestroyView; a null cache is skipped.
        if (viewCache != null) {
            viewCache.clear();
        }

    }

    /**
     * Binds each LRoomUserInfo to one item_live_applicant row.
     */
    public static final class ApplicantAdapter extends BindingRecyclerAdapter<LRoomUserInfo> {
        public ApplicantAdapter() {
            super(R.layout.item_live_applicant);
        }

        @Override
        protected void onBindItem(LRoomUserInfo item, BindingViewHolder holder) {
            ItemLiveApplicantBinding ib = (ItemLiveApplicantBinding) holder.getBinding();
            TextView indexView = ib.tvIndex;
            // The adapter position is 0-based, so the first row shows "1"; a holder with no
            // position (-1) would show "0".
            indexView.setText(String.valueOf(holder.getAdapterPosition() + 1));

            ib.avatarView.setLRoomUser(item, 0);
            ib.nick.setNick(item.getNick());

            NickLayout nickLayout = ib.nick;

            TextView nickTextView = nickLayout.getNickTextView();
            // The nick text gets a fixed dark color and a 15 dp size after setNick, overriding
            // NickLayout's own styling; because DIP is used rather than SP, the size ignores the
            // user's font scale.
            nickTextView.setTextColor(Color.parseColor("#0C0C0C"));
            nickTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.f);
        }
    }
}
