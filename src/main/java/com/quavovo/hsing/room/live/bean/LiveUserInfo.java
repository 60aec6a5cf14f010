package com.quavovo.hsing.room.live.bean;

/** A user card of a live room: the profile and the live gift figures. */
public class LiveUserInfo {
    private final com.quavovo.hsing.model.UserInfo uinfo;
    private final LiveUserInfoExt ext;

    public LiveUserInfo(com.quavovo.hsing.model.UserInfo uinfo, LiveUserInfoExt ext) {
        this.uinfo = uinfo;
        this.ext = ext;
    }

    public com.quavovo.hsing.model.UserInfo getUinfo() {
        return uinfo;
    }

    public LiveUserInfoExt getExt() {
        return ext;
    }
}
