package com.quavovo.hsing.utils;

import java.io.File;

/**
 * The local copies of the live room's sticker pictures, one file per url in the tools folder.
 */
public class FUToolsUtils {
    private static final FUToolsUtils instance = new FUToolsUtils();

    public static FUToolsUtils getInstance() {
        return instance;
    }

    /** Where the picture of url is kept. */
    public String getFilePath(String url) {
        return new File(StorageUtil.getFutoolsDir(), "sticker_" + HashUtil.hash(url)).getPath();
    }

    /** The kept picture of url, or null when it isn't there. */
    public File getFileByUrl(String url) {
        if (url == null) {
            return null;
        }
        File file = new File(getFilePath(url));
        return file.isFile() && file.length() > 0 ? file : null;
    }
}
