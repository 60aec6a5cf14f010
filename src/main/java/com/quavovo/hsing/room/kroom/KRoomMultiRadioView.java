/*
 * Shows a room's seat grid in radio mode and, in group modes, draws team columns over it with
 * score badges, background panels and VS icons. The seat data is not held here: the adapter is
 * built over the seat list returned by RoomModuleHub, and methods that reset or refresh seats
 * change that list's entries and then notify the adapter. setMode records the mode and clears or
 * rebuilds the overlays through buildLayout, then updateScores sums seat scores per group. Seat
 * clicks are passed on to the listener given to setCallback.
 */
package com.quavovo.hsing.room.kroom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.adapter.RadioSeatAdapter;
import com.quavovo.hsing.room.kroom.bean.KRoomRadioSeatInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.AppToast;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

public class KRoomMultiRadioView extends FrameLayout implements RadioSeatAdapter.OnSeatClickListener {

    private Context context;
    /**
     * Group mode set by setMode: 0 has no group overlays, 1 has four groups and 2 has two. Any
     * other value leaves the overlays as they were, and updateScores then writes 0 into each
     * remaining badge.
     */
    private int mode;
    private ConstraintLayout container;
    /**
     * Group columns in left-to-right order. A group's index in this list is also its index in
     * scoreViews and dividers, and the index that addVsIcon and updateScores use.
     */
    private List<LinearLayout> rowLayouts = new ArrayList<>();
    /**
     * One score badge per group, in the same order as rowLayouts. updateScores loops over this
     * list, so it does nothing when no groups are built.
     */
    private List<TextView> scoreViews = new ArrayList<>();
    private List<ImageView> vsIcons = new ArrayList<>();
    private List<View> dividers = new ArrayList<>();
    private RecyclerView seatList;
    private RadioSeatAdapter adapter;
    private KRoomRadioUpSeatDialog upSeatDialog;
    private OnSeatClickListener listener;

    public KRoomMultiRadioView(Context context) {
        this(context, null);
    }

