/*
 * Wraps a room's packet records in the base response; the data holds the packet list, a count and
 * the server time, each readable as a public field or through a getter.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The answer of a room's red-packet records: the packets and the server time. */
public class RedEnvelopeRoomRecordModel extends BaseResponse<RedEnvelopeRoomRecordModel.RedEnvelopeDatas> {

    public static class RedEnvelopeDatas implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Not defaulted, so getGplist can return null.
         */
        public ArrayList<GiftRedEnvelopeInfoModel> gplist;
        public int total_num;
        public long svrtime;

        public ArrayList<GiftRedEnvelopeInfoModel> getGplist() {
            return gplist;
        }

        public int getTotal_num() {
            return total_num;
        }

        public long getSvrtime() {
            return svrtime;
        }
    }
}
