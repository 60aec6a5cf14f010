package com.quavovo.hsing.utils;

/**
 * The phone-account requests under the name the bind screen uses.
 */
public class AccountHelper {

    public static AccountPhoneApi getInstance() {
        return AccountPhoneApi.getInstance();
    }
}
