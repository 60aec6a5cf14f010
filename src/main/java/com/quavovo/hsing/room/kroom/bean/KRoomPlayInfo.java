package com.quavovo.hsing.room.kroom.bean;

import java.io.Serializable;

/**
 * A room activity (Gson-parsed from the activity list and pushes; keys are the field names):
 * activity_type 1 a vote, 2 a lottery; status 1 running, 2 finished; ttl the seconds left.
 * The prize is described by prise_* (prise_type 1 a gift, 2 a user's page at prise_target_id).
 */
public class KRoomPlayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int activity_type;
    public int status;
    public int ttl;
    public int creator_id;
    public String creator_nick;
    public int winner_id;
    public String winner_nick;
    public int prise_type;
    public String prise_type_name;
    public String prise_name;
    public String prise_str;
    public String prise_pic;
    public int prise_target_id;

    public boolean isVote() {
        return activity_type == 1;
    }

    public boolean isLottery() {
        return activity_type == 2;
    }

    public boolean isRunning() {
        return status == 1;
    }

    public boolean isFinish() {
        return status == 2;
    }
}
