package com.quavovo.hsing.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A gift of the gift menu as the gift configuration sends it. type 2 is a combo gift that can be
 * sent again in a row; currency 1 is paid in coins, otherwise in beans. The animation comes from
 * resource_idx/resource_url (a packed resource) or resource_new (a newer resource key).
 */
public class FriendsSongMenuGiftItem implements Serializable, Comparable<FriendsSongMenuGiftItem> {
    private static final long serialVersionUID = 1L;

    public int mId;
    public String mName;
    public String mImage;
    public int mPrice;
    public int mDiscountPrice;
    public int mSeq;
    public int mAmount;
    public int mTicket;
    public int mExtraCharm;
    public int mBid;
    public int mChallenge;
    public int mChallengeSwift;
    public int type;
    public int flag;
    public int currency;
    public int isVip;
    public int nobleType;
    public int global;
    public int neon;
    public int freeTicket;
    public int resource_idx;
    public String resource_url;
    public String resource_new;
    public String preview_url;

    public static FriendsSongMenuGiftItem parseFriendsSongMenuGiftItemFromJson(JSONObject o) throws JSONException {
        FriendsSongMenuGiftItem item = new FriendsSongMenuGiftItem();
        initItem(item, o);
        return item;
    }

    /** Fills the fields every kind of gift shares; subclasses add their own after. */
    public static void initItem(FriendsSongMenuGiftItem item, JSONObject o) throws JSONException {
        item.mId = o.getInt("id");
        item.mName = o.optString("name", "");
        item.mImage = o.optString("image", "");
        item.mPrice = o.optInt("price");
        item.mDiscountPrice = o.optInt("discount_price");
        item.mSeq = o.optInt("seq");
        item.mAmount = o.optInt("amount");
        item.mTicket = o.optInt("ticket");
        item.mExtraCharm = o.optInt("extra_charm");
        item.mBid = o.optInt("bid");
        item.mChallenge = o.optInt("challenge");
        item.mChallengeSwift = o.optInt("challenge_swift");
        item.type = o.optInt("type");
        item.flag = o.optInt("flag");
        item.currency = o.optInt("currency");
        item.isVip = o.optInt("is_vip");
        item.nobleType = o.optInt("noble_type");
        item.global = o.optInt("global");
        item.neon = o.optInt("neon");
        item.freeTicket = o.optInt("free_ticket");
        item.resource_idx = o.optInt("resource_idx");
        item.resource_url = o.optString("resource_url", "");
        item.resource_new = o.optString("resource_new", "");
        item.preview_url = o.optString("preview_url", "");
    }

    /** Shown to the whole app, not only the room. */
    public boolean isGlobalGift() {
        return global == 1;
    }

    /** A gift carrying a text the sender types (neon sign). */
    public boolean isNeon() {
        return neon == 1;
    }

    /** A PK ticket gift, usable only while the PK countdown runs. */
    public boolean isFreeTicket() {
        return freeTicket == 1;
    }

    /** The gift panel's red envelope entry: the placeholder ConfigCache puts first, id -1. */
    public boolean isRoomRedEnvelope() {
        return mId == -1;
    }

    public boolean isFree() {
        return mPrice == 0;
    }

    public boolean isCoin() {
        return currency == 1;
    }

    /** Gifts sort by their menu position (mSeq), then by id. */
    @Override
    public int compareTo(FriendsSongMenuGiftItem other) {
        if (mSeq != other.mSeq) return mSeq < other.mSeq ? -1 : 1;
        return Integer.compare(mId, other.mId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FriendsSongMenuGiftItem that = (FriendsSongMenuGiftItem) o;
        return mId == that.mId && type == that.type;
    }

    @Override
    public int hashCode() {
        return 31 * mId + type;
    }
}
