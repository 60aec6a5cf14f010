/*
 * Removes a user from the admin fragment's list, refreshes the adapter and posts event 6106 with
 * showToast set, but only while the fragment is attached and its activity is alive and not
 * finishing.
 */
package com.quavovo.hsing.fragment;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.views.AppToast;

class RemoveUserTask implements Runnable {
    final AdminVipFragment fragment;
    final KRoomUserInfo user;
    final KRoomUserInfo operator;

    RemoveUserTask(AdminVipFragment adminVipFragment, KRoomUserInfo kRoomUserInfo, KRoomUserInfo kRoomUserInfo2) {
        fragment = adminVipFragment;
        user = kRoomUserInfo;
        operator = kRoomUserInfo2;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.isDetached()) {
            // A toast appears only when the user's role is 10 and the operator is the current
            // user. lastRole is taken from the adapter's role when it is 0; e.g. adapter role 300
            // gives has_cancel_vip, and any role other than 400, 300 or 2000 gives no toast.
            if (user.getRole() == 10 && operator.getUid() == HSingApplication.getInstance().getSelfUid()) {
                if (fragment.lastRole == 0)
                    fragment.lastRole = fragment.adapter.getRole();
                if (fragment.lastRole == 400)
                    AppToast.showTextRes(fragment.getActivity(), R.string.has_cancel_manager);
                else if (fragment.lastRole == 300)
                    AppToast.showTextRes(fragment.getActivity(), R.string.has_cancel_vip);
                else if (fragment.lastRole == 2000)
                    AppToast.showTextRes(fragment.getActivity(), R.string.has_cancel_mute);
            }
            fragment.users.remove(user);
            if (fragment.adapter != null) {
                fragment.adapter.refresh();
            }
            EventBus.BusEvent e = new EventBus.BusEvent(6106);
            e.showToast = true;
            EventBus.getDefault().post(e);
        }
    }
}
