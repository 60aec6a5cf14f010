/*
 * Reads a cached charm ranking from the download directory on a worker thread and passes it to a
 * RankCallback together with the original arguments. The cache file name is derived once from the
 * Bundle in the constructor. run then checks a SettingsStore flag before reading the file, and
 * reports an empty string when the flag is off or the read gives null.
 */
package com.quavovo.hsing.background;

import android.os.Bundle;

import com.quavovo.hsing.utils.CharmPopularityRankManager;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.StorageUtil;

import java.io.File;

public class CharmRankCacheReader implements Runnable {
    private String cacheName;

    private Bundle args;
    private CharmPopularityRankManager.RankCallback callback;

    /**
     * These type values select the plain charm ranking keys, and the codeOne to codeFour values
     * select the kroom keys. Both sets must be constant strings so they can serve as case labels.
     */
    public final String daily = "daily";
    public final String weekly = "weekly";
    public final String monthly = "monthly";

    public CharmRankCacheReader(Bundle args, CharmPopularityRankManager.RankCallback callback) {
        this.args = args;
        this.callback = callback;
        cacheName = buildCacheName(args);
    }

    public final String codeOne = "1";
    public final String codeTwo = "2";
    public final String codeThree = "3";
    public final String codeFour = "4";

    private final String charmDailyKey = "cache_charm_rank_daily";
    private final String charmWeeklyKey = "cache_charm_rank_weekly";
    private final String charmMonthlyKey = "cache_charm_rank_monthly";

    private final String kroomDailyKey = "cache_kroom_charm_rank_daily";
    private final String kroomWeeklyKey = "cache_kroom_charm_rank_weekly";
    private final String kroomMonthlyKey = "cache_kroom_charm_rank_monthly";
    private final String kroomTotallyKey = "cache_kroom_charm_rank_totally";

    /**
     * Plain types append only isFirstTap, while coded types append fromType, isFirstTap, rid and
     * singer as decimal text with no separator. For example, type "2" with fromType 1, isFirstTap
     * 0, rid 55 and singer 3 gives cache_kroom_charm_rank_weekly10553. An unknown type falls back
     * to the daily key.
     */
    private String buildCacheName(Bundle args) {
        String type = args.getString("type");
        int fromType = args.getInt("fromType");
        int isFirstTap = args.getInt("isFirstTap");
        int rid = args.getInt("rid");
        int singer = args.getInt("singer");
        String cname;
        switch (type) {
            case daily: {
                cname = charmDailyKey + isFirstTap;
                break;
            }
            case weekly:
                cname = charmWeeklyKey + isFirstTap;
                break;
            case monthly:
                cname = charmMonthlyKey + isFirstTap;
                break;
            case codeOne: {
                cname = kroomDailyKey + fromType + isFirstTap + rid + singer;
                break;
            }
            case codeTwo:
                cname = kroomWeeklyKey + fromType + isFirstTap + rid + singer;
                break;
            case codeThree:
                cname = kroomMonthlyKey + fromType + isFirstTap + rid + singer;
                break;
            case codeFour:
                cname = kroomTotallyKey + fromType + isFirstTap + rid + singer;
                break;
            default:
                cname = charmDailyKey + isFirstTap;
                break;
        }
        return cname;
    }

    @Override
    public void run() {

        // The flag key prefixes cacheName with cache_, giving for example
        // cache_cache_charm_rank_daily1. An unset flag counts as no cache, and the file is not
        // read.
        boolean flag = SettingsStore.getInstance().getBoolean("cache_" + cacheName, false);
        if (!flag) {
            callback.onResult(args, "");
            return;
        }
        String cache = StorageUtil.readText(new File(StorageUtil.getDownloadDir(), cacheName), false);
        if (cache == null) {
            cache = "";
        }
        callback.onResult(args, cache);
    }
}
