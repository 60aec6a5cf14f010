package d.e.a;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the caching proxy of the media-cache library the app calls as d.e.a (a minified fork of a
 * video-cache proxy server; not served by any registry). The app asks it for a url to stream from and registers
 * listeners per url. This stand-in runs no local proxy: the url to stream from is the original url, and it keeps
 * the listener registrations, so the app's own download task does the caching.
 *   a()                 the shared instance
 *   a(String)           the url to play for a source url
 *   a(b_2, String)      registers a listener for a url
 *   a(b_2)              removes a listener from every url
 *   c(String)           forgets the listeners of a url when its playback stops
 */
public final class f_2 {
    private static final f_2 INSTANCE = new f_2();

    private final Map<b_2, String> listeners = new ConcurrentHashMap<>();

    private f_2() {
    }

    public static f_2 a() {
        return INSTANCE;
    }

    public String a(String url) {
        return url;
    }

    public void a(b_2 listener, String url) {
        if (listener != null && url != null) {
            listeners.put(listener, url);
        }
    }

    public void a(b_2 listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void c(String url) {
        if (url == null) {
            return;
        }
        for (Iterator<Map.Entry<b_2, String>> it = listeners.entrySet().iterator(); it.hasNext(); ) {
            if (url.equals(it.next().getValue())) {
                it.remove();
            }
        }
    }
}
