/*
 * Runnable that asks MallApi for the family backgrounds of the clan whose fid it reads from
 * ClanThemeActivity at run time.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.utils.MallApi;

final class ClanThemeRefreshTask implements Runnable {
    final ClanThemeActivity activity;

    ClanThemeRefreshTask(ClanThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MallApi.getInstance().getFamilyBackgrounds(ClanThemeActivity.getClanFid(activity));
    }
}
