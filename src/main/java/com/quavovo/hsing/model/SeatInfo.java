/*
 * Describes one seat and the properties of whoever sits there; integer flags become booleans in
 * the getters, and the property values are returned as stored.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * One seat of a radio or melee room as the room engine reports it (Gson-parsed; keys are the
 * field names). uid 0 is an empty seat.
 */
public class SeatInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int uid;
    public int mute;
    public int enable;
    /**
     * Starts as an empty Propers so a freshly built seat has non-null properties, whose strings
     * are null and ints 0 until set.
     */
    public Propers propers = new Propers();

    public int getUid() {
        return uid;
    }

    public boolean isMute() {
        // Only 1 means muted; 0 or any other value reads as not muted.
        return mute == 1;
    }

    public boolean isEnable() {
        // Only 1 means enabled; any other value reads as disabled.
        return enable == 1;
    }

    public Propers getPropers() {
        return propers;
    }

    /** The seated user's properties (the "propers" object). */
    public static class Propers implements Serializable {
        private static final long serialVersionUID = 1L;
        public String avatar;
        public String nick;
        public String seatResUrl;
        public int sex;
        /**
         * The rmic_ and lwm_ values are raw ints passed through their getters unchanged.
         */
        public int rmic_charm;
        public int rmic_all_charm;
        public int lwm_last_gesture;
        public int lwm_ready_countdown;
        public int lwm_win_coins;
        public int lwm_user_state;

        public String getAvatar() {
            return avatar;
        }

        public String getNick() {
            return nick;
        }

        public String getSeatResUrl() {
            return seatResUrl;
        }

        public int getSex() {
            return sex;
        }

        public int getRmic_charm() {
            return rmic_charm;
        }

        public int getRmic_all_charm() {
            return rmic_all_charm;
        }

        public int getLwm_last_gesture() {
            return lwm_last_gesture;
        }

        public int getLwm_ready_countdown() {
            return lwm_ready_countdown;
        }

        public int getLwm_win_coins() {
            return lwm_win_coins;
        }

        public int getLwm_user_state() {
            return lwm_user_state;
        }
    }
}
