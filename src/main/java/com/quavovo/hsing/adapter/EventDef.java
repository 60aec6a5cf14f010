package com.quavovo.hsing.adapter;

/**
 * Names of the analytics events logged through MyOwnEvent.
 */
public final class EventDef {
    /** A talk (radio) room tapped in the talk room list. */
    public static final String CLICK_ROOM_ON_TALK_ROOM_LIST__TALK_ROOM_INFO = "click_room_on_talk_room_list__talk_room_info";
    /** A K room tapped in the room list. */
    public static final String CLICK_ROOM_ON_ROOM_LIST__ROOM_INFO = "click_room_on_room_list__room_info";

    private EventDef() {
    }
}
