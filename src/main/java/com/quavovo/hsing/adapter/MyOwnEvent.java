package com.quavovo.hsing.adapter;

import com.quavovo.hsing.utils.ReportUtil;

import java.util.HashMap;

/**
 * The app's own event log: an event name (see EventDef) with up to six values, sent as one
 * tracked event whose properties are the non-empty values.
 */
public final class MyOwnEvent {
    private MyOwnEvent() {
    }

    public static void logData(String event, String itemId, String itemType, String token,
                               String extra1, String extra2, String position) {
        HashMap<String, Object> properties = new HashMap<>();
        put(properties, "item_id", itemId);
        put(properties, "item_type", itemType);
        put(properties, "algorithm_token", token);
        put(properties, "extra1", extra1);
        put(properties, "extra2", extra2);
        put(properties, "position", position);
        try {
            ReportUtil.trackEvent(event, properties);
        } catch (Exception e) {
            // analytics must never break the caller
            e.printStackTrace();
        }
    }

    static void put(HashMap<String, Object> properties, String key, String value) {
        if (value != null && value.length() > 0) {
            properties.put(key, value);
        }
    }
}
