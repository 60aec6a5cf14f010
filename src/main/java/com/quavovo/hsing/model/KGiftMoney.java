package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A gift-money packet of a karaoke room (engine's "gmlist", Gson-parsed; keys are the field
 * names): its id and picture, and once grabbed, the money got or the reason it failed.
 */
public class KGiftMoney implements Serializable {
    private static final long serialVersionUID = 1L;

    public String gmid;
    public String url;
    public int money;
    public boolean get;
    public String failTips;

    public String getGmid() {
        return gmid;
    }

    public String getUrl() {
        return url;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public boolean isGet() {
        return get;
    }

    public void setGet(boolean get) {
        this.get = get;
    }

    public String getFailTips() {
        return failTips;
    }

    public void setFailTips(String failTips) {
        this.failTips = failTips;
    }
}
