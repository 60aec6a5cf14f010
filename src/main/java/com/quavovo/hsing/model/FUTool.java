package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A face or hand effect (sticker) of the live beauty tools (Gson-parsed; keys are the field
 * names). id -1 is the "none" entry with a local preview picture (preview_id); downloadState 0
 * not downloaded, 1 ready, 2 downloading.
 */
public class FUTool implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public int type;
    public int kind;
    public String text;
    public String source_img;
    public String source_url;
    public int preview_id;
    /** The preview picture shown in the tool list. */
    public String preview_img;
    public int downloadState;

    public int getType() {
        return type;
    }
}
