/*
 * An invite dialog with a text field capped at maxLength characters, a live "n/20" counter and a
 * send button that is enabled only when the trimmed text is not empty. The view model comes from
 * the live room service's store owner in the constructor, so it is shared with other code using
 * that owner rather than tied to this dialog. onActivityCreated styles the backgrounds, registers
 * this dialog as the field's TextWatcher, installs a LineLimitInputFilter and hands the binding a
 * submit click handler. afterTextChanged then recomputes the counter and button state and
 * truncates anything over the limit on each edit.
 */
package com.quavovo.hsing.room.live.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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
import androidx.lifecycle.ViewModelProvider;

import com.valtemex.hsing.R;
import com.valtemex.hsing.databinding.LiveInviteDialogBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.room.live.viewmodel.InviteViewModel;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;

import java.util.HashMap;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class LiveInviteDialog extends DialogFragment implements TextWatcher {
    LiveInviteDialogBinding binding;
    private HashMap viewCache;

    final InviteViewModel viewModel;
    /**
     * Limit used for both truncation and the counter text, for example "0/20" before typing.
     */
    private final int maxLength = 20;

    public LiveInviteDialog() {
        // Obtained in the constructor, before the fragment is attached, from the room service's
        // store owner.
        viewModel = new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner()).get(InviteViewModel.class);
    }

    public static LiveInviteDialogBinding bindingOf(LiveInviteDialog dialog) {
        return dialog.binding;
    }

    public static InviteViewModel viewModelOf(LiveInviteDialog dialog) {
        return dialog.viewModel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LiveInviteDialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_dialog_live_invite, container, false);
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
            // Fixed 268.8dp wide, as tall as its content, centred over a 20% dim.
            lp.width = DensityUtils.dpToPx(268.8F);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // White card with 14dp corners; the edit field gets a light grey fill with 6dp corners.
        BackgroundBuilder.Companion.with(binding.container).setSolidBackground(Color.parseColor("#FFFFFF"), DensityUtils.dpToPxFloat(14.0F));
        BackgroundBuilder.Companion.with(binding.edit).setSolidBackground(Color.parseColor("#F5F5F5"), DensityUtils.dpToPxFloat(6.0F));
        binding.edit.addTextChangedListener(this);

        // The builder and reference are made fresh on each call and passed only to the filter, so
        // its working state starts empty whenever the view is set up.
        Ref.ObjectRef textRef = new Ref.ObjectRef<>();
        StringBuilder stringBuilder = new StringBuilder();


        binding.edit.setFilters(new InputFilter[]{new LineLimitInputFilter(this, stringBuilder, textRef)});
        binding.tvTextNum.setText("0/" + maxLength);

        // Starts disabled because the field is empty; afterTextChanged enables it once there is
        // text.
        binding.send.setEnabled(false);
        binding.setClickHandler(new InviteSubmitClickListener(this));

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        binding.setCountText(binding.edit.length() + "/" + maxLength);
        // Trimming means whitespace alone does not count: "  ab " enables send (2 chars), while "
        // " leaves it disabled.
        binding.send.setEnabled(StringsKt.trim(binding.edit.getText()).toString().length() > 0);
        // The two lines above read binding.edit directly, so they run even when s is null.
        if (s == null) return;
        int length = s.length();
        // Pasting 25 chars keeps the first 20; setText fires this method again with length 20,
        // which skips truncation, and the cursor then moves to 20 with the counter at "20/20".
        if (length > maxLength) {
            binding.edit.setText((Editable) s.subSequence(0, maxLength));
            length = maxLength;
        }
        // Moves the cursor to the end, since setText would otherwise place it at the start.
        binding.edit.setSelection(length);
        binding.tvTextNum.setText(length + "/" + maxLength);
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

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
