package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A rank card of the rooms page: which rank (type, sub_type), its title, and the pictures of
 * its top three (rooms or users; users also show their VIP state).
 */
public class KTVCharmItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String type;
    public int sub_type;
    public String charmName;
    public String firstImgUrl;
    public String secondImgUrl;
    public String thirdImgUrl;
    public boolean firstIsVip;
    public boolean secondIsVip;
    public boolean thirdIsVip;
    public int firstVipLevel;
    public int secondVipLevel;
    public int thirdVipLevel;
}
