package com.quavovo.hsing.model;

import java.io.Serializable;

/** A region inside a zone of the room lists (Gson-parsed). */
public class SubZone implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
