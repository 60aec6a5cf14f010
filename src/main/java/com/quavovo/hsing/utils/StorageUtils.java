/*
 * Reports whether external storage has at least the requested number of free bytes, computing free
 * space as available blocks times block size. Storage that is not mounted yields -1, so any
 * positive requirement then fails.
 */
package com.quavovo.hsing.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    private static long availableStorage() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return -1;
        }
        long blockSize, availableBlocks;

        File root = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(root.getPath());
        blockSize = stat.getBlockSize();
        availableBlocks = stat.getAvailableBlocks();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return availableBlocks * blockSize;
        }
        else {
            return -1;
        }
    }

    public static boolean hasEnoughStorage(long requiredSize) {
        long avaliable = StorageUtils.availableStorage();
        // A requirement of zero or less passes even when storage is not mounted.
        return (avaliable >= requiredSize);
    }

}
