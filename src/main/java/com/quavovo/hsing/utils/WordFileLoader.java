/*
 * Loads the filtered word list on a background thread from a file in the xml directory, one
 * encoded word per line. Each line is Base64-decoded, XOR-decoded with the configured key,
 * Base64-decoded again, lowercased and collected. A line that fails is skipped on its own. The
 * whole read runs under the WordFilter class lock, the same lock filterText takes, so filtering
 * waits while a file loads.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.quavovo.hsing.codec.base64.Base64;
import com.quavovo.hsing.crypto.HashUtils;

import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.Charset;
import java.util.HashSet;

final class WordFileLoader implements Runnable {
    final WordFilter owner;

    WordFileLoader(WordFilter owner, String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }

    final String fileName;

    @Override
    public final void run() {
        try {
            synchronized (WordFilter.class) {
                HashSet<String> localSet = new HashSet<>();
                for (String xor : TextStreamsKt.readLines(new FileReader(new File(StorageUtil.getXmlDir(), fileName)))) {
                    try {
                        byte[] base64 = Base64.decode(xor);
                        Intrinsics.checkNotNullExpressionValue(base64, "Base64.decode(line)");
                        String encoded = new String(base64, Charset.forName("utf-8"));
                        String decoded = HashUtils.xorDecode(encoded, ReportUtil.getConfig().wordFilterKey);
                        byte[] raw = Base64.decode(decoded);
                        Intrinsics.checkNotNullExpressionValue(raw, "Base64.decode(xor)");
                        String normal = new String(raw, Charset.forName("utf-8"));
                        if (!TextUtils.isEmpty(normal)) {
                            String lowerCase = normal.toLowerCase();
                            Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase()");
                            localSet.add(lowerCase);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The words are added to the ones already loaded rather than replacing them.
                WordFilter.getWordSet(owner).addAll(localSet);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // 将受检异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
