/*
 * Opens the profile of a ranked user when the portrait in a KingOfSingAdapter row is tapped.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;

class RankUserClickListener implements View.OnClickListener {
    final KingOfSingAdapter owner;
    final int position;

    RankUserClickListener(KingOfSingAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, UserSpaceActivity.class);
        // The row position is fixed at bind time but the list is read at click time, so the uid
        // comes from whatever entry sits at that position now.
        intent.putExtra("uid", owner.rankList.get(position).getUid());
        owner.context.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
