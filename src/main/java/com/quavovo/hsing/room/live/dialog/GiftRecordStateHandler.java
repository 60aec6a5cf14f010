/*
 * Kotlin function object that maps the paging refresh state of the gift record list to the
 * visibility of the dialog's noData view. Paging calls it with each CombinedLoadStates. It reads
 * the LiveGiftRecordAdapter's current item count to choose between showing and hiding that view.
 */
package com.quavovo.hsing.room.live.dialog;

import android.view.View;
import android.widget.RelativeLayout;

import com.quavovo.hsing.room.live.adapter.LiveGiftRecordAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class GiftRecordStateHandler extends Lambda<Unit> implements Function1<androidx.paging.CombinedLoadStates, Unit> {
    final LiveGiftRecordDialog dialog;
    final LiveGiftRecordAdapter presenter;

    public final void onLoadStates(androidx.paging.CombinedLoadStates it) {
        androidx.paging.LoadState refreshState = it.getRefresh();
        // Only the refresh state is checked; append and prepend states never change noData.
        boolean isError = refreshState instanceof androidx.paging.LoadState.Error;
        int visible = View.VISIBLE;
        // A refresh error always shows noData, even if the adapter still holds items from an
        // earlier load.
        if (isError) {
            RelativeLayout noData = dialog.binding.noData;
            noData.setVisibility(View.VISIBLE);
        } else if (refreshState instanceof androidx.paging.LoadState.NotLoading || refreshState instanceof androidx.paging.LoadState.Loading) {
            RelativeLayout noData = dialog.binding.noData;
            // In the other two states noData is hidden when presenter.getItemCount() is non-zero, otherwise
            // shown; any other state leaves it unchanged.
            noData.setVisibility(presenter.getItemCount() != 0 ? View.GONE : visible);
        }
    }

    @Override
    public Unit invoke(androidx.paging.CombinedLoadStates o) {
        // Adapts the Function1 call to onLoadStates and returns Unit, as Kotlin callers expect.
        onLoadStates(o);
        return Unit.INSTANCE;
    }

    GiftRecordStateHandler(LiveGiftRecordDialog dialog, LiveGiftRecordAdapter presenter) {
        // Arity 1 matches the single CombinedLoadStates parameter.
        super(1);
        this.dialog = dialog;
        this.presenter = presenter;
    }
}
