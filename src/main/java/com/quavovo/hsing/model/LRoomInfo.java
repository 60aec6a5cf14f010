/*
 * Holds the live room's id, name, cover, owner uid and type, with its settings in the nested
 * KProperty. Both propers fields start as an empty KProperty, and getPropers replaces a null one,
 * so callers can read the settings without a null check.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * The current live room as the live-room engine reports it (Gson-parsed; keys are the field
 * names). The stage-assistant texts and switches are in propers.
 */
public class LRoomInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int roomId;
    public String name;
    public String roomCover;
    public int owner;
    public int type;
    public KProperty propers = new KProperty();

    public int getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    public String getRoomCover() {
        return roomCover;
    }

    public int getOwner() {
        return owner;
    }

    public int getType() {
        return type;
    }

    public KProperty getPropers() {
        // A null propers is replaced with a new empty KProperty that is kept. Repeated calls then
        // return the same object, and its fields read as null or 0.
        if (propers == null) propers = new KProperty();
        return propers;
    }

    /** The room's settings (the "propers" object). */
    public static class KProperty implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Each stage-assistant text (welcome_join, follow_thanks, gift_thanks) has its own int on_
         * field beside it, read by its own getter; an unset int reads 0.
         */
        public String welcome_join;
        public int on_welcome_join;
        public String follow_thanks;
        public int on_follow_thanks;
        public String gift_thanks;
        public int on_gift_thanks;
        public int turn_call_list;
        public String pic_url;

        public String getWelcome_join() {
            return welcome_join;
        }

        public int getOn_welcome_join() {
            return on_welcome_join;
        }

        public String getFollow_thanks() {
            return follow_thanks;
        }

        public int getOn_follow_thanks() {
            return on_follow_thanks;
        }

        public String getGift_thanks() {
            return gift_thanks;
        }

        public int getOn_gift_thanks() {
            return on_gift_thanks;
        }

        public int getTurn_call_list() {
            return turn_call_list;
        }
    }
}
