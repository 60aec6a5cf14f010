package com.quavovo.hsing.room.live.bean;

import java.io.Serializable;

/**
 * An event entrance of a live room (Gson-parsed): its icon (or a local picture, isLocal), title
 * and the page it opens, full screen (ratio 0) or as a dialog of that height ratio.
 */
public class LiveActivityBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String icon;
    public String target_url;
    public float ratio;
    public boolean isLocal;
    public int localIconId;

    public String getIcon() {
        return icon;
    }
}
