/*
 * A user item extended with flags for one-way and mutual following.
 */
package com.quavovo.hsing.model;

public class FocusUser extends UserItem {
    public boolean isFocus; // 是否已关注
    public boolean isEachFocus; // 是否互相关注
}
