package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A gift sent in a live room as the live-room engine reports it (Gson-parsed; keys are the
 * field names). session ties the sends of one combo together.
 */
public class LGiftInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String url;
    public int type;
    public String session;
    public String extra_text;
    public int resource_idx;
    public String resource_url;
    public String resource_new;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getSession() {
        return session;
    }

    public String getResource_url() {
        return resource_url;
    }

    public void setResource_new(String resource_new) {
        this.resource_new = resource_new;
    }
}
