package com.quavovo.hsing.data;

import android.content.Context;

import com.quavovo.hsing.db.AppDatabase;
import com.quavovo.hsing.ui.session.SessionListManager;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.utils.UserInfoManager;

/**
 * The logged-in user's data on the device: the database is opened at start, the stored profile
 * and message list are shown while the login runs, and the message list is synced with the server
 * once logged in.
 */
public class DataManager {
    private static DataManager instance;
    private final Context context;

    private DataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context);
        }
        return instance;
    }

    /** Opens (and creates on first start) the local database off the main thread. */
    public void init() {
        ThreadManager.getInstance().executeShort(() -> AppDatabase.get(context).getWritableDatabase());
    }

    /** The stored profile and message list of the account that is logging in. */
    public void loadData() {
        UserInfoManager.getInstance().getCurrentUser();
        SessionListManager.getInstance(context).loadSessions();
    }

    public void startSync() {
        SessionListManager.getInstance(context).syncSessions();
    }

    public void onLogin() {
        loadData();
        startSync();
    }

    /** The message list of the next account starts empty. */
    public void onLogout() {
        SessionListManager.getInstance(context).loadSessions();
    }
}
