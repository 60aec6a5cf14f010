package com.quavovo.hsing.utils;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A file's bytes as Base64 text (for web pages that upload local pictures).
 */
public class FileUtil {

    public static String toBase64(File file) throws IOException {
        return Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
    }
}
