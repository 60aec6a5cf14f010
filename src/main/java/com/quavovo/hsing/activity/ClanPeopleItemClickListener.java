/*
 * Handles a tap on a row of the member action popup in SearchClanPeopleActivity for one
 * ClanPeople. It first closes the activity's popupDialog, then picks an action by row position
 * using the activity's clanType and clanId. Row 0 opens the member's space; rows 1 and 2 either
 * ask for confirmation through showTipDialog or call ClanManager.removeMember directly. Every tap
 * is then reported to the Sensors analytics helper.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.ClanPeople;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;

import java.util.Locale;

class ClanPeopleItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Reference to the activity.
     */
    final SearchClanPeopleActivity activity;

    /**
     * Reference to the clan person.
     */
    final ClanPeople person;

    /**
     * Constructs a ClanPeopleItemClickListener.
     *
     * @param searchClanPeopleActivity The activity.
     * @param clanPeople               The clan person.
     */
    ClanPeopleItemClickListener(SearchClanPeopleActivity searchClanPeopleActivity, ClanPeople clanPeople) {
        activity = searchClanPeopleActivity;
        person = clanPeople;
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(
            AdapterView<?> parent, View view, int position, long id) {
        // Nulling the field after dismissing it leaves no stale popup for a later tap to close
        // again.
        if (activity.popupDialog != null) {
            activity.popupDialog.dismiss();
            activity.popupDialog = null;
        }

        switch (position) {
            // Open the user's space.
            case 0:
                Intent personSpaceIntent = new Intent(activity, UserSpaceActivity.class);
                personSpaceIntent.putExtra("uid", person.getUid());
                ActivityLauncher.start(activity, personSpaceIntent);
                break;

            case 1:
                // When clanType is 2, row 1 depends on the member's type: type 1 gets a
                // confirmation with action code 0 and the nick formatted into the message, while
                // any other type goes straight to removeMember with first argument 1 and no
                // dialog.
                if (activity.clanType == 2) {
                    int type = person.getType();
                    if (type == 1) {
                        activity.showTipDialog(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.sure_cancle_leader2_s), person.getNick()), 0, person.getUid());
                    } else {
                        // No request is sent while offline; a toast with the network tip is shown
                        // instead.
                        if (NetworkUtils.isNetworkConnected()) {
                            ClanManager.getInstance().removeMember(1, activity.clanId, person.getUid());
                        } else {
                            AppToast.showText(HSingApplication.getAppContext(), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
                        }
                    }
                } else {
                    activity.showTipDialog(ResourceHelper.getInstance().getString(R.string.sure_remove_member), 1, person.getUid());
                }
                break;

            case 2:
                // Row 2 has an action only when clanType is 2; for any other clan type it does
                // nothing.
                if (activity.clanType == 2) {
                    activity.showTipDialog(ResourceHelper.getInstance().getString(R.string.sure_remove_member), 1, person.getUid());
                }
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
