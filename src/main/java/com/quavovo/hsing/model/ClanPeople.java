/*
 * Represents a clan member built by Gson. Gson maps the whole JSON object onto this class,
 * including fields inherited from UserInfo, and the guard level is then copied by hand. The other
 * methods are plain getters and setters over the inherited profile fields and the private
 * add_time, status and type.
 */
package com.quavovo.hsing.model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class ClanPeople extends UserInfo implements Serializable {

    private long add_time; // 添加的时间戳

    public static ClanPeople parseFromJson(JSONObject o) {
        // Gson matches JSON keys to field names exactly. So add_time, status and type must appear
        // under those spellings, or the fields keep their defaults.
        ClanPeople people = new Gson().fromJson(o.toString(),
                ClanPeople.class);
        // Runs after Gson, so it overrides whatever Gson put in fGuardLv. It becomes 0 when
        // guard_level is missing.
        people.fGuardLv = o.optInt("guard_level"); // 守护等级
        return people;
    }

    private int status; // 状态
    private int type; // 类型

    public long getAdd_time() {
        return add_time;
    }

    public int getFid() {
        return fid;
    }

    public String getHeadImg() {

        return headImg;
    }

    public String getNick() {
        return nick;
    }

    public int getSingerExp() {
        return singerExp;
    }

    public int getSingerLv() {
        return singerLv;
    }

    public String getSingerTitle() {
        return singerTitle;
    }

    public int getSingerTitleLv() {
        return singerTitleLv;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setSingerExp(int singerExp) {
        this.singerExp = singerExp;
    }

    public void setSingerLv(int singerLv) {
        this.singerLv = singerLv;
    }

    public void setSingerTitle(String singerTitle) {
        this.singerTitle = singerTitle;
    }

    public void setSingerTitleLv(int singerTitleLv) {
        this.singerTitleLv = singerTitleLv;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

}
