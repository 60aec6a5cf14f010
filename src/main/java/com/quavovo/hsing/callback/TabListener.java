/*
 * Callback receiving the offset of a selected tab.
 */
package com.quavovo.hsing.callback;

public interface TabListener {
    void onTabSelected(int offset);
}
