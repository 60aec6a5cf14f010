/*
 * Describes a single sent packet as a flat set of public fields, each mirrored by a plain getter
 * with no conversion or defaulting.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

/** One red packet the user sent, from the user's send records (times in seconds). */
public class RedEnvelopeUserRecordModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public int uid;
    /**
     * type, gptype and ftype are separate codes read as raw ints; no method here maps them to
     * meanings.
     */
    public int type;
    public int gptype;
    public int ftype;
    public int num;
    public int cost;
    public int currency;
    public long btime;
    public long etime;
    /**
     * Returned as stored: getPacket_passwd does not default a missing value, so it may be null.
     */
    public String packet_passwd;

    public String getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public int getGptype() {
        return gptype;
    }

    public int getFtype() {
        return ftype;
    }

    public int getNum() {
        return num;
    }

    public int getCost() {
        return cost;
    }

    public int getCurrency() {
        return currency;
    }

    public long getBtime() {
        return btime;
    }

    public long getEtime() {
        return etime;
    }

    public String getPacket_passwd() {
        return packet_passwd;
    }
}
