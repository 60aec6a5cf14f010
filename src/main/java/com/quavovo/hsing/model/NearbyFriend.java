/*
 * Pairs a user id and a UserInfo with a distance string and a refresh time, all as public fields.
 */
package com.quavovo.hsing.model;

public class NearbyFriend {
    public String distance;
    public int refresh_time;
    public int uid;
    public UserInfo userInfo;

    public NearbyFriend() {
    }
}
