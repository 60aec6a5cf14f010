package com.quavovo.hsing.utils;

/**
 * The gift and red-packet catalogue (ConfigCache) under the name some dialogs use.
 */
public class Db {

    public static ConfigCache getInstance() {
        return ConfigCache.getInstance();
    }

    public static final class GiftPurchaseResult {
        public static final ConfigCache.GiftPurchaseResult BOTH_ENOUGH = ConfigCache.GiftPurchaseResult.BOTH_ENOUGH;
    }
}
