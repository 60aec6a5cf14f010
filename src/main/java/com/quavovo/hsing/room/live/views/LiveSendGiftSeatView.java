/*
 * Shows one seat in a gift-sender ranking: a head portrait plus a gift count badge whose colour
 * and frame depend on the rank. Callers set the user, count, rank and click callback through the
 * setters, which only store the values. Nothing is drawn until onAttachedToWindow runs updateView,
 * so values set after attachment show only on the next attach. Clicks on the portrait reach the
 * OnSeatClickListener, and every click is also reported to the Sensors Data auto-tracker.
 */
package com.quavovo.hsing.room.live.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.HeadPortraitView;

public final class LiveSendGiftSeatView extends ConstraintLayout implements View.OnClickListener {

    public static final Companion Companion = new Companion();

    /**
     * The callback carries no seat data, so callers that need the user or rank must keep their own
     * reference.
     */
    public interface OnSeatClickListener {
        void onSeatClick();
    }

    private View rootView;
    private HeadPortraitView headView;
    private HSingTextXView giftNumView;
    private LRoomUserInfo userInfo;
    /**
     * A value of -1 hides the count badge. The default 0 is shown as "0".
     */
    private long giftNum;
    /**
     * Ranks 1, 2 and 3 get their own styling. The default -1 and every other value use the default
     * badge colour.
     */
    private int ranking = -1;
    private OnSeatClickListener callback;

    public LiveSendGiftSeatView(Context context) {
        super(context);
        initView();
    }

    public LiveSendGiftSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveSendGiftSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // In the layout editor nothing is inflated, so the child fields stay null.
        // onAttachedToWindow also skips updateView in that case.
        if (isInEditMode()) {
            return;
        }
        // Inflating with this view as the root attaches the layout's children directly to it,
        // which is why findViewById can find them.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_room_send_gift_seat, this);
        headView = findViewById(R.id.hpv_send_gift_seat);
        giftNumView = findViewById(R.id.tv_send_gift_num);
    }

    public final void setUserInfo(LRoomUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public final void setGiftNum(long num) {
        this.giftNum = num;
    }

    public final void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public final void setCallback(OnSeatClickListener callback) {
        this.callback = callback;
    }

    private void updateView() {
        setClipChildren(false);
        setClipToPadding(false);
        if (giftNum == -1) {
            if (giftNumView != null) {
                giftNumView.setVisibility(View.GONE);
            }
        } else {
            if (giftNumView != null) {
                giftNumView.setVisibility(VISIBLE);
            }
            // Abbreviate large counts as billions, millions or thousands
            if (giftNum > 999999999) {
                // Integer division truncates rather than rounds. For example, 2,500,000,000 shows
                // "2b", 1,999,999 shows "1m", 1,000 shows "1k", and 999 falls through to the plain
                // number.
                giftNumView.setText((giftNum / 1000000000) + "b");
            } else if (giftNum > 999999) {
                giftNumView.setText((giftNum / 1000000) + "m");
            } else if (giftNum > 999) {
                giftNumView.setText((giftNum / 1000) + "k");
            } else {
                giftNumView.setText(giftNum + "");
            }
        }

        // The portrait gets the user without VIP decoration, and the rank styling is then applied
        // on top.
        headView.setSupportVip(false);
        headView.setLRoomUser(userInfo);
        // Rank 1 shows the first-place live frame and clears the head image. Ranks 2 and 3 get a
        // 1.0 round corner in their own colour. Any other rank clears the head image. Every case
        // colours the badge with a corner radius of 50 converted by DimenUtil.toPx.
        switch (ranking) {
            case 1:
                headView.showFirstLiveFrame(1);
                BackgroundBuilder.Companion.create(giftNumView).setSolidBackground(HSingApplication.getColorById(R.color.color_E6FFC430)
                        , DimenUtil.toPx(50.0F));
                headView.clearHeadImage();
                break;
            case 2:
                BackgroundBuilder.Companion.create(giftNumView).setSolidBackground(HSingApplication.getColorById(R.color.color_E6B0CFEE)
                        , DimenUtil.toPx(50.0F));
                headView.setRoundCorner(1.0F, HSingApplication.getColorById(R.color.color_B0CFEE));
                break;
            case 3:
                BackgroundBuilder.Companion.create(giftNumView).setSolidBackground(HSingApplication.getColorById(R.color.color_E6D89283)
                        , DimenUtil.toPx(50.0F));
                headView.setRoundCorner(1.0F, HSingApplication.getColorById(R.color.color_D89283));
                break;

            default:
                BackgroundBuilder.Companion.create(giftNumView).setSolidBackground(HSingApplication.getColorById(R.color.color_80000000)
                        , DimenUtil.toPx(50.0F));
                headView.clearHeadImage();
                break;
        }
        // The listener is set only on the portrait, and onClick also checks its id, so only that
        // view fires the callback.
        headView.setOnClickListener(this);
    }

    @Override

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            updateView();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v != null && v.getId() == R.id.hpv_send_gift_seat) {
            if (callback != null) {
                callback.onSeatClick();
            }
        }
        // Tracking runs for every click passed in, including clicks that never reach the callback.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Has no members. Its only instance is the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
