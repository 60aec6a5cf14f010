package com.quavovo.hsing.mvp.model;

import java.io.Serializable;

/** An award of the sign-in cards and treasure box (Gson-parsed): what (name, url) and how many. */
public class SignInAward implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String url;
    public int num;
    /** 1 once the card was turned (signInTask.openAward answers the turned card with 1). */
    public int received;

    /** Whether this card was turned already. */
    public boolean isReceived() {
        return received == 1;
    }

    /** An empty card has nothing in it. */
    public boolean hasGift() {
        return num > 0;
    }
}
