package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

/** A zone of the room lists with its regions (Gson-parsed). */
public class SwitchZone implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private List<SubZone> subzone;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SubZone> getSubzone() {
        return subzone;
    }
}
