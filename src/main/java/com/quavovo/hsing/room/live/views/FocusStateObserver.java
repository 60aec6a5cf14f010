/*
 * Updates the top bar's follow button whenever the focus state changes. The button is made
 * visible, the host nickname width is capped at 46dp, and the icon is chosen: the group icon for
 * FOCUSED, and the focus-host icon for any other state or for null. Each view getter may return
 * null, so every use is guarded.
 */
package com.quavovo.hsing.room.live.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.valtemex.hsing.R;
import com.quavovo.hsing.room.live.viewmodel.LiveTopViewModel;
import com.quavovo.hsing.utils.DensityUtils;

final class FocusStateObserver implements Observer<LiveTopViewModel.FocusState> {
    final LiveTopView topView;

    @Override
    public final void onChanged(LiveTopViewModel.FocusState it) {
        ImageView focusHostView = this.topView.getFocusHostView();
        if (focusHostView != null) {
            focusHostView.setVisibility(View.VISIBLE);
        }

        TextView hostNickView = this.topView.getHostNickView();
        if (hostNickView != null) {
            hostNickView.setMaxWidth(DensityUtils.dp(46.0F));
        }

        ImageView focusHostView1;
        // FOCUSED returns early so that the default icon below never overwrites it. Null and every
        // other state fall through the switch to the focus-host icon.
        if (it != null) {
            switch (it) {
                case FOCUSED:
                    focusHostView1 = this.topView.getFocusHostView();
                    if (focusHostView1 != null) {
                        focusHostView1.setImageResource(R.drawable.ic_cherish_group);
                    }

                    return;
                default:
                    break;
            }
        }

        focusHostView1 = this.topView.getFocusHostView();
        if (focusHostView1 != null) {
            focusHostView1.setImageResource(R.drawable.ic_focus_host);
        }

    }

    FocusStateObserver(LiveTopView view) {
        this.topView = view;
    }
}
