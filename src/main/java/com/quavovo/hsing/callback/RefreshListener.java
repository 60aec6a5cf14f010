/*
 * Callback with one no-argument method requesting a refresh.
 */
package com.quavovo.hsing.callback;

public interface RefreshListener {
    void refresh();
}
