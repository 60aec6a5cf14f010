/*
 * Declares an empty interface with no methods to implement.
 */
package com.quavovo.hsing.callback;

public interface MarkerListener {
}
