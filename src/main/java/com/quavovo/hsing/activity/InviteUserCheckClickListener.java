/*
 * Toggles a friend's selection for a chorus invite, with at most five friends checked at once. It
 * clears any search text, decides membership by uid against the activity's checkedFriends, and
 * then updates the check icon and the activity's list together.
 */
package com.quavovo.hsing.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.UserItem;
import com.quavovo.hsing.views.AppToast;

import java.util.ArrayList;
import java.util.List;

class InviteUserCheckClickListener implements View.OnClickListener {
    final InviteFriendChorusActivity.FriendAdapter adapter;
    final UserItem item;
    final InviteFriendChorusActivity.FriendViewHolder holder;
    private List<Integer> selectedUids;

    InviteUserCheckClickListener(InviteFriendChorusActivity.FriendAdapter adapter,
                                 UserItem item, InviteFriendChorusActivity.FriendViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Entries without user info cannot be selected. The click is still tracked before
        // returning, as it is on every other exit.
        if (item.mUserInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (!TextUtils.isEmpty(adapter.activity.searchEditText.getText().
                toString().trim())) {
            adapter.activity.searchEditText.setText("");
        }

        // Rebuilt from checkedFriends on each click, so membership is decided by uid and not by
        // object identity.
        selectedUids = new ArrayList<Integer>();

        if (adapter.activity.checkedFriends.size() > 0) {
            for (UserItem user : adapter.activity.checkedFriends) {
                selectedUids.add(user.mUid);
            }
        }

        if (selectedUids.contains(item.mUid)) {
            holder.checkView.setImageResource(R.drawable.checked_blank);
            adapter.activity.removeCheckedFriend(item);
        } else {
            // Example: with five friends checked, tapping a sixth shows the limit toast and leaves
            // both the icon and the list unchanged. Tapping one of the five still unchecks it.
            if (adapter.activity.checkedFriends.size() >= 5) {
                AppToast.makeText(HSingApplication.getContext(), R.string.
                        invite_chorus_max_person, Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            holder.checkView.setImageResource(R.drawable.checked_green);
            adapter.activity.addCheckedFriend(item);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
