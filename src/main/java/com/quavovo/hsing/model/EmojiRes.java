/*
 * Describes an emoji resource with an id, a name and three image URL fields, and chooses one URL
 * to show. Every field can be changed through setters.
 */
package com.quavovo.hsing.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EmojiRes {
    private String gif_url;
    private int id;
    private String name;
    private String svg_url;
    private String thumb;

    public EmojiRes(int id, String name, String gif_url, String svg_url, String thumb) {
        this.id = id;
        this.name = name;
        this.gif_url = gif_url;
        this.svg_url = svg_url;
        this.thumb = thumb;
    }

    /**
     * Prefers gif_url, then svg_url, then thumb, and skips null or empty values for the first two.
     * For example, gif "" and svg "a.svg" gives "a.svg". thumb is used even when it is empty, and
     * a null result becomes "", so callers never get null.
     */
    public final String getDisplayUrl() {
        String url;
        if (this.gif_url != null && this.gif_url.length() != 0) {
            url = this.gif_url;
        } else if (this.svg_url != null && this.svg_url.length() != 0) {
            url = this.svg_url;
        } else {
            url = this.thumb;
        }
        return url == null ? "" : url;
    }

    public final String getGif_url() {
        return this.gif_url;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSvg_url() {
        return this.svg_url;
    }

    public final String getThumb() {
        return this.thumb;
    }

    public final void setGif_url(String gif_url) {
        this.gif_url = gif_url;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSvg_url(String svg_url) {
        this.svg_url = svg_url;
    }

    public final void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Each mask bit replaces its argument with "": 2 for name, 4 for gif_url, 8 for svg_url and 16
     * for thumb. id is always taken as passed. With mask 12, both gif and svg are empty, so
     * getDisplayUrl falls back to thumb.
     */
    public /* synthetic */ EmojiRes(int id, String name, String gif_url, String svg_url, String thumb, int mask, DefaultConstructorMarker marker) {
        this(id, (mask & 2) != 0 ? "" : name, (mask & 4) != 0 ? "" : gif_url, (mask & 8) != 0 ? "" : svg_url, (mask & 16) != 0 ? "" : thumb);
    }
}
