/*
 * Stores named text caches as files in the download directory, with a boolean flag "cache_<name>"
 * in SettingsStore deciding whether a file may be read. readCache returns "" unless the flag is
 * true. Writing a file never sets the flag, so writers wrap writes in a disable/enable pair or use
 * put, which writes and then enables.
 */
package com.quavovo.hsing.utils;

import java.io.File;

public class CacheStore {
    public static void disableCache(String cacheName){
        SettingsStore.getInstance().putBoolean("cache_" + cacheName, false);
    }

    public static void enableCache(String cacheName){
        SettingsStore.getInstance().putBoolean("cache_" + cacheName, true);
    }

    public static String readCache(String cacheName){
        // The default is false, so an entry that was never enabled reads as "" even if its file
        // exists.
        boolean enabled = SettingsStore.getInstance().getBoolean("cache_" + cacheName, false);
        if(!enabled){
            return "";
        }

        File cacheDir = new File(StorageUtil.getDownloadDir());
        File cacheFile = new File(cacheDir, cacheName);
        // A null result from readText, for a missing or unreadable file, becomes "".
        String cache = StorageUtil.readText(cacheFile, false);
        return cache == null ? "" : cache;
    }

    public static void writeCache(String cacheName, String cacheValue){
        File cacheDir = new File(StorageUtil.getDownloadDir());
        File cacheFile = new File(cacheDir, cacheName);
        StorageUtil.writeLine(cacheFile, cacheValue, false);
    }

    // ---- an entry is disabled while it is rewritten and enabled when the write is complete ----

    public static String read(String cacheName) {
        return readCache(cacheName);
    }

    public static String get(String cacheName) {
        return readCache(cacheName);
    }

    /** Writes the entry and makes it readable at once. */
    public static void put(String cacheName, String value) {
        writeCache(cacheName, value);
        enableCache(cacheName);
    }

    /**
     * save and saveCache leave the flag as it is, so an entry that is disabled stays unreadable
     * until it is enabled.
     */
    public static void save(String cacheName, String value) {
        writeCache(cacheName, value);
    }

    public static void saveCache(String cacheName, String value) {
        writeCache(cacheName, value);
    }

    public static void beginEdit(String cacheName) {
        disableCache(cacheName);
    }

    public static void beginUpdate(String cacheName) {
        disableCache(cacheName);
    }

    public static void lock(String cacheName) {
        disableCache(cacheName);
    }

    /**
     * clearCache only turns the flag off; the file stays on disk and becomes readable again once
     * the entry is enabled.
     */
    public static void clearCache(String cacheName) {
        disableCache(cacheName);
    }

    public static void endEdit(String cacheName) {
        enableCache(cacheName);
    }

    public static void endUpdate(String cacheName) {
        enableCache(cacheName);
    }

    public static void unlock(String cacheName) {
        enableCache(cacheName);
    }

    /**
     * Enables the entry, the same as endEdit.
     */
    public static void closeCache(String cacheName) {
        enableCache(cacheName);
    }
}
