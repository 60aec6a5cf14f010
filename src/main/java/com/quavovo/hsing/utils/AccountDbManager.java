/*
 * Persists login accounts through the shared AccountDao. saveAccount upserts by account id: it
 * looks the row up first, then inserts or updates it. clearPassword blanks the stored password for
 * a uid. Both log their outcome under the tag "AccountManager".
 */
package com.quavovo.hsing.utils;

import android.content.Context;

import com.quavovo.hsing.db.AccountDao;
import com.quavovo.hsing.model.GTAccount;

public class AccountDbManager {
    private Context context;
    private final String tag = "AccountManager";

    public AccountDbManager(Context context) {
        this.context = context;
    }
    
    public void saveAccount(GTAccount account) {
    	if (account != null) {
    		LogUtil.info(tag, "to db account " + account.toString());
    		// A null result means the id is new and takes the insert path; a null account is
    		// ignored entirely.
    		GTAccount oldAccount = AccountDao.getInstance(context).getAccount(account.id);
    		if (oldAccount == null) {
    			long ok = AccountDao.getInstance(context).insertAccount(account);
    			LogUtil.info(tag, "insert account. newline " + ok);
    		} else {
    			int ok = AccountDao.getInstance(context).updateAccount(account);
    			LogUtil.info(tag, "update account. count " + ok);
    		}
    	}
    }

    public int clearPassword(int uid) {
    	LogUtil.info(tag, "try to clear password uid " + uid);
    	AccountDao dao = AccountDao.getInstance(context);
    	if (dao != null) {
    		// count is the number of rows changed, so 0 means no stored account matched the uid; 0
    		// is also returned when no DAO is available.
    		int count = dao.clearPassword(uid);
			if (count > 0) {
				LogUtil.info(tag, "clear password succeed uid " + uid);
			}
			return count;
    	}
		return 0;
    }
}
