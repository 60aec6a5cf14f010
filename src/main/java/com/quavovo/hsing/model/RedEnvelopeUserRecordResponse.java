/*
 * Holds send records and two totals; only getList adds logic.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The user's red-packet send records with the bean and coin totals. */
public class RedEnvelopeUserRecordResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<RedEnvelopeUserRecordModel> list;
    public int send_bean_total;
    public int send_coin_total;

    public ArrayList<RedEnvelopeUserRecordModel> getList() {
        // Creates and stores an empty list on first read when none was set, so getList never
        // returns null and later reads of the field see that same list.
        if (list == null) list = new ArrayList<>();
        return list;
    }

    public int getSend_bean_total() {
        return send_bean_total;
    }

    public int getSend_coin_total() {
        return send_coin_total;
    }
}
