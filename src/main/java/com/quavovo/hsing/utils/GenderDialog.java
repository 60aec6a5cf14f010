/*
 * Shows a two-item gender picker and keeps the created dialog in a static field so the click
 * listener and callers can dismiss it later. The item order fixes the positions that
 * SexPickListener compares and saves: 0 for boy and 1 for girl.
 */
package com.quavovo.hsing.utils;

import android.content.Context;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.ListDialogs;

import java.util.ArrayList;
import java.util.List;

public class GenderDialog {

    private static CountdownDialog dialog;

    /**
     * 弹出性别选择对话框
     */
    public static void showGenderDialog(Context context, Integer selectedSex) {
        List<ListDialogs.ListItem> items = new ArrayList<ListDialogs.ListItem>();
        items.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.boy), true, R.drawable.login_ic_man));
        items.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.girl), true, R.drawable.login_ic_woman));
        dialog = ListDialogs.createListDialog(context,
                items, new SexPickListener(selectedSex, context));
        dialog.show();
    }

    /**
     * Unlike dismissDialog, also drops the static reference, so a later dismiss call does nothing.
     */
    public static void clearDialog() {
        dismissDialog();
        dialog = null;
    }

    public static void dismissDialog() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }
}
