/*
 * Looks up, by id in the inflated layout, the four views KRoomModeDialog uses and assigns them to
 * its package-private fields when ButterKnife.bind runs in onCreateView.
 */
package com.quavovo.hsing.room.kroom;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class KRoomModeDialog_ViewBinding implements Unbinder {
    private KRoomModeDialog target;

    public KRoomModeDialog_ViewBinding(KRoomModeDialog target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field description if the id is missing from the layout
        // or the view has another type.
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
        target.mRvRadioSetting = Utils.findRequiredViewAsType(source, R.id.rv_radio_setting, "field 'mRvRadioSetting'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
