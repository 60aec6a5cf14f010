/*
 * Read-only holder for a topic page's header, set only by the parser. The two counts are ints, so
 * an absent count reads as 0 rather than null.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

/** A topic page's head (Gson-parsed): the topic, its pictures and its counts. */
public class TopicModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String topic;
    private String img;
    private String bgImg;
    private int listenNum;
    private int songNum;

    public String getTopic() {
        return topic;
    }

    public String getImg() {
        return img;
    }

    public String getBgImg() {
        return bgImg;
    }

    public int getListenNum() {
        return listenNum;
    }

    public int getSongNum() {
        return songNum;
    }
}
