package com.quavovo.hsing.room.kroom.bean;

import java.io.Serializable;

/**
 * The title shown over the gift panel (Gson-parsed): a picture or text (title, shown as
 * title_display_type says), a title owned by the user (user_title) and what a tap opens (extra).
 */
public class GiftPollBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public int title_display_type;
    public GiftPollBean user_title;
    public Extra extra;

    /** The page a tap opens, full screen or as a dialog of height ratio hw_ratio. */
    public static class Extra implements Serializable {
        private static final long serialVersionUID = 1L;
        public String target_url;
        public boolean isFullScreen;
        public float hw_ratio;
    }
}
