/*
 * Runs each decode on a shared cached thread pool, parses with SVGAVideoEntity.parse, and posts
 * the result through deliver to the main looper, where a null entity becomes onError and a null
 * callback drops it. The shared Companion parser has no context until init, so decodeFromAssets
 * fails at once before that.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for SVGAPlayer's parser (com.opensource.svgaplayer, not served by any registry): reads an .svga movie
 * from a url, an asset or a stream on a background thread and reports the SVGAVideoEntity (or the failure) to
 * its ParseCompletion on the main thread.
 */
public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /** The shared parser, as SVGAParser.Companion.shareParser(); init(context) gives it its context. */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private final SVGAParser shared = new SVGAParser(null);

        private Companion() {
        }

        public SVGAParser shareParser() {
            return shared;
        }
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Context context;

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        EXECUTOR.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                try (InputStream in = connection.getInputStream()) {
                    deliver(SVGAVideoEntity.parse(in), callback);
                }
            } catch (IOException | RuntimeException e) {
                deliver(null, callback);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        if (context == null) {
            deliver(null, callback);
            return;
        }
        EXECUTOR.execute(() -> {
            try (InputStream in = context.getAssets().open(name)) {
                deliver(SVGAVideoEntity.parse(in), callback);
            } catch (IOException | RuntimeException e) {
                deliver(null, callback);
            }
        });
    }

    /** cacheKey names the movie for the caller; the stream is closed afterwards when closeInputStream is set. */
    public void decodeFromInputStream(final InputStream inputStream, final String cacheKey,
                                      final ParseCompletion callback, final boolean closeInputStream) {
        // cacheKey is never used in this stub, while SVGAParser keys its disk cache of unpacked
        // movies by it.
        EXECUTOR.execute(() -> {
            try {
                deliver(SVGAVideoEntity.parse(inputStream), callback);
            } catch (IOException | RuntimeException e) {
                deliver(null, callback);
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                        // already read or failed
                    }
                }
            }
        });
    }

    private static void deliver(final SVGAVideoEntity entity, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(() -> {
            if (entity != null) {
                callback.onComplete(entity);
            } else {
                callback.onError();
            }
        });
    }
}
