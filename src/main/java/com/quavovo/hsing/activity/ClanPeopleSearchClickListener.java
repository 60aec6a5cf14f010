/*
 * Handles a click in ClanPeopleActivity by opening SearchClanPeopleActivity with the activity's
 * clan, its clan user info and its choose-leader flag. In choose-leader mode the search screen is
 * started for a result, so its answer returns to ClanPeopleActivity under request code 6.
 * Otherwise it is a plain launch.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ClanPeopleSearchClickListener implements View.OnClickListener {
    final ClanPeopleActivity activity;
    ClanPeopleSearchClickListener(ClanPeopleActivity clanPeopleActivity) {
        this.activity = clanPeopleActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Intent intent = new Intent(activity,
                SearchClanPeopleActivity.class);
        intent.putExtra(ClanPeopleActivity.EXTRA_CLAN, activity.clan);
        intent.putExtra(ClanPeopleActivity.EXTRA_CLAN_USERINFO,activity.clanUserInfo);
        intent.putExtra("isChooseLeader",activity.chooseLeaderMode);
        if (activity.chooseLeaderMode){
            activity.startActivityForResult(intent,6);
        }else{
            activity.startActivity(intent);
        }
        // The analytics report runs after either launch path.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
