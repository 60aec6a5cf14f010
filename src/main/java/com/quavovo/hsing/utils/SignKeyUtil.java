/*
 * Writes an ID3v2.3-style tag to a stream. Its single TCON frame carries an encrypted description
 * of a resource, and the key comes from native code.
 */
package com.quavovo.hsing.utils;

import java.io.FileOutputStream;

public class SignKeyUtil {

    /**
     * Implemented in a native library, which must be loaded before the first call.
     */
    public static native String getSignKey();

    public static void writeSignedTag(FileOutputStream fos, int quality, int resId, long resSize, String info) {
        try {
            byte[] versionByte = new byte[1];
            versionByte[0] = 3;

            // Comma-joined fields: quality 2, resId 15, resSize 4096 and info "a" give
            // "2,15,4096,a", encoded as UTF-8 before encryption.
            String finfo = quality + "," + resId + "," + resSize + "," + info;
            byte[] finfoB = finfo.getBytes("UTF-8");
            byte[] finfoDes = DesCipherUtil.encrypt(finfoB, getSignKey());

            int dataSize = finfoDes.length;
            int signTagSize = 20;
            int hlen = signTagSize + dataSize;
            // Example with 16 encrypted bytes: the buffer is 56 bytes and the declared tag size is
            // 46. Only 36 bytes are filled, so the last 20 stay zero.
            int dataTotalLen = signTagSize + hlen;
            int tagDataLen = dataTotalLen - 10;

            byte[] tagAll = new byte[dataTotalLen];
            //总帧头frame header
            byte[] tagHeader = new byte[10];

            byte[] tagStr = "ID3".getBytes();
            System.arraycopy(tagStr, 0, tagHeader, 0, 3);
            tagHeader[3] = 3;
            tagHeader[4] = 0;
            tagHeader[5] = 0;
            // Tag size as four 7-bit groups, high group first: 46 becomes 0,0,0,46 and 300 becomes
            // 0,0,2,44.
            tagHeader[6] = (byte) ((((tagDataLen >> 7) >> 7) >> 7) % 128);
            tagHeader[7] = (byte) (((tagDataLen >> 7) >> 7) % 128);
            tagHeader[8] = (byte) ((tagDataLen >> 7) % 128);
            tagHeader[9] = (byte) (tagDataLen % 128);
            System.arraycopy(tagHeader, 0, tagAll, 0, 10);

            //第一帧frame header
            byte[] typeHeader = new byte[10];

            tagStr = "TCON".getBytes();
            System.arraycopy(tagStr, 0, typeHeader, 0, tagStr.length);

            // Frame size as a plain 4-byte big-endian value, not 7-bit groups.
            typeHeader[4] = (byte) ((((dataSize >> 8) >> 8) >> 8) % 256);
            typeHeader[5] = (byte) (((dataSize >> 8) >> 8) % 256);
            typeHeader[6] = (byte) ((dataSize >> 8) % 256);
            typeHeader[7] = (byte) (dataSize % 256);

            //添加flag
            typeHeader[8] = 0;
            typeHeader[9] = 0;
            System.arraycopy(typeHeader, 0, tagAll, 10, 10);
            System.arraycopy(finfoDes, 0, tagAll, 20, finfoDes.length);

            // The only write to the stream, so an exception earlier leaves it untouched; every
            // exception is only logged.
            fos.write(tagAll);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
