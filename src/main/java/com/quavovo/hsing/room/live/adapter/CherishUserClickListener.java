/*
 * Opens the user space screen for the user of a tapped cherish list row. The context comes from
 * the row binding's root view, the uid is read from the item's user info and stored in the intent
 * under "uid", and ActivityLauncher starts the screen before the click is tracked.
 */
package com.quavovo.hsing.room.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valtemex.hsing.databinding.ItemCherishListBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.bean.CherishListBean;
import com.quavovo.hsing.utils.ActivityLauncher;

import kotlin.jvm.internal.Intrinsics;

final class CherishUserClickListener implements View.OnClickListener {
    final ItemCherishListBinding binding;
    final CherishListBean item;

    CherishUserClickListener(ItemCherishListBinding binding, CherishListBean item) {
        this.binding = binding;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public final void onClick(View view) {
        UserInfo userInfo;
        Integer uid;
        View root = this.binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        Context context = root.getContext();
        Intent intent = new Intent(context, (Class<?>) UserSpaceActivity.class);
        String uidKey = "uid";
        CherishListBean cherishListBean = this.item;
        // A null item and null user info both fall through to a null uid instead of throwing, and
        // the activity is started either way.
        if (cherishListBean == null || (userInfo = cherishListBean.getUser_info()) == null) {
            uid = null;
        } else {
            uid = userInfo.uid;
        }
        // uid is a boxed Integer, so the uid is stored as a Serializable extra rather than an int,
        // and it may be null.
        intent.putExtra(uidKey, uid);
        View root2 = this.binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root2, "binding.root");
        // The root is read again for the launch context; it is the same binding, so both contexts
        // come from the row's view.
        ActivityLauncher.start(root2.getContext(), intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
