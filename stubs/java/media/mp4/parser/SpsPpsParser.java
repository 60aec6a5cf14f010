package media.mp4.parser;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the MP4 SPS/PPS parser of the private media library (media.mp4.parser, not served by any
 * registry). It walks the ISO-BMFF boxes moov/trak/mdia/minf/stbl/stsd to the avc1 sample entry and reads the
 * first SPS and PPS out of its avcC box.
 */
public class SpsPpsParser {
    /** Bytes of an avc1/avc3 visual sample entry before its child boxes (after the 8-byte box header). */
    private static final int VISUAL_SAMPLE_ENTRY_SIZE = 78;

    private final RandomAccessFile file;
    private SpsPps spsPps;

    public SpsPpsParser(String path) throws IOException {
        file = new RandomAccessFile(path, "r");
    }

    /** Finds the parameter sets; IOException when the file holds no H.264 track with an avcC box. */
    public void parse() throws IOException {
        spsPps = null;
        walk(0, file.length());
        if (spsPps == null) {
            throw new IOException("no avcC box");
        }
    }

    public SpsPps getSpsPps() {
        return spsPps;
    }

    public void close() {
        try {
            file.close();
        } catch (IOException ignored) {
            // nothing is left open to report on
        }
    }

    private void walk(long start, long end) throws IOException {
        long pos = start;
        while (spsPps == null && pos + 8 <= end) {
            file.seek(pos);
            long size = file.readInt() & 0xFFFFFFFFL;
            String type = readType();
            long header = 8;
            if (size == 1) {
                size = file.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header || pos + size > end) {
                return;
            }
            long body = pos + header;
            long bodyEnd = pos + size;
            switch (type) {
                case "moov":
                case "trak":
                case "mdia":
                case "minf":
                case "stbl":
                    walk(body, bodyEnd);
                    break;
                case "stsd":
                    // full box version/flags and the entry count come before the sample entries
                    walk(body + 8, bodyEnd);
                    break;
                case "avc1":
                case "avc3":
                    walk(body + VISUAL_SAMPLE_ENTRY_SIZE, bodyEnd);
                    break;
                case "avcC":
                    readAvcC(body);
                    break;
                default:
                    break;
            }
            pos += size;
        }
    }

    private String readType() throws IOException {
        byte[] t = new byte[4];
        file.readFully(t);
        return new String(t, "ISO-8859-1");
    }

    private void readAvcC(long body) throws IOException {
        // version, profile, compatibility, level, length size
        file.seek(body + 5);
        int spsCount = file.readUnsignedByte() & 0x1F;
        byte[] sps = null;
        for (int i = 0; i < spsCount; i++) {
            byte[] unit = new byte[file.readUnsignedShort()];
            file.readFully(unit);
            if (sps == null) {
                sps = unit;
            }
        }
        int ppsCount = file.readUnsignedByte();
        byte[] pps = null;
        for (int i = 0; i < ppsCount; i++) {
            byte[] unit = new byte[file.readUnsignedShort()];
            file.readFully(unit);
            if (pps == null) {
                pps = unit;
            }
        }
        if (sps != null && pps != null) {
            spsPps = new SpsPps(sps, pps);
        }
    }
}
