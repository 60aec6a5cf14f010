package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A logged-in account as the account store keeps it: the user id, how it logged in (loginType),
 * the number or id it logs in with, the password (hash) or token, the country code and when.
 */
public class GTAccount implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int loginType;
    public String number;
    public String password;
    public int countryCode;
    public long loginTimestamp;

    /** For the logs: the password is left out. */
    @Override
    public String toString() {
        return "GTAccount{id=" + id + ", loginType=" + loginType + ", number=" + number
                + ", countryCode=" + countryCode + ", loginTimestamp=" + loginTimestamp
                + ", hasPassword=" + (password != null && !password.isEmpty()) + "}";
    }
}
