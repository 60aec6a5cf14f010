package com.quavovo.hsing.common.text;

import java.util.Locale;

/**
 * A clock field in two digits: 7 gives "07", 42 gives "42".
 */
public final class TwoDigitFormatter {
    private TwoDigitFormatter() {
    }

    public static String format(long value) {
        return String.format(Locale.US, "%02d", value);
    }
}
