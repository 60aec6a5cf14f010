package com.quavovo.hsing.utils;

/**
 * The page entries of GuideEntryManager under the name the room's chat input uses.
 */
public class PageEntryUtils {

    public static class GetPageEntryResult extends NewPayManager.GetPageEntryResult {
        public GetPageEntryResult(String icon, String url) {
            super(icon, url);
        }
    }
}
