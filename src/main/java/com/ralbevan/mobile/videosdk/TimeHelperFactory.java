/*
 * Keeps one shared TimeHelper per tag in a static map guarded by sTimeListLock. getTimerByTag
 * creates a helper on first use of a tag. getSerializeTimeInfo joins each helper's saved line, in
 * HashMap iteration order, so the order is not fixed.
 */
package com.ralbevan.mobile.videosdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

public class TimeHelperFactory {
    private static final Object sTimeListLock = new Object();
    private static final HashMap<String, TimeHelper> sTimeLists = new HashMap<String, TimeHelper>();

    static TimeHelper getTimerByTag(String tag) {
        synchronized (sTimeListLock) {
            TimeHelper thisTimeHelper = sTimeLists.get(tag);
            if (null == thisTimeHelper) {
                thisTimeHelper = new TimeHelper(tag);
                sTimeLists.put(tag, thisTimeHelper);
            }
            return thisTimeHelper;
        }
    }

    public static String getSerializeTimeInfo() {
        StringBuilder ss = new StringBuilder();
        synchronized (sTimeListLock) {
            Iterator<String> it = sTimeLists.keySet().iterator();
            String key;
            while (it.hasNext()) {
                key = it.next();
                // Logs each tag before its line is appended.
                Log.e("AdbServerThread", ":" + key);
                sTimeLists.get(key).serialize(ss);
            }
        }
        return ss.toString();
    }
}
