/*
 * Handles a tap on an FUTool tile. A tool whose downloadState is 1 may change the adapter's
 * selection, is put in the clicked view's tag, and the view is then handed to the adapter's click
 * listener. A tool in state 0 starts a StickerFileCache download, is moved to state 2 and the list
 * is refreshed.
 */
package com.quavovo.hsing.room.live.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.FUTool;
import com.quavovo.hsing.utils.StickerFileCache;

import kotlin.jvm.internal.Intrinsics;

final class FUToolClickListener implements View.OnClickListener {
    /**
     * Adapter position at bind time; it is compared with, and stored as, the selected position.
     */
    final int position;
    final FUTool tool;
    final FUToolsAdapter adapter;

    FUToolClickListener(FUToolsAdapter adapter, FUTool tool, int position) {
        this.adapter = adapter;
        this.tool = tool;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // Any other downloadState, including the 2 set below, does nothing here except tracking.
        int i = this.tool.downloadState;
        if (i == 1) {
            if (this.adapter.getSelectionVisible()) {
                // Before initialization a tap always selects. Afterwards, a tap on the selected
                // tool clears it, and a tap on any other tool selects that tool.
                if (!this.adapter.getInitialized()) {
                    this.adapter.setSelectedPosition(this.position);
                    Intrinsics.checkNotNull(view);
                    view.setTag(this.tool);
                } else if (this.adapter.getSelectedPosition() == this.position) {
                    // clear the current selection and pass on an empty "none" tool
                    this.adapter.setSelectedPosition(-1);
                    // The tool built here keeps the tapped tool's kind and type but has id -1,
                    // source_img "none" and state 1, so the receiver still knows which kind and
                    // type were cleared.
                    FUTool fUTool2 = new FUTool();
                    fUTool2.id = -1;
                    fUTool2.downloadState = 1;
                    fUTool2.kind = this.tool.kind;
                    fUTool2.source_img = "none";
                    fUTool2.type = this.tool.type;
                    Intrinsics.checkNotNull(view);
                    view.setTag(fUTool2);
                } else {
                    this.adapter.setSelectedPosition(this.position);
                    Intrinsics.checkNotNull(view);
                    view.setTag(this.tool);
                }
                // For example, with position 3 selected, tapping 3 sets -1 and tags the tool built
                // above, while tapping 5 moves the selection to 5; a full refresh repaints both
                // the old and the new tile.
                this.adapter.notifyDataSetChanged();
            } else {
                Intrinsics.checkNotNull(view);
                view.setTag(this.tool);
            }
            // The external listener gets the same view whose tag now holds the chosen tool; if no
            // listener is set, the tap changes only selection and tag.
            View.OnClickListener clickListener = this.adapter.getClickListener();
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        } else if (i == 0) {
            StickerFileCache.getInstance().download(this.tool);
            // State 2 is set right after the download request, so another tap before it finishes
            // matches neither branch and requests nothing more.
            this.tool.downloadState = 2;
            this.adapter.notifyDataSetChanged();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
