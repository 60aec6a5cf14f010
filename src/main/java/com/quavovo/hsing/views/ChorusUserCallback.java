package com.quavovo.hsing.views;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image.ImageOptions;

/**
 * Fills a chorus seat once the info of its user, who was not in the room's list, has arrived.
 */
class ChorusUserCallback implements UserInfoManager.UserInfoCallback {
    final KroomChorusLayout layout;
    final int index;

    ChorusUserCallback(KroomChorusLayout layout, int index) {
        this.layout = layout;
        this.index = index;
    }

    @Override
    public void onGetUserInfoCallback(boolean ok, UserInfo userInfo, Object param) {
        if (ok && userInfo != null) {
            layout.waitingUserNames[index].setText(userInfo.nick);
            ImageLoader.getInstance().displayUrl(layout.waitingPortraits[index], userInfo.getMiddleHeadImg(), ImageOptions.loginAvatarOptions);
        }
    }
}
