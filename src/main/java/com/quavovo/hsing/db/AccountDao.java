package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;

import com.quavovo.hsing.model.GTAccount;

/**
 * The accounts that logged in on this device, newest login first: the start screen logs in with
 * the last one, the login screen fills in its number.
 */
public class AccountDao {
    private static AccountDao instance;
    private final AppDatabase db;

    private AccountDao(Context context) {
        db = AppDatabase.get(context);
    }

    public static synchronized AccountDao getInstance(Context context) {
        if (instance == null) {
            instance = new AccountDao(context);
        }
        return instance;
    }

    private ContentValues values(GTAccount account) {
        ContentValues values = new ContentValues();
        values.put("uid", account.id);
        values.put("login_time", account.loginTimestamp);
        values.put("data", db.json(account));
        return values;
    }

    /** The account of the last login, or null when none is stored. */
    public GTAccount getAccount() {
        return db.first("account", GTAccount.class, null, null, "login_time DESC, _id DESC");
    }

    public GTAccount getLastAccount() {
        return getAccount();
    }

    public GTAccount getAccount(int uid) {
        return db.first("account", GTAccount.class, "uid = ?", AppDatabase.args(uid), null);
    }

    public long insertAccount(GTAccount account) {
        return db.insert("account", values(account));
    }

    public int updateAccount(GTAccount account) {
        return db.update("account", values(account), "uid = ?", AppDatabase.args(account.id));
    }

    /** Forgets the password of the account (log out), so that no automatic login follows. */
    public int clearPassword(int uid) {
        GTAccount account = getAccount(uid);
        if (account == null) {
            return 0;
        }
        account.password = null;
        return updateAccount(account);
    }
}
