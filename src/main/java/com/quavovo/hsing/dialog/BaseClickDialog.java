/*
 * A plain Dialog that also listens for clicks, with an empty onClick that subclasses can override.
 */
package com.quavovo.hsing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class BaseClickDialog extends Dialog implements View.OnClickListener{
    protected BaseClickDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {

    }
}
