package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

/** A zone of the zone list (Gson-parsed from GetZoneList) with its regions. */
public class ZoneInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public List<SubZone> subzone;
}
