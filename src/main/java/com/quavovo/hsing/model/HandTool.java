package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of face/hand effects (Gson-parsed from one entry of the tools answer): its icon and
 * its effects. type is the entry's key, set by the reader.
 */
public class HandTool implements Serializable {
    private static final long serialVersionUID = 1L;

    public long type;
    public String img_url;
    public ArrayList<FUTool> list;
}
