/*
 * Bottom dialog that holds an MVEditSoundEffectView. The constructor passes the view the flag, the
 * last chosen effect number and the caller's selection listener, so selections go straight to the
 * caller rather than through this class. setSoundEffectEnabled and setEffectLevel forward to the
 * view and can be called after construction. onCreate sizes the window when it is first shown.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.views.DefaultCountdownDialog;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.MVEditSoundEffectView;

public class SoundEffectDialog extends DefaultCountdownDialog {
    private View rootView;

    private MVEditSoundEffectView soundEffectView;
    private MVEditSoundEffectView.SoundEffectSelectListener effectListener;
    private int key = 0;
    private boolean flag;

    public SoundEffectDialog(Context context, int lastEffectNum, MVEditSoundEffectView.SoundEffectSelectListener effectSelectListener, boolean flag) {
        super(context, R.style.dialog);

        this.flag = flag;
        key = lastEffectNum;
        effectListener = effectSelectListener;

        // Tapping outside the dialog or pressing back cancels it.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        rootView = View.inflate(context, R.layout.dialog_sound_effect, null);

        // The background is drawn in code: a solid colour parsed from an ARGB string, with the
        // first two corner radii set to 15 dp and the last two set to zero.
        BackgroundBuilder bb = BackgroundBuilder.Companion.bindView(rootView);
        bb.setSolidBackground(Color.parseColor("#F2191834"), 0f);
        bb.setCornerRadii2(DimenUtil.dp(15f), DimenUtil.dp(15f), 0f, 0f);

        soundEffectView = rootView.findViewById(R.id.sound_effect_view);
        // The view is set up here, before the dialog is shown, so the initial selection and
        // listener are in place from the start.
        soundEffectView.setup(flag, key, effectListener);
        HSingTextXView tvSoundEffect = rootView.findViewById(R.id.sound_effect_tv);
        tvSoundEffect.setText(HSingApplication.getResString(R.string.sound_effect));
    }

    public void setSoundEffectEnabled(boolean enable) {
        soundEffectView.setVipUnlocked(enable);
    }

    public void setEffectLevel (int level) {
        soundEffectView.setSelectedIndex(level);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setContentView(rootView);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window has a fixed height of 288 dp, full width and bottom gravity, and dims the
        // screen behind it by 60%.
        int MAXIMUM_HEIGHT =  DimenUtil.dp(288f);

        wl.width =  WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = MAXIMUM_HEIGHT;
        wl.gravity = Gravity.BOTTOM;
        wl.dimAmount = 0.6f;
        window.setAttributes(wl);

        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
