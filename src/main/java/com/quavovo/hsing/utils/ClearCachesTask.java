/*
 * Moves or drops values held in two preference stores. It removes the current user's admire key
 * and 24 hot-search keys from SettingsStore. It writes a fixed list of gift and ad cache strings
 * from SettingsStore into same-named files in the download directory. It copies four uid-list JSON
 * values from UserPrefs into files suffixed with the uid. Each key is removed from its store
 * whether or not its value was written out.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;

import kotlin.collections.CollectionsKt;

import java.io.File;
import java.util.ArrayList;

final  class ClearCachesTask implements Runnable {

    /**
     * Shared stateless instance, submitted by CacheTaskRegistrar.
     */
    public static final ClearCachesTask INSTANCE = new ClearCachesTask();

    @Override
    public final void run() {
        // Starts with the current uid's admire key; for example, uid 42 gives "save_admire_42".
        ArrayList<String> admoreList = CollectionsKt.arrayListOf(new String[]{"save_admire_" + HSingApplication.getContext().getUid(), ""});
        // Adds save_hot_search_1 through save_hot_search_24 inclusive.
        for (int i = 1; i <= 24; ++i) {
            admoreList.add("save_hot_search_" + i);
        }
        for (String key : admoreList) {
            SettingsStore.getInstance().remove(key);
        }

        // 将缓存内容从设置中移到文件
        for (String key : new String[]{"cache_gift_list", "cache_ktvgift_list",
                "cache_livegift_list", "cache_radiogift_list",
                "cache_gamegift_list", "key_ads_cache_5_1",
                "key_ads_cache_5_2", "key_ads_cache_5_4",
                "key_ads_cache_5_8", "key_ads_cache_5_128",
                "key_ads_cache_5_256", "key_ads_cache_5_512",
                "key_ads_cache_5_1024", "key_ads_cache_5_2048",
                "key_ads_cache_5_4096"}) {
            String value = SettingsStore.getInstance().getString(key, "");
            // An empty or absent value writes no file, but the key is still removed below.
            if (!TextUtils.isEmpty(value)) {
                String dir = StorageUtil.getDownloadDir();
                // The file name equals the key, for example downloadDir/cache_gift_list.
                StorageUtil.writeLine(new File(dir, key), value, false);
            }

            SettingsStore.getInstance().remove(key);
        }

        for (String key : new String[]{"focus_uid_list_json", "fans_uid_list_json",
                "friends_uid_list_json", "black_uid_list_json"}) {
            String value = UserPrefs.getInstance().getString(key, "");
            if (!TextUtils.isEmpty(value)) {
                // With uid 0 the value is written nowhere, yet the key is still removed below, so
                // that value is dropped. Uid 42 would write "focus_uid_list_json_42".
                if (HSingApplication.getContext().getUid() != 0) {
                    String dir = StorageUtil.getDownloadDir();
                    StorageUtil.writeLine(new File(dir, (key + "_" + HSingApplication.getContext().getUid())), value, false);
                }
            }

            UserPrefs.getInstance().remove(key);
        }
    }
}
