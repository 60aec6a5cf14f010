package com.quavovo.hsing.room.live.bean;

import com.quavovo.hsing.model.UserInfo;

import java.io.Serializable;
import java.util.List;

/** A page of the users a live room blocked (Gson-parsed: "ulist"). */
public class BlackedBlockedInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<UserInfo> ulist;
}
