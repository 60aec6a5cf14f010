/*
 * Callback reporting an on/off toggle and a separate reset event.
 */
package com.quavovo.hsing.callback;

public interface StateListener {

    void onToggled(boolean on);

    void onReset();
}
