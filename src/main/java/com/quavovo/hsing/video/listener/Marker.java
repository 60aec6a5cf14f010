/*
 * Declares no methods, so any class can implement it as a plain type tag.
 */
package com.quavovo.hsing.video.listener;

public interface Marker {

}
