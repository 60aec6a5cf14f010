/*
 * Shows a bottom sheet for live sound adjustments: a key offset stepped between -10 and +10, a
 * human voice bar, a music bar, and an effect list that appears only when the type is 1. Each
 * change is pushed at once to the ProgressController set through setKroomEffectListener; with no
 * controller, the label and bars still move but nothing is forwarded. Reset calls the controller's
 * reset and then startCountdown, which returns the key to 0, the bars to 100 and 50, and the
 * effect selection to 0.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.callback.ProgressController;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.views.DefaultCountdownDialog;
import com.quavovo.hsing.views.SoundEffectView;

public class KtvSoundEffectDialog extends DefaultCountdownDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private View rootView;
    private Context context;
    /**
     * Current key offset mirrored in keyValueTv. onClick keeps it within -10 to 10.
     */
    private int keyOffset = 0;
    private SoundEffectView soundEffectView;
    private SeekBar humanSeekBar;
    private SeekBar musicSeekBar;
    private TextView keyValueTv;
    private ProgressController effectListener;
    /**
     * A value of 1 shows the effect list in place of the blank spacer; any other value hides the
     * list.
     */
    private int effectType = 0;
    private int selectedIndex = 0;

    /**
     * Uses type 0, so the effect list stays hidden and no select listener is needed.
     */
    public KtvSoundEffectDialog(Context mContext) {
        this(mContext, 0, null);
    }

    public KtvSoundEffectDialog(Context mContext, int type, SoundEffectView.EffectSelectListener selectListener) {
        super(mContext, R.style.dialog);
        effectType = type;
        context = mContext;
        rootView = View.inflate(context, R.layout.dialog_ktv_sound_effect, null);
        BackgroundBuilder builder = BackgroundBuilder.Companion.bindView(rootView);
        builder.setSolidBackground(Color.parseColor("#F219161F"), 0);
        builder.setCornerRadii2(DimenUtil.dp2px(18), DimenUtil.dp2px(18), 0, 0);
        rootView.findViewById(R.id.dialog_kroom_effect_reset).setOnClickListener(this);
        ((TextView)rootView.findViewById(R.id.dialog_kroom_effect_reset)).setText(StringResolver.getInstance().getString(R.string.kroom_sound_effect_reset));
        ((TextView)rootView.findViewById(R.id.tv_rise_reduce_key)).setText(StringResolver.getInstance().getString(R.string.rise_reduce_key));
        ((TextView)rootView.findViewById(R.id.tv_human_voice)).setText(StringResolver.getInstance().getString(R.string.human_voice));
        ((TextView)rootView.findViewById(R.id.tv_music_voice)).setText(StringResolver.getInstance().getString(R.string.music_voice));
        // Add key up & key down listener
        rootView.findViewById(R.id.dialog_kroom_effect_close).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_kroom_effect_key_dn).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_kroom_effect_key_up).setOnClickListener(this);
        View blank = rootView.findViewById(R.id.blank_view);
        soundEffectView = rootView.findViewById(R.id.sound_effect);
        if (effectType == 1){
            blank.setVisibility(View.GONE);
            soundEffectView.setVisibility(View.VISIBLE);
            boolean vip = UserInfoManager.getInstance().getCurrentUser().isVip();
            // Sets the effect view up from effect 0 with the user's VIP flag and the select
            // listener, then hides its VIP label.
            soundEffectView.setLayoutStyle(true);
            soundEffectView.setupEffects(vip, 0, selectListener);
            soundEffectView.findViewById(R.id.vip_effect_tv).setVisibility(View.GONE);
        } else {
            blank.setVisibility(View.VISIBLE);
            soundEffectView.setVisibility(View.GONE);
        }
        humanSeekBar = rootView.findViewById(R.id.dialog_kroom_effect_human_sb);
        humanSeekBar.setOnSeekBarChangeListener(this);
        musicSeekBar = rootView.findViewById(R.id.dialog_kroom_effect_music_sb);
        musicSeekBar.setOnSeekBarChangeListener(this);
        keyValueTv = rootView.findViewById(R.id.dialog_kroom_effect_key_tv);
        // The label starts at 0 to match keyOffset. The bars keep their layout values until
        // startCountdown sets them.
        keyValueTv.setText("0");
    }

    /** Same as setKroomEffectListener. */
    public void setController(ProgressController controller) {
        setKroomEffectListener(controller);
    }

    public void setKroomEffectListener(ProgressController effectListener) {
        this.effectListener = effectListener;
    }

    /**
     * Returns every control to its default. These setProgress calls are not from the user, so
     * onProgressChanged forwards nothing, and the controller must be reset separately, as the
     * reset tap does.
     */
    public void startCountdown(){
        keyOffset = 0;
        keyValueTv.setText("0");
        humanSeekBar.setProgress(100);
        musicSeekBar.setProgress(50);
        // Runs even when the effect view is hidden for type 0.
        soundEffectView.selectEffect(0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_kroom_effect_reset:
                if (effectListener != null){
                    effectListener.reset();
                }
                startCountdown();
                break;
            case R.id.dialog_kroom_effect_close:
                dismiss();
                break;
            case R.id.dialog_kroom_effect_key_dn:
                // The bound is checked before the change, so a tap at -10 does nothing and the
                // controller is not called.
                if (keyOffset > -10) {
                    keyOffset--;
                    if (effectListener != null) {
                        effectListener.setLevel(keyOffset);
                    }
                    // Positive values get an explicit plus sign, because negatives already carry
                    // one: 3 shows "+3", 0 shows "0" and -2 shows "-2".
                    keyValueTv.setText((keyOffset > 0 ? "+" : "") + keyOffset);
                }
                break;
            case R.id.dialog_kroom_effect_key_up:
                // Mirrors key down with a cap of +10. From 9 a tap gives 10 and sends
                // setLevel(10); a further tap is ignored.
                if (keyOffset < 10) {
                    keyOffset++;
                    if (effectListener != null) {
                        effectListener.setLevel(keyOffset);
                    }
                    keyValueTv.setText((keyOffset > 0 ? "+" : "") + keyOffset);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        window.setContentView(rootView);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.popWindow_animation;
        window.setAttributes(layoutParams);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets input method interaction follow the window's normal
        // focusability.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are forwarded, which keeps startCountdown's programmatic resets from
        // reaching the controller.
        if (effectListener != null && fromUser) {
            if (seekBar.getId() == R.id.dialog_kroom_effect_human_sb) {
                // Progress is divided by 100, so 50 becomes 0.5 and 100 becomes 1.0.
                effectListener.setVolume(progress * 1.0f / 100);
            } else {
                // Any bar other than the human one is the music bar, and its value goes to
                // setSpeed.
                effectListener.setSpeed(progress * 1.0f / 100);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reports the seek bar once, when a drag finishes, rather than on every progress step.
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }
}
