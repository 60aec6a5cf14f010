/*
 * Binds the result dialog's six view fields to the layout by id and clears them again on unbind. A
 * missing id or wrong type fails construction, and a second unbind throws.
 */
package com.quavovo.hsing.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.HeadPortraitView;

public class ArenaResultDialog_ViewBinding implements Unbinder {
    private ArenaResultDialog target;



    public ArenaResultDialog_ViewBinding(ArenaResultDialog target, View source) {
        this.target = target;

        target.mWinImg = Utils.findRequiredViewAsType(source, R.id.win_img, "field 'mWinImg'", HeadPortraitView.class);
        target.mWinName = Utils.findRequiredViewAsType(source, R.id.win_name, "field 'mWinName'", TextView.class);
        // The loser fields are read from the faile_name and faile_img ids, so the layout must use
        // those names.
        target.mLoserName = Utils.findRequiredViewAsType(source, R.id.faile_name, "field 'mLoserName'", TextView.class);
        target.mLoserImg = Utils.findRequiredViewAsType(source, R.id.faile_img, "field 'mLoserImg'", HeadPortraitView.class);
        target.mKo = Utils.findRequiredViewAsType(source, R.id.ko, "field 'mKo'", ImageView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        ArenaResultDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping target first makes any later unbind hit the IllegalStateException above.
        this.target = null;

        // Nulling the fields releases the old views after onDestroyView.
        target.mWinImg = null;
        target.mWinName = null;
        target.mLoserName = null;
        target.mLoserImg = null;
        target.mKo = null;
        target.mContainer = null;
    }
}
