/*
 * Represents one room member as read from the engine. Its Propers object carries the per-user
 * profile and seat state. convertKroomFromUserInfo fills such a member from a UserInfo profile.
 * The outer accessors read through propers and fall back to 0 or null when it is null, without
 * creating it, whereas getPropers recreates it so callers can write to it. Several int properties
 * also have setters that take strings; these parse through toInt and treat bad input as 0.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.valtemex.hsing.R;

import java.io.Serializable;

/**
 * A member of a karaoke or radio room as the room engine reports it (Gson-parsed from the
 * engine's user JSON: uid, nick, name, avatar, role, propers). Roles: 10 guest, 300 vip,
 * 400 admin, 500 owner, 2000 muted, 3000 locked.
 */
public class KRoomUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int uid;
    public String nick;
    public String name;
    public String avatar;
    public int role;
    /**
     * Starts as an empty Propers, but Gson or direct assignment can set it to null, which is why
     * the getters below check for null.
     */
    public Propers propers = new Propers();
    /** Votes counted for this user in an arena round; set by the arena dialog. */
    public transient int tickets;

    public static void convertKroomFromUserInfo(KRoomUserInfo kUser, UserInfo user) {
        // Does nothing when either argument is null. uid, nick and avatar are overwritten from the
        // profile, while name is only filled when it is empty, so a room name already set
        // survives. Propers fields without a profile counterpart, such as worksNum, host and the
        // mic, box and PK fields, keep their current values.
        if (kUser == null || user == null) return;
        kUser.uid = user.uid;
        kUser.nick = user.nick;
        if (TextUtils.isEmpty(kUser.name)) kUser.name = user.nick;
        kUser.avatar = user.headImg;
        // Creates propers first so the copy below cannot run into a null.
        if (kUser.propers == null) kUser.propers = new Propers();
        Propers p = kUser.propers;
        // The head image goes to both kUser.avatar and propers.avatar, so reading either one gives
        // the profile's picture.
        p.avatar = user.headImg;
        p.sex = user.sex;
        p.sign = user.sign;
        p.zone = user.zone;
        p.fansNum = user.fansNum;
        p.singerLv = user.singerLv;
        p.singerTitleLv = user.singerTitleLv;
        p.is_vip = user.mIsVip;
        p.vip_level = user.mVipLevel;
        p.identity = user.mIdentity;
        p.tag_img = user.mTagImg;
        // is_noble is private to Propers, but Java lets the enclosing class reach it directly.
        p.is_noble = user.isNoble;
        p.nb_type = user.nb_type;
        p.fid = user.fid;
        p.familyName = user.familyName;
        p.falias = user.familyAlias;
        p.fGuardLv = user.fGuardLv;
        p.avatar_frame = user.avatar_frame;
        p.seatResUrl = user.seatResUrl;
        p.aliasUid = user.aliasUid;
        p.richLv = user.richLv;
        // Replaces any earlier medal array with the profile's recent medals.
        p.medals = user.recentMedals;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getName() {
        return name;
    }

    public String getNameOrNick() {
        // Prefers the room name. An empty or null name falls back to nick, which may itself be
        // null.
        return TextUtils.isEmpty(name) ? nick : name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSmallHeadImg() {
        // Both size variants return the same avatar URL as getAvatar.
        return avatar;
    }

    public String getMiddleHeadImg() {
        return avatar;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /** The room title of the role, "" for a guest. */
    public String getRoleName() {
        // Any role not listed here, 10 among them, returns the empty string. The other labels come
        // from the app's string resources.
        switch (role) {
            case 500:
                return HSingApplication.getResString(R.string.kroom_owner);
            case 400:
                return HSingApplication.getResString(R.string.kroom_admin);
            case 300:
                return HSingApplication.getResString(R.string.kroom_vip);
            case 2000:
                return HSingApplication.getResString(R.string.mute);
            case 3000:
                return HSingApplication.getResString(R.string.kroom_lock);
            default:
                return "";
        }
    }

    public Propers getPropers() {
        if (propers == null) propers = new Propers();
        return propers;
    }

    public boolean isVip() {
        // Only is_vip 1 counts; a null propers reads as not VIP.
        return propers != null && propers.is_vip == 1;
    }

    public int getVipLevel() {
        // This getter and the ones below return 0 for numbers and null for strings when propers is
        // null, and unlike getPropers they do not create it.
        return propers == null ? 0 : propers.vip_level;
    }

    public int getFansNum() {
        return propers == null ? 0 : propers.fansNum;
    }

    public int getWorksNum() {
        return propers == null ? 0 : propers.worksNum;
    }

    public String getSign() {
        return propers == null ? null : propers.sign;
    }

    public String getZone() {
        return propers == null ? null : propers.zone;
    }

    public int getSingerLv() {
        return propers == null ? 0 : propers.singerLv;
    }

    public int getSingerTitleLv() {
        return propers == null ? 0 : propers.singerTitleLv;
    }

    /**
     * The engine's per-user properties (the "propers" object of the user JSON). The engine sends
     * them as strings or numbers; Gson reads either into these fields, and the setters take the
     * engine's string form.
     */
    public static class Propers implements Serializable {
        private static final long serialVersionUID = 1L;
        public String avatar;
        public int sex;
        public String sign;
        public String zone;
        public int fansNum;
        public int worksNum;
        public int singerLv;
        public int singerTitleLv;
        public int richLv;
        public int is_vip;
        public int vip_level;
        public int identity;
        public String tag_img;
        /**
         * Private, unlike the fields around it. It is read through getIs_noble as a boolean or
         * getIsNoble as the raw int.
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
        public int host;
        public int room_anchor;
        public int mic_position;
        public int mic_charm;
        public int mic_switch;
        public int mic_connected;
        public int mic_timelong;
        public int arena_num;
        public int ticket;
        public int total_charm;
        public int charm_rank;
        public int car_id;
        public int car_level;
        public int cooldown;
        public int boxcnt;
        public int box_countdown;
        public int pk_ticket_time;
        public int pk_ticket_countdown;

        /**
         * Turns the engine's string form into an int. Null gives 0, surrounding spaces are trimmed
         * so " 3 " gives 3, and anything parseInt rejects, such as "1.5", "abc" or a number beyond
         * the int range, gives 0 instead of throwing.
         */
        private static int toInt(String value) {
            try {
                return value == null ? 0 : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public String getAvatar() {
            return avatar;
        }

        public int getSex() {
            return sex;
        }

        public int getRichLv() {
            return richLv;
        }

        public int getIsVip() {
            return is_vip;
        }

        public void setIsVip(String isVip) {
            // "1" stores 1. Any unparsable string stores 0, which isVip then reads as not VIP.
            this.is_vip = toInt(isVip);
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

        public boolean getIs_noble() {
            // Boolean view of is_noble: true only for 1.
            return is_noble == 1;
        }

        public int getIsNoble() {
            return is_noble;
        }

        public void setIs_noble(String isNoble) {
            this.is_noble = toInt(isNoble);
        }

        public String getNb_type() {
            // Returns the number as text, so an unset type gives "0", never null.
            return String.valueOf(nb_type);
        }

        public int getNbType() {
            return nb_type;
        }

        public void setNb_type(String nbType) {
            this.nb_type = toInt(nbType);
        }

        public int getFid() {
            return fid;
        }

        public String getFamilyName() {
            return familyName;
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

        public String getResource_url() {
            return resource_url;
        }

        public String getFont_color() {
            return font_color;
        }

        public int getAliasUid() {
            return aliasUid;
        }

        public int[] getMedal() {
            // getMedal and getMedals return the same array, which stays null until something sets
            // it.
            return medals;
        }

        public int[] getMedals() {
            return medals;
        }

        /** The user hosts the radio room now. */
        public boolean getHost() {
            return host == 1;
        }

        public int getRoom_anchor() {
            return room_anchor;
        }

        public void setRoom_anchor(String roomAnchor) {
            this.room_anchor = toInt(roomAnchor);
        }

        public int getMic_position() {
            return mic_position;
        }

        public int getMic_charm() {
            return mic_charm;
        }

        public int getMic_switch() {
            return mic_switch;
        }

        public void setMic_switch(String micSwitch) {
            // As with the other string setters, an empty or non-numeric value resets the field to
            // 0.
            this.mic_switch = toInt(micSwitch);
        }

        public boolean isMic_connected() {
            // True only for 1: setMic_connected("1") makes it true, and any other string makes it
            // false.
            return mic_connected == 1;
        }

        public void setMic_connected(String micConnected) {
            this.mic_connected = toInt(micConnected);
        }

        public int getMic_timelong() {
            return mic_timelong;
        }

        public void setMic_timelong(String micTimelong) {
            this.mic_timelong = toInt(micTimelong);
        }

        public int getArena_num() {
            return arena_num;
        }

        public void setArena_num(String arenaNum) {
            this.arena_num = toInt(arenaNum);
        }

        public int getTicket() {
            return ticket;
        }

        public int getTotal_charm() {
            return total_charm;
        }

        public int getCharm_rank() {
            return charm_rank;
        }

        public int getCar_id() {
            return car_id;
        }

        public int getCar_level() {
            return car_level;
        }

        public int getBoxcnt() {
            return boxcnt;
        }

        public int getBox_countdown() {
            return box_countdown;
        }

        public int getPk_ticket_time() {
            return pk_ticket_time;
        }

        public int getPk_ticket_countdown() {
            return pk_ticket_countdown;
        }
    }
}
