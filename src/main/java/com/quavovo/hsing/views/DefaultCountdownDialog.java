/*
 * Concrete CountdownDialog with no tick handling of its own; show only delegates to the base
 * behaviour.
 */
package com.quavovo.hsing.views;

import android.content.Context;

public class DefaultCountdownDialog extends CountdownDialog {

    public DefaultCountdownDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        super.show();
    }
}
