/*
 * Binds ZipAniFragment's three layout views in ButterKnife style. The constructor looks up each
 * required view by id and type, and unbind nulls those same fields once, throwing on a second
 * call.
 */
package com.quavovo.hsing.activity.mall;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;

public class ZipAniFragment_ViewBinding implements Unbinder {
    private ZipAniFragment target;

    public ZipAniFragment_ViewBinding(ZipAniFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is of another type, and the quoted
        // text names the field in that message.
        target.kroomSpineRl = Utils.findRequiredViewAsType(source, R.id.kroom_spine_rl, "field 'kroomSpineRl'", RelativeLayout.class);
        target.spineLl = Utils.findRequiredViewAsType(source, R.id.spine_ll, "field 'spineLl'", LinearLayout.class);
        target.flMaskZipAni = Utils.findRequiredViewAsType(source, R.id.fl_mask_zip_ani, "field 'flMaskZipAni'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ZipAniFragment target = this.target;
        // target is cleared before the fields, so any later unbind fails this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's view fields read null until a new binding is made.
        target.kroomSpineRl = null;
        target.spineLl = null;
        target.flMaskZipAni = null;
    }
}
