/*
 * Bottom-anchored game settings dialog where the user picks one of two modes, steps a coin amount
 * up or down, and confirms. onActivityCreated binds the views in initViews, then shows a
 * DialogHelper dialog and asks the playback service to load settings through a
 * MeleeSettingsCallback. The chosen mode lives in the mode field, and setMode restyles both mode
 * buttons and icons before redrawing the coin text for that mode. Coin steps and the final apply
 * go to the playback service, which returns the text to show and whether the dialog may close.
 */
package com.quavovo.hsing.room.kroom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.room.kroom.chat.RoomSeatState;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.DialogHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class MeleeSettingsDialog extends BasicFragment implements View.OnClickListener {
    /**
     * Shared factory; the null argument only selects the marker constructor.
     */
    public static final Creator creator = new Creator(null);

    /**
     * Chosen mode: 0 until setMode runs, 1 for normal, 2 for jiuji; confirm and the coin buttons
     * pass it to the playback service.
     */
    private int mode;

    private ImageView normalIv;
    private ImageView jiujiIv;
    private TextView tipTv;
    private TextView normalTv;
    private TextView jiujiTv;
    private TextView coinTv;
    private ImageView coinMinusIv;
    private ImageView coinPlusIv;
    private TextView confirmTv;
    /**
     * Emptied by clearViewCache when the view is destroyed; while null there is nothing to clear.
     */
    private HashMap viewCache;

    /**
     * Binds every view field from requireView(), so it must run after onCreateView; each
     * checkNotNullExpressionValue throws if the layout lacks that id. The null checks right after
     * each assignment cannot fire here, but the same checks in setMode, refreshCoinText and
     * onClick throw UninitializedPropertyAccessException if those run before this method.
     */
    private final void initViews() {
        TextView settingsTv = requireView().findViewById(R.id.settings_tv);
        Intrinsics.checkNotNullExpressionValue(settingsTv, "settingsTv");
        settingsTv.setText(HSingApplication.getResString(R.string.game_settings));

        View tipView = requireView().findViewById(R.id.tip_tv);
        Intrinsics.checkNotNullExpressionValue(tipView, "requireView().findViewById<TextView>(R.id.tip_tv)");
        this.tipTv = (TextView) tipView;

        View normalView = requireView().findViewById(R.id.mode_normal_tv);
        Intrinsics.checkNotNullExpressionValue(normalView, "requireView().findViewById(R.id.mode_normal_tv)");
        this.normalTv = (TextView) normalView;
        TextView normalTv1 = this.normalTv;
        if (normalTv1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNormalTv");
        }
        normalTv1.setText(HSingApplication.getResString(R.string.mode_normal));
        TextView normalTv2 = this.normalTv;
        if (normalTv2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNormalTv");
        }
        normalTv2.setOnClickListener(this);

        View jiujiView = requireView().findViewById(R.id.mode_jiuji_tv);
        Intrinsics.checkNotNullExpressionValue(jiujiView, "requireView().findViewById(R.id.mode_jiuji_tv)");
        this.jiujiTv = (TextView) jiujiView;
        TextView jiujiTv1 = this.jiujiTv;
        if (jiujiTv1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mJiujiTv");
        }
        jiujiTv1.setText(HSingApplication.getResString(R.string.mode_jiuji));
        TextView jiujiTv2 = this.jiujiTv;
        if (jiujiTv2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mJiujiTv");
        }
        jiujiTv2.setOnClickListener(this);

        View normalIvView = requireView().findViewById(R.id.mode_normal_iv);
        Intrinsics.checkNotNullExpressionValue(normalIvView, "requireView().findViewById(R.id.mode_normal_iv)");
        this.normalIv = (ImageView) normalIvView;

        View jiujiIvView = requireView().findViewById(R.id.mode_jiuji_iv);
        Intrinsics.checkNotNullExpressionValue(jiujiIvView, "requireView().findViewById(R.id.mode_jiuji_iv)");
        this.jiujiIv = (ImageView) jiujiIvView;

        TextView feeTv = requireView().findViewById(R.id.fee_tv);
        Intrinsics.checkNotNullExpressionValue(feeTv, "feeTv");
        feeTv.setText(HSingApplication.getResString(R.string.game_fee));

        View coinView = requireView().findViewById(R.id.coin_tv);
        Intrinsics.checkNotNullExpressionValue(coinView, "requireView().findViewById(R.id.coin_tv)");
        this.coinTv = (TextView) coinView;
        BackgroundBuilder.Companion companion1 = BackgroundBuilder.Companion;
        TextView coinTv1 = this.coinTv;
        if (coinTv1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCoinTv");
        }
        companion1.create(coinTv1).setSolidBackground(HSingApplication.getResColor(R.color.color_f5f5f5), DensityUtils.dp(18.0F));

        View plusView = requireView().findViewById(R.id.num_plus);
        Intrinsics.checkNotNullExpressionValue(plusView, "requireView().findViewById(R.id.num_plus)");
        this.coinPlusIv = (ImageView) plusView;
        ImageView coinPlusTv = this.coinPlusIv;
        if (coinPlusTv == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCoinPlusTv");
        }
        coinPlusTv.setOnClickListener(this);

        View minusView = requireView().findViewById(R.id.num_minus);
        Intrinsics.checkNotNullExpressionValue(minusView, "requireView().findViewById(R.id.num_minus)");
        this.coinMinusIv = (ImageView) minusView;
        ImageView coinMinusTv = this.coinMinusIv;
        if (coinMinusTv == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCoinMinusTv");
        }
        coinMinusTv.setOnClickListener(this);

        View confirmView = requireView().findViewById(R.id.confirm_tv);
        Intrinsics.checkNotNullExpressionValue(confirmView, "requireView().findViewById(R.id.confirm_tv)");
        this.confirmTv = (TextView) confirmView;
        // The confirm label depends on the room's seat state: make_change when isMeleeSet() is
        // true, otherwise confirm; the click handling is the same either way.
        RoomSeatState status = RoomModuleHub.status();
        Intrinsics.checkNotNullExpressionValue(status, "KRoomService.status()");
        if (status.isMeleeSet()) {
            TextView confirmTv1 = this.confirmTv;
            if (confirmTv1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mConfirmTv");
            }
            confirmTv1.setText(HSingApplication.getResString(R.string.make_change));
        } else {
            TextView confirmTv2 = this.confirmTv;
            if (confirmTv2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mConfirmTv");
            }
            confirmTv2.setText(HSingApplication.getResString(R.string.confirm));
        }
        TextView confirmTv3 = this.confirmTv;
        if (confirmTv3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mConfirmTv");
        }
        confirmTv3.setOnClickListener(this);
    }

    /**
     * Shows DialogHelper's default dialog over the activity, then asks the playback service to
     * load settings, handing this dialog instance to the MeleeSettingsCallback.
     */
    private final void requestCallback() {
        DialogHelper.showDefault(getActivity());
        RoomModuleHub.getPlaybackService().loadSettings(new MeleeSettingsCallback(this));
    }

    /**
     * Replaces the coin label with the service's text for the current mode, passing 0 as the
     * second argument; setMode calls it last so the amount matches the highlighted mode.
     */
    private final void refreshCoinText() {
        TextView coinTv1 = this.coinTv;
        if (coinTv1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCoinTv");
        }
        coinTv1.setText(RoomModuleHub.getPlaybackService().getCoinText(mode, 0));
    }

    /**
     * Static access to the private setMode from other classes; it touches views, so the dialog
     * must already have run initViews.
     */
    public static final void applyMode(MeleeSettingsDialog dialog, int mode) {
        dialog.setMode(mode);
    }

    // mode 1 selects the normal mode, mode 2 the jiuji mode, anything else selects none
    private final void setMode(int mode) {
        // Each branch restyles both labels and both icons, so no earlier selection lingers. The
        // chosen label gets pure_white text on a left-to-right gradient and its icon the selected
        // drawable, and the other gets color_b2b2b2 text on a solid color_f5f5f5 fill. For
        // example, setMode(2) turns jiuji white on its gradient, sets melee_jiuji_selected and
        // shows the jiuji tip.
        this.mode = mode;
        if (mode != 1) {
            if (mode != 2) {
                // Neither mode is highlighted here, and the tip text is not touched, so it keeps
                // whatever the last mode set.
                TextView normalTv1 = this.normalTv;
                if (normalTv1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mNormalTv");
                }
                normalTv1.setTextColor(HSingApplication.getResColor(R.color.color_b2b2b2));
                BackgroundBuilder.Companion companion1 = BackgroundBuilder.Companion;
                TextView normalTv2 = this.normalTv;
                if (normalTv2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mNormalTv");
                }
                companion1.create(normalTv2).setSolidBackground(HSingApplication.getResColor(R.color.color_f5f5f5), DensityUtils.dp(10.0F));
                TextView jiujiTv1 = this.jiujiTv;
                if (jiujiTv1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mJiujiTv");
                }
                jiujiTv1.setTextColor(HSingApplication.getResColor(R.color.color_b2b2b2));
                BackgroundBuilder.Companion companion2 = BackgroundBuilder.Companion;
                TextView jiujiTv2 = this.jiujiTv;
                if (jiujiTv2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mJiujiTv");
                }
                companion2.create(jiujiTv2).setSolidBackground(HSingApplication.getResColor(R.color.color_f5f5f5), DensityUtils.dp(10.0F));
                ImageView normalIv1 = this.normalIv;
                if (normalIv1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mNormalIv");
                }
                normalIv1.setBackgroundResource(R.drawable.melee_normal_unselected);
                ImageView jiujiIv1 = this.jiujiIv;
                if (jiujiIv1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mJiujiIv");
                }
                jiujiIv1.setBackgroundResource(R.drawable.melee_jiuji_unselected);
            } else {
                TextView normalTv3 = this.normalTv;
                if (normalTv3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mNormalTv");
                }
                normalTv3.setTextColor(HSingApplication.getResColor(R.color.color_b2b2b2));
                BackgroundBuilder.Companion companion3 = BackgroundBuilder.Companion;
                TextView normalTv4 = this.normalTv;
                if (normalTv4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mNormalTv");
                }
                companion3.create(normalTv4).setSolidBackground(HSingApplication.getResColor(R.color.color_f5f5f5), DensityUtils.dp(10.0F));
                TextView jiujiTv3 = this.jiujiTv;
                if (jiujiTv3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mJiujiTv");
                }
                jiujiTv3.setTextColor(HSingApplication.getResColor(R.color.pure_white));
                BackgroundBuilder.Companion companion4 = BackgroundBuilder.Companion;
                TextView jiujiTv4 = this.jiujiTv;
                if (jiujiTv4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mJiujiTv");
                }

                // The colours are written as long literals and cast to int because they exceed
                // Integer.MAX_VALUE as ints; the cast keeps the same 32 ARGB bits.
                companion4.create(jiujiTv4).setGradientBackground(new int[]{(int) 4287615743L, (int) 4285824511L}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dp(10.0F), 0, 0);

                ImageView normalIv2 = this.normalIv;
                if (normalIv2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mNormalIv");
                }
                normalIv2.setBackgroundResource(R.drawable.melee_normal_unselected);
                ImageView jiujiIv2 = this.jiujiIv;
                if (jiujiIv2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mJiujiIv");
                }
                jiujiIv2.setBackgroundResource(R.drawable.melee_jiuji_selected);
                TextView tipTv1 = this.tipTv;
                if (tipTv1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTipTv");
                }
                tipTv1.setText(HSingApplication.getResString(R.string.game_settings_jiuji_tip));
            }
        } else {
            TextView normalTv4 = this.normalTv;
            if (normalTv4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mNormalTv");
            }
            normalTv4.setTextColor(HSingApplication.getResColor(R.color.pure_white));
            BackgroundBuilder.Companion companion6 = BackgroundBuilder.Companion;
            TextView normalTv5 = this.normalTv;
            if (normalTv5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mNormalTv");
            }
            companion6.create(normalTv5).setGradientBackground(new int[]{(int) 4292516607L, (int) 4290280191L}, GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dp(10.0F), 0, 0);

            TextView jiujiTv5 = this.jiujiTv;
            if (jiujiTv5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mJiujiTv");
            }
            jiujiTv5.setTextColor(HSingApplication.getResColor(R.color.color_b2b2b2));
            BackgroundBuilder.Companion companion7 = BackgroundBuilder.Companion;
            TextView jiujiTv6 = this.jiujiTv;
            if (jiujiTv6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mJiujiTv");
            }
            companion7.create(jiujiTv6).setSolidBackground(HSingApplication.getResColor(R.color.color_f5f5f5), DensityUtils.dp(10.0F));
            ImageView normalIv3 = this.normalIv;
            if (normalIv3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mNormalIv");
            }
            normalIv3.setBackgroundResource(R.drawable.melee_normal_selected);
            ImageView jiujiIv3 = this.jiujiIv;
            if (jiujiIv3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mJiujiIv");
            }
            jiujiIv3.setBackgroundResource(R.drawable.melee_jiuji_unselected);
            TextView tipTv2 = this.tipTv;
            if (tipTv2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTipTv");
            }
            tipTv2.setText(HSingApplication.getResString(R.string.game_settings_normal_tip));
        }
        // Runs for every mode value, including the none branch, so the coin label always follows
        // the stored mode.
        refreshCoinText();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding first means anything that reaches setMode after the load, such as applyMode,
        // finds the view fields set.
        initViews();
        requestCallback();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Ids not listed fall through the switch and are only tracked.
        Intrinsics.checkNotNullParameter(v, "v");
        switch (v.getId()) {
            case R.id.confirm_tv:
                // The dialog closes only when applySettings reports success; on false it stays
                // open with the current choices.
                if (RoomModuleHub.getPlaybackService().applySettings(mode)) {
                    dismiss();
                }
                break;
            case R.id.mode_jiuji_tv:
                setMode(2);
                break;
            case R.id.mode_normal_tv:
                setMode(1);
                break;
            case R.id.num_minus:
                TextView coinTv1 = this.coinTv;
                if (coinTv1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mCoinTv");
                }
                // The service adjusts the amount for the current mode and returns the new label,
                // so the dialog keeps no coin count itself.
                coinTv1.setText(RoomModuleHub.getPlaybackService().decreaseCoin(mode));
                break;
            case R.id.num_plus:
                TextView coinTv2 = this.coinTv;
                if (coinTv2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mCoinTv");
                }
                coinTv2.setText(RoomModuleHub.getPlaybackService().increaseCoin(mode));
                break;
        }
        // Runs after every branch, including unmatched ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is STYLE_NO_TITLE in DialogFragment's constants, used with the KRoomModeDialog
        // theme; it is set in onCreate so it applies before the dialog is built.
        setStyle(1, R.style.KRoomModeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated with attachToRoot false, because the dialog's window hosts the returned view.
        View inflate = inflater.inflate(R.layout.dialog_melee_settings, container, false);

        BackgroundBuilder.Companion companion = BackgroundBuilder.Companion;
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        // The root first gets a solid pure_white fill with radius 0, then setCornerRadii2 replaces
        // the corners with 14dp, 14dp, 0, 0.
        BackgroundBuilder bidl = companion.create(inflate);


        bidl.setSolidBackground(HSingApplication.getResColor(R.color.pure_white), 0.0F);
        bidl.setCornerRadii2(DensityUtils.dp(14.0F), DensityUtils.dp(14.0F),
                DensityUtils.dp(0.0F), DensityUtils.dp(0.0F));

        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The nested checks leave the window untouched, without error, when there is no dialog,
        // window or activity; the attributes are written back only inside the innermost branch.
        if (dialog != null) {
            Intrinsics.checkNotNullExpressionValue(dialog, "dialog ?: return");
            Window window = dialog.getWindow();
            if (window != null) {
                Intrinsics.checkNotNullExpressionValue(window, "dialog.window ?: return");
                WindowManager.LayoutParams layoutParam = window.getAttributes();

                // Sets the background dim to 0.2; flag 2 is
                // WindowManager.LayoutParams.FLAG_DIM_BEHIND, which makes dimAmount take effect.
                layoutParam.dimAmount = 0.2F;
                layoutParam.flags |= 2;
                DisplayMetrics metrics = new DisplayMetrics();
                Activity activity = getActivity();
                if (activity != null) {
                    Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return");
                    WindowManager windowManager = activity.getWindowManager();
                    Intrinsics.checkNotNullExpressionValue(windowManager, "activity.windowManager");
                    windowManager.getDefaultDisplay().getMetrics(metrics);
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and content
                    // height, and gravity 80 (Gravity.BOTTOM) anchors the dialog to the screen
                    // bottom.
                    layoutParam.width = -1;
                    layoutParam.height = -2;
                    window.setAttributes(layoutParam);
                    window.setGravity(80);
                }
            }
        }
    }

    /**
     * Does nothing while the cache is null.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the superclass destroys the view, so cached views do not carry over to a
        // new view.
        clearViewCache();
    }

    /**
     * Companion-style holder, reached through MeleeSettingsDialog.creator.
     */
    public static final class Creator {
        private Creator() {
        }

        /**
         * Each instance starts with an empty arguments Bundle; no mode or coin value is passed in.
         */
        public final MeleeSettingsDialog newInstance() {
            MeleeSettingsDialog dialog = new MeleeSettingsDialog();
            dialog.setArguments(new Bundle());
            return dialog;
        }

        /**
         * Marker constructor used by the static creator field; the marker itself is ignored.
         */
        public Creator(DefaultConstructorMarker marker) {
            this();
        }
    }
}
