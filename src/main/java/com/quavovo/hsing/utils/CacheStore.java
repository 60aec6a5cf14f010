package com.quavovo.hsing.utils;

import java.io.File;

public class CacheStore {
    /**
     * Enable and disable toggle a flag stored under "cache_" + cacheName. The file itself is
     * neither written nor deleted.
     */
    public static void disableCache(String cacheName){
        SettingsStore.getInstance().putBoolean("cache_" + cacheName, false);
    }

    public static void enableCache(String cacheName){
        SettingsStore.getInstance().putBoolean("cache_" + cacheName, true);
    }

    /**
     * Returns "" when the flag is unset (the default is disabled) or the file cannot be read.
     * writeCache ignores the flag, so written data stays hidden until enableCache.
     */
    public static String readCache(String cacheName){
        boolean enabled = SettingsStore.getInstance().getBoolean("cache_" + cacheName, false);
        if(!enabled){
            return "";
        }

        File cacheDir = StorageUtil.getDownloadDir();
        File cacheFile = new File(cacheDir, cacheName);
        String cache = StorageUtil.readText(cacheFile, false);
        return cache == null ? "" : cache;
    }

    public static void writeCache(String cacheName, String cacheValue){
        File cacheDir = StorageUtil.getDownloadDir();
        File cacheFile = new File(cacheDir, cacheName);
        StorageUtil.writeLine(cacheFile, cacheValue, false);
    }
}
