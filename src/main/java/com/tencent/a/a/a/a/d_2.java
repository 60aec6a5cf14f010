/*
 * Keeps the MID record text in one small file. read loads the whole file as UTF-8, and write
 * replaces the file's contents. Read and write failures give null or nothing, so the caller sees a
 * missing record.
 */
package com.tencent.a.a.a.a;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** MID store in a file of the app's external files folder (internal when there is none). */
public final class d_2 extends f_2 {
    private static final String FILE = ".tid_mid";

    public d_2(Context context) {
        super(context);
    }

    private File file() {
        // getExternalFilesDir returns null when external storage is not available, so the record
        // falls back to internal storage.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, FILE);
    }

    @Override
    protected String read() {
        File f = file();
        // A missing file, or a directory with that name, counts as no record.
        if (!f.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            // The buffer is sized to the file. The loop is needed because read may return fewer
            // bytes than asked.
            byte[] data = new byte[(int) f.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    // If the stream ends early, only the n bytes read so far are decoded.
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An unreadable file counts as no record.
            return null;
        }
    }

    @Override
    protected void write(String value) {
        // FileOutputStream truncates an existing file, so the new text replaces the old one and is
        // not appended. A failed write is dropped silently.
        try (FileOutputStream out = new FileOutputStream(file())) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }
}
