/*
 * Holds one room as the server lists or describes it, and answers questions about it. parseToKRoom
 * turns a JSONObject back into text and lets Gson map the keys onto fields by name, then fills
 * roomId from rid when the payload has no roomId. The mode and radio flags combine into the two
 * multi-seat checks. The roles list is searched by string comparison to decide whether the
 * application's current uid owns or administers the room. ActivityInfo is read by hand because its
 * JSON keys do not match its field names.
 */
package com.quavovo.hsing.model;

import com.google.gson.Gson;
import com.quavovo.hsing.HSingApplication;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * A karaoke or radio room as the room lists and room-info actions send it. Gson fills it, so
 * the JSON keys are the field names. radio 1 marks a radio room; mode 1 a multi-seat room.
 */
public class KRoom implements Serializable {
    private static final long serialVersionUID = 1L;

    public int rid;
    public int roomId;
    public String kroomId;
    public String rname;
    public String name;
    public String title;
    public String pic_url;
    public String cover;
    public String anchorAvatar;
    public String frame_resource_url;
    public int owner;
    public String owner_nick;
    public int fid;
    public int type;
    public String room_type;
    public int radio;
    public int living;
    public int mode;
    public int playmode;
    public int pk;
    public int role;
    public int users;
    public int total;
    public int limit;
    public int score;
    public int countryZone;
    public String tag;
    public int tag_type;
    public String radio_tag;
    public int gptag;
    public int raise;
    public int week_star;
    public int video_support;
    public String intro;
    public String bulletin;
    public String passwd;
    public String songName;
    public String algorithmToken;
    public boolean guide;
    public boolean new_live_flag;
    public List<RolesBean> roles;
    public ActivityInfo activityInfo;

    public static KRoom parseToKRoom(JSONObject o) {
        // A null object gives an empty KRoom, not null, so callers need no null check; every
        // number is then 0 and every string null.
        if (o == null) return new KRoom();
        KRoom room = new Gson().fromJson(o.toString(), KRoom.class);
        // Some payloads carry only rid, and copying it keeps getRoomId usable. For {"rid":12},
        // roomId becomes 12; for {"rid":12,"roomId":15}, it stays 15.
        if (room.roomId == 0) room.roomId = room.rid;
        return room;
    }

    public boolean isRadio() {
        return radio == 1;
    }

    public boolean isLiving() {
        return living == 1;
    }

    public boolean isKMultiKtv() {
        // The multi-seat flags split on radio. Radio 0 with mode 1 is a multi-seat KTV room, and
        // radio 1 with mode 1 is a multi-seat radio room. A mode other than 1 is neither.
        return !isRadio() && mode == 1;
    }

    public boolean isKMultiRadio() {
        return isRadio() && mode == 1;
    }

    public boolean isVideoSupport() {
        return video_support == 1;
    }

    public boolean hasWeekStarTag() {
        return week_star == 1;
    }

    /** The current user created the room: the owner, or role 500 in the room's roles. */
    public boolean isMyCreate() {
        int myUid = HSingApplication.getInstance().getUid();
        // A match on owner is enough; the roles list is only searched when owner is a different
        // uid.
        return owner == myUid || hasRole(myUid, 500);
    }

    public boolean isMyAdmin() {
        // Only a roles entry with role 400 counts. The room's own int role field is not read here.
        return hasRole(HSingApplication.getInstance().getUid(), 400);
    }

    private boolean hasRole(int uid, int role) {
        if (roles == null) return false;
        for (RolesBean bean : roles) {
            // Compares string forms because the server sends these values as strings. uid 1234
            // with role 400 matches an entry of "1234" and "400", but not "01234" or " 1234". A
            // null roles list gives false, and an entry whose uid or role is null never matches.
            if (String.valueOf(uid).equals(bean.uid) && String.valueOf(role).equals(bean.role)) {
                return true;
            }
        }
        return false;
    }

    public boolean isGuide() {
        return guide;
    }

    public void setGuide(boolean guide) {
        this.guide = guide;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public String getName() {
        return name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getAnchorAvatar() {
        return anchorAvatar;
    }

    public String getFrame_resource_url() {
        return frame_resource_url;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public String getOwner_nick() {
        return owner_nick;
    }

    public int getFid() {
        return fid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public int getMode() {
        return mode;
    }

    public int getPk() {
        return pk;
    }

    public int getRole() {
        return role;
    }

    public int getUsers() {
        return users;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getLimit() {
        return limit;
    }

    public int getScore() {
        return score;
    }

    public int getCountryZone() {
        return countryZone;
    }

    public String getTag() {
        return tag;
    }

    public int getTag_type() {
        return tag_type;
    }

    public String getRadio_tag() {
        return radio_tag;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setNew_live_flag(boolean new_live_flag) {
        this.new_live_flag = new_live_flag;
    }

    public List<RolesBean> getRoles() {
        return roles;
    }

    public void setRoles(List<RolesBean> roles) {
        this.roles = roles;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    /** One (uid, role) pair of the room's staff; the server sends both as strings. */
    public static class RolesBean implements Serializable {
        private String uid;
        private String role;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }
    }

    /** An event running in the room (a recommended room's "activity_info"). */
    public static class ActivityInfo implements Serializable {
        public boolean mHasTag;
        /** 0 not started yet, otherwise running. */
        public int mStatus;
        public long mStartTime;

        /** Null when the room has no activity. */
        public static ActivityInfo parseToActivityInfo(JSONObject o) {
            if (o == null) return null;
            ActivityInfo info = new ActivityInfo();
            // True only when has_tag is 1.
            info.mHasTag = o.optInt("has_tag") == 1;
            // optInt and optLong give 0 for a missing key, so an empty object yields no tag,
            // status 0 and start time 0. Gson in parseToKRoom would look for field-named keys such
            // as mStatus, which is why these three keys are read here by name. The result can be
            // stored through setActivityInfo.
            info.mStatus = o.optInt("status");
            info.mStartTime = o.optLong("start_time");
            return info;
        }
    }
}
