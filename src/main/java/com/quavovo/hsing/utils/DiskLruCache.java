/*
 * Tracks cached files by key in an access-ordered map of sizes with a running total, and records
 * each change as a journal line that open can replay. open reads the journal, checks each entry
 * against the folder, recomputes sizes and writes a compact journal; get and commit then append
 * READ, CLEAN or REMOVE lines. When the total passes maxSize or the journal holds too many
 * redundant lines, cleanupCallable is queued on a single background thread. Once the cache is
 * closed, get, edit, importFiles, flush and commit throw IllegalStateException.
 */
package com.quavovo.hsing.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A cache of files in one folder, each file named by its key, whose total size is kept under a
 * limit by removing the least recently used ones. A journal in the folder ("journal": lines
 * "CLEAN key size", "READ key", "REMOVE key") keeps the order of use across runs; it is written
 * anew when it has grown long. The files are written by the downloads themselves (as
 * "key.temp"); an edit's commit takes the file into the cache.
 */
public final class DiskLruCache {
    private static final String JOURNAL = "journal";
    private static final String JOURNAL_TMP = "journal.tmp";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private long size;
    /**
     * Access order (third argument true): each lookup moves a key to the end, so iteration runs
     * from least to most recently used and trimToSize removes from the front. Values are file
     * sizes in bytes.
     */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(0, 0.75f, true);
    /**
     * Null means closed; checkNotClosed and isClosed rely on that.
     */
    Writer journalWriter;
    int redundantOpCount;
    private final ThreadPoolExecutor executor;
    private final FlushCacheCallable cleanupCallable;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        // At most one thread, none kept after 60 idle seconds, and an unbounded queue, so queued
        // tasks run one at a time in order.
        this.executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                new DiskLruCacheThreadFactory(this));
        this.cleanupCallable = new FlushCacheCallable(this);
    }

    /** Opens the cache in directory, reading its journal, or makes a new one. */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        directory.mkdirs();
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        File journal = new File(directory, JOURNAL);
        if (journal.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(journal))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    cache.readJournalLine(line);
                }
            } catch (IOException e) {
                LogUtil.warn("DiskLruCache", "journal unreadable, starting over: " + e.getMessage());
                cache.entries.clear();
            }
        }
        // Sizes in the journal are not trusted. Entries whose file is gone are dropped, and the
        // rest take the file's current length: a "CLEAN a 100" line whose file now holds 80 bytes
        // counts as 80.
        cache.size = 0;
        Iterator<Map.Entry<String, Long>> it = cache.entries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            File file = new File(directory, entry.getKey());
            if (!file.isFile()) {
                it.remove();
            } else {
                entry.setValue(file.length());
                cache.size += file.length();
            }
        }
        // Replaces the replayed journal with one CLEAN line per surviving entry and opens the
        // writer, which also marks the cache open.
        cache.rebuildJournal();
        return cache;
    }

    private void readJournalLine(String line) {
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            return;
        }
        String key = parts[1];
        switch (parts[0]) {
            case "CLEAN":
                // A CLEAN line without a size gets 0 until open measures the file.
                entries.put(key, parts.length > 2 ? Long.parseLong(parts[2]) : 0L);
                break;
            case "READ":
                // The lookup alone moves the key to the newest end of the access order; its value
                // is not needed.
                entries.get(key);
                break;
            case "REMOVE":
                entries.remove(key);
                break;
            default:
                break;
        }
        redundantOpCount++;
    }

    /** Writes the journal anew with one line per entry, oldest first. */
    synchronized void rebuildJournal() throws IOException {
        if (journalWriter != null) {
            journalWriter.close();
        }
        File tmp = new File(directory, JOURNAL_TMP);
        // Written to a temporary file and renamed over the journal, so a failure part way leaves
        // the old journal in place; lines follow the access order, oldest first.
        try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8))) {
            for (Map.Entry<String, Long> entry : entries.entrySet()) {
                writer.write("CLEAN " + entry.getKey() + " " + entry.getValue() + "\n");
            }
        }
        File journal = new File(directory, JOURNAL);
        if (!tmp.renameTo(journal)) {
            throw new IOException("cannot write " + journal);
        }
        // Append mode, so later journal lines follow the fresh CLEAN lines.
        journalWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journal, true), StandardCharsets.UTF_8));
        redundantOpCount = 0;
    }

    boolean needsRebuild() {
        // Both conditions must hold: a cache of 5000 entries waits for 5000 redundant lines, not
        // 2000.
        return redundantOpCount >= 2000 && redundantOpCount >= entries.size();
    }

    private void checkNotClosed() {
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    private void journal(String line) throws IOException {
        journalWriter.write(line + "\n");
        redundantOpCount++;
    }

    /** The cached file of key, or null. */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        // Returns null for an unknown key or for a file deleted from outside; in the second case
        // the entry stays in the map.
        if (key == null || !entries.containsKey(key)) {
            return null;
        }
        File file = new File(directory, key);
        if (!file.isFile()) {
            return null;
        }
        entries.get(key);
        journal("READ " + key);
        if (needsRebuild()) {
            executor.submit(cleanupCallable);
        }
        return new Snapshot(file);
    }

    /** An edit of key; its commit takes the file (or its ".temp" download) into the cache. */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        if (key == null) {
            return null;
        }
        return new Editor(key);
    }

    private synchronized void completeEdit(String key) throws IOException {
        checkNotClosed();
        File file = new File(directory, key);
        File download = new File(directory, key + ".temp");
        // An existing file wins over its download; otherwise a finished key.temp is renamed into
        // place.
        if (!file.isFile() && download.isFile()) {
            download.renameTo(file);
        }
        // The old size leaves the total before the new length is added, so committing a key again
        // counts it only once.
        Long old = entries.remove(key);
        if (old != null) {
            size -= old;
        }
        if (file.isFile()) {
            entries.put(key, file.length());
            size += file.length();
            journal("CLEAN " + key + " " + file.length());
        } else {
            journal("REMOVE " + key);
        }
        journalWriter.flush();
        // For example, with maxSize 100 and size 90, committing a 30-byte file makes 120 and
        // queues cleanupCallable.
        if (size > maxSize || needsRebuild()) {
            executor.submit(cleanupCallable);
        }
    }

    /** Takes files already in the folder into the cache, in the order given (the last one newest). */
    public synchronized void importFiles(ArrayList<File> files) throws IOException {
        checkNotClosed();
        for (File file : files) {
            String key = file.getName();
            Long old = entries.remove(key);
            if (old != null) {
                size -= old;
            }
            // Putting after the removal places the key at the newest end, so the last file in the
            // list is kept longest.
            entries.put(key, file.length());
            size += file.length();
            journal("CLEAN " + key + " " + file.length());
        }
        // Trims at once on the calling thread, whereas completeEdit leaves trimming to the
        // background task.
        trimToSize();
    }

    /** Removes the least recently used files until the cache fits its limit. */
    synchronized void trimToSize() throws IOException {
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        // Starts from the eldest: with maxSize 100 and entries a 60, b 50, c 30 (oldest first,
        // size 140), only a is removed, leaving 80.
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            File file = new File(directory, eldest.getKey());
            // A file that is already gone is just dropped from the map. One that exists but cannot
            // be deleted stops the trim with an IOException, and the remaining entries stay.
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot delete " + file);
            }
            size -= eldest.getValue();
            it.remove();
            journal("REMOVE " + eldest.getKey());
        }
    }

    public synchronized long size() {
        return size;
    }

    public synchronized boolean isClosed() {
        return journalWriter == null;
    }

    public synchronized void flush() throws IOException {
        checkNotClosed();
        trimToSize();
        journalWriter.flush();
    }

    public synchronized void close() throws IOException {
        if (journalWriter == null) {
            return;
        }
        trimToSize();
        journalWriter.close();
        journalWriter = null;
        // shutdown lets tasks already queued run but accepts no new ones.
        executor.shutdown();
    }

    /** Closes the cache and deletes its folder with every cached file. */
    public void delete() throws IOException {
        // close runs first, so the journal writer is closed before its file is deleted.
        close();
        StorageUtil.deleteRecursively(directory);
    }

    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        public void commit() throws IOException {
            completeEdit(key);
        }
    }

    public final class Snapshot {
        private final File file;

        private Snapshot(File file) {
            this.file = file;
        }

        public InputStream getInputStream(int index) throws IOException {
            // Only the index range depends on valueCount; every valid index opens the same file,
            // and the caller must close the stream.
            if (index < 0 || index >= valueCount) {
                throw new IndexOutOfBoundsException("index " + index);
            }
            return new FileInputStream(file);
        }
    }
}
