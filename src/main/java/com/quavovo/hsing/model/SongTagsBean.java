/*
 * Holds one song-book catalog group. The fields have no setters and are set only by the parser, so
 * a missing key leaves a getter returning null or 0. getTags returns the stored list itself.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

/** A catalog group of the song book (Gson-parsed): its name and the tags to browse by. */
public class SongTagsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private List<TagBean> tags;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<TagBean> getTags() {
        return tags;
    }

    /**
     * One browsable tag of the group. A tag whose icon key is absent returns null from getIcon.
     */
    public static class TagBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private int id;
        private String name;
        private String icon;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
