/*
 * Holds one live-room member: uid, nick, avatar and role at the top level, with everything else in
 * the nested KProperty. convertUserInfo fills an existing member from a UserInfo in place. The
 * top-level getters read through propers and fall back to 0 or false when it is null. KProperty's
 * string setters run numbers through toInt, so missing or bad text becomes 0 instead of an
 * exception.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A member of a live room as the live-room engine reports it (Gson-parsed from the engine's user
 * JSON: uid, nick, avatar, role, propers). Roles as in the karaoke room: 300 vip, 400 admin,
 * 500 owner, 2000 muted, 3000 locked.
 */
public class LRoomUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int uid;
    public String nick;
    public String avatar;
    public int role;
    public KProperty propers = new KProperty();

    /**
     * Copies the UserInfo's identity, levels, VIP, noble and clan data into lUser and its propers,
     * then returns that same lUser. If either argument is null, nothing is copied and lUser comes
     * back as given, possibly null. role and the KProperty fields not named here, such as richLv
     * or medals, keep whatever lUser held before.
     */
    public static LRoomUserInfo convertUserInfo(LRoomUserInfo lUser, UserInfo user) {
        if (lUser == null || user == null) return lUser;
        lUser.uid = user.uid;
        lUser.nick = user.nick;
        // headImg becomes the single avatar string that getAvatar, getSmallHeadImg and
        // getMiddleHeadImg all return.
        lUser.avatar = user.headImg;
        // Ensures there is a KProperty to write into, so a member whose propers was null still
        // gets the copied values.
        if (lUser.propers == null) lUser.propers = new KProperty();
        KProperty p = lUser.propers;
        p.sex = user.sex;
        p.fansNum = user.fansNum;
        p.singerLv = user.singerLv;
        p.singerTitleLv = user.singerTitleLv;
        p.is_vip = user.mIsVip;
        p.vip_level = user.mVipLevel;
        p.identity = user.mIdentity;
        p.tag_img = user.mTagImg;
        p.is_noble = user.isNoble;
        p.nb_type = user.nb_type;
        p.fid = user.fid;
        p.familyName = user.familyName;
        p.falias = user.familyAlias;
        p.familyRole = user.familyRole;
        p.fGuardLv = user.fGuardLv;
        p.avatar_frame = user.avatar_frame;
        p.seatResUrl = user.seatResUrl;
        p.aliasUid = user.aliasUid;
        return lUser;
    }

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSmallHeadImg() {
        return avatar;
    }

    public String getMiddleHeadImg() {
        return avatar;
    }

    public int getRole() {
        return role;
    }

    public KProperty getPropers() {
        // Unlike isVip and the level getters below, which only read, this getter stores a new
        // empty KProperty when propers is null.
        if (propers == null) propers = new KProperty();
        return propers;
    }

    public boolean isVip() {
        // True only when is_vip is exactly 1; a null propers gives false.
        return propers != null && propers.is_vip == 1;
    }

    public int getVipLevel() {
        // These getters read propers without creating it and return 0 when it is null.
        return propers == null ? 0 : propers.vip_level;
    }

    public int getFansNum() {
        return propers == null ? 0 : propers.fansNum;
    }

    public int getSingerLv() {
        return propers == null ? 0 : propers.singerLv;
    }

    public int getSingerTitleLv() {
        return propers == null ? 0 : propers.singerTitleLv;
    }

    /**
     * The engine's per-user properties (the "propers" object of the user JSON). The engine sends
     * them as strings or numbers; Gson reads either, and the setters take the string form.
     */
    public static class KProperty implements Serializable {
        private static final long serialVersionUID = 1L;
        public int sex;
        public int fansNum;
        public int singerLv;
        public int singerTitleLv;
        public int richLv;
        public int is_vip;
        public int vip_level;
        public int identity;
        public String tag_img;
        /**
         * is_noble is private, so other code reads it through getIsNoble (the int) or getIs_noble
         * (true only for 1).
         */
        private int is_noble;
        public int nb_type;
        public int fid;
        public String familyName;
        public String falias;
        public int familyRole;
        public int fGuardLv;
        public String avatar_frame;
        public String seatResUrl;
        public String resource_url;
        public String font_color;
        public int aliasUid;
        public int[] medals;
        public int guard_type;
        public int is_guard;
        public int car_id;
        public int car_level;
        public int cooldown;
        public int boxcnt;
        public int box_countdown;
        public int treasure_group_fans_level;
        public String treasure_group_name;
        public int treasure_group_winner_rank;
        public String invite_total;
        public String invite_cnt;
        public String invite_countdown;
        public String dynamic_token;
        public String dynamic_channel_name;
        public int contrib_coins;

        /**
         * Turns a string property into an int. null gives 0, surrounding spaces are trimmed (" 3 "
         * gives 3), and text that is not a whole number, such as "abc" or "2.5", gives 0 instead
         * of throwing.
         */
        private static int toInt(String value) {
            try {
                return value == null ? 0 : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public int getSex() {
            return sex;
        }

        public int getIsVip() {
            return is_vip;
        }

        public int getVipLevel() {
            return vip_level;
        }

        public int getIdentity() {
            return identity;
        }

        public String getTag_img() {
            return tag_img;
        }

        public int getIsNoble() {
            return is_noble;
        }

        public int getNbType() {
            return nb_type;
        }

        public int getFid() {
            return fid;
        }

        public String getFalias() {
            return falias;
        }

        public int getFamilyRole() {
            return familyRole;
        }

        public int getfGuardLv() {
            return fGuardLv;
        }

        public String getAvatar_frame() {
            return avatar_frame;
        }

        public String getSeatResUrl() {
            return seatResUrl;
        }

        public int getGuard_type() {
            return guard_type;
        }

        public int getCar_id() {
            return car_id;
        }

        public int getCar_level() {
            return car_level;
        }

        public int getCooldown() {
            return cooldown;
        }

        public int getBoxcnt() {
            return boxcnt;
        }

        public int getBox_countdown() {
            return box_countdown;
        }

        public int getTreasure_group_fans_level() {
            return treasure_group_fans_level;
        }

        public String getTreasure_group_name() {
            return treasure_group_name;
        }

        public int getTreasure_group_winner_rank() {
            return treasure_group_winner_rank;
        }

        public void setIsVip(String isVip) {
            // Stores the parsed value of a string flag: "1" makes isVip() true, while null or
            // non-numeric text leaves is_vip at 0.
            this.is_vip = toInt(isVip);
        }

        /** The recent medals shown beside the nick. */
        public int[] getMedal() {
            return medals;
        }

        /**
         * Returns the same array as getMedal; it is null unless it was set.
         */
        public int[] getMedals() {
            return medals;
        }

        public boolean getIs_noble() {
            return is_noble == 1;
        }

        public void setIs_noble(String isNoble) {
            this.is_noble = toInt(isNoble);
        }

        public String getNb_type() {
            // Returns the int as text, so an unset nb_type reads "0"; setNb_type parses text back
            // with toInt.
            return String.valueOf(nb_type);
        }

        public void setNb_type(String nbType) {
            this.nb_type = toInt(nbType);
        }

        public boolean getIs_Guard() {
            return is_guard == 1;
        }
    }
}
