/*
 * Parses one discover-page section from JSON. parseModuleFromJson lets parseMoreSongFromJson build
 * the works and page count, then adds the header fields. parseMoreSongFromJson can also be called
 * alone, which leaves the header fields at their defaults. Neither parser fills the room list,
 * pageIndex or the live-room slot, so callers must set them.
 */
package com.quavovo.hsing.model;

import android.util.SparseArray;

import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A section of the discover page: its id and title, how many per line, its works (page by page,
 * pagenum pages in all) or rooms, and a live room shown at mPosLive. Module 1002 also carries
 * the user's first-login and new-user flags.
 */
public class RecomModule implements Serializable {
    private static final long serialVersionUID = 1L;

    private int moduleId;
    private String moduleName;
    private int perline;
    private String url;
    public int pagenum;
    public int pageIndex;
    public boolean firstlogin;
    public boolean newuser;
    /**
     * songList starts empty and has no setter, so getSongList never returns null. kroomList also
     * starts empty, but setKroomList replaces it with whatever it is given.
     */
    private ArrayList<SongFriendsCircleItem> songList = new ArrayList<>();
    private ArrayList<KRoom> kroomList = new ArrayList<>();
    public int mPosLive;
    public LiveRoomAnchorInfo mLiveInfo;

    public static RecomModule parseModuleFromJson(JSONObject o) {
        // A null object gives null. Otherwise the section header is read on top of the parsed
        // works: a missing string becomes "", and a missing number or flag becomes 0 or false.
        if (o == null) return null;
        RecomModule module = parseMoreSongFromJson(o);
        module.moduleId = o.optInt("id");
        module.moduleName = o.optString("name", "");
        module.perline = o.optInt("perline");
        module.url = o.optString("url", "");
        module.firstlogin = o.optBoolean("firstlogin");
        module.newuser = o.optBoolean("newuser");
        return module;
    }

    /** A page of a section's works: "song" with their authors in "user", and "pagenum". */
    public static RecomModule parseMoreSongFromJson(JSONObject o) {
        if (o == null) return null;
        RecomModule module = new RecomModule();
        module.pagenum = o.optInt("pagenum");
        // Authors are indexed by uid first, so each work finds its author with one lookup. If two
        // entries share a uid, the later one wins.
        SparseArray<UserInfo> users = new SparseArray<>();
        JSONArray userArray = o.optJSONArray("user");
        if (userArray != null) {
            for (int i = 0; i < userArray.length(); i++) {
                UserInfo user = UserInfo.parseFromJson(userArray.optJSONObject(i));
                users.put(user.uid, user);
            }
        }
        JSONArray songArray = o.optJSONArray("song");
        if (songArray != null) {
            for (int i = 0; i < songArray.length(); i++) {
                SongFriendsCircleItem item = SongFriendsCircleItem.parseSongFriendsItemFromJson(songArray.optJSONObject(i));
                if (item == null) continue;
                item.mUserInfo = users.get(item.mUid);
                // A work whose uid has no entry in "user" is dropped. With only user 5 listed,
                // works by 5 and 7 leave just the one by 5.
                if (item.mUserInfo != null) module.songList.add(item);
            }
        }
        return module;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getPerline() {
        return perline;
    }

    public void setPerline(int perline) {
        this.perline = perline;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<SongFriendsCircleItem> getSongList() {
        return songList;
    }

    public ArrayList<KRoom> getKroomList() {
        return kroomList;
    }

    public void setKroomList(ArrayList<KRoom> kroomList) {
        this.kroomList = kroomList;
    }
}
