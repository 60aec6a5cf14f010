package com.quavovo.hsing.room.kroom.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The room's activity entrances (Gson-parsed): the chat bar's entrance (entry) and the "more"
 * menu's list. ratio 0 opens the page full screen, otherwise a dialog of that height ratio.
 */
public class KRoomDynamicConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public ListBean entry;
    public List<ListBean> list;

    public static class ListBean implements Serializable {
        private static final long serialVersionUID = 1L;
        /** The smash-eggs game entrance has this type. */
        public static final int TYPE_SMASH_EGGS = 1;

        public int id;
        public int type;
        public String name;
        public String icon;
        public String target_url;
        public float ratio;

        public float getRatio() {
            return ratio;
        }

        public boolean isSmashEggs() {
            return type == TYPE_SMASH_EGGS;
        }
    }
}
