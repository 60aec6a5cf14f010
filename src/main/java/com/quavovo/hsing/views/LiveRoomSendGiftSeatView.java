/*
 * Shows one gift-sender seat: a head portrait plus a gift count whose badge colour and portrait
 * styling depend on the sender's rank. Callers set the user, rank and count through the setters,
 * and bindSeat applies them when the view is attached to a window. Values set after attachment
 * therefore do not appear until the next attach. A click on the portrait goes to the registered
 * SeatClickListener, and each click reaching onClick is also passed to the analytics tracker.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;

//送礼者占的座位
public final class LiveRoomSendGiftSeatView extends ConstraintLayout implements View.OnClickListener {
    /**
     * Holds no members; it is built once through the marker-taking constructor, which only
     * delegates to the private one.
     */
    public static final Companion Companion = new Companion(null);
    private HSingTextXView giftNumText;
    private HeadPortraitView headPortrait;
    private UserInfo userInfo;
    //排名
    private int ranking = -1;
    private int giftNum;
    /**
     * Inflating with a non-null root attaches the children to this layout and returns that root,
     * so this refers to the seat view itself.
     */
    private View rootView;

    /**
     * Both constructors inflate the seat layout at once, so the child fields are set before any
     * setter or attach.
     */
    public LiveRoomSendGiftSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // In the layout editor nothing is inflated, and onAttachedToWindow skips bindSeat in that
        // case too, so the null child fields are never used there.
        if (isInEditMode()) {
            return;
        }
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_room_send_gift_seat, this);
        headPortrait = findViewById(R.id.hpv_send_gift_seat);
        giftNumText = findViewById(R.id.tv_send_gift_num);

    }

    public interface SeatClickListener {

        void onSeatClick();
    }

    private SeatClickListener callback;

    private void bindSeat() {

        // Lets child views draw past their own bounds and into the padding instead of being
        // clipped.
        setClipChildren(false);
        setClipToPadding(false);

        giftNumText.setText(String.valueOf(giftNum));
        headPortrait.setSupportVip(false);
        headPortrait.setUser(userInfo);

        // Ranks 1 to 3 each get their own badge colour. Rank 1 calls showFirstLiveFrame(1) and
        // clearHeadImage, while ranks 2 and 3 call setRoundCorner with a colour matching the
        // badge. The default rank of -1, and any other value, takes the translucent dark badge.
        switch (ranking) {
            case 1: //第一名
                headPortrait.showFirstLiveFrame(1);
                BackgroundBuilder.Companion.create(giftNumText)
                        .setSolidBackground(HSingApplication.getColorById(R.color.color_E6FFC430), DimenUtil.dp(50.0F));
                headPortrait.clearHeadImage();
                break;

            case 2: //第二名
                BackgroundBuilder.Companion.create(giftNumText)
                        .setSolidBackground(HSingApplication.getColorById(R.color.color_E6B0CFEE), DimenUtil.dp(50.0F));
                headPortrait.setRoundCorner(1.0F, HSingApplication.getColorById(R.color.color_B0CFEE));
                break;

            case 3: //第三名
                BackgroundBuilder.Companion.create(giftNumText)
                        .setSolidBackground(HSingApplication.getColorById(R.color.color_E6D89283), DimenUtil.dp(50.0F));
                headPortrait.setRoundCorner(1.0F, HSingApplication.getColorById(R.color.color_D89283));
                break;

            default:
                BackgroundBuilder.Companion.create(giftNumText)
                        .setSolidBackground(HSingApplication.getColorById(R.color.color_80000000), DimenUtil.dp(50.0F));
                headPortrait.clearHeadImage();
                break;
        }

        // Only the portrait is wired to this listener, so onClick sees the portrait's id.
        headPortrait.setOnClickListener(this);
    }

    public final void setCallback(SeatClickListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // Binding here rather than in the constructor lets setUserInfo, setRanking and
            // setGiftNum be called after inflation but before the view is shown.
            bindSeat();
        }
    }

    /**
     * The setters only store values; nothing is redrawn until bindSeat runs on the next attach.
     */
    public final void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A null view gives a null id and skips the callback; the click is still reported to the
        // analytics helper below.
        Integer valueOf = v != null ? v.getId() : null;
        if (valueOf != null && valueOf == R.id.hpv_send_gift_seat) {
            if (callback != null) {
                callback.onSeatClick();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public final void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public LiveRoomSendGiftSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
