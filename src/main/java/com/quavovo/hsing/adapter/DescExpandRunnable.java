/*
 * Runnable that shows or hides a work description's "show all" toggle and sets the description's
 * line limit. It decides from the description's current line count, whether this row's position is
 * in the adapter's expanded-position list, and the adapter's show-all flag.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;

final class DescExpandRunnable implements Runnable {
    final SongFriendsWorkAdapter adapter;
    final SongFriendsWorkAdapter.WorkHolder holder;
    final int position;

    DescExpandRunnable(SongFriendsWorkAdapter songFriendsWorkAdapter, SongFriendsWorkAdapter.WorkHolder workHolder, int position) {
        this.adapter = songFriendsWorkAdapter;
        this.holder = workHolder;
        this.position = position;
    }

    @Override
    public final void run() {
        // `getLineCount` depends on a finished layout of the description. Descriptions of four
        // lines or fewer hide the toggle and keep their limit unchanged.
        if (holder.getDescView().getLineCount() > 4) {
            holder.getShowAllDescView().setVisibility(View.VISIBLE);
            // Linear search of the expanded positions for this row. Null entries are skipped, and
            // the unboxed value is compared with `position`.
            Iterable<?> expandedPositions = SongFriendsWorkAdapter.getExpandedPositions(adapter);
            boolean result = false;
            for (Object element : expandedPositions) {
                Integer expandedPosition = (Integer) element;
                if (expandedPosition != null && expandedPosition == position) {
                    result = true;
                    break;
                }
            }
            // Being in the list flips the meaning of the show-all flag. With the flag false, a
            // listed position is expanded and labelled `hide_desc`, while an unlisted one is
            // capped at four lines and labelled `show_all_desc`. With the flag true, the reverse
            // holds.
            if (result) {
                if (SongFriendsWorkAdapter.isShowAllDesc(adapter)) {
                    holder.getDescView().setMaxLines(4);
                    holder.getShowAllDescView().setText(HSingApplication.getResString(R.string.show_all_desc));
                } else {
                    // `setSingleLine(false)` lifts the four-line cap so the full description
                    // shows.
                    holder.getDescView().setSingleLine(false);
                    holder.getShowAllDescView().setText(HSingApplication.getResString(R.string.hide_desc));
                }
            } else if (SongFriendsWorkAdapter.isShowAllDesc(adapter)) {
                holder.getDescView().setSingleLine(false);
                holder.getShowAllDescView().setText(HSingApplication.getResString(R.string.hide_desc));
            } else {
                holder.getDescView().setMaxLines(4);
                holder.getShowAllDescView().setText(HSingApplication.getResString(R.string.show_all_desc));
            }
        } else {
            holder.getShowAllDescView().setVisibility(View.GONE);
        }
    }
}
