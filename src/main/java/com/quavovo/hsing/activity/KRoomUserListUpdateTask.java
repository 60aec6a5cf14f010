/*
 * Applies one host-list change to KRoomHostActivity. Action 1 moves an applicant from the apply
 * list into the host list; any other value removes a host. Each list that changes has its view
 * refreshed.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;

final class KRoomUserListUpdateTask implements Runnable {
    final KRoomHostActivity activity;
    final int action;
    final int uid;

    KRoomUserListUpdateTask(KRoomHostActivity activity, int action, int uid) {
        this.activity = activity;
        this.action = action;
        this.uid = uid;
    }

    @Override
    public final void run() {
        if (action == 1) {
            // The cached user is preferred, and the apply list is searched by uid only when the
            // cache has no entry.
            UserInfo applicant = UserInfoManager.getInstance().getCachedUser(uid);
            if (applicant == null) {
                for (UserInfo user : KRoomHostActivity.getApplyList(activity)) {
                    if (user.uid == uid) {
                        applicant = user;
                        break;
                    }
                }
            }
            // If no user with this uid is found in the cache or the list, nothing changes and no
            // view is refreshed.
            if (applicant != null) {
                KRoomHostActivity.getHostList(activity).add(applicant);
                KRoomHostActivity.refreshHostView(activity);

                KRoomHostActivity.getApplyList(activity).remove(applicant);
                KRoomHostActivity.refreshApplyView(activity);
            }
        } else {
            // Any action other than 1, including 0 or negative values, takes this removal path.
            // The host list is scanned only when the cache misses.
            UserInfo host = UserInfoManager.getInstance().getCachedUser(uid);
            if (host == null) {
                for (UserInfo user : KRoomHostActivity.getHostList(activity)) {
                    if (user.uid == uid) {
                        host = user;
                        break;
                    }
                }
            }
            if (host != null) {
                KRoomHostActivity.getHostList(activity).remove(host);
                KRoomHostActivity.refreshHostView(activity);
            }
        }
    }
}
