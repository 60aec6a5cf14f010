/*
 * Drives the effect panel's slider. Each progress change updates the value label, shows or hides
 * the default-position marker, and passes progress divided by 100 to a render call chosen by the
 * pager page and effect type. Releasing the slider stores that same fraction in SettingsStore,
 * under a beauty key or a filter key. The layout params give the default position as a horizontal
 * bias, which is compared with progress on every change.
 */
package com.quavovo.hsing.room.live.views;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.BeautyEffectItem;
import com.quavovo.hsing.ui.util.CommonExtKt;
import com.quavovo.hsing.utils.SettingsStore;

public final class BeautySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final LiveFaceEffectDialog host;
    /**
     * The horizontalBias is read as the default position on a 0 to 100 bar, so a bias of 0.3 means
     * a default progress of 30.
     */
    final ConstraintLayout.LayoutParams layoutParams;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView valueView = this.host.getBinding().tvValue;
        valueView.setText(String.valueOf(progress));
        // The cast truncates, so a bias of 0.305 gives 30, and the marker hides only at exactly
        // that progress.
        int defaultProgress = (int) ((float) 100 * this.layoutParams.horizontalBias);
        View defaultPoint;
        // the default marker is hidden while the bar sits on the default value
        if (defaultProgress == progress) {
            defaultPoint = this.host.getBinding().defaultPoint;
            CommonExtKt.setGone(defaultPoint);
        } else {
            defaultPoint = this.host.getBinding().defaultPoint;
            CommonExtKt.setVisible(defaultPoint);
        }

        ViewPager2 pager = this.host.getBinding().viewpager;
        // On page 1, every change goes to the same render call whatever the effect type. On other
        // pages the call is chosen by ordinal, and a type with no match only updates the label and
        // the marker.
        if (pager.getCurrentItem() == 1) {
            // A progress of 75 is sent as 0.75, so every render call gets a value from 0 to 1.
            this.host.getMFuRender().h((float) progress * 1.0F / (float) 100);
        } else {
            int effectType = this.host.getEffectType();
            if (effectType == BeautyEffectItem.EFFECT_TYPE.TYPE_WHITE.ordinal()) {
                this.host.getMFuRender().e((float) progress * 1.0F / (float) 100);
            } else if (effectType == BeautyEffectItem.EFFECT_TYPE.TYPE_SMOOTH.ordinal()) {
                this.host.getMFuRender().a((float) progress * 1.0F / (float) 100);
            } else if (effectType == BeautyEffectItem.EFFECT_TYPE.TYPE_FACE1.ordinal()) {
                this.host.getMFuRender().d((float) progress * 1.0F / (float) 100);
            } else if (effectType == BeautyEffectItem.EFFECT_TYPE.TYPE_BIG_EYE.ordinal()) {
                this.host.getMFuRender().g((float) progress * 1.0F / (float) 100);
            } else if (effectType == BeautyEffectItem.EFFECT_TYPE.TYPE_FACE2.ordinal()) {
                this.host.getMFuRender().b((float) progress * 1.0F / (float) 100);
            } else if (effectType == BeautyEffectItem.EFFECT_TYPE.TYPE_FACE3.ordinal()) {
                this.host.getMFuRender().c((float) progress * 1.0F / (float) 100);
            } else if (effectType == BeautyEffectItem.EFFECT_TYPE.TYPE_RED.ordinal()) {
                this.host.getMFuRender().l((float) progress * 1.0F / (float) 100);
            } else if (effectType == BeautyEffectItem.EFFECT_TYPE.TYPE_TOOTH.ordinal()) {
                this.host.getMFuRender().m((float) progress * 1.0F / (float) 100);
            } else if (effectType == BeautyEffectItem.EFFECT_TYPE.TYPE_LIGHT_EYE.ordinal()) {
                this.host.getMFuRender().f((float) progress * 1.0F / (float) 100);
            } else if (effectType == BeautyEffectItem.EFFECT_TYPE.TYPE_JAW.ordinal()) {
                this.host.getMFuRender().i((float) progress * 1.0F / (float) 100);
            } else if (effectType == BeautyEffectItem.EFFECT_TYPE.TYPE_NOSE.ordinal()) {
                this.host.getMFuRender().k((float) progress * 1.0F / (float) 100);
            } else if (effectType == BeautyEffectItem.EFFECT_TYPE.TYPE_MOUTH.ordinal()) {
                this.host.getMFuRender().j((float) progress * 1.0F / (float) 100);
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        ViewPager2 pager = this.host.getBinding().viewpager;
        if (pager.getCurrentItem() == 0) {
            // The value is saved only when the touch ends, so a drag writes once. Page 0 saves
            // under the beauty key for the current effect type, and any other page saves under the
            // filter key for the current filter. A progress of 40 is stored as 0.4.
            SettingsStore.getInstance().put("key_beauty_new_live" + this.host.getEffectType(), (float) seekBar.getProgress() * 1.0F / (float) 100);
        } else {
            SettingsStore.getInstance().put("key_filtre_new_live2" + this.host.getCurrentFilter(), (float) seekBar.getProgress() * 1.0F / (float) 100);
        }

        // The click is reported to the analytics tracker after the value has been saved.
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    BeautySeekBarListener(LiveFaceEffectDialog dialog, ConstraintLayout.LayoutParams params) {
        this.host = dialog;
        this.layoutParams = params;
    }
}
