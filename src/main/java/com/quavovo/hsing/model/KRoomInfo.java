/*
 * Describes the current room. Gson fills it from the engine, and initKRoomInfo can then patch it
 * from a KRoom. The engine's values take precedence: the patch only touches fields that are still
 * 0 or empty, so data already present is never overwritten. Settings that only the engine sends
 * live in the nested Propers, which getPropers returns non-null.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The current karaoke or radio room as the room engine reports it (Gson-parsed from the
 * engine's "rinfo"; the JSON keys are the field names). The room's settings are in propers.
 */
public class KRoomInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int roomId;
    public String name;
    public String pic_url;
    public int owner;
    public int type;
    public int mode;
    /** How many users the room holds. */
    public int limit;
    public String passwd;
    public String bulletin;
    public String intro;
    public Propers propers = new Propers();

    /** Fills what the engine left out from the room as the room list gave it. */
    public void initKRoomInfo(KRoom room) {
        // A null room leaves every field as it is.
        if (room == null) return;
        // Takes rid, not roomId, from the KRoom. For example, roomId 0 and rid 88 give roomId 88,
        // while a nonzero roomId from the engine is kept.
        if (roomId == 0) roomId = room.getRid();
        // TextUtils.isEmpty treats null and "" alike, so either one is replaced by the KRoom's
        // rname. A string holding only a space is kept.
        if (TextUtils.isEmpty(name)) name = room.getRname();
        if (TextUtils.isEmpty(pic_url)) pic_url = room.getPic_url();
        if (owner == 0) owner = room.getOwner();
        if (type == 0) type = room.getType();
        // 0 counts as unset here, so an engine value of 0 for type, mode or limit gives way to the
        // KRoom's value.
        if (mode == 0) mode = room.getMode();
        if (limit == 0) limit = room.getLimit();
        if (TextUtils.isEmpty(bulletin)) bulletin = room.getBulletin();
        // passwd and propers are not filled from the KRoom; they stay as the engine sent them.
        if (TextUtils.isEmpty(intro)) intro = room.getIntro();
    }

    public Propers getPropers() {
        // Recreates propers when it is null, so callers can chain getters without a null check.
        if (propers == null) propers = new Propers();
        return propers;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public int getOwner() {
        return owner;
    }

    public int getType() {
        return type;
    }

    public int getLimit() {
        return limit;
    }

    public int getMode() {
        return mode;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getBulletin() {
        return bulletin;
    }

    public String getIntro() {
        return intro;
    }

    /** The room's settings (the "propers" object of rinfo). */
    public static class Propers implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * bulletin, intro, mode and passwd here are separate from the top-level fields of the same
         * names, and initKRoomInfo fills only the top-level ones.
         */
        public String bulletin;
        public String intro;
        public int mode;
        public String passwd;
        public int pk;
        public int mic_control;
        public int mic_limit;
        public int live_type;
        public int media_sdk;
        public int allow_host;
        public int arena_condition;
        public int charmClean;
        public String last_tagId;
        public String last_tagName;
        public String last_title;
        public int less_win_more_opened;
        public int radio_ktv_opened;
        public String theme_preview_img;
        public String theme_resource_url;
        public int gift_challenge;
        public int gift_challenge_timelong;
        public int gift_challenge_score;
        public int hidden_country;

        public String getBulletin() {
            return bulletin;
        }

        public String getIntro() {
            return intro;
        }

        public int getMode() {
            return mode;
        }

        public String getPasswd() {
            return passwd;
        }

        public int getPk() {
            return pk;
        }

        public int getMic_control() {
            return mic_control;
        }

        public int getMic_limit() {
            return mic_limit;
        }

        public int getLive_type() {
            return live_type;
        }

        public int getMedia_sdk() {
            return media_sdk;
        }

        public int getAllow_host() {
            return allow_host;
        }

        public int getArena_condition() {
            return arena_condition;
        }

        public int getCharmClean() {
            return charmClean;
        }

        public String getLast_tagId() {
            return last_tagId;
        }

        public String getLast_tagName() {
            return last_tagName;
        }

        public String getLast_title() {
            return last_title;
        }

        public int getLess_win_more_opened() {
            return less_win_more_opened;
        }

        public int getRadio_ktv_opened() {
            return radio_ktv_opened;
        }

        public String getTheme_preview_img() {
            return theme_preview_img;
        }

        public String getTheme_resource_url() {
            return theme_resource_url;
        }

        public int getGift_challenge() {
            return gift_challenge;
        }

        public int getGift_challenge_timelong() {
            return gift_challenge_timelong;
        }

        public int getGift_challenge_score() {
            return gift_challenge_score;
        }

        public boolean getHidden_country() {
            // True only for 1; 0 or any other value reads as not hidden.
            return hidden_country == 1;
        }

        public void setPk(int pk) {
            // Changes only this local copy of the settings.
            this.pk = pk;
        }
    }
}
