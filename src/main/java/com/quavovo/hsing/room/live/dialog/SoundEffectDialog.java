/*
 * A bottom sheet dialog for live sound effects with a key shift and two seek bars. Button clicks
 * change a key value clamped to -10..10, close the dialog, or reset it. Changes made by the user
 * are forwarded to an optional ProgressController: the key through setLevel, the human bar as
 * setVolume and the music bar as setSpeed. startCountdown resets the UI; because setProgress does
 * not come from the user, it sends nothing to the listener. Every click and the end of each
 * seek-bar drag are reported to Sensors analytics.
 */
package com.quavovo.hsing.room.live.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.callback.ProgressController;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.DefaultCountdownDialog;
import com.quavovo.hsing.views.SoundEffectView;

public class SoundEffectDialog extends DefaultCountdownDialog implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Kept from the constructor.
     */
    private Context context;
    /**
     * Inflated in the constructor so onCreate only has to attach it to the window.
     */
    private View contentView;
    private SeekBar musicSeekBar;
    private SeekBar humanSeekBar;
    /**
     * Optional; it may be null, and every use checks it.
     */
    private ProgressController listener;
    /**
     * The current key shift, kept within -10..10 by the up and down buttons.
     */
    private int effectValue = 0;
    /**
     * Set from the constructor; with the one-argument constructor it is 0.
     */
    private int type = 0;
    private int mode = 0;

    private TextView valueText;


    public SoundEffectDialog(Context context) {
        // The one-argument form passes type 0 and no select listener.
        this(context, 0, null);
    }


    public SoundEffectDialog(Context context, int type, SoundEffectView.EffectSelectListener effectSelectListener) {
        super(context, R.style.dialog);
        this.type = type;
        this.context = context;
        // Views are looked up and wired here, before onCreate, so fields such as valueText exist
        // as soon as the dialog is constructed.
        contentView = View.inflate(context, R.layout.dialog_live_sound_effect, null);
        contentView.findViewById(R.id.dialog_kroom_effect_reset).setOnClickListener(this);

        ((TextView) contentView.findViewById(R.id.dialog_kroom_effect_reset)).setText(StringResolver.getInstance().getString(R.string.kroom_sound_effect_reset));
        ((TextView) contentView.findViewById(R.id.tv_rise_reduce_key)).setText(StringResolver.getInstance().getString(R.string.rise_reduce_key));
        ((TextView) contentView.findViewById(R.id.tv_human_voice)).setText(StringResolver.getInstance().getString(R.string.human_voice));
        ((TextView) contentView.findViewById(R.id.tv_music_voice)).setText(StringResolver.getInstance().getString(R.string.music_voice));

        contentView.findViewById(R.id.dialog_kroom_effect_close).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_kroom_effect_key_dn).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_kroom_effect_key_up).setOnClickListener(this);
        humanSeekBar = (SeekBar) contentView.findViewById(R.id.dialog_kroom_effect_human_sb);
        humanSeekBar.setOnSeekBarChangeListener(this);
        musicSeekBar = (SeekBar) contentView.findViewById(R.id.dialog_kroom_effect_music_sb);
        musicSeekBar.setOnSeekBarChangeListener(this);
        valueText = (TextView) contentView.findViewById(R.id.dialog_kroom_effect_key_tv);
        // The label starts at "0" to match an effectValue of 0.
        valueText.setText("0");
    }


    /**
     * It may be called at any time; each handler reads the field when it runs.
     */
    public void setEffectListener(ProgressController listener) {
        this.listener = listener;
    }

    /**
     * Resets only the UI and effectValue: key 0, human bar 50, music bar 100. The listener is not
     * told, because onProgressChanged ignores changes made in code.
     */
    public void startCountdown() {
        effectValue = 0;
        valueText.setText("0");
        humanSeekBar.setProgress(50);
        musicSeekBar.setProgress(100);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_kroom_effect_close:
                dismiss();
                break;
            // The listener resets the audio first, then startCountdown brings the UI back to the
            // defaults.
            case R.id.dialog_kroom_effect_reset:
                if (listener != null) {
                    listener.reset();
                }
                startCountdown();
                break;
            case R.id.dialog_kroom_effect_key_dn:
                // Example: from -10 a press does nothing; from -9 it goes to -10 and sends
                // setLevel(-10).
                if (effectValue > -10) {
                    effectValue--;
                    if (listener != null) {
                        listener.setLevel(effectValue);
                    }

                    // Positive values get a leading plus: 3 shows "+3", -2 shows "-2", 0 shows
                    // "0".
                    valueText.setText((effectValue > 0 ? "+" : "") + effectValue + "");
                }

                break;
            case R.id.dialog_kroom_effect_key_up:
                // Example: from 10 a press does nothing; from 9 it goes to 10, shown as "+10".
                if (effectValue < 10) {
                    effectValue++;
                    if (listener != null) {
                        listener.setLevel(effectValue);

                    }

                    valueText.setText((effectValue > 0 ? "+" : "") + effectValue + "");
                }

                break;
        }
        // This runs after the switch, so clicks on any of the four ids are tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The content view is set on the window rather than through setContentView on the dialog.
        window.setContentView(contentView);
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width and wrapped height at the bottom gravity, with no dim behind it.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.popWindow_animation;
        window.setAttributes(params);
        window.setDimAmount(0f);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's window interact with the input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user reach the listener, which keeps startCountdown's setProgress
        // calls silent.
        if (listener != null && fromUser) {
            // Progress is divided by 100: for example 50 gives setVolume(0.5f). Any bar other than
            // the human bar is sent as setSpeed.
            if (seekBar.getId() == R.id.dialog_kroom_effect_human_sb)
                listener.setVolume(progress * 1.0f / 100);
            else
                listener.setSpeed(progress * 1.0f / 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A finished drag is tracked as a click on the seek bar.
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }
}
