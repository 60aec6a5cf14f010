package sg.bigo.opensdk.utils;

import java.util.Arrays;

/**
 * Log text for the status callbacks of the media and video services.
 */
public final class PrintUtils {
    private PrintUtils() {
    }

    public static String toString(long[] values) {
        return Arrays.toString(values);
    }

    public static String toString(int what, long[] values) {
        return "what=" + what + ", values=" + Arrays.toString(values);
    }

    public static String toString(int what, long first, long second) {
        return "what=" + what + ", " + first + ", " + second;
    }
}
