package com.quavovo.hsing.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A followed user who is live now: the user (uinfo) and the room (room) they are live in. In a
 * radio room the cover is the radio show's cover.
 */
public class LiveKRoom implements Serializable {
    private static final long serialVersionUID = 1L;

    private UserInfo userInfo;
    private KRoom kRoom;
    private String radioLiveCover;

    public static LiveKRoom parseLiveKRoomFromJson(JSONObject o) {
        LiveKRoom live = new LiveKRoom();
        live.userInfo = UserInfo.parseFromJson(o.optJSONObject("uinfo"));
        live.kRoom = KRoom.parseToKRoom(o.optJSONObject("room"));
        live.radioLiveCover = o.optString("radio_cover", live.kRoom.getPic_url());
        return live;
    }

    public KRoom getKRoom() {
        return kRoom;
    }

    public String getNick() {
        return userInfo.nick;
    }

    public String getHeadImg() {
        return userInfo.headImg;
    }

    public int getUsers() {
        return kRoom.getUsers();
    }

    public boolean isRadio() {
        return kRoom.isRadio();
    }

    public String getRadioLiveCover() {
        return radioLiveCover;
    }
}
