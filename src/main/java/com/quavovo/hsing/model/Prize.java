/*
 * Holds one lucky-wheel prize as Gson fills it: its type and count at the top level, and the prize
 * item's id, name and image URL in the nested Info.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

/** A prize of the lucky wheel (Gson-parsed): its kind, amount and picture. */
public class Prize implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private int num;
    private Info info;

    public int getType() {
        return type;
    }

    public int getNum() {
        return num;
    }

    /**
     * Returns null when the parsed JSON had no info object.
     */
    public Info getInfo() {
        return info;
    }

    public static class Info implements Serializable {
        private static final long serialVersionUID = 1L;
        private int id;
        private String name;
        private String img;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }
}
