/*
 * Holds one listen of the user's work, naming the listener both by uid and by UserInfo.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

/** Someone who listened to the user's work: who, which work, when (seconds). Gson-parsed. */
public class ListenerItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int uid;
    private UserInfo userinfo;
    private int songid;
    private String songname;
    private long listen_time;

    public int getUid() {
        // Prefers the top-level uid and falls back to userinfo.uid only when uid is 0 and userinfo
        // exists. For example, uid 0 with userinfo.uid 42 gives 42.
        return userinfo != null && uid == 0 ? userinfo.uid : uid;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public int getSongid() {
        return songid;
    }

    public String getSongname() {
        return songname;
    }

    public long getListen_time() {
        return listen_time;
    }
}
