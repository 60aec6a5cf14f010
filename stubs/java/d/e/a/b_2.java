package d.e.a;

import java.io.File;

/**
 * Stand-in for the cache listener of the media-cache library the app calls as d.e.a (a minified fork of a
 * video-cache proxy; not served by any registry). Told how much of a url is cached: the cache file, the url,
 * the percent available and the bytes read of the total.
 */
public interface b_2 {
    void a(File cacheFile, String url, int percentsAvailable, long read, long total);
}
