package app.encoder;

/**
 * Little-endian conversions for the frame headers and length fields of the recorder's temporary
 * files; toInt reads what intToBytes writes, and the first 4 bytes of a long are its low half.
 */
public final class ByteConverter {
    private ByteConverter() {
    }

    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        intToBytes(value, bytes);
        return bytes;
    }

    /**
     * Writes value into the first 4 bytes of out.
     */
    public static void intToBytes(int value, byte[] out) {
        out[0] = (byte) value;
        out[1] = (byte) (value >> 8);
        out[2] = (byte) (value >> 16);
        out[3] = (byte) (value >> 24);
    }

    public static byte[] toBytes(int value) {
        return intToBytes(value);
    }

    /**
     * Writes value into the first 8 bytes of out.
     */
    public static void longToBytes(long value, byte[] out) {
        for (int i = 0; i < 8; i++) {
            out[i] = (byte) (value >> (8 * i));
        }
    }

    /**
     * The int in the first 4 bytes.
     */
    public static int toInt(byte[] bytes) {
        return (bytes[0] & 0xff) | (bytes[1] & 0xff) << 8 | (bytes[2] & 0xff) << 16
                | (bytes[3] & 0xff) << 24;
    }
}
