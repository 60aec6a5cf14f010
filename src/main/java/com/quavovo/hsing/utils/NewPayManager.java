/*
 * Gives the pay dialog GuideEntryManager's shared instance and its two result types under this
 * class's name; the nested classes only pass their arguments to the GuideEntryManager
 * constructors.
 */
package com.quavovo.hsing.utils;

import java.util.ArrayList;

/**
 * GuideEntryManager's pay panel under the name the pay dialog uses.
 */
public class NewPayManager {

    public static GuideEntryManager getInstance() {
        // Returns whatever the companion's getInstance returns; no instance is kept here.
        return GuideEntryManager.companion.getInstance();
    }

    public static class GetPageEntryResult extends GuideEntryManager.GetPageEntryResult {
        public GetPageEntryResult(String icon, String url) {
            super(icon, url);
        }
    }

    public static class GetPayPannelResult extends GuideEntryManager.GetPayPannelResult {
        public GetPayPannelResult(ArrayList<GuideEntryManager.PannelItem> items, String desc) {
            super(items, desc);
        }
    }
}
