package com.quavovo.hsing.model;

import java.io.Serializable;

/** A user in a user list (fans, follows, friends): the uid and, once loaded, the profile. */
public class UserItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mUid;
    public UserInfo mUserInfo;
}
