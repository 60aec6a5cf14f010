/*
 * Clears the app's session, user and cache state in one call: the application's session fields,
 * user and token are reset, the log level is set to 0, and the video filter, preferences, relation
 * and collected-song managers are cleared.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;

public class AppStateReset {
    /**
     * Same as resetAllState; the two entry points do the same work.
     */
    public static void reset(){
        resetAllState();
    }

    public static void resetAllState() {
        HSingApplication.getInstance().sessionState = 0;
        LogUtil.logLevel = 0;
        VideoFilterManager.reset();
        UserPrefs.getInstance().clearAll();
        UserRelationManager.getInstance().clearAll();
        CollectSongManager.getInstance().clearAll();
        HSingApplication.getInstance().currentUserId = 0;
        HSingApplication.getInstance().authToken = null;
        HSingApplication.getInstance().userInfo = null;
        HSingApplication.getInstance().setStatus(0);
        HSingApplication.getInstance().setCurrentUser(null);
    }
}
