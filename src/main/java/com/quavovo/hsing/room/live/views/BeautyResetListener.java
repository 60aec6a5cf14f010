/*
 * Resets every stored beauty effect level to its default when the user confirms a dialog choice,
 * then refreshes the slider and value label for the effect the dialog currently shows.
 */
package com.quavovo.hsing.room.live.views;

import android.widget.SeekBar;
import android.widget.TextView;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.BeautyEffectItem;
import com.quavovo.hsing.utils.FaceEffectManager;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.views.CustomDialog;

final class BeautyResetListener implements ItemSelectListener {
    final LiveFaceEffectDialog.BeautyAdapter host;
    final int effectType;

    @Override
    public final void onSelect(CustomDialog dialog, int pos) {
        // The loop bound comes from the enum size, so it resets types 1 through count minus 1 and
        // writes no key for ordinal 0.
        int effectCount = BeautyEffectItem.EFFECT_TYPE.values().length;

        // restore every beauty effect to its default value
        for (int type = 1; type < effectCount; ++type) {
            SettingsStore.getInstance().put("key_beauty_new_live" + type, BeautyEffectItem.getBeautyDefaultValue(type));
        }

        FaceEffectManager.getInstance().setBeautyLayout(this.effectType);
        // The stored level is a fraction, with 0.5 if the key is missing, so the cast gives
        // progress: 0.5 becomes 50, and 0.337 truncates to 33.
        int value = (int) (SettingsStore.getInstance().getFloat("key_beauty_new_live" + this.host.getDialog().getEffectType(), 0.5F) * (float) 100);
        TextView valueView = this.host.getDialog().getBinding().tvValue;
        valueView.setText(String.valueOf(value));
        SeekBar seekBar = this.host.getDialog().getBinding().seekBar;
        seekBar.setProgress(value);
    }

    BeautyResetListener(LiveFaceEffectDialog.BeautyAdapter adapter, int effectType) {
        this.host = adapter;
        this.effectType = effectType;
    }
}
