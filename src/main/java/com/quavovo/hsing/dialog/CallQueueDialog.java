/*
 * Shows the radio room's link queue as a bottom sheet: the constructor inflates and fills the
 * seat-apply layout, hiding its bottom bar and auto-seat option, and binds LinkQueueAdapter to the
 * caller's list. The count subtitle and empty placeholder follow the list's size each time
 * refreshUsers runs; onCreate then sizes and places the window.
 */
package com.quavovo.hsing.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.adapter.LinkQueueAdapter;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.DefaultCountdownDialog;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Bottom sheet of the users queued to link with the radio host; each row links or hangs up the
 * user (LinkQueueAdapter). The list is the caller's own, so its changes show after refreshUsers.
 */
public class CallQueueDialog extends DefaultCountdownDialog {

    private final View contentView;
    private final ArrayList<KRoomUserInfo> users;
    private final LinkQueueAdapter adapter;
    private final RecyclerView listView;
    private final View emptyLayout;
    private final TextView subtitleView;

    public CallQueueDialog(Activity activity, ArrayList<KRoomUserInfo> users) {
        super(activity, R.style.dialog);
        // Kept by reference, not copied: the adapter and updateCount read the same list the caller
        // changes.
        this.users = users;
        contentView = View.inflate(activity, R.layout.dialog_kroom_seat_apply, null);
        ((TextView) contentView.findViewById(R.id.title)).setText(ResourceHelper.getInstance().getString(R.string.call_members));
        subtitleView = contentView.findViewById(R.id.sub_title);
        emptyLayout = contentView.findViewById(R.id.nodata_rl);
        ((TextView) contentView.findViewById(R.id.nodata_tv)).setText(ResourceHelper.getInstance().getString(R.string.wait_for_link));
        contentView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        contentView.findViewById(R.id.auto_in_seat).setVisibility(View.GONE);
        adapter = new LinkQueueAdapter(activity, users);
        listView = contentView.findViewById(R.id.seat_apply_rv);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listView.setAdapter(adapter);
        // Sets the subtitle and empty state before the dialog is first shown.
        updateCount();
    }

    private void updateCount() {
        // Locale.US keeps the count in ASCII digits whatever the device language.
        subtitleView.setText(String.format(Locale.US, "%d", users.size()));
        emptyLayout.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the list again; with reset it scrolls back to its top.
     */
    public void refreshUsers(boolean reset) {
        adapter.notifyDataSetChanged();
        // Scrolling to position 0 of an empty list is skipped, since there is no item to scroll
        // to.
        if (reset && !users.isEmpty()) {
            listView.scrollToPosition(0);
        }
        updateCount();
    }

    /**
     * Same as refreshUsers(false): the scroll position stays.
     */
    public void onUserRemoved() {
        refreshUsers(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // getWindow can be null; the dialog then keeps its default layout.
        if (window == null) {
            return;
        }
        window.setContentView(contentView);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width, a fixed 357.33dp high, docked to the bottom with a light 0.2 dim behind it.
        lp.height = DensityUtils.dpToPx(357.33f);
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.2f;
        lp.windowAnimations = R.style.popWindow_animation;
        window.setAttributes(lp);
    }
}
