/*
 * Drives the countdown shown in SaveWorksDialog after a download, with each message's what value
 * holding the seconds left. Each message writes that count into the countdown label. When the
 * count is exactly 3, the dialog also switches to its success layout. At 0 the dialog closes and
 * the output file goes to the media store. Any other count posts the next lower value one second
 * later through the owner's handler, but only while the dialog is still showing.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ReportUtil;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class DownloadProgressHandler extends Handler {
    final SaveWorksDialog owner;

    @Override
    public void handleMessage(Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        super.handleMessage(msg);
        // The success layout is applied only when the count passes exactly 3, so the chain must
        // start at 3 or higher for the switch to happen.
        if (msg.what == 3) {
            this.owner.getProgressView().setVisibility(View.INVISIBLE);
            this.owner.getCountdownView2().setVisibility(View.VISIBLE);
            this.owner.getFinishIcon().setVisibility(View.VISIBLE);
            this.owner.getHintView().setText(HSingApplication.getAppString(R.string.download_succ_hint));
            this.owner.getCostTimeView().setVisibility(View.GONE);
            this.owner.getPathView().setText(HSingApplication.getAppString(R.string.save_succ_hint));
            this.owner.getCancelView().setText(HSingApplication.getAppString(R.string.open_save_file));
            this.owner.getCancelView().setTextColor(HSingApplication.getAppColor(R.color.color_ff6d3e));
            this.owner.getCancelView().setBackgroundResource(R.drawable.shape_save_word_open);
            ReportUtil.trackEventId(100242);
        }
        this.owner.getCountdownView2().setText(String.valueOf(msg.what) + "s");
        // Returning here ends the chain: no further message is posted after 0.
        if (msg.what == 0) {
            this.owner.dismiss();
            SaveWorksDialog dialog = this.owner;
            Context context = dialog.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext()");
            dialog.saveToMediaStore(context, new File(this.owner.getOutFilePath()));
            return;
        }
        // A dismissed dialog stops the chain. For example, starting at 3 posts 2, then 1, then 0,
        // one second apart.
        if (this.owner.isShowing()) {
            this.owner.getHandler().sendEmptyMessageDelayed(msg.what - 1, 1000L);
        }
    }

    DownloadProgressHandler(SaveWorksDialog $receiver) {
        this.owner = $receiver;
    }


}
