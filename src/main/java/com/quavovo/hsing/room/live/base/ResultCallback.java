/*
 * Single-method callback that receives one result value of type T.
 */
package com.quavovo.hsing.room.live.base;

public interface ResultCallback<T> {
    void onResult(T result);
}
