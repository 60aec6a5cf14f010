/*
 * Loads a page of the follow, fan or friend list held by UserRelationManager and publishes it in
 * two EventBus steps. The first is a list of FocusUser entries with relation flags, and the second
 * is the user info for the requested uids. The constructor uses type to pick the uid list and the
 * pair of event codes. run posts netInvalid when offline and showDialog when the list is empty.
 */
package com.quavovo.hsing.background;

import android.util.SparseArray;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.model.FocusUser;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.http.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class FocusListLoader implements Runnable {
    private int page;
    private int type;
    private BusEvent initialMessage;
    private BusEvent dataMessage;
    private List<Integer> uids = null;

    public FocusListLoader(int page, int type) {
        this.page = page;
        this.type = type;
        switch (this.type) {
            case 1:
                initialMessage = new BusEvent(301);
                dataMessage = new BusEvent(302);
                uids = UserRelationManager.getInstance().getFocusUids();
                break;
            case 2:
                initialMessage = new BusEvent(303);
                dataMessage = new BusEvent(304);
                uids = UserRelationManager.getInstance().getFansUids();
                break;
            case 3:
                initialMessage = new BusEvent(307);
                dataMessage = new BusEvent(308);
                uids = UserRelationManager.getInstance().getFriendUids();
                break;
            default:
                break;
        }

    }

    @Override
    public void run() {
        if (!NetworkUtils.isNetworkAvailable()) {
            initialMessage.showToast = false;
            initialMessage.netInvalid = true;
            EventBus.getDefault().post(initialMessage);
            return;
        }

        final List<Integer> uidList;
        // Page -100 requests every uid at once. Otherwise pages hold 20 uids, and uidList always
        // runs from the start of the list: with 45 uids, page 1 covers indices 0 to 39, and page 2
        // (start 40, end 60) covers all 45.
        if (page == -100) {
            uidList = uids;
        } else {
            int start = page * 20;
            int end = start + 20;
            // A start past the end of the list returns without posting any event.
            if (start > uids.size()) {
                return;
            }
            uidList = end > uids.size() ? uids : uids.subList(0, end);
        }

        int size = uids.size();
        if (size == 0) {
            initialMessage.showToast = false;
            initialMessage.showDialog = true;
            EventBus.getDefault().post(initialMessage);
            return;
        }
        // The FocusUser list is sent only for page 0 or -100. For page -100 no relation flags are
        // set. Otherwise, friends are marked as mutual, and every entry is marked as followed when
        // type is 1.
        if (page == 0 || page == -100) {
            List<FocusUser> list = new ArrayList<FocusUser>();
            for (int i = 0; i < size; i++) {
                int uid = uids.get(i);
                FocusUser focusUser = new FocusUser();
                focusUser.mUid = uid;
                if (page != -100) {
                    if (UserRelationManager.getInstance().isFriend(focusUser.mUid)) {
                        focusUser.isFocus = true;
                        focusUser.isEachFocus = true;
                    }
                    if (type == 1) {
                        focusUser.isFocus = true;
                    }
                }
                list.add(focusUser);
            }
            initialMessage.extraB = list;
            initialMessage.showToast = true;
            EventBus.getDefault().post(initialMessage);
        }

        // extraC carries the page number alongside the user info, which is keyed by uid.
        SparseArray<UserInfo> users = UserInfoManager.getInstance().getUsersInfo(uidList);
        dataMessage.showToast = true;
        dataMessage.extraB = users;
        dataMessage.extraC = page;
        EventBus.getDefault().post(dataMessage);
    }
}
