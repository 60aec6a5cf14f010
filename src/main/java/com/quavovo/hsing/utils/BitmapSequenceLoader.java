package com.quavovo.hsing.utils;

import android.graphics.Bitmap;

import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the pictures of a list of urls one after another (BitmapLoadCallback goes on with the
 * next) and hands the bitmaps got to the caller once the list is through.
 */
public class BitmapSequenceLoader {

    public interface Callback {
        void onLoaded(List<Bitmap> bitmaps);
    }

    /** The bitmaps loaded so far. */
    static final class Collector {
        private final ArrayList<Bitmap> bitmaps = new ArrayList<>();

        synchronized void add(Bitmap bitmap) {
            bitmaps.add(bitmap);
        }

        synchronized List<Bitmap> getAll() {
            return new ArrayList<>(bitmaps);
        }

        synchronized void clear() {
            bitmaps.clear();
        }
    }

    static final Collector collector = new Collector();
    static int loadIndex;
    private static List<String> urls;
    private static Callback callback;

    public static synchronized void load(List<String> list, Callback cb) {
        urls = new ArrayList<>(list);
        callback = cb;
        collector.clear();
        loadIndex = 0;
        loadNext(loadIndex++, collector.getAll());
    }

    /** Loads the url at index, or hands the bitmaps on when the list is through. */
    static synchronized void loadNext(int index, List<Bitmap> loaded) {
        if (urls == null) {
            return;
        }
        if (index < urls.size()) {
            ImageLoader.getInstance().loadBitmapAsync(urls.get(index), new BitmapLoadCallback());
        } else {
            Callback cb = callback;
            urls = null;
            callback = null;
            if (cb != null) {
                cb.onLoaded(loaded);
            }
        }
    }
}
