package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

/** The room themes of the mall (Gson-parsed). */
public class MallRoomThemes implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<MallProp> room_themes;

    public List<MallProp> getRoom_themes() {
        return room_themes;
    }
}
