/*
 * Builds one property map from the thirteen arguments, each under its own key. The map is filled
 * through MyOwnEvent.put, which skips null and zero-length values. The map is sent to
 * ReportUtil.trackEvent as "common_click", so a click with no fields still sends the event with an
 * empty map.
 */
package com.quavovo.hsing.adapter;

import com.quavovo.hsing.utils.ReportUtil;

import java.util.HashMap;

/**
 * The common click log of the Wekara flavour: one "common_click" event whose properties are the
 * thirteen fields of the click, empty ones left out.
 */
public final class MyOwnEventCommon {
    public static final String PAGE_HOME_INDEX = "home_index";

    private MyOwnEventCommon() {
    }

    public static void log_Common_Click(String eventId, String itemId, String itemName, String tabId,
                                        String tabName, String extField, String position, String page,
                                        String fromPage, String module, String action, String objectId,
                                        String objectType) {
        // A new map for each call, so no properties carry over between clicks.
        HashMap<String, Object> properties = new HashMap<>();
        MyOwnEvent.put(properties, "event_id", eventId);
        MyOwnEvent.put(properties, "item_id", itemId);
        MyOwnEvent.put(properties, "item_name", itemName);
        MyOwnEvent.put(properties, "tab_id", tabId);
        MyOwnEvent.put(properties, "tab_name", tabName);
        MyOwnEvent.put(properties, "ext_field", extField);
        MyOwnEvent.put(properties, "position", position);
        MyOwnEvent.put(properties, "page", page);
        MyOwnEvent.put(properties, "from_page", fromPage);
        MyOwnEvent.put(properties, "module", module);
        MyOwnEvent.put(properties, "action", action);
        MyOwnEvent.put(properties, "object_id", objectId);
        MyOwnEvent.put(properties, "object_type", objectType);
        // Any exception from the tracker is printed and dropped, so logging a click never throws
        // into the caller.
        try {
            ReportUtil.trackEvent("common_click", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
