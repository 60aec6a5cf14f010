package com.ralbevan.mobile.videosdk.utils;

import java.util.HashMap;
import java.util.Map;

/** One FPSPrinter per tag, shared by everyone asking for that tag. */
public final class FPSPrinterFactory {
    private static final Map<String, FPSPrinter> PRINTERS = new HashMap<>();

    private FPSPrinterFactory() {
    }

    public static synchronized FPSPrinter getFpsPrinterByTag(String tag) {
        FPSPrinter printer = PRINTERS.get(tag);
        if (printer == null) {
            printer = new FPSPrinter(tag);
            PRINTERS.put(tag, printer);
        }
        return printer;
    }
}
