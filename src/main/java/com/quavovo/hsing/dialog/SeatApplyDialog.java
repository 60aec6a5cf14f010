/*
 * Bottom sheet for seat requests in a room. showForMode chooses one of three modes: mode 0 lets a
 * listener apply for a seat or cancel the application; mode 1 gives the host the request list with
 * refresh, cancel-all and an auto-seat switch; any other mode lists online users to invite. The
 * dialog owns a single applyList, shared with RadioSeatApplyAdapter. Native results reach it
 * through setApplyList, appendApplyList, addApplicant and removeApplicantByUid. Each of these
 * refreshes the adapter and the empty view, and all but appendApplyList report the new count to
 * the seat count listener. Seat actions go through KRoomJNI, and its boolean results decide
 * whether local state changes.
 */
package com.quavovo.hsing.dialog;

import JNI.pack.KRoomJNI;
import JNI.pack.RoomFacade;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RadioSeatApplyAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.KRoomSelectSeatDialog;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DefaultCountdownDialog;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SeatApplyDialog extends DefaultCountdownDialog implements View.OnClickListener, LoadMoreListener {
    private View contentView;
    private RadioSeatApplyAdapter applyAdapter;
    private Context context;
    private TextView emptyTextView;
    private RelativeLayout bottomLayout;
    private RelativeLayout emptyLayout;
    private TextView bottomButton;
    private OnSeatCountChangeListener seatCountListener;
    private LoadingDialogView loadingView;
    private LinearLayout callListLayout;
    /**
     * 0 means no application is pending and 1 means this user has applied. It decides whether the
     * bottom button applies or offers to cancel.
     */
    private int applyStatus = 0;
    /**
     * The same instance the adapter was built with, so it is changed in place and never
     * reassigned.
     */
    private ArrayList<KRoomUserInfo> applyList;
    private SwitchButton autoSeatSwitch;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * -1 means no preset seat. In mode 2 a preset index lets an invite go straight to that seat.
     */
    private int seatIndex = -1;
    /**
     * Created on first use and reused afterwards, with only the user swapped in.
     */
    private KRoomSelectSeatDialog selectSeatDialog;
    /**
     * The mode from the last showForMode call. handleSeatClick acts only for 1 and 2.
     */
    private int seatMode;
    private TipDialog cancelApplyDialog;
    private Callback callback;

    public SeatApplyDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;

        applyList = new ArrayList<>();
        // context must be assigned before initViews, which inflates the layout with it.
        initViews();
    }

    /**
     * In mode 1 the host picks a seat for an applicant, but only when a radio seat is free. In
     * mode 2 the user is invited to the preset seat if there is one, otherwise through the seat
     * picker. Clicks in other modes do nothing.
     */
    private void handleSeatClick(final KRoomUserInfo user) {
        if (seatMode == 1) {
            if (RoomModuleHub.getRadioSeats().hasEmptySeat()) {
                showSelectSeatDialog(user, 1);
            } else {
                String sNoMoreSeat = ResourceHelper.getInstance().getString(R.string.no_more_seat);
                AppToast.showText(getContext(), sNoMoreSeat);
            }

        } else if (seatMode == 2) {
            if (seatIndex > -1) {
                boolean res = KRoomJNI.inviteSeat(user.getUid(), seatIndex);
                // The list and the toast change only when the native call reports that the invite
                // was sent.
                if (res) {
                    handleSelectSeatResult(user, 2);
                }
            } else {
                showSelectSeatDialog(user, 2);
            }
        }
    }

    private void updateEmptyState() {
        if (applyList.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        contentView = View.inflate(context, R.layout.dialog_kroom_seat_apply, null);
        emptyLayout = contentView.findViewById(R.id.nodata_rl);
        subtitleView = contentView.findViewById(R.id.sub_title);
        bottomLayout = contentView.findViewById(R.id.bottom_layout);
        callListLayout = contentView.findViewById(R.id.call_list_bt);
        loadingView = contentView.findViewById(R.id.loading);
        bottomButton = contentView.findViewById(R.id.bottom_tv);
        bottomButton.setOnClickListener(this);
        TextView calllistRefreshTV = contentView.findViewById(R.id.call_list_refresh);
        calllistRefreshTV.setText(ResourceHelper.getInstance().getString(R.string.refresh));
        calllistRefreshTV.setOnClickListener(this);
        TextView calllistHangupTV = contentView.findViewById(R.id.call_list_hangup);
        String sCancelAll = ResourceHelper.getInstance().getString(R.string.cancel_all);
        calllistHangupTV.setText(sCancelAll);
        calllistHangupTV.setOnClickListener(this);
        titleView = contentView.findViewById(com.valtemex.hsing.R.id.title);
        String sTitle = ResourceHelper.getInstance().getString(R.string.seat_apply);
        titleView.setText(sTitle);
        emptyTextView = contentView.findViewById(R.id.nodata_tv);
        String noApply = ResourceHelper.getInstance().getString(R.string.no_people_apply_seat);
        emptyTextView.setText(noApply);
        applyAdapter = new RadioSeatApplyAdapter(context, applyList);
        // Each row view carries its KRoomUserInfo as its tag. The click goes to handleSeatClick
        // first and is then reported to analytics.
        applyAdapter.setSeatClickListener(view -> {
            handleSeatClick((KRoomUserInfo) view.getTag());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        applyAdapter.setLoadMoreListener(this);

        RecyclerView applyListView = contentView.findViewById(R.id.seat_apply_rv);
        applyListView.setLayoutManager(new LinearLayoutManager(context));
        applyListView.setHasFixedSize(true);
        applyListView.setAdapter(applyAdapter);

        autoSeatSwitch = contentView.findViewById(R.id.auto_in_seat);
        autoSeatSwitch.setAnimationDuration(200);
        autoSeatSwitch.setFadeBack(false);
        // Checked sends native seat mode 0 and unchecked sends 1. setAutoInSeat uses the library's
        // no-event setter, so syncing the switch from outside does not send the mode back.
        autoSeatSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                autoSeatSwitch.setBackDrawableRes(R.drawable.auto_apply_bg_selected);
                KRoomJNI.changeSeatMode(0);
            } else {
                autoSeatSwitch.setBackDrawableRes(R.drawable.auto_apply_bg_unselected);
                KRoomJNI.changeSeatMode(1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        // The list is still empty here, so the empty view shows until data arrives.
        updateEmptyState();
    }

    /**
     * Built once. Its OK button cancels the application natively, and only on success resets
     * applyStatus to 0 and restores the apply text.
     */
    private void showCancelApplyDialog(){
        if (cancelApplyDialog == null) {
            cancelApplyDialog = new TipDialog(context);
            cancelApplyDialog.setGravity(Gravity.CENTER);
            String cancelApplyTips = ResourceHelper.getInstance().getString(R.string.cancel_apply);
            cancelApplyDialog.setMessage(cancelApplyTips);
            String sCancel = ResourceHelper.getInstance().getString(R.string.cancel);
            cancelApplyDialog.setNegativeButton(sCancel, (dialog, which) -> dialog.dismiss());
            String sOk = ResourceHelper.getInstance().getString(R.string.ok);
            cancelApplyDialog.setPositiveButton(sOk, (dialog, which) -> {
                dialog.dismiss();
                boolean success = KRoomJNI.cancelApplySeat();
                if (success) {
                    applyStatus = 0;
                    String seatApply = ResourceHelper.getInstance().getString(R.string.apply_up_seat);
                    bottomButton.setText(seatApply);
                }
            });
        }

        cancelApplyDialog.show();
    }

    /**
     * Removes the first entry with that uid. Breaking right after remove stops the for-each
     * iterator from advancing over the changed list. The count listener is told even when no entry
     * matched.
     */
    public void removeApplicantByUid(int uid) {
        for (KRoomUserInfo user : applyList) {
            if (user.getUid() == uid) {
                applyList.remove(user);
                applyAdapter.refresh();
                updateEmptyState();
                break;
            }
        }

        if (seatCountListener != null) {
            seatCountListener.onSeatCountChanged(applyList.size());
        }
    }

    /**
     * Only status 0 resets the button text. Other values just set the field, and the text follows
     * on the next showForMode.
     */
    public void setApplyStatus(int status) {
        applyStatus = status;
        if (status == 0) {
            String seatApply = ResourceHelper.getInstance().getString(R.string.apply_up_seat);
            bottomButton.setText(seatApply);
        }
    }

    public void setSeatIndex(int index) {
        seatIndex = index;
    }

    public void showForMode(int mode) {
        // The dialog is shown before the views are set for the mode. The adapter's invited state
        // is cleared on every show.
        super.show();
        seatMode = mode;
        applyAdapter.clearInvited();

        String sTitle;
        if (mode == 0) {
            //听众申请上麦
            callListLayout.setVisibility(View.GONE);
            bottomButton.setVisibility(View.VISIBLE);

            if (applyStatus == 1) {
                String sApplyd = ResourceHelper.getInstance().getString(R.string.applyed);
                bottomButton.setText(sApplyd);
            } else {
                String apply = ResourceHelper.getInstance().getString(R.string.apply_up_seat);
                bottomButton.setText(apply);
            }
            bottomLayout.setVisibility(View.VISIBLE);
            autoSeatSwitch.setVisibility(View.GONE);
            sTitle = ResourceHelper.getInstance().getString(R.string.seat_apply);
            titleView.setText(sTitle);
            subtitleView.setText("");
            String noApply = ResourceHelper.getInstance().getString(R.string.no_people_apply_seat);
            emptyTextView.setText(noApply);
            applyAdapter.setInviteMode(false);
            applyAdapter.setHasMore(false);
            applyAdapter.setLoadMoreEnabled(true);
            applyList.clear();
            applyAdapter.refresh();
        } else if (mode == 1) {
            //主持人审批列表
            callListLayout.setVisibility(View.VISIBLE);
            bottomButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            autoSeatSwitch.setVisibility(View.VISIBLE);
            sTitle = ResourceHelper.getInstance().getString(R.string.seat_apply);
            titleView.setText(sTitle);
            subtitleView.setText(HSingApplication.getResString(R.string.auto_in_seat));
            String noApply = ResourceHelper.getInstance().getString(R.string.no_people_apply_seat);
            emptyTextView.setText(noApply);
            applyAdapter.setInviteMode(false);
            applyAdapter.setHasMore(false);
            applyAdapter.setLoadMoreEnabled(true);
            applyList.clear();
            applyAdapter.refresh();
        } else {
            //邀请列表
            callListLayout.setVisibility(View.GONE);
            bottomButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            autoSeatSwitch.setVisibility(View.GONE);
            sTitle = ResourceHelper.getInstance().getString(R.string.please_select_online_user);
            titleView.setText(sTitle);
            // The subtitle shows the room's current online user count.
            subtitleView.setText(String.format(Locale.US, HSingApplication.getResString(R.string.online_num_d), RoomFacade.getUserNum()));
            String noOnlineUser = ResourceHelper.getInstance().getString(R.string.no_online_user);
            emptyTextView.setText(noOnlineUser);
            applyAdapter.setInviteMode(true);
            applyAdapter.setHasMore(false);
            applyAdapter.setLoadMoreEnabled(true);
            loadingView.show();
            applyList.clear();
            applyAdapter.refresh();
            // After the clear, onLoadMore requests users from offset 0, that is, the first page of
            // 20.
            onLoadMore();
        }

        // Modes 0 and 1 request the seat list natively. The loading view stays up only if the
        // request went out, and setApplyList hides it again.
        if (mode == 0 || mode == 1) {
            if (NetworkUtils.isNetworkAvailable()) {
                boolean ret = KRoomJNI.getSeatReqList();
                if (ret) {
                    loadingView.show();
                } else {
                    loadingView.hide();
                }
            } else {
                // Without a network only a toast is shown, and the loading view keeps its state.
                AppToast.showTextRes(getContext(), R.string.no_network);
            }

        }

    }

    /**
     * Applies for a seat directly, without user input, when no application is pending and the
     * network is up. Unlike the button path, it also requests the seat list and shows loading, and
     * it neither calls the callback nor dismisses.
     */
    public void startCountdown() {
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        if (applyStatus == 0) {
            boolean res = KRoomJNI.applySeat();
            if (res) {
                String sApplyd = ResourceHelper.getInstance().getString(R.string.applyed);
                bottomButton.setText(sApplyd);
                applyStatus = 1;
                KRoomJNI.getSeatReqList();
                loadingView.show();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks are ignored while the loading view is visible, so no second action starts while a
        // list request is pending. Analytics are still recorded.
        if (loadingView.getVisibility() != View.VISIBLE) {
            if (NetworkUtils.isNetworkAvailable()) {
                switch (v.getId()) {
                    case R.id.bottom_tv:
                        // With an application pending, the sheet closes and the cancel
                        // confirmation opens instead.
                        if (applyStatus == 1) {
                            dismiss();
                            showCancelApplyDialog();
                        } else {
                            boolean res = KRoomJNI.applySeat();
                            if (res) {
                                String sApplyd = ResourceHelper.getInstance().getString(R.string.applyed);
                                bottomButton.setText(sApplyd);
                                applyStatus = 1;
                                if (callback != null) {
                                    // The callback gets seatIndex, which is -1 unless setSeatIndex
                                    // preset a seat.
                                    callback.onApplied(seatIndex);
                                }
                                dismiss();
                            }
                        }
                        break;
                    case R.id.call_list_refresh:
                        //请求连麦列表
                        if (KRoomJNI.getSeatReqList()) {
                            loadingView.show();
                        }

                        break;
                    case R.id.call_list_hangup:
                        //取消所有连麦
                        boolean res = KRoomJNI.confirmApply(0, 0, 0);
                        // The local list and the count are cleared only when the native call
                        // reports success.
                        if (res) {
                            applyList.clear();
                            applyAdapter.refresh();
                            updateEmptyState();
                            if (seatCountListener != null) {
                                seatCountListener.onSeatCountChanged(0);
                            }
                        }
                        break;
                }
            } else {
                AppToast.showTextRes(getContext(), R.string.no_network);
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // With no window, the content view and the layout attributes are not applied.
        if (window == null) {
            return;
        }
        window.setContentView(contentView);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A full-width sheet 357.33 dp high, anchored to the bottom, with a light 0.2 dim.
        lp.height = DensityUtils.dpToPx(357.33f);
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.2f;
        lp.windowAnimations = R.style.popWindow_animation;
        window.setAttributes(lp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * The seatMode parameter shadows the field, so the mode passed in with the result decides.
     * Mode 1 removes the seated applicant and reports the new count. Mode 2 keeps the user listed,
     * refreshes the rows and shows the invite toast.
     */
    private void handleSelectSeatResult(KRoomUserInfo user, int seatMode) {
        if (seatMode == 1) {
            applyList.remove(user);
            applyAdapter.refresh();
            updateEmptyState();
            if (seatCountListener != null) {
                seatCountListener.onSeatCountChanged(applyList.size());
            }
        } else if (seatMode == 2) {
            applyAdapter.refresh();
            String sInvite = HSingApplication.getResString(R.string.kroom_radio_up_seat_invite);
            AppToast.showText(HSingApplication.getInstance(), sInvite);
        }
    }

    /**
     * Later calls pass only the new user to the existing dialog. The picker is shown only when
     * context is a FragmentActivity, because a support FragmentManager is needed to show it.
     */
    private void showSelectSeatDialog(final KRoomUserInfo user, final int seatMode) {
        if (null == selectSeatDialog) {
            selectSeatDialog = KRoomSelectSeatDialog.newInstance10(user, seatMode);
            selectSeatDialog.setListener((ok, targetUser, mode) -> {
                if (ok) {
                    handleSelectSeatResult(targetUser, mode);
                }
            });
        } else {
            selectSeatDialog.updateUserInfo(user);
        }

        if (context instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
            selectSeatDialog.show(manager, null);
        }
    }

    /**
     * Replaces the whole list, and a null argument just empties it. Hides loading and reports the
     * new count.
     */
    public void setApplyList(List<KRoomUserInfo> applyList) {
        loadingView.hide();
        this.applyList.clear();
        if (applyList != null) {
            this.applyList.addAll(applyList);
        }
        applyAdapter.refresh();
        updateEmptyState();
        if (seatCountListener != null) {
            seatCountListener.onSeatCountChanged(this.applyList.size());
        }
    }

    /**
     * Appends one page of online users. Each candidate is checked against the growing list, so
     * uids already listed, and repeats within the page, are skipped. A null page ends paging. The
     * count listener is not told.
     */
    public void appendApplyList(List<KRoomUserInfo> applyList) {
        loadingView.hide();
        if (applyList == null) {
            applyAdapter.setHasMore(false);
            applyAdapter.setLoadMoreEnabled(true);
            updateEmptyState();
        } else {
            for (int i = 0; i < applyList.size(); i++) {
                KRoomUserInfo newItem = applyList.get(i);
                boolean canAppend = true;
                // The scan runs to the end even after a match, and any match blocks the add.
                for (int j = 0; j < this.applyList.size(); j++) {
                    if (this.applyList.get(j).getUid() == newItem.getUid()) {
                        canAppend = false;
                    }
                }

                if (canAppend) {
                    this.applyList.add(newItem);
                }
            }
            boolean hasMore = true;
            // A page shorter than the 20 that onLoadMore asks for means no more pages. A page of
            // 20 keeps hasMore true, and a page of 13 sets it false.
            if (applyList.size() < 20) {
                hasMore = false;
            }
            applyAdapter.setHasMore(hasMore);
            applyAdapter.setLoadMoreEnabled(!hasMore);
            applyAdapter.refresh();
            updateEmptyState();
        }
    }

    /**
     * A uid that is already listed is ignored, so repeated notices do not duplicate rows. The
     * count listener is told only when a user is added.
     */
    public void addApplicant(KRoomUserInfo user) {

        for (KRoomUserInfo item : applyList) {
            if (item.getUid() == user.getUid()) {
                return;
            }
        }

        applyList.add(user);
        applyAdapter.refresh();
        updateEmptyState();
        if (seatCountListener != null) {
            seatCountListener.onSeatCountChanged(applyList.size());
        }
    }

    public void setAutoInSeat(boolean set) {
        autoSeatSwitch.setCheckedImmediatelyNoEvent(set);
        autoSeatSwitch.setBackDrawableRes(set ? R.drawable.auto_apply_bg_selected : R.drawable.auto_apply_bg_unselected);
    }

    public void setSeatCountListener(OnSeatCountChangeListener listener) {
        seatCountListener = listener;
    }

    @Override
    public void onLoadMore() {
        // The offset is the current list size, so each call fetches the next 20. With 40 users
        // listed, it requests from 40.
        RoomFacade.getUserListMore(applyList.size(), 20);
    }

    /** A null callback hears nothing. */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Told when the user's own seat application has been sent, with the preset seat (-1: none). */
    public interface Callback {
        void onApplied(int seatIndex);
    }

    /**
     * Told the list size whenever applicants are set, added, removed or cleared.
     */
    public interface OnSeatCountChangeListener {
        void onSeatCountChanged(int count);
    }
}
