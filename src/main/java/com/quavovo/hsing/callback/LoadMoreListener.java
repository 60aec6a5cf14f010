/*
 * Single-method callback asking for the next page of items; AccompanyFragment implements it.
 */
package com.quavovo.hsing.callback;

public interface LoadMoreListener {
    void onLoadMore();
}
