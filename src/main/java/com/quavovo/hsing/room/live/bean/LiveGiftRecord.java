/*
 * Holds one received-gift row with read-only getters. Equality and hashing cover all seven fields,
 * so two rows with the same sender, gift, count and time compare equal and hash alike.
 */
package com.quavovo.hsing.room.live.bean;

import java.io.Serializable;
import java.util.Objects;

/** A gift received in a live show (Gson-parsed): who sent what and when (gift_stime, s). */
public class LiveGiftRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private int uid;
    private String nick;
    private String avatar;
    private String gift_name;
    private String gift_img;
    private int gift_num;
    private long gift_stime;

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGift_name() {
        return gift_name;
    }

    public String getGift_img() {
        return gift_img;
    }

    public int getGift_num() {
        return gift_num;
    }

    public long getGift_stime() {
        return gift_stime;
    }

    /** Two records are the same row when every field matches. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LiveGiftRecord)) return false;
        LiveGiftRecord that = (LiveGiftRecord) o;
        // Primitives are compared directly and the four strings through Objects.equals, so two
        // null nicks or images count as equal rather than throwing.
        return uid == that.uid && gift_num == that.gift_num && gift_stime == that.gift_stime
                && Objects.equals(nick, that.nick) && Objects.equals(avatar, that.avatar)
                && Objects.equals(gift_name, that.gift_name) && Objects.equals(gift_img, that.gift_img);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal records always give equal
        // hash codes.
        return Objects.hash(uid, nick, avatar, gift_name, gift_img, gift_num, gift_stime);
    }
}
