/*
 * Turns slider moves in FaceEffectDialog into effect strengths on the panel's faceUnity object,
 * logs an analytics click when smoothing adjustment starts, and saves the final value when the
 * drag ends. It reads shared panel state: selectPos chooses the filter page (1) or the beauty page
 * (any other value), and beautyType picks which setter gets the value. Progress is always scaled
 * to a 0..1 fraction, so 50 becomes 0.5F. The value saved on release is the same fraction, keyed
 * per filter or per beauty type.
 */
package com.quavovo.hsing.dialog;

import android.widget.SeekBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.BeautyEffectItem;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SettingsStore;

import java.util.HashMap;

class BeautySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final FaceEffectDialog panel;

    BeautySeekBarListener(FaceEffectDialog panel) {
        this.panel = panel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        panel.smoothValueText.setText(progress + "%");
        // On the filter page every progress value goes to h, whatever beautyType holds.
        if (panel.selectPos == 1) {
            panel.faceUnity.h(progress * 1F / 100);
        } else {
            // beautyType is compared with enum ordinals, so reordering EFFECT_TYPE changes which
            // setter each stored type reaches; an ordinal with no matching branch updates the text
            // only.
            if (panel.beautyType == BeautyEffectItem.EFFECT_TYPE.TYPE_WHITE.ordinal()) {
                panel.faceUnity.e(progress * 1F / 100);//美白
            } else if (panel.beautyType == BeautyEffectItem.EFFECT_TYPE.TYPE_SMOOTH.ordinal()) {
                panel.faceUnity.a(progress * 1F / 100);//磨皮
            } else if (panel.beautyType == BeautyEffectItem.EFFECT_TYPE.TYPE_FACE1.ordinal()) {
                panel.faceUnity.d(progress * 1F / 100);
            } else if (panel.beautyType == BeautyEffectItem.EFFECT_TYPE.TYPE_BIG_EYE.ordinal()) {
                panel.faceUnity.g(progress * 1F / 100);//大眼
            } else if (panel.beautyType == BeautyEffectItem.EFFECT_TYPE.TYPE_FACE2.ordinal()) {
                panel.faceUnity.b(progress * 1F / 100);
            } else if (panel.beautyType == BeautyEffectItem.EFFECT_TYPE.TYPE_FACE3.ordinal()) {
                panel.faceUnity.c(progress * 1F / 100);
            } else if (panel.beautyType == BeautyEffectItem.EFFECT_TYPE.TYPE_RED.ordinal()) {
                panel.faceUnity.l(progress * 1F / 100);//红润
            } else if (panel.beautyType == BeautyEffectItem.EFFECT_TYPE.TYPE_TOOTH.ordinal()) {
                panel.faceUnity.m(progress * 1F / 100);//美牙
            } else if (panel.beautyType == BeautyEffectItem.EFFECT_TYPE.TYPE_LIGHT_EYE.ordinal()) {
                panel.faceUnity.f(progress * 1F / 100);//亮眼
            } else if (panel.beautyType == BeautyEffectItem.EFFECT_TYPE.TYPE_JAW.ordinal()) {
                panel.faceUnity.i(progress * 1F / 100);//下巴
            } else if (panel.beautyType == BeautyEffectItem.EFFECT_TYPE.TYPE_NOSE.ordinal()) {
                panel.faceUnity.k(progress * 1F / 100);//鼻子
            } else if (panel.beautyType == BeautyEffectItem.EFFECT_TYPE.TYPE_MOUTH.ordinal()) {
                panel.faceUnity.j(progress * 1F / 100);//嘴巴
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Reported only when all three hold: filterType 0, smoothing selected, and the beauty page
        // showing.
        if (panel.filterType == 0 && panel.beautyType == BeautyEffectItem.EFFECT_TYPE.TYPE_SMOOTH.ordinal() && panel.selectPos == 0) {
            HashMap<String, String> map = new HashMap<>();
            map.put("click_content", "录制MV预览页-美颜调整磨皮");
            ReportUtil.trackAppClick(map);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (panel.selectPos == 1) {
            // Key is startCountdown()'s result followed by filterName, so each filter keeps its
            // own saved strength; progress 75 is saved as 0.75F.
            SettingsStore.getInstance().putFloat(panel.startCountdown() + panel.filterName, seekBar.getProgress() * 1F / 100);
        } else {
            // Key ends with the type's ordinal, giving one stored value per beauty type;
            // beautyEffectLayout is refreshed afterwards so the item list can show the new value.
            SettingsStore.getInstance().putFloat(panel.getBeautyKey() + panel.beautyType, seekBar.getProgress() * 1F / 100);
            panel.beautyEffectLayout.refresh();
        }
        // Analytics call runs on both branches, after the value is stored.
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }
}
