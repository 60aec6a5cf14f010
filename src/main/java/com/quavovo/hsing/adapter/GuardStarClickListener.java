/*
 * Handles a tap on a guard entry by opening UserSpaceActivity for the knight of the bound
 * GuardStar, and then reports the click to the analytics helper.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valtemex.hsing.binding.GuardBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.bean.GuardStar;
import com.quavovo.hsing.utils.ActivityLauncher;

final class GuardStarClickListener implements View.OnClickListener {
    final GuardBinding binding;
    final GuardStar star;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View it) {
        Context context = binding.getRoot().getContext();
        Intent intent = new Intent(context, UserSpaceActivity.class);
        UserInfo knightInfo = star != null ? star.getKnight_info() : null;
        // uid is null when either star or its knight info is missing. Because it is an Integer,
        // putExtra resolves to the Serializable overload, so a null value is stored rather than
        // unboxed.
        Integer uid = knightInfo != null ? knightInfo.uid : null;
        intent.putExtra("uid", uid);
        ActivityLauncher.start(binding.getRoot().getContext(), intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }

    GuardStarClickListener(GuardBinding binding, GuardStar star) {
        this.binding = binding;
        this.star = star;
    }
}
