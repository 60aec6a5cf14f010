/*
 * Copies an asset directory tree into the filesystem. copyAssets lists an asset path and, when it
 * has entries, creates the target directory and recurses into each child; otherwise it hands the
 * path to copyFile as a single file. IO errors are printed and not rethrown.
 */
package com.quavovo.hsing.imagehelper;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {

    public static void copyAssets(Context context, String srcDir, String targetDir) {
        try {
            String[] files = context.getAssets().list(srcDir);
            if (files.length > 0) {
                File dir = new File(targetDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                for (String file : files) {
                    // At the root (empty srcDir) the child name is used alone, so "fonts" stays
                    // "fonts" and does not become "/fonts".
                    copyAssets(context, srcDir.equals("") ? file : srcDir + File.separator + file, targetDir + File.separator + file);
                }
            } else {
                copyFile(context, srcDir, targetDir);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void copyFile(Context context, String srcFile, String targetFile) {
        try (InputStream inputStream = context.getAssets().open(srcFile);
             FileOutputStream fileOutputStream = new FileOutputStream(targetFile)) {
            byte[] buffer = new byte[1024];

            int count;
            // Writes only the count bytes each read returned, until read signals end of stream
            // with -1.
            while((count = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, count);
            }

            fileOutputStream.flush();
            fileOutputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
