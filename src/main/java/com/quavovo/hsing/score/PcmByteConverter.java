/*
 * Converts little-endian PCM bytes into ints, 16-bit shorts or floats holding the same 16-bit
 * values.
 */
package com.quavovo.hsing.score;

public class PcmByteConverter
{
    public static int readIntLe(byte[] packet, int i)
    {
        // Reads four bytes at i..i+3, lowest first. For example {0x01,0,0,0} gives 1.
        return (packet[(i + 3)] & 0xFF) << 24 | (packet[(i + 2)] & 0xFF) << 16 | (packet[(i + 1)] & 0xFF) << 8 | packet[i] & 0xFF;
    }

    public static short[] toShortArray(byte[] byteData)
    {
        short[] output = new short[(byteData.length + 1) / 2];
        for (int i = 0; i < byteData.length / 2; i++) {
            // Byte pairs {0x34,0x12} give 0x1234 = 4660. An odd trailing byte is kept as its
            // signed value.
            output[i] = (short) ((byteData[(i * 2 + 1)] & 0xFF) << 8 | byteData[(i * 2)] & 0xFF);
        }
        if (byteData.length % 2 != 0) {
            output[(output.length - 1)] = ((short)byteData[(byteData.length - 1)]);
        }
        return output;
    }

    public static float[] toFloatArray(byte[] byteData)
    {
        float[] output = new float[(byteData.length + 1) / 2];
        for (int i = 0; i < byteData.length / 2; i++) {
            // '\b' is char 8, so this is a shift by 8 on a signed byte, which keeps the sign:
            // {0x00,0xFF} gives -256.
            output[i] = ((byteData[(i * 2)] & 0xFF) + (byteData[(i * 2 + 1)] << '\b'));
        }
        if (byteData.length % 2 != 0) {
            output[(output.length - 1)] = byteData[(byteData.length - 1)];
        }
        return output;
    }
}