    public KRoomMultiRadioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KRoomMultiRadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_kroom_radio_view, this, true);
        container = findViewById(R.id.container);
        seatList = findViewById(R.id.rv_radio_seat);

        // Four columns put the seat directly below seat i at index i + 4, which is the offset
        // updateScores relies on.
        NoScrollGridLayoutManager layoutManager = new NoScrollGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        seatList.setLayoutManager(layoutManager);
        // The adapter reads the hub's seat list. Changes made to that list's entries reach the
        // screen only after a notifyDataSetChanged call.
        adapter = new RadioSeatAdapter(context, RoomModuleHub.getRadioSeats().getSeats());
        adapter.setOnSeatClickListener(this);
        adapter.setRadioMode(true);
        seatList.setAdapter(adapter);
        seatList.setHasFixedSize(true);
        seatList.setItemAnimator(null);
        // Room for 8 recycled and 8 cached views of view type 0 covers seat indices 0 to 7, the
        // highest being the one updateScores reads.
        RecyclerView.RecycledViewPool pool = seatList.getRecycledViewPool();
        pool.setMaxRecycledViews(0, 8);
        seatList.setRecycledViewPool(pool);
        seatList.setItemViewCacheSize(8);

        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(
                0,
                0,
                DimenUtil.dpToPx(5.76f),
                DimenUtil.dpToPx(12.96f),
                4);
        seatList.addItemDecoration(itemDecoration);
        seatList.setNestedScrollingEnabled(false);
    }

    /**
     * Adds a rounded background panel for group index. The panel spans that column horizontally,
     * and runs from the seat list's top to the container's bottom. Zero width and height with both
     * edges constrained let it stretch to those constraints. It is inserted at child position 0 so
     * it draws behind the seat list and every other child. rowLayouts must already hold index.
     */
    private void addDivider(int index) {
        View divider = new View(context);

        int id = rowLayouts.get(index).getId();
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.width = 0;
        params.height = 0;
        params.startToStart = id;
        params.endToEnd = id;
        params.topToTop = seatList.getId();
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        divider.setLayoutParams(params);
        divider.setBackgroundResource(R.drawable.shape_20_000000_round_5);
        container.addView(divider, 0);
        dividers.add(divider);
    }

    /**
     * Centres a VS icon between columns index - 1 and index, vertically on the seat list, shifted
     * by an 11dp top margin. Group 0 has no left neighbour, so four groups get three icons and two
     * groups get one.
     */
    private void addVsIcon(int index) {
        if (index == 0) {
            return;
        }

        ImageView vsIcon = new ImageView(context);

        int left = rowLayouts.get(index - 1).getId();
        int right = rowLayouts.get(index).getId();
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.startToEnd = left;
        params.endToStart = right;
        params.topToTop = seatList.getId();
        params.bottomToBottom = seatList.getId();
        params.topMargin = DimenUtil.dpToPx(11.0f);
        vsIcon.setLayoutParams(params);
        vsIcon.setBackgroundResource(R.drawable.group_vs_icon);
        container.addView(vsIcon);
        vsIcons.add(vsIcon);
    }

    /**
     * Creates the vertical column for group index and links it to the previous column. Its id is
     * 100 plus the index (group 2 gets 102), and the panels and icons use these ids as constraint
     * anchors. For each index after 0, the previous column's end is moved from the parent's end to
     * this column's start. The zero-width columns then form a chain that splits the container's
     * width, with a 12.96dp gap before each later column.
     */
    private LinearLayout addRow(int index) {
        LinearLayout group = new LinearLayout(context);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.width = 0;
        int id = 100 + index;
        group.setId(id);
        group.setPaddingRelative(0, DimenUtil.dpToPx(9.6f), 0, DimenUtil.dpToPx(9.6f));
        // The first column is centred vertically on the seat list's top edge. Each later column
        // copies the first column's top and bottom.
        if (index == 0) {
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToTop = seatList.getId();
            params.bottomToTop = seatList.getId();
        } else {
            LinearLayout left = rowLayouts.get(index - 1);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) left.getLayoutParams();
            lp.endToStart = id;
            lp.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            left.setLayoutParams(lp);
            params.startToEnd = left.getId();
            params.setMarginStart(DimenUtil.dpToPx(12.96f));
            params.topToTop = left.getId();
            params.bottomToBottom = left.getId();
        }
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        group.setLayoutParams(params);
        group.setOrientation(LinearLayout.VERTICAL);
        container.addView(group);
        rowLayouts.add(group);
        return group;
    }

    /**
     * Rebuilds the overlays for count groups. The calls run in this order because addDivider needs
     * column i, and addVsIcon needs columns i - 1 and i, to exist already.
     */
    private void buildLayout(int count) {
        clearRows();
        for (int i=0;i<count;i++) {
            LinearLayout group = addRow(i);
            addScoreView(group, i);
            addDivider(i);
            addVsIcon(i);
        }
    }

    /**
     * Score badges are children of the columns, so removing a column removes its badge and that
     * list only needs clearing.
     */
    private void clearRows() {
        for (int i = 0;i< rowLayouts.size();i++) {
            LinearLayout group = rowLayouts.get(i);
            container.removeView(group);
        }

        for (int i = 0;i< dividers.size();i++) {
            View divider = dividers.get(i);
            container.removeView(divider);
        }

        for (int i = 0; i< vsIcons.size();i++) {
            ImageView vsIcon = vsIcons.get(i);
            container.removeView(vsIcon);
        }

        rowLayouts.clear();
        scoreViews.clear();
        dividers.clear();
        vsIcons.clear();
    }

    /**
     * Resets every seat entry in the shared list, then redraws the whole grid.
     */
    private void resetSeats() {
        ArrayList<KRoomRadioSeatInfo> seats = RoomModuleHub.getRadioSeats().getSeats();
        for (int i=0;i<seats.size();i++) {
            KRoomRadioSeatInfo item = seats.get(i);
            item.reset();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the on-screen centre of the first seat whose uid matches, in pixels. It returns null
     * when no seat matches or the grid has no child at that seat's list index. Example: a 100x120
     * child at screen (40, 300) yields (90, 360).
     */
    public int[] getSeatLocation(int uid) {
        ArrayList<KRoomRadioSeatInfo> seats = RoomModuleHub.getRadioSeats().getSeats();
        View view = null;
        for (int i = 0; i< seats.size(); i++) {
            KRoomRadioSeatInfo item = seats.get(i);
            if (item.uid == uid) {
                view = seatList.getChildAt(i);
                break;
            }
        }
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        location[0] += view.getWidth() / 2;
        location[1] += view.getHeight() / 2;
        return location;
    }

    public void refreshSeats() {
        adapter.notifyDataSetChanged();
    }

    /**
     * A new list, so callers can add or remove entries without affecting the hub's list. The seat
     * objects are still shared with it.
     */
    public ArrayList<KRoomRadioSeatInfo> getAllSeatUsers() {
        return new ArrayList<>(RoomModuleHub.getRadioSeats().getSeats());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setCallback(OnSeatClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing without a top activity or while the dialog is already showing. A new dialog
     * instance is created for each invite shown. After a confirm, a toast appears if no free seat
     * is left.
     */
    public void showUpSeatDialog(int inviteUid) {
        FragmentActivity activity = RoomModuleHub.getInfoCache().getTopActivity();
        if (activity == null) {
            return;
        }
        // getDialog is null before the dialog is created and after it is torn down, so an old
        // instance does not block a new invite.
        if (upSeatDialog != null && upSeatDialog.getDialog() != null && upSeatDialog.getDialog().isShowing()) {
            return;
        }
        upSeatDialog = KRoomRadioUpSeatDialog.newInstance(inviteUid);
        upSeatDialog.setListener(() -> {
            if (!RoomModuleHub.getRadioSeats().hasFreeSeat()) {
                AppToast.showText(getContext(), HSingApplication.getResString(R.string.kroom_radio_seat_already_full));
            }
        });
        upSeatDialog.show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Resets the entries without notifying the adapter; the grid shows the change on the next
     * refresh.
     */
    public void clearSeats() {
        ArrayList<KRoomRadioSeatInfo> seats = RoomModuleHub.getRadioSeats().getSeats();
        for (KRoomRadioSeatInfo info : seats) {
            info.reset();
        }
        RoomModuleHub.getRadioSeats().hasFreeSeat();
    }

    /**
     * Seats are reset before the adapter is released. Dismissing the dialog goes through its
     * onDismiss, which answers a pending invite with 0 unless it was confirmed.
     */
    public void release() {
        clearSeats();
        adapter.release();
        if (upSeatDialog != null) {
            upSeatDialog.dismiss();
            upSeatDialog = null;
        }
    }

    /**
     * Mode 1 sums seats i and i + 4, so group 2 is seats 2 and 6. Mode 2 sums two neighbouring
     * columns across both grid rows, so group 1 is seats 2, 6, 3 and 7. The total is shown in
     * short number form.
     */
    public void updateScores() {
        for (int i=0;i<scoreViews.size();i++) {
            int score = 0;
            switch (mode) {
                case 1:
                    // four groups: each group holds two seats, one per grid row
                    score = adapter.getSeatScore(i) + adapter.getSeatScore(i + 4);
                    break;
                case 2:
                    // two groups: each group holds four seats, two per grid row
                    int first = i * 2;
                    int second = first + 1;
                    score = adapter.getSeatScore(first) + adapter.getSeatScore(first + 4)
                            + adapter.getSeatScore(second) + adapter.getSeatScore(second + 4);
                    break;
                default:
                    break;
            }
            scoreViews.get(i).setText(StringUtils.formatNumberShort((long) score));
        }
    }

    /**
     * In radio mode, shows the view and rebuilds the groups from the hub's current mode. Otherwise
     * it hides the view and wipes every seat.
     */
    public void updateVisibility() {
        if (RoomModuleHub.getAgoraService().isRadioMode()) {
            setVisibility(View.VISIBLE);
            setMode(RoomModuleHub.getRadioSeats().getMode());
        } else {
            setVisibility(View.GONE);
            resetSeats();
        }
    }

    /**
     * Mode 0 has no bottom margin under the seat list; modes 1 and 2 leave 8.64dp under it. The
     * margin is changed on the seat list's existing params object. The mode is stored before the
     * rebuild, and scores are recomputed for the new badges.
     */
    public void setMode(int mode) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) seatList.getLayoutParams();
        lp.bottomMargin = mode == 0 ? 0 : DimenUtil.dpToPx(8.64f);
        this.mode = mode;
        switch (mode) {
            case 0:
                clearRows();
                break;
            case 1:
                buildLayout(4);
                break;
            case 2:
                buildLayout(2);
                break;
            default:
                break;
        }
        updateScores();
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds a badge showing 0 at the top of a group column, centred horizontally. Indexes 0 to 3
     * get the group_a to group_d backgrounds; any higher index gets no background.
     */
    private void addScoreView(LinearLayout group, int index) {
        HSingTextXView score = new HSingTextXView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.height = DimenUtil.dpToPx(18.24f);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        score.setLayoutParams(lp);
        score.setGravity(Gravity.CENTER);
        score.setText("0");
        score.setTextSize(12);
        score.setTextColor(HSingApplication.getResColor(R.color.pure_white));
        score.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        score.setPaddingRelative(DimenUtil.dpToPx(23.04f), 0, DimenUtil.dpToPx(8.64f), 0);
        switch (index) {
            case 0:
                score.setBackgroundResource(R.drawable.group_a);
                break;
            case 1:
                score.setBackgroundResource(R.drawable.group_b);
                break;
            case 2:
                score.setBackgroundResource(R.drawable.group_c);
                break;
            case 3:
                score.setBackgroundResource(R.drawable.group_d);
                break;
            default:
                break;
        }
        group.addView(score);
        scoreViews.add(score);
    }

    @Override
    public void onSeatClick(KRoomRadioSeatInfo info, int index) {
        if (listener != null) {
            listener.onSeatClick(info, index);
        }
    }

    /**
     * Hands the user and the seat effect to the adapter, which picks the seat to update.
     */
    public void updateSeatUser(KRoomUserInfo userInfo, EmojiUtils.BagEmoji seatEffect) {
        adapter.showSeatEffect(userInfo, seatEffect);
    }

    /**
     * Passes the engine's speaker volume report to the adapter to update the speaking indicators.
     */
    public void updateVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
        adapter.updateSpeakingIndicators(speakers);
    }

    public void setSeatMute(boolean mute) {
        adapter.updateMicAnimations(mute);
    }

    /**
     * Passes the uid, amount and list straight to the adapter's addCharm.
     */
    public void updateRadioSeat(int uid, long amount, List<Integer> list) {
        adapter.addCharm(uid, amount, list);
    }

    public interface OnSeatClickListener {
        void onSeatClick(KRoomRadioSeatInfo info, int index);
    }

}
