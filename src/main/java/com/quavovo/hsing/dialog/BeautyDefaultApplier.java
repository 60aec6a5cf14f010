/*
 * Resets every beauty-effect setting to a fixed default when the user confirms in the reset
 * dialog, then returns the panel to the whitening slider. Each EFFECT_TYPE ordinal from 1 up is
 * matched to a default value. That value is written to SettingsStore under the panel's beauty key
 * followed by the ordinal, read back, and passed to a matching method on the panel's faceUnity
 * object. After the loop the panel's selected type, change listener, slider, label and title
 * background are updated, and the reset dialog is dismissed last. It reads and writes panel fields
 * directly, so FaceEffectDialog must have created those views before this runs.
 */
package com.quavovo.hsing.dialog;

import android.graphics.Color;
import android.view.View;

import com.quavovo.hsing.model.BeautyEffectItem;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.views.CustomDialog;

class BeautyDefaultApplier implements ItemSelectListener {
    /**
     * Owning panel; its settings key, faceUnity object, views and resetDialog are all reached
     * through this reference.
     */
    final FaceEffectDialog panel;

    BeautyDefaultApplier(FaceEffectDialog panel) {
        this.panel = panel;
    }

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        // Starts at 1, so ordinal 0 is never reset, and any ordinal with no branch below is also
        // left unchanged. Keys are the beauty key plus the ordinal: with a key "k" and an ordinal
        // of 2 the setting lives under "k2".
        for (int i = 1; i < BeautyEffectItem.EFFECT_TYPE.values().length; i++) {
            if (i == BeautyEffectItem.EFFECT_TYPE.TYPE_WHITE.ordinal()) {
                // Each branch writes the default first and then reads the same key with the same
                // default, so the value applied is the one just stored.
                SettingsStore.getInstance().putFloat(panel.getBeautyKey() + i, 0.5f);
                panel.faceUnity.e(SettingsStore.getInstance().getFloat(panel.getBeautyKey() + i, 0.5f));
            } else if (i == BeautyEffectItem.EFFECT_TYPE.TYPE_SMOOTH.ordinal()) {
                SettingsStore.getInstance().putFloat(panel.getBeautyKey() + i, 0.5f);
                panel.faceUnity.a(SettingsStore.getInstance().getFloat(panel.getBeautyKey() + i, 0.5f));
            } else if (i == BeautyEffectItem.EFFECT_TYPE.TYPE_FACE1.ordinal()) {
                SettingsStore.getInstance().putFloat(panel.getBeautyKey() + i, 0.45f);
                panel.faceUnity.d(SettingsStore.getInstance().getFloat(panel.getBeautyKey() + i, 0.45f));
            } else if (i == BeautyEffectItem.EFFECT_TYPE.TYPE_BIG_EYE.ordinal()) {
                SettingsStore.getInstance().putFloat(panel.getBeautyKey() + i, 0.3f);
                panel.faceUnity.g(SettingsStore.getInstance().getFloat(panel.getBeautyKey() + i, 0.3f));
            } else if (i == BeautyEffectItem.EFFECT_TYPE.TYPE_FACE2.ordinal()) {
                SettingsStore.getInstance().putFloat(panel.getBeautyKey() + i, 0.0f);
                panel.faceUnity.b(SettingsStore.getInstance().getFloat(panel.getBeautyKey() + i, 0.0f));
            } else if (i == BeautyEffectItem.EFFECT_TYPE.TYPE_FACE3.ordinal()) {
                SettingsStore.getInstance().putFloat(panel.getBeautyKey() + i, 0.1f);
                panel.faceUnity.c(SettingsStore.getInstance().getFloat(panel.getBeautyKey() + i, 0.1f));
            } else if (i == BeautyEffectItem.EFFECT_TYPE.TYPE_RED.ordinal()) {
                SettingsStore.getInstance().putFloat(panel.getBeautyKey() + i, 0f);
                panel.faceUnity.l(SettingsStore.getInstance().getFloat(panel.getBeautyKey() + i, 0f));
            } else if (i == BeautyEffectItem.EFFECT_TYPE.TYPE_TOOTH.ordinal()) {
                SettingsStore.getInstance().putFloat(panel.getBeautyKey() + i, 0f);
                panel.faceUnity.m(SettingsStore.getInstance().getFloat(panel.getBeautyKey() + i, 0f));
            } else if (i == BeautyEffectItem.EFFECT_TYPE.TYPE_LIGHT_EYE.ordinal()) {
                SettingsStore.getInstance().putFloat(panel.getBeautyKey() + i, 0f);
                panel.faceUnity.f(SettingsStore.getInstance().getFloat(panel.getBeautyKey() + i, 0f));
            } else if (i == BeautyEffectItem.EFFECT_TYPE.TYPE_JAW.ordinal()) {
                SettingsStore.getInstance().putFloat(panel.getBeautyKey() + i, 0f);
                panel.faceUnity.i(SettingsStore.getInstance().getFloat(panel.getBeautyKey() + i, 0f));
            } else if (i == BeautyEffectItem.EFFECT_TYPE.TYPE_NOSE.ordinal()) {
                SettingsStore.getInstance().putFloat(panel.getBeautyKey() + i, 0f);
                panel.faceUnity.k(SettingsStore.getInstance().getFloat(panel.getBeautyKey() + i, 0f));
            } else if (i == BeautyEffectItem.EFFECT_TYPE.TYPE_MOUTH.ordinal()) {
                SettingsStore.getInstance().putFloat(panel.getBeautyKey() + i, 0f);
                panel.faceUnity.j(SettingsStore.getInstance().getFloat(panel.getBeautyKey() + i, 0f));
            }

        }
        // Whitening is selected after the reset so the slider below shows a value that was just
        // written.
        panel.beautyType = BeautyEffectItem.EFFECT_TYPE.TYPE_WHITE.ordinal();
        panel.changeListener.onEffectChanged(panel.beautyType, true);
        // Converts the stored fraction to a percent by truncating: the 0.5 just written gives 50,
        // shown as "50%" and set as the seek bar progress.
        int rate = (int) (SettingsStore.getInstance().getFloat(panel.getBeautyKey() + panel.beautyType, 0.5f) * 100);
        panel.smoothValueText.setText(rate + "%");
        panel.smoothSeekBar.setProgress(rate);
        panel.smoothLayout.setVisibility(View.VISIBLE);

        // The title bar gets a flat solid background with all four corner radii zero.
        BackgroundBuilder background = BackgroundBuilder.Companion.bindView(panel.titleLayout);
        background.setSolidBackground(Color.parseColor("#231D27"), 0f);
        background.setCornerRadii2(0,0,0,0);
        // Dismissed only after all settings and views are updated.
        panel.resetDialog.dismiss();

    }
}
