/*
 * Holds one treasure group's data for the live room and builds it from a server JSON reply.
 * Companion.parseContent creates a default instance and checks the reply through ResponseParser.
 * It then copies each key present in the data object into the instance through the setters. Absent
 * keys keep their defaults of 0, the empty string, or a new UserInfo. clone gives a shallow copy
 * for callers that need a separate instance.
 */
package com.quavovo.hsing.room.live.bean;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ResponseParser;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class TreasureGroupInfo implements Serializable, Cloneable {
    public static final Companion Companion = new Companion(null);
    private int fans_level;
    /**
     * Public and without accessors, unlike the other fields; parseContent writes it directly.
     */
    public int fans_uid;
    private int gid;
    private int rank;
    private int winner_rank;
    private String name = "";
    private String fans_num = "";
    private String slogan = "";
    private String integral = "";
    /**
     * Starts as a new UserInfo and its setter rejects null, so getAnchor_info never returns null.
     */
    private UserInfo anchor_info = new UserInfo();

    @Override
    public Object clone() {
        TreasureGroupInfo copy;
        try {
            // Object.clone copies fields one by one, so the copy shares the same anchor_info and
            // String instances with the original; changing the copy's UserInfo in place also
            // changes the original's.
            copy = (TreasureGroupInfo) super.clone();
        } catch (CloneNotSupportedException cloneNotSupportedException) {
            cloneNotSupportedException.printStackTrace();
            copy = null;
        }
        Intrinsics.checkNotNull(copy);
        return copy;
    }

    public final UserInfo getAnchor_info() {
        return this.anchor_info;
    }

    public final int getFans_level() {
        return this.fans_level;
    }

    public final String getFans_num() {
        return this.fans_num;
    }

    public final int getGid() {
        return this.gid;
    }

    public final String getIntegral() {
        return this.integral;
    }

    public final String getName() {
        return this.name;
    }

    public final int getRank() {
        return this.rank;
    }

    public final String getSlogan() {
        return this.slogan;
    }

    public final int getWinner_rank() {
        return this.winner_rank;
    }

    public final void setAnchor_info(UserInfo userInfo) {
        // The String and UserInfo setters reject null with an exception, which keeps every
        // reference field non-null.
        Intrinsics.checkNotNullParameter(userInfo, "<set-?>");
        this.anchor_info = userInfo;
    }

    public final void setFans_level(int fansLevel) {
        this.fans_level = fansLevel;
    }

    public final void setFans_num(String fansNum) {
        Intrinsics.checkNotNullParameter(fansNum, "<set-?>");
        this.fans_num = fansNum;
    }

    public final void setGid(int gid) {
        this.gid = gid;
    }

    public final void setIntegral(String integral) {
        Intrinsics.checkNotNullParameter(integral, "<set-?>");
        this.integral = integral;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final void setSlogan(String slogan) {
        Intrinsics.checkNotNullParameter(slogan, "<set-?>");
        this.slogan = slogan;
    }

    public final void setWinner_rank(int winnerRank) {
        this.winner_rank = winnerRank;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns a default instance when content is null or the reply is not a success. Throws
         * JSONException when content is not valid JSON or a present key holds a value of the wrong
         * type. Example: data {"gid":5,"name":"A"} gives gid 5, name "A", rank 0 and slogan "".
         */
        public static TreasureGroupInfo parseContent(String content) throws JSONException {
            TreasureGroupInfo treasureGroupInfo = new TreasureGroupInfo();
            if (content == null) {
                return treasureGroupInfo;
            }
            JSONObject response = new JSONObject(content);
            if (!ResponseParser.isSuccess(response)) {
                return treasureGroupInfo;
            }
            JSONObject data = ResponseParser.getResponseData(response);
            // Each key is optional and is checked with has first, so a missing key leaves the
            // field at its default instead of making getInt or getString throw.
            if (data.has("gid")) {
                treasureGroupInfo.setGid(data.getInt("gid"));
            }
            if (data.has("name")) {
                String name = data.getString("name");
                Intrinsics.checkNotNullExpressionValue(name, "data.getString(\"name\")");
                treasureGroupInfo.setName(name);
            }
            if (data.has("slogan")) {
                String slogan = data.getString("slogan");
                Intrinsics.checkNotNullExpressionValue(slogan, "data.getString(\"slogan\")");
                treasureGroupInfo.setSlogan(slogan);
            }
            if (data.has("winner_rank")) {
                treasureGroupInfo.setWinner_rank(data.getInt("winner_rank"));
            }
            if (data.has("anchor_info")) {
                // The nested object is parsed by UserInfo.parseFromJson; a null result would fail
                // the check below.
                UserInfo user = UserInfo.parseFromJson(data.getJSONObject("anchor_info"));
                Intrinsics.checkNotNullExpressionValue(user, "UserInfo.parseFromJson(user)");
                treasureGroupInfo.setAnchor_info(user);
            }
            if (data.has("integral")) {
                String integral = data.getString("integral");
                Intrinsics.checkNotNullExpressionValue(integral, "data.getString(\"integral\")");
                treasureGroupInfo.setIntegral(integral);
            }
            if (data.has("rank")) {
                treasureGroupInfo.setRank(data.getInt("rank"));
            }
            if (data.has("fans_num")) {
                String fansNum = data.getString("fans_num");
                Intrinsics.checkNotNullExpressionValue(fansNum, "data.getString(\"fans_num\")");
                treasureGroupInfo.setFans_num(fansNum);
            }
            if (data.has("fans_level")) {
                treasureGroupInfo.setFans_level(data.getInt("fans_level"));
            }
            if (data.has("fans_uid")) {
                treasureGroupInfo.fans_uid = data.getInt("fans_uid");
            }
            return treasureGroupInfo;
        }
    }
}
