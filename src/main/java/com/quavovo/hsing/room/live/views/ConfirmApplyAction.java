/*
 * Handles the confirm action on one entry of the link-apply list dialog. It reports the chosen
 * user's uid through LiveRoomJNI, removes that user from the dialog's applicant adapter and closes
 * the dialog. As a three-argument Kotlin function, invoke unboxes the position and hands all three
 * arguments to onConfirmApply.
 */
package com.quavovo.hsing.room.live.views;

import JNI.pack.LiveRoomJNI;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavovo.hsing.ui.util.CommonExtKt;
import com.quavovo.hsing.model.LRoomUserInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

final class ConfirmApplyAction extends Lambda<Unit> implements Function3<LRoomUserInfo, View, Integer, Unit> {
    final LiveLinkApplyListDialog dialog;

    ConfirmApplyAction(LiveLinkApplyListDialog liveLinkApplyListDialog) {
        super(3);
        this.dialog = liveLinkApplyListDialog;
    }

    @Override // kotlin.jvm.functions.Function3
    public Unit invoke(LRoomUserInfo user, View view, Integer position) {
        onConfirmApply(user, view, ((Number) position).intValue());
        return Unit.INSTANCE;
    }

    public final void onConfirmApply(LRoomUserInfo user, View view, int position) {
        LiveRoomJNI.confirmApplyCall(user.uid);
        // The user is removed by object equality, not by the position argument, and the whole
        // adapter is then refreshed.
        this.dialog.applicantAdapter.getItems().remove(user);
        this.dialog.applicantAdapter.notifyDataSetChanged();
        // When the last applicant is gone, the empty placeholder is shown and the bottom bar is
        // hidden before the dialog is dismissed.
        if (this.dialog.applicantAdapter.getItems().isEmpty()) {
            LinearLayout linearLayout = this.dialog.binding.emptyView;
            CommonExtKt.setVisible(linearLayout);
            RelativeLayout relativeLayout = this.dialog.binding.bottomLayout;
            CommonExtKt.setGone(relativeLayout);
        }
        this.dialog.dismiss();
    }
}
