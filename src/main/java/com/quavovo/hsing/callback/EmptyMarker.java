/*
 * Declares an interface with no methods, usable only as a type marker.
 */
package com.quavovo.hsing.callback;

public interface EmptyMarker {
}
