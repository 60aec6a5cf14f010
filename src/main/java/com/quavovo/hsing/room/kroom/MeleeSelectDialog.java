/*
 * Bottom-anchored dialog in which the user picks one of three choices and confirms it to the
 * playback service before a countdown runs out. The constructor inflates and styles the layout,
 * binds the choice views and chooses the cost text from mode and isPayed. onClick records the
 * picked choice and, on confirm, checks the balance and submits the choice through setGesture.
 * updateCountdown is driven from outside; it refreshes the title and dismisses the dialog at zero.
 * selectedChoice starts at 0, meaning nothing is picked yet.
 */
package com.quavovo.hsing.room.kroom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.CountdownDialog;

public final class MeleeSelectDialog extends CountdownDialog implements View.OnClickListener {

    private final TextView titleTv;
    private final TextView chuquanTipTv;
    private final TextView costTv;
    /**
     * Parallel arrays: index i pairs an icon with a view id, and choiceViews caches the looked-up
     * ImageView under the same index i.
     */
    private final int[] choiceIconRes = {R.drawable.melee_shitou, R.drawable.melee_jiandao, R.drawable.melee_bu};
    private final int[] choiceIds = {R.id.shitou, R.id.jiandao, R.id.bu};
    private final View rootView;
    private final SparseArray<ImageView> choiceViews = new SparseArray<>();
    private final int mode;
    private final boolean isPayed;
    private final int cost;

    /**
     * Code sent to setGesture: 2 for shitou, 1 for jiandao, 3 for bu, and 0 until the user taps
     * one. This order differs from the array order above.
     */
    private int selectedChoice;

    public MeleeSelectDialog(Context context, int mode, boolean isPayed, int cost) {
        super(context, R.style.dialog);

        this.mode = mode;
        this.isPayed = isPayed;
        this.cost = cost;

        rootView = getLayoutInflater().inflate(R.layout.dialog_melee_select, null);
        titleTv = rootView.findViewById(R.id.title_tv);
        chuquanTipTv = rootView.findViewById(R.id.chuquan_tip_tv);
        costTv = rootView.findViewById(R.id.cost_tv);

        ImageView bgIv = rootView.findViewById(R.id.bg_iv);
        BackgroundBuilder bgBuilder = BackgroundBuilder.Companion.bind(bgIv);
        bgBuilder.setSolidBackground(Color.parseColor("#5C6AE8"), 0);
        bgBuilder.setCornerRadii2(DensityUtils.dpToPxFloat(29),
                DensityUtils.dpToPxFloat(29), 0, 0);

        ImageView lightBgIv = rootView.findViewById(R.id.light_bg_iv);
        BackgroundBuilder lightBgBuilder = BackgroundBuilder.Companion.bind(lightBgIv);
        lightBgBuilder.setGradientBackground(new int[]{0xFF3ED8FF, 0x003F4AEE}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0, 0);
        lightBgBuilder.setCornerRadii2(DensityUtils.dpToPxFloat(26), DensityUtils.dpToPxFloat(26), 0, 0);

        View chuquanView = rootView.findViewById(R.id.chuquan_view);
        BackgroundBuilder.Companion.bind(chuquanView).setGradientBackground(new int[]{0xFFFFAE21, 0xFFFF5353}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dpToPxFloat(19), 0, 0);
        chuquanView.setOnClickListener(this);

        TextView post = rootView.findViewById(R.id.chuquan_tv);
        post.setText(HSingApplication.getResString(R.string.chuquan));

        // Called with 0, which matches no Android resource id, so this binds all three choice
        // views and shows each one unselected at 0.6 alpha.
        updateChoiceSelection(0);

        if (this.mode == 2) {
            chuquanTipTv.setText(HSingApplication.getResString(R.string.mode_jiuji_cost_tip));
        } else {
            chuquanTipTv.setText(HSingApplication.getResString(R.string.mode_normal_cost_tip));
        }
        // Mode 2 or a paid round shows the cost. Otherwise the cost is hidden and the tip chosen
        // just above is replaced by the payed tip, so the order of these two blocks matters.
        if (this.mode == 2 || this.isPayed) {
            costTv.setVisibility(View.VISIBLE);
            costTv.setText(String.valueOf(this.cost));
        } else {
            costTv.setVisibility(View.GONE);
            chuquanTipTv.setText(HSingApplication.getResString(R.string.mode_normal_payed_tip));
        }
    }

    /**
     * Takes a view id, not a choice code. The view whose id matches gets the selected background
     * at full alpha; the others get the unselected background at 0.6.
     */
    private void updateChoiceSelection(int selectedId) {
        int len = choiceIds.length;
        for (int i = 0; i < len; i++) {
            int id = choiceIds[i];
            // choice views are looked up and bound on first use
            if (choiceViews.get(i) == null) {
                choiceViews.put(i, rootView.findViewById(id));
                choiceViews.get(i).setImageResource(choiceIconRes[i]);
                choiceViews.get(i).setOnClickListener(this);
            }

            if (id == selectedId) {
                choiceViews.get(i).setBackgroundResource(R.drawable.melee_selected);
                choiceViews.get(i).setAlpha(1.0f);
            } else {
                choiceViews.get(i).setBackgroundResource(R.drawable.melee_unselected);
                choiceViews.get(i).setAlpha(0.6f);
            }
        }
    }

    public void updateCountdown(int remainSeconds) {
        titleTv.setText(StringUtils.format2(HSingApplication.getResString(R.string.caiquan_time), remainSeconds));

        // Dismissing here closes the dialog without calling setGesture, so a choice that was never
        // confirmed is not sent.
        if (remainSeconds <= 0) {
            dismiss();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shitou:
                selectedChoice = 2;
                updateChoiceSelection(v.getId());
                break;
            case R.id.jiandao:
                selectedChoice = 1;
                updateChoiceSelection(v.getId());
                break;
            case R.id.bu:
                selectedChoice = 3;
                updateChoiceSelection(v.getId());
                break;
            case R.id.chuquan_view:
                // A failed balance check ends the click with the choice kept, so the user can
                // confirm again. When mode is not 2 and the round is not paid, the check is
                // skipped.
                if ((mode == 2 || this.isPayed) && !RoomModuleHub.getPlaybackService().checkBalance(cost)) {
                    // Each early return tracks the click itself, so every click is tracked exactly
                    // once.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Confirming with nothing picked shows a toast and keeps the dialog open.
                if (selectedChoice == 0) {
                    AppToast.showText(HSingApplication.getContext(), HSingApplication.getResString(R.string.please_chuquan));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                RoomModuleHub.getPlaybackService().setGesture(selectedChoice);
                dismiss();
                break;
            default:
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is sized to full width and content height, pinned to the bottom and given the
        // popWindow animation; each step is guarded because getWindow can return null.
        Window window = getWindow();
        if (null != window) {
            window.setContentView(rootView);
        }

        WindowManager.LayoutParams params = window != null ? window.getAttributes() : null;
        if (null != params) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            params.windowAnimations = R.style.popWindow_animation;
        }

        if (null != window) {
            window.setAttributes(params);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    @Override
    public void show() {
        super.show();
        // The playback service's user callback is cleared right after the dialog appears, on every
        // call to show.
        RoomModuleHub.getPlaybackService().clearUserCallback();
    }
}
