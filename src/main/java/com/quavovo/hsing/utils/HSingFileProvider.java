package com.quavovo.hsing.utils;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.quavovo.hsing.HSingApplication;

import java.io.File;

/**
 * The app's FileProvider (authority "com.valtemex.hsing.fileprovider", paths in
 * res/xml/file_paths): content URIs for photos, crops, shared files and updates.
 */
public class HSingFileProvider extends FileProvider {
    public static final String AUTHORITY = "com.valtemex.hsing.fileprovider";

    public static Uri getUriForFile(File file) {
        return getUriForFile(HSingApplication.getInstance(), AUTHORITY, file);
    }

    public static Uri getContentUri(File file) {
        return getUriForFile(file);
    }
}
