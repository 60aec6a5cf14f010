/*
 * Opens the user space screen for a user in BlockUserAdapter's list when the row is tapped: the
 * uid is put in the intent under "uid", and ActivityLauncher starts the screen from the tapped
 * view's context before the click is tracked.
 */
package com.quavovo.hsing.room.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.utils.ActivityLauncher;

import kotlin.jvm.internal.Intrinsics;

final class UserSpaceClickListener implements View.OnClickListener {
    final int position;
    final BlockUserAdapter adapter;

    UserSpaceClickListener(BlockUserAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public final void onClick(View view) {
        Intrinsics.checkNotNullExpressionValue(view, "it");
        Context context = view.getContext();
        Intent intent = new Intent(context, (Class<?>) UserSpaceActivity.class);
        // The user comes from the adapter's users list at the position captured when the listener
        // was built, so that position must still index the list when the tap arrives.
        intent.putExtra("uid", this.adapter.getUsers().get(this.position).uid);
        ActivityLauncher.start(view.getContext(), intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
