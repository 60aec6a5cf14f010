/*
 * Holds the response body for a packet's detail view: the base response carries a ResponseDataBean
 * whose counters and receiver list are exposed through getters only. Nothing in these classes
 * writes the fields, so whatever fills the response sets them, and each getter returns the stored
 * value as is, with one default for identity.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of a room gift-money packet's details: totals and who got how much. The receivers'
 * user data comes as the server stores it (strings for some numbers).
 */
public class RedEnvelopeDetailItem extends BaseResponse<RedEnvelopeDetailItem.ResponseDataBean> {

    public static class ResponseDataBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private int num;
        private int remain;
        private int usetime;
        /**
         * May be null when the response has no list, because getList passes the field through
         * without creating a default.
         */
        private List<ListBean> list;

        public int getNum() {
            return num;
        }

        public int getRemain() {
            return remain;
        }

        public int getUsetime() {
            return usetime;
        }

        public List<ListBean> getList() {
            return list;
        }

        /** One receiver: the coins got and when (ts in seconds). */
        public static class ListBean implements Serializable {
            private static final long serialVersionUID = 1L;
            private int coin;
            private long ts;
            private UinfoBean uinfo;

            public int getCoin() {
                return coin;
            }

            public long getTs() {
                return ts;
            }

            public UinfoBean getUinfo() {
                return uinfo;
            }
        }

        public static class UinfoBean implements Serializable {
            private static final long serialVersionUID = 1L;
            private int uid;
            private String nick;
            private String headImg;
            private int isVip;
            private int vipLevel;
            /**
             * Kept as a string, and getIdentity substitutes "0" when it is absent.
             */
            private String identity;

            public int getUid() {
                return uid;
            }

            public String getNick() {
                return nick;
            }

            public String getHeadImg() {
                return headImg;
            }

            public int getIsVip() {
                return isVip;
            }

            public int getVipLevel() {
                return vipLevel;
            }

            public String getIdentity() {
                // A missing identity reads as "0", so callers can compare or parse it without a
                // null check; any other stored string, including an empty one, is returned
                // unchanged.
                return identity == null ? "0" : identity;
            }
        }
    }
}
