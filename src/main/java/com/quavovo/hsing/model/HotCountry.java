package com.quavovo.hsing.model;

/** A country of the radio country filter: its zone code, whether it is hot or the user's own. */
public class HotCountry {
    public int mCode;
    public Country mCountry;
    private boolean hot;
    private boolean myCountry;

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public boolean isMyCountry() {
        return myCountry;
    }

    public void setMyCountry(boolean myCountry) {
        this.myCountry = myCountry;
    }
}
