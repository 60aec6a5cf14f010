/*
 * Builds a user profile in one of two ways: by the parser's own field fill, or by parseFromJson,
 * which reads each key with a default so that missing text becomes "" and a missing number becomes
 * 0. The zodiac sign is never read from the answer; parsing derives it from the birthday. The
 * helpers read flag fields, where only 1 means yes, pick a family label, and look up rich-level
 * badge drawables by name in the application's resources. clone gives the copy its own medal array
 * and its own room and radio objects, so a change to one copy does not show in the other.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavovo.hsing.HSingApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A user's profile as the user-info actions send it. The JSON keys are the field names (Gson
 * fills subclasses such as ClanPeople the same way), except the m-prefixed fields, whose keys are
 * given by @SerializedName. Cached copies are clones, so every field must stay serializable.
 */
public class UserInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public int uid;
    public int aliasUid;
    public String nick;
    public String headImg;
    public String fbName;
    public String fbAvatar;
    public int sex;
    public String sign;
    public String zone;
    public int countryZoneCode;
    public String lang;
    public String birthday;
    public String constellation;
    public String mobile;

    public int fansNum;
    public int focusNum;
    public int charmValue;
    public int balance;
    public int coin;
    public int musicAmount;

    public int singerLv;
    public int singerExp;
    public String singerTitle;
    public int singerTitleLv;
    public int richLv;

    public int isNoble;
    public int nb_type;

    public int fid;
    public String familyName;
    public String familyAlias;
    public int familyRole;
    public int fGuardLv;

    public String avatar_frame;
    public String seatResUrl;
    public String card_font_color;
    public String card_resource_url;
    public int[] recentMedals;

    /**
     * These keys differ from the field names. parseFromJson reads the same keys by hand, so both
     * places must change together.
     */
    @SerializedName("is_vip")
    public int mIsVip;
    @SerializedName("vip_level")
    public int mVipLevel;
    @SerializedName("vip_exp")
    public int mVipExp;
    @SerializedName("identity")
    public int mIdentity;
    @SerializedName("tag_img")
    public String mTagImg;
    @SerializedName("anchor")
    public int mAnchor;
    @SerializedName("music_ticket_num")
    public int mMusicTicketNum;

    /** Filled from the room-status answer, not from the profile. */
    public int mRoomStatus;
    /**
     * Stays null until the room-status answer fills it. parseFromJson never sets this field or
     * mRadioInfo.
     */
    public KTVInfo mKTVInfo;
    public RadioInfo mRadioInfo;

    /** When this copy was stored locally, in ms; UserInfoManager refreshes old entries. */
    public long modify;

    /**
     * Never returns null. A null object gives a fresh instance whose fields keep Java defaults
     * (null strings, 0), unlike a parsed one, whose missing strings become "".
     */
    public static UserInfo parseFromJson(JSONObject o) {
        UserInfo info = new UserInfo();
        if (o == null) return info;
        info.uid = o.optInt("uid");
        info.aliasUid = o.optInt("aliasUid");
        info.nick = o.optString("nick", "");
        info.headImg = o.optString("headImg", "");
        info.fbName = o.optString("fbName", "");
        info.fbAvatar = o.optString("fbAvatar", "");
        info.sex = o.optInt("sex");
        info.sign = o.optString("sign", "");
        info.zone = o.optString("zone", "");
        info.countryZoneCode = o.optInt("countryZoneCode");
        info.lang = o.optString("lang", "");
        info.birthday = o.optString("birthday", "");
        // Must run after birthday is read, because the sign is computed from it. Any
        // "constellation" key in the answer is ignored.
        info.constellation = info.getConstellationByBirthday(info.birthday);
        info.mobile = o.optString("mobile", "");
        info.fansNum = o.optInt("fansNum");
        info.focusNum = o.optInt("focusNum");
        info.charmValue = o.optInt("charmValue");
        info.balance = o.optInt("balance");
        info.coin = o.optInt("coin");
        // Defaults to -1 rather than 0, so an answer that lacks musicAmount can be told apart from
        // one that sends 0.
        info.musicAmount = o.optInt("musicAmount", -1);
        info.singerLv = o.optInt("singerLv");
        info.singerExp = o.optInt("singerExp");
        info.singerTitle = o.optString("singerTitle", "");
        info.singerTitleLv = o.optInt("singerTitleLv");
        info.richLv = o.optInt("richLv");
        info.isNoble = o.optInt("isNoble");
        info.nb_type = o.optInt("nb_type");
        info.fid = o.optInt("fid");
        info.familyName = o.optString("familyName", "");
        info.familyAlias = o.optString("familyAlias", "");
        info.familyRole = o.optInt("familyRole");
        info.fGuardLv = o.optInt("fGuardLv");
        info.avatar_frame = o.optString("avatar_frame", "");
        info.seatResUrl = o.optString("seatResUrl", "");
        info.card_font_color = o.optString("card_font_color", "");
        info.card_resource_url = o.optString("card_resource_url", "");
        // recentMedals stays null when the key is missing, but becomes an empty array for []. An
        // entry that is not a number reads as 0.
        JSONArray medals = o.optJSONArray("recentMedals");
        if (medals != null) {
            info.recentMedals = new int[medals.length()];
            for (int i = 0; i < medals.length(); i++) {
                info.recentMedals[i] = medals.optInt(i);
            }
        }
        info.mIsVip = o.optInt("is_vip");
        info.mVipLevel = o.optInt("vip_level");
        info.mVipExp = o.optInt("vip_exp");
        info.mIdentity = o.optInt("identity");
        info.mTagImg = o.optString("tag_img", "");
        info.mAnchor = o.optInt("anchor");
        info.mMusicTicketNum = o.optInt("music_ticket_num");
        return info;
    }

    /**
     * Only the value 1 counts; any other value, such as 2, reads as false.
     */
    public boolean isVip() {
        return mIsVip == 1;
    }

    public boolean isNoble() {
        return isNoble == 1;
    }

    /**
     * Both size variants return headImg unchanged.
     */
    public String getSmallHeadImg() {
        return headImg;
    }

    public String getMiddleHeadImg() {
        return headImg;
    }

    public String getFamilyAlias() {
        return familyAlias;
    }

    /**
     * The alias, or with fallback the family's own name when no alias is set. The second argument
     * names the clan the caller shows; it is kept for the callers' form only.
     */
    public String getFamilyAlias(boolean fallback, int clanId) {
        // For example, alias "" with fallback true returns familyName. With fallback false, the
        // empty or null alias itself comes back, so callers must handle null.
        if (!TextUtils.isEmpty(familyAlias) || !fallback) return familyAlias;
        return familyName;
    }

    public void setFamilyAlias(String familyAlias) {
        this.familyAlias = familyAlias;
    }

    /**
     * Has thirteen entries: index month holds the sign that begins at that month's cutoff.
     * December dates on or after the cutoff therefore land on the second Capricorn at index 12,
     * with no wrap-around.
     */
    private static final String[] CONSTELLATIONS = {
            "Capricorn", "Aquarius", "Pisces", "Aries", "Taurus", "Gemini",
            "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn"
    };
    /** The first day of the next sign, per month (January is index 0). */
    private static final int[] SIGN_START_DAY = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** The sign of a "yyyy-MM-dd" birthday, or "" for none ("0000-00-00") or a malformed one. */
    public String getConstellationByBirthday(String birthday) {
        // For example, "1990-03-25" gives month 3 and day 25; the cutoff SIGN_START_DAY[2] is 21,
        // and 25 ≥ 21, so the result is CONSTELLATIONS[3], Aries. "1990-03-10" stays at
        // CONSTELLATIONS[2], Pisces.
        if (TextUtils.isEmpty(birthday)) return "";
        String[] parts = birthday.split("-");
        if (parts.length != 3) return "";
        try {
            int month = Integer.parseInt(parts[1].trim());
            int day = Integer.parseInt(parts[2].trim());
            // Each part is checked on its own, not against the month's length, and the year is
            // never parsed. "0000-00-00" is rejected here because its month is 0.
            if (month < 1 || month > 12 || day < 1 || day > 31) return "";
            return day < SIGN_START_DAY[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static int getRichLvResIdS(int richLv) {
        return richLvRes("rich_level_s_", richLv);
    }

    public static int getRichLvResIdM(int richLv) {
        return richLvRes("rich_level_m_", richLv);
    }

    public static int getRichLvResIdXL(int richLv) {
        return richLvRes("rich_level_xl_", richLv);
    }

    /**
     * Looks up a drawable by name: prefix "rich_level_m_" with level 5 gives "rich_level_m_5".
     * getIdentifier returns 0 when no such drawable exists, the same value returned for levels at
     * or below 0. The application instance must already exist.
     */
    private static int richLvRes(String prefix, int richLv) {
        if (richLv <= 0) return 0;
        android.content.Context context = HSingApplication.getInstance();
        return context.getResources().getIdentifier(prefix + richLv, "drawable", context.getPackageName());
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies fields shallowly. The array and both nested objects are then
            // replaced with copies, so a cached clone does not share mutable state with the
            // original.
            UserInfo copy = (UserInfo) super.clone();
            if (recentMedals != null) copy.recentMedals = recentMedals.clone();
            if (mKTVInfo != null) copy.mKTVInfo = (KTVInfo) mKTVInfo.clone();
            if (mRadioInfo != null) copy.mRadioInfo = (RadioInfo) mRadioInfo.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot be reached while UserInfo and both nested classes implement Cloneable. It is
            // rethrown unchecked so that callers need no catch.
            throw new AssertionError(e);
        }
    }

    /** The karaoke room the user is in, from the room-status answer's roominfo. */
    public static class KTVInfo implements Serializable, Cloneable {
        public int mOwner;
        public int mRid;
        public int mType;
        public int mTotal;
        public String mRname;
        public String mInItro;
        public String mBulletin;
        public String mPicUrl;
        public String mTitle;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            // A shallow copy is enough, because every field is an int or a String.
            return super.clone();
        }
    }

    /** The radio show the user hosts, from roominfo's liveinfo. */
    public static class RadioInfo implements Serializable, Cloneable {
        public int anchorid;
        public int sex;
        public String nick;
        public String headImg;
        public String tagName;
        public int tagId;
        public String title;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            // Shallow for the same reason: only ints and Strings.
            return super.clone();
        }
    }
}
