package com.quavovo.hsing.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * A content URI a web page's file chooser can read for a picture on disk; null without one.
 */
public class ImageUriUtil {

    public static Uri toUri(Context context, String path) {
        if (TextUtils.isEmpty(path)) return null;
        File file = new File(path);
        return file.exists() ? HSingFileProvider.getUriForFile(file) : null;
    }
}
