/*
 * Unpacks a zip archive into a destination folder. It streams each entry through one reusable 16
 * KB buffer and recreates the folder layout given by the entry names.
 */
package com.quavovo.hsing.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts downloaded resource archives (gift and effect packs).
 */
public final class ZipUtils {
    private ZipUtils() {
    }

    /** Extracts every entry of zipPath into the folder destDir, keeping the archive's folders. */
    public static void unzip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        dest.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[16 * 1024];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // Rejects any entry whose canonical path is not strictly under the destination,
                // such as names with ../ segments. The added separator stops a sibling folder like
                // dest2 from matching dest, and an entry that resolves to destDir itself also
                // fails.
                if (!out.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Archives can omit directory entries, so each file's parent folders are created
                // here.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, not the end of the archive,
                    // so this loop copies exactly one entry.
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
