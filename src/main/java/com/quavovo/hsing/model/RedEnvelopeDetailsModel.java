/*
 * Wraps a packet's detail answer in the base response; RedEnvelopeDatas exposes its fields both
 * publicly and through getters that read the same values.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The answer of a red packet's details: the packet, who got what, and whether I opened it. */
public class RedEnvelopeDetailsModel extends BaseResponse<RedEnvelopeDetailsModel.RedEnvelopeDatas> {

    public static class RedEnvelopeDatas implements Serializable {
        private static final long serialVersionUID = 1L;
        public GiftRedEnvelopeInfoModel gpinfo;
        /**
         * May be null if absent, since no default list is made.
         */
        public ArrayList<RedEnvelopeReceiverModel> list;
        public int remain;
        public int opened;
        public int opened_giftid;

        public GiftRedEnvelopeInfoModel getGpinfo() {
            return gpinfo;
        }

        public ArrayList<RedEnvelopeReceiverModel> getList() {
            return list;
        }

        public int getRemain() {
            return remain;
        }

        public boolean isOpened() {
            // Only the value 1 counts as opened; 0 or any other number reads as not opened.
            return opened == 1;
        }

        public int getOpened_giftid() {
            return opened_giftid;
        }
    }
}
