/*
 * A relative-layout row that shows one room user's avatar and nickname and, when a gift item is
 * given, that gift's ticket count drawn as a strip of digit images followed by a ticket icon.
 * Child views are looked up once in onFinishInflate, so setUserInfo and showGiftTickets can only
 * be used after inflation. setUserInfo also stores the user that a tap on the info area hands to
 * the registered UserClickListener. The digit strip reuses the ImageViews already in the ticket
 * layout, then adds or removes children so the count matches the digits.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.DrawableHelper;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

public class GiftUserLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Receives the user last passed to setUserInfo, which may be null, when the info area is
     * tapped.
     */
    public interface UserClickListener {
        void onUserClick(KRoomUserInfo userInfo);
    }

    private TextView nickView;
    private LinearLayout ticketLayout;
    private RoundImageView1 headImage;
    private KRoomUserInfo userInfo;
    private UserClickListener callback;

    public GiftUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        nickView = findViewById(R.id.gift_user_layout_nick_tv);
        headImage = findViewById(R.id.gift_user_layout_head_iv);
        // Gives the avatar a fixed red border of width 1.0.
        headImage.setBorder(1.0F, Color.parseColor("#FF4B4B"));
        ticketLayout = findViewById(R.id.gift_user_layout_ticket_layout);
        findViewById(R.id.gift_user_layout_info).setOnClickListener(this);
    }

    public void setCallback(UserClickListener callback) {
        this.callback = callback;
    }

    public void setUserInfo(KRoomUserInfo userInfo) {
        this.userInfo = userInfo;
        // A null user hides the whole row rather than clearing its avatar and nickname.
        if (userInfo == null) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayUrl(headImage, userInfo.getSmallHeadImg(), ImageOptions.loginAvatarOptions);
            nickView.setText(userInfo.getNick());
        }
    }

    /**
     * receiver picks the red digit and ticket drawables, otherwise blue; a null item hides only
     * the ticket strip and leaves the user info as it is.
     */
    public void showGiftTickets(FriendsSongMenuGiftItem item, boolean receiver) {
        if (item == null) {
            ticketLayout.setVisibility(GONE);
        } else {
            ticketLayout.setVisibility(VISIBLE);
            // For example, an mTicket of 120 becomes the chars '1', '2', '0'.
            String ticketStr = String.valueOf(item.mTicket);
            char[] chars = ticketStr.toCharArray();
            drawTicketDigits(ticketLayout, chars, receiver);
        }
    }

    private void drawTicketDigits(LinearLayout codePanel, final char[] data, boolean receiver) {
        // With no digits every child is removed, so not even the ticket icon is left.
        if (data.length == 0) {
            codePanel.removeAllViews();
            return;
        }

        char[] dataDraw = data;
        // When the variant check passes, the digits are drawn in reverse order, so 120 shows as 0,
        // 2, 1 before the icon.
        if (AppUrls.isGosingVariantChecked()) {
            //反序
            StringBuilder builder = new StringBuilder(new String(data));
            builder.reverse();
            dataDraw = builder.toString().toCharArray();
        }

        // One slot per digit plus a last slot for the ticket icon, so 120 needs 4 image views.
        int newLength = dataDraw.length + 1;// + 票
        int currentLength = codePanel.getChildCount();
        for (int i = 0; i < newLength; i++) {
            ImageView codeIm;
            // Existing children are reused by index and only missing ones are created, so repeated
            // updates do not rebuild the whole strip.
            if (i < currentLength) {
                codeIm = (ImageView) codePanel.getChildAt(i);
            } else {
                codeIm = getImageView();
                codePanel.addView(codeIm);
            }

            if (i == newLength - 1) {    //票图标
                codeIm.setBackgroundResource(receiver ? R.drawable.piao_red : R.drawable.piao_bule);
            } else {
                if (receiver) {
                    // The drawable is found by name, so a digit '7' looks up red_7 (or blue_7
                    // below).
                    int resId = DrawableHelper.getDrawableResId("red_" + dataDraw[i]);
                    codeIm.setBackgroundResource(resId);
                } else {
                    int resId = DrawableHelper.getDrawableResId("blue_" + dataDraw[i]);
                    codeIm.setBackgroundResource(resId);
                }
            }
        }

        // Trims extra children from the end: with 5 existing and 3 needed, index 3 is removed
        // twice as the child count drops 5, 4, 3. When views were added instead, the count already
        // equals newLength and the loop does not run.
        for (int realLength = currentLength; newLength < realLength; realLength = codePanel.getChildCount()) {
            codePanel.removeViewAt(newLength);
        }
    }

    private ImageView getImageView() {
        // Created with the application context and wrap-content size so each digit image keeps its
        // own drawable size in the LinearLayout.
        ImageView codeIm = new ImageView(HSingApplication.getInstance());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        codeIm.setLayoutParams(lp);
        return codeIm;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.gift_user_layout_info) {
            if (callback != null) {
                callback.onUserClick(userInfo);
            }
        }
        // Every click is reported to the analytics helper, not only clicks on the info area.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
