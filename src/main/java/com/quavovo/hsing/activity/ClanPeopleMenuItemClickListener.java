/*
 * Handles a tap in the member action menu that ClanPeopleActivity shows for one ClanPeople entry.
 * The shared menu dialog is closed first, and then the tapped position picks the action. Position
 * 0 opens that member's user space. Positions 1 and 2 depend on the viewer's userType: they either
 * ask for confirmation through showMessageDialog or call ClanManager.changeRole directly. Every
 * tap is then passed to the analytics auto-track helper.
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
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;

import java.util.Locale;

class ClanPeopleMenuItemClickListener implements AdapterView.OnItemClickListener {
    final ClanPeopleActivity activity;
    /**
     * This is the member the menu was opened for. Its uid and type are used by every action below.
     */
    final ClanPeople people;

    ClanPeopleMenuItemClickListener(ClanPeopleActivity activity, ClanPeople people) {
        this.activity = activity;
        this.people = people;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The activity's menuDialog reference is cleared after dismissing, so the activity sees no
        // open menu once an item has been picked.
        if (activity.menuDialog != null) {
            activity.menuDialog.dismiss();
            activity.menuDialog = null;
        }
        switch (position) {
            case 0: {
                Intent intent = new Intent(activity, UserSpaceActivity.class);
                intent.putExtra("uid", people.getUid());
                ActivityLauncher.launch(activity, intent);
                break;
            }
            // Position 1 depends on userType. When userType is 2, a member of type 1 gets a
            // confirmation dialog with code 0, and any other member is promoted at once with
            // changeRole(1, clanFid, uid). For every other userType it asks to confirm removal
            // with code 1.
            case 1:
                if (activity.userType == 2) {
                    if (people.getType() == 1) {
                        activity.showMessageDialog(
                                String.format(
                                        Locale.US,
                                        StringResolver.getInstance().getString(R.string.sure_cancle_leader2_s),
                                        people.getNick()
                                ),
                                0, people.getUid(),
                                people.getType() == 1);
                    } else {
                        // Without network, changeRole is not called, and a toast on the
                        // application context reports the problem instead.
                        if (NetworkUtils.isNetworkAvailable()) {
                            ClanManager.getInstance().changeRole(1, activity.clanFid, people.getUid());
                        } else {
                            AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
                        }
                    }
                } else {
                    // The last argument tells the dialog whether this member's type is 1.
                    activity.showMessageDialog(
                            StringResolver.getInstance().getString(R.string.sure_remove_member),
                            1,
                            people.getUid(),
                            people.getType() == 1);
                }

                break;
            // Position 2 acts only when userType is 2, where it asks to confirm removal with code
            // 1. For other viewers this position does nothing except the tracking call.
            case 2:
                if (activity.userType == 2) {
                    activity.showMessageDialog(
                            StringResolver.getInstance().getString(R.string.sure_remove_member),
                            1,
                            people.getUid(),
                            people.getType() == 1);
                }
                break;
            default:
                break;
        }
        // This runs after the switch for every position, including positions with no action.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
