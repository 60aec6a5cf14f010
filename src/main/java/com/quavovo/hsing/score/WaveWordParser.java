package com.quavovo.hsing.score;

import com.quavovo.hsing.model.WaveWord;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a song's score file ("&lt;songId&gt;.hsk") into the notes {@link ScoreDrawView} draws.
 * <p>
 * Text form: one note a line, numbers split by spaces, tabs, commas or semicolons:
 * {@code start duration pitch [row]} with start and duration in ms. pitch is either a level 0..11
 * or a MIDI note number (12 and up), which is reduced to its level (pitch % 12). row, when given,
 * is the note's drawing row (1 and up); when missing, rows follow the pitch height, the lowest
 * pitch of the file on row 1. Lines starting with '#' and lines with fewer than three numbers are
 * skipped.
 * <p>
 * Binary form (a file holding a zero byte in its first 64 bytes): records of four little-endian
 * 32-bit ints, {@code start duration pitch row}, read the same way (row 0 or less counts as
 * missing).
 * <p>
 * Notes come back sorted by start time, their lastTime being start + duration. A missing or
 * unreadable file gives an empty list, never null.
 */
public final class WaveWordParser {

    private WaveWordParser() {
    }

    public static List<WaveWord> parse(File file) {
        List<int[]> records = new ArrayList<>();
        if (file != null && file.isFile()) {
            try {
                byte[] data = readAll(file);
                if (isBinary(data)) {
                    readBinary(data, records);
                } else {
                    readText(new String(data, StandardCharsets.UTF_8), records);
                }
            } catch (IOException | RuntimeException e) {
                records.clear();
            }
        }
        return toWords(records);
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream((int) Math.max(16, file.length()));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static boolean isBinary(byte[] data) {
        int n = Math.min(64, data.length);
        for (int i = 0; i < n; i++) {
            if (data[i] == 0) {
                return true;
            }
        }
        return false;
    }

    private static void readBinary(byte[] data, List<int[]> records) {
        for (int i = 0; i + 16 <= data.length; i += 16) {
            int start = PcmByteConverter.readIntLe(data, i);
            int duration = PcmByteConverter.readIntLe(data, i + 4);
            int pitch = PcmByteConverter.readIntLe(data, i + 8);
            int row = PcmByteConverter.readIntLe(data, i + 12);
            if (start >= 0 && duration > 0 && pitch >= 0) {
                records.add(new int[]{start, duration, pitch, row});
            }
        }
    }

    private static void readText(String text, List<int[]> records) {
        // A byte order mark would spoil the first number.
        if (!text.isEmpty() && text.charAt(0) == '\uFEFF') {
            text = text.substring(1);
        }
        for (String line : text.split("\\r?\\n|\\r")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("[\\s,;]+");
            if (parts.length < 3) {
                continue;
            }
            try {
                int start = (int) Double.parseDouble(parts[0]);
                int duration = (int) Double.parseDouble(parts[1]);
                int pitch = (int) Double.parseDouble(parts[2]);
                int row = parts.length > 3 ? (int) Double.parseDouble(parts[3]) : 0;
                if (start >= 0 && duration > 0 && pitch >= 0) {
                    records.add(new int[]{start, duration, pitch, row});
                }
            } catch (NumberFormatException ignored) {
                // not a note line
            }
        }
    }

    private static List<WaveWord> toWords(List<int[]> records) {
        List<WaveWord> words = new ArrayList<>(records.size());
        if (records.isEmpty()) {
            return words;
        }
        int lowest = Integer.MAX_VALUE;
        for (int[] r : records) {
            lowest = Math.min(lowest, r[2]);
        }
        java.util.Collections.sort(records, (a, b) -> Integer.compare(a[0], b[0]));
        for (int[] r : records) {
            int level = r[2] % 12;
            int row = r[3] > 0 ? r[3] : r[2] - lowest + 1;
            words.add(new WaveWord(r[0], r[0] + r[1], level, row));
        }
        return words;
    }
}
