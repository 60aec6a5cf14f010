/*
 * Lists the users asking for a voice call in a full-width bottom sheet, using the list the caller
 * passes in. The adapter shows that same list, so changes to it appear after refreshUsers or
 * onUserRemoved, which also recount it. setSeatMode is the way in: it picks the host or listener
 * controls, refreshes the list and shows the sheet. The call state picks the bottom button's text
 * and blocks a second request while it is not idle. Hanging up asks for confirmation, closes the
 * multi-live session and empties the list.
 */
package com.quavovo.hsing.dialog;

import JNI.pack.KRadioJNI;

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
import com.quavovo.hsing.adapter.RadioSeatApplyAdapter;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.DefaultCountdownDialog;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Bottom sheet of the users asking for a voice call in a multi-live room. The host (mode 1)
 * accepts a user onto a seat from his row (SeatRemoveListener) or hangs up all calls; a listener
 * (mode 0) asks for a call with the bottom button. The list is the caller's own.
 */
public class SeatListPopup extends DefaultCountdownDialog implements View.OnClickListener {

    /**
     * Only the idle state is told apart. Every other state, including 2 for an ongoing call, shows
     * the button as already applied.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_CALLING = 1;

    private final View contentView;
    /**
     * This is the caller's list, not a copy: the adapter and the hang-up action both work on it,
     * so clearing it here clears it for the caller too.
     */
    final ArrayList<KRoomUserInfo> seatUsers;
    final RadioSeatApplyAdapter seatAdapter;
    private final RecyclerView listView;
    private final View emptyLayout;
    private final TextView subtitleView;
    private final View callListLayout;
    private final View bottomLayout;
    private final TextView bottomButton;
    private int seatMode;
    private int callState = STATE_IDLE;
    /**
     * Built on first use and then reused for every hang-up.
     */
    private TipDialog hangupDialog;

    public SeatListPopup(Activity activity, ArrayList<KRoomUserInfo> users) {
        super(activity, R.style.dialog);
        seatUsers = users;
        contentView = View.inflate(activity, R.layout.dialog_kroom_seat_apply, null);
        ((TextView) contentView.findViewById(R.id.title)).setText(ResourceHelper.getInstance().getString(R.string.call_members));
        subtitleView = contentView.findViewById(R.id.sub_title);
        emptyLayout = contentView.findViewById(R.id.nodata_rl);
        ((TextView) contentView.findViewById(R.id.nodata_tv)).setText(ResourceHelper.getInstance().getString(R.string.wait_for_link));
        contentView.findViewById(R.id.auto_in_seat).setVisibility(View.GONE);
        callListLayout = contentView.findViewById(R.id.call_list_bt);
        bottomLayout = contentView.findViewById(R.id.bottom_layout);
        bottomButton = contentView.findViewById(R.id.bottom_tv);
        bottomButton.setOnClickListener(this);
        TextView refresh = contentView.findViewById(R.id.call_list_refresh);
        refresh.setText(ResourceHelper.getInstance().getString(R.string.refresh));
        refresh.setOnClickListener(this);
        TextView hangup = contentView.findViewById(R.id.call_list_hangup);
        hangup.setText(ResourceHelper.getInstance().getString(R.string.cancel_all));
        hangup.setOnClickListener(this);
        seatAdapter = new RadioSeatApplyAdapter(activity, seatUsers);
        seatAdapter.setSeatClickListener(new SeatRemoveListener(this));
        listView = contentView.findViewById(R.id.seat_apply_rv);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listView.setAdapter(seatAdapter);
        // Sets the count and the empty hint before setSeatMode ever runs.
        updateSeats();
    }

    /**
     * Shows the sheet for the host (1) or for a listener (0).
     */
    public void setSeatMode(int mode) {
        seatMode = mode;
        callListLayout.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        bottomButton.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        updateBottomButton();
        // The list is refreshed and scrolled to the top before show, so the sheet opens on the
        // first caller.
        refreshUsers(true);
        show();
    }

    private void updateBottomButton() {
        bottomButton.setText(ResourceHelper.getInstance().getString(
                callState == STATE_IDLE ? R.string.apply_up_seat : R.string.applyed));
    }

    public int getCallState() {
        return callState;
    }

    /**
     * 0 idle, 1 asking, 2 in the call.
     */
    public void setCallState(int state) {
        callState = state;
        updateBottomButton();
    }

    /**
     * The number of callers and the empty hint.
     */
    void updateSeats() {
        // Three callers show as "3"; an empty list shows "0" together with the empty hint.
        subtitleView.setText(String.format(Locale.US, "%d", seatUsers.size()));
        emptyLayout.setVisibility(seatUsers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the list again; with reset it scrolls back to its top.
     */
    public void refreshUsers(boolean reset) {
        // A full notify is used because the list may have been changed in place by anyone holding
        // it.
        seatAdapter.notifyDataSetChanged();
        // Scrolling is skipped when the list is empty.
        if (reset && !seatUsers.isEmpty()) {
            listView.scrollToPosition(0);
        }
        updateSeats();
    }

    public void onUserRemoved() {
        // Keeps the scroll position, so removing one row does not jump back to the top.
        refreshUsers(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bottom_tv) {
            // A second tap while asking or in a call sends nothing. The state is set right after
            // the request, without waiting for any reply.
            if (callState == STATE_IDLE) {
                KRadioJNI.callLive();
                setCallState(STATE_CALLING);
            }
        } else if (id == R.id.call_list_refresh) {
            refreshUsers(true);
        } else if (id == R.id.call_list_hangup) {
            showHangupDialog();
        }
    }

    private void showHangupDialog() {
        if (hangupDialog == null) {
            hangupDialog = new TipDialog(getContext());
            hangupDialog.setGravity(Gravity.CENTER);
            hangupDialog.setMessage(ResourceHelper.getInstance().getString(R.string.anchor_hangup_link_confirm));
            hangupDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new DialogDismissListener(this));
            hangupDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.ok), (dialog, which) -> {
                dialog.dismiss();
                KRadioJNI.closeMultiLive();
                // The list is emptied after the session is closed, and the refresh then shows a
                // count of 0 and the empty hint.
                seatUsers.clear();
                refreshUsers(true);
            });
        }
        hangupDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // The content view is put into the window only here, after super.onCreate; until then it
        // exists but is not shown.
        window.setContentView(contentView);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = DensityUtils.dpToPx(357.33f);
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.2f;
        lp.windowAnimations = R.style.popWindow_animation;
        window.setAttributes(lp);
    }
}
