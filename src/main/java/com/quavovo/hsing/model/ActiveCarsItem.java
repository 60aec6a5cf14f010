package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A car (entry effect) the user owns and has switched on. animation_type 0 is a packed atlas at
 * url, otherwise an svga file at svga_url.
 */
public class ActiveCarsItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int animation_type;
    private String url;
    private String svga_url;

    public int getId() {
        return id;
    }

    public int getAnimation_type() {
        return animation_type;
    }

    public String getUrl() {
        return url;
    }

    public String getSvga_url() {
        return svga_url;
    }
}
