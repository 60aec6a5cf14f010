package com.quavovo.hsing.model;

import java.util.ArrayList;

/** The followed-users page's section of anchors who are not live. */
public class UserModule {
    private ArrayList<UserItem> userList;

    public ArrayList<UserItem> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<UserItem> userList) {
        this.userList = userList;
    }
}
