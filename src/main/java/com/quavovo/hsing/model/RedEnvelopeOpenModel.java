/*
 * Wraps the open-packet answer in the base response; its data mirrors the details answer but
 * carries giftid instead of opened_giftid.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The answer of opening a red packet: the gift I got, the packet and its receivers. */
public class RedEnvelopeOpenModel extends BaseResponse<RedEnvelopeOpenModel.RedEnvelopeDatas> {

    public static class RedEnvelopeDatas implements Serializable {
        private static final long serialVersionUID = 1L;
        public GiftRedEnvelopeInfoModel gpinfo;
        public ArrayList<RedEnvelopeReceiverModel> list;
        public int remain;
        public int opened;
        /**
         * An int field, so it stays 0 unless set.
         */
        public int giftid;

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
            // True only for opened == 1; every other value, including 0, gives false.
            return opened == 1;
        }

        public int getGiftid() {
            return giftid;
        }
    }
}
