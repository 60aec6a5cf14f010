/*
 * Fills in a block-list row once a user lookup returns. On success with a user, it loads the small
 * avatar, sets the nickname, and attaches the remove-from-block-list and open-profile listeners.
 * On failure or a null user, the row is not touched. The userId argument is not read.
 */
package com.quavovo.hsing.adapter;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

class UserInfoCallback implements UserInfoManager.UserInfoCallback {
    final BlackListAdapter owner;

    final BlackListAdapter.BlackListViewHolder holder;

    UserInfoCallback(BlackListAdapter owner, BlackListAdapter.BlackListViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onGetUserInfoCallback(boolean success, UserInfo user, Object userId) {
        if (success && user != null) {
            ImageLoader.getInstance().displayUrl(holder.iconView, user.getSmallHeadImg(),
                    ImageOptions.loginAvatarOptions);
            holder.nameView.setText(user.nick);
            holder.deleteView.setOnClickListener(new ProfileClickListener(this, user));
            holder.itemView.setOnClickListener(new UserSpaceClickListener(this, user));
        }
    }
}
