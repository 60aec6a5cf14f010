package com.quavovo.hsing.model;

import java.util.ArrayList;

/** The followed-users page's section of users who are live now. */
public class LiveModule {
    private ArrayList<LiveKRoom> liveList;

    public ArrayList<LiveKRoom> getLiveList() {
        return liveList;
    }

    public void setLiveList(ArrayList<LiveKRoom> liveList) {
        this.liveList = liveList;
    }
}
