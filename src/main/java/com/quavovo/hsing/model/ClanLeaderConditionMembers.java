package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The members who meet the conditions to become the clan's leader (Gson-parsed). */
public class ClanLeaderConditionMembers implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<ClanPeople> list;
}
