package com.quavovo.hsing.event;

/**
 * Hears the nearby-people query of the native locate service: a result code (2 = new results
 * stored), or an error code.
 */
public interface LocateQueryListener {
    void onQueryResult(int code);

    void onError(int code);
}
