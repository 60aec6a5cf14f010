package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A clan home background (Gson-parsed; keys are the field names). level is the clan level that
 * unlocks it; remaining_time the time left on a bought one ("" when not time-limited).
 */
public class ClanTheme implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String url;
    public String svga_url;
    public String preview_img;
    public int level;
    public int unlocked;
    public int used;
    public String remaining_time;

    public String getName() {
        return name;
    }

    public String getPreview_img() {
        return preview_img;
    }

    public String getRemaining_time() {
        return remaining_time;
    }

    public boolean isThemeUnlocked() {
        return unlocked == 1;
    }

    public boolean isThemeUsed() {
        return used == 1;
    }
}
