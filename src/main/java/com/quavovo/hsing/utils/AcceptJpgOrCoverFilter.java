/*
 * Accepts files whose names contain ".jpg" or ".cover", through one shared stateless instance.
 */
package com.quavovo.hsing.utils;

import java.io.File;
import java.io.FileFilter;

final class AcceptJpgOrCoverFilter implements FileFilter {
    public final static AcceptJpgOrCoverFilter INSTANCE = new AcceptJpgOrCoverFilter();

    @Override
    public boolean accept(File pathname) {
        String name = pathname.getName();
        // Substring match, so "a.jpg.tmp" also passes.
        return name.contains(".jpg") || name.contains(".cover");
    }
}
