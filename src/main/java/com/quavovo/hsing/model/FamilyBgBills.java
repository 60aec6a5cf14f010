/*
 * Holds one page of a clan's background purchase records, each a read-only record whose private
 * fields are read only through getters and never set by the shown code.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

/** A page of the clan's background purchases and gifts (Gson-parsed). */
public class FamilyBgBills implements Serializable {
    /**
     * A fixed serial version keeps Java-serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Never initialised here, so it stays null unless the parser fills it; callers of getList must
     * handle null.
     */
    private List<BuySendRecord> list;

    public List<BuySendRecord> getList() {
        return list;
    }

    /** One purchase: the background, for how many days, by/for which clan, when. */
    public static class BuySendRecord implements Serializable {
        private static final long serialVersionUID = 1L;
        private int id;
        private String name;
        private String description;
        private String preview_img;
        private int days;
        private String fname;
        /**
         * Kept as the text received, not parsed into a date.
         */
        private String created_date;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getPreview_img() {
            return preview_img;
        }

        public int getDays() {
            return days;
        }

        public String getFname() {
            return fname;
        }

        public String getCreated_date() {
            return created_date;
        }
    }
}
