/*
 * Handles taps in a per-user management menu. The clicked row's id picks an action, and role
 * checks decide whether to change the user's role through LiveRoomJNI or to show a toast or alert.
 * The helper's management menu dialog is then dismissed and cleared. Lock and unlock requests go
 * through a confirmation alert whose callback, LockGuestAction or RoleToggleHandler, sends the
 * change later. Every click is reported to SensorsDataAutoTrackHelper at the end.
 */
package com.quavovo.hsing.room.live.base;

import JNI.pack.LiveRoomJNI;

import android.view.View;
import android.widget.AdapterView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.AppToast;

final class UserRoleMenuClickListener implements AdapterView.OnItemClickListener {
    final LiveDialogHelper delegate;
    final LRoomUserInfo userInfo;
    final int index;

    UserRoleMenuClickListener(LiveDialogHelper parent, LRoomUserInfo item, int offset) {
        delegate = parent;
        userInfo = item;
        index = offset;
    }

    // Menu ids: 0 toggles mute, 1 toggles lock, 2 toggles manager, 3 closes the menu.
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapter, View view, int i, long id) {
        // The branch is chosen by the row id, not the position i, so the adapter's item ids decide
        // what runs. An id outside 0 to 3 only records the click.
        int action = (int) id;
        if (action == 0) {
            // Role 2000 is set back to 10. Roles 400, 300 and 3000 are refused with a toast. Any
            // other role, for example 10, is set to 2000.
            if (userInfo.getRole() == 2000) {
                LiveRoomJNI.setRole(userInfo.uid, 10);
            } else if (userInfo.getRole() == 400) {
                AppToast.showText(HSingApplication.getContext(), StringResolver.getInstance().getString(R.string.cant_mute_manager));
            } else if (userInfo.getRole() == 300) {
                AppToast.showText(HSingApplication.getContext(), StringResolver.getInstance().getString(R.string.cant_mute_vip));
            } else if (userInfo.getRole() == 3000) {
                AppToast.showText(HSingApplication.getContext(), StringResolver.getInstance().getString(R.string.user_has_locked_cant_to_muted));
            } else {
                LiveRoomJNI.setRole(userInfo.uid, 2000);
            }
            CountdownDialog dialog = delegate.getManageMenuDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
            // Clearing the reference after dismissal means getManageMenuDialog returns null until
            // a new menu is stored.
            delegate.setManageMenuDialog(null);
        } else if (action == 1) {
            // For role 3000, the change waits on an unlock confirmation handled by
            // RoleToggleHandler. Roles 500, 400, 300 and 2000 get an alert explaining the refusal.
            // Every other role gets a lock confirmation handled by LockGuestAction.
            if (userInfo.getRole() == 3000) {
                delegate.showAlert(HSingApplication.getStringById(R.string.kroom_set_who_to_unlock_tip), HSingApplication.getStringById(R.string.confirm), true, null, new RoleToggleHandler(this));
            } else if (userInfo.getRole() == 500 || userInfo.getRole() == 400 || userInfo.getRole() == 300 || userInfo.getRole() == 2000) {
                String errorText = "";
                if (userInfo.getRole() == 500) {
                    errorText = HSingApplication.getStringById(R.string.manager_cant_lock_owner);
                } else if (userInfo.getRole() == 400) {
                    errorText = HSingApplication.getStringById(R.string.manager_cant_lock_manager);
                } else if (userInfo.getRole() == 300) {
                    errorText = HSingApplication.getStringById(R.string.manager_cant_lock_vip);
                } else if (userInfo.getRole() == 2000) {
                    errorText = HSingApplication.getStringById(R.string.user_has_muted_cant_to_locked);
                }
                delegate.showAlert(errorText, HSingApplication.getStringById(R.string.confirm), false, null, null);
            } else {
                String tip = HSingApplication.getStringById(R.string.lock_guest_sure);
                delegate.showAlert(tip, HSingApplication.getStringById(R.string.confirm), true, null, new LockGuestAction(this));
            }
            // The menu is dismissed here whatever the alert's outcome, and any role change is left
            // to the alert's callback.
            CountdownDialog dialog = delegate.getManageMenuDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
            delegate.setManageMenuDialog(null);
        } else if (action == 2) {
            // This toggle passes the constructor's index to setRole. A user at role 400 is set to
            // 10, and any other role is set to 400.
            if (userInfo.getRole() == 400) {
                LiveRoomJNI.setRole(index, 10);
            } else {
                LiveRoomJNI.setRole(index, 400);
            }
            CountdownDialog dialog = delegate.getManageMenuDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
            delegate.setManageMenuDialog(null);
        } else if (action == 3) {
            CountdownDialog dialog = delegate.getManageMenuDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
            delegate.setManageMenuDialog(null);
        }
        // Tracking runs after every branch, including unknown ids, with the original view and
        // position.
        SensorsDataAutoTrackHelper.trackListView(adapter, view, i);
    }
}
