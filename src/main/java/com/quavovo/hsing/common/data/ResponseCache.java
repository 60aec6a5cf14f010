/*
 * Stores strings in one directory, with each file named by the hex MD5 of its key. put writes the
 * expiry in epoch milliseconds, a newline, then the data, and trims right after. get reads the
 * whole file, compares the expiry with the clock, and deletes an expired file before returning
 * null. trim removes files oldest first until both the byte limit and the file count limit hold.
 * get and put are synchronized on the instance.
 */
package com.quavovo.hsing.common.data;

import com.quavovo.hsing.utils.LogUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * API responses on disk, one file per key (the request URL): the expiry time on the first line,
 * then the body. Past maxSize bytes or maxCount files the oldest entries go.
 */
public class ResponseCache {
    private final File dir;
    private final long maxSize;
    private final int maxCount;

    private ResponseCache(File dir, long maxSize, int maxCount) {
        this.dir = dir;
        this.maxSize = maxSize;
        this.maxCount = maxCount;
    }

    public static ResponseCache open(File dir, long maxSize, int maxCount) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ResponseCache(dir, maxSize, maxCount);
    }

    private File fileFor(String key) {
        try {
            // MD5 gives a fixed 32-character file name whatever characters the key holds. %032x
            // keeps leading zeros, so a digest starting 0x0a gives "0a…", not "a…". If the digest
            // fails, the key's hashCode names the file instead.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            return new File(dir, String.valueOf(key.hashCode()));
        }
    }

    /** The stored body, or null when absent or expired. */
    public synchronized String get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The loop is needed because one read may return fewer bytes than asked.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            String text = new String(bytes, 0, read, StandardCharsets.UTF_8);
            int newline = text.indexOf('\n');
            // A file with no newline, or a first line that is not a number, throws here and is
            // caught, so get returns null.
            long expiry = Long.parseLong(text.substring(0, newline));
            if (expiry < System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return text.substring(newline + 1);
        } catch (Exception e) {
            LogUtil.debug("ResponseCache", e.getMessage());
            return null;
        }
    }

    public JSONObject getJson(String key) {
        String text = get(key);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** Keeps data for expiredSeconds. */
    public synchronized void put(String key, String data, int expiredSeconds) throws IOException {
        if (data == null) {
            return;
        }
        // Multiplying by 1000L keeps the sum in long and avoids int overflow: 3600 seconds gives
        // now + 3,600,000 ms. A value of 0 or less expires almost at once.
        long expiry = System.currentTimeMillis() + expiredSeconds * 1000L;
        try (FileOutputStream out = new FileOutputStream(fileFor(key))) {
            out.write((expiry + "\n" + data).getBytes(StandardCharsets.UTF_8));
        }
        trim();
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Sorted oldest first by modification time. put rewrites a file, so that entry becomes the
        // newest; get does not touch the time.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        int count = files.length;
        for (File f : files) {
            // Stops once both limits hold. With maxCount 2 and three files, only the oldest is
            // deleted. The newest file, just written, goes last.
            if (total <= maxSize && count <= maxCount) {
                break;
            }
            total -= f.length();
            count--;
            f.delete();
        }
    }
}
