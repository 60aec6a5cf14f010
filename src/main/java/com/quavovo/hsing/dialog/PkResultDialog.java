/*
 * Shows a two-seat PK result. showResult fills both seats from the first two mic items with name,
 * avatar, ticket count, a win, fail or draw badge and a focus button. It also picks a title image
 * from the room type and from which seat, if any, is the current user. While shown, the dialog
 * listens on the event bus for codes 6103 and 6104, and bindFooter then repaints both focus
 * buttons from the relation manager's state. Tapping a focus button either starts an asynchronous
 * focus or, for a user already focused, opens a confirm dialog; startCountdown and release stop
 * the listening.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.DefaultCountdownDialog;
import com.quavovo.hsing.views.DrawableCenterTextView;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.AppToast;

import java.util.ArrayList;

public class PkResultDialog extends DefaultCountdownDialog implements View.OnClickListener, EventBus.Subscriber {
    private ImageView titleImage;//标题

    /**
     * Each per-seat array has two slots, indexed by a mic item's position in the list given to
     * showResult.
     */
    private RoundImageView1[] portraits = new RoundImageView1[2];
    private TextView[] nameViews = new TextView[2];
    private ImageView[] badgeViews = new ImageView[2];
    private DrawableCenterTextView[] focusButtons = new DrawableCenterTextView[2];

    private TextView[] ticketViews = new TextView[2];

    /**
     * Built once by getCancelFocusDialog and reused for every later unfocus prompt.
     */
    protected TipDialog focusDialog;

    private Context context;

    /**
     * Uids of the two seats, written by showResult and read by bindFooter. They stay 0 until
     * showResult runs.
     */
    private int[] userIds = new int[2];

    /**
     * Inflated in the constructor so every child view can be looked up at once; it is attached to
     * the window only in onCreate.
     */
    private View contentView;

    public PkResultDialog(Context context) {
        super(context, R.style.dialog);

        this.context = context;

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        contentView= View.inflate(context, R.layout.dialog_kroom_pk_result, null);

        titleImage = contentView.findViewById(R.id.pk_result_title);

        portraits[0] = contentView.findViewById(R.id.pk_result_portrait1);
        portraits[1] = contentView.findViewById(R.id.pk_result_portrait2);

        nameViews[0] = contentView.findViewById(R.id.pk_result_name1);
        nameViews[1] = contentView.findViewById(R.id.pk_result_name2);
        
        badgeViews[0] = contentView.findViewById(R.id.pk_result_ic1);
        badgeViews[1] = contentView.findViewById(R.id.pk_result_ic2);

        focusButtons[0] = contentView.findViewById(R.id.pk_result_focus1);
        focusButtons[1] = contentView.findViewById(R.id.pk_result_focus2);

        ticketViews[0] = contentView.findViewById(R.id.pk_result_num1);
        ticketViews[1] = contentView.findViewById(R.id.pk_result_num2);

        //设置白色描边
        for (int i = 0; i < 2; i++) {
            // Both focus buttons share this dialog as their listener, and onClick tells them apart
            // by view id.
            portraits[i].setBorder(1f, HSingApplication.getResColor(R.color.pure_white));
            focusButtons[i].setOnClickListener(this);
        }
    }

    /**
     * Message and cancel button are set only on the first call, but the confirm button is replaced
     * on every call so its listener carries the userId just asked for.
     */
    private TipDialog getCancelFocusDialog(final int userId) {
        if (focusDialog == null) {
            focusDialog = new TipDialog(context);
            focusDialog.setGravity(Gravity.CENTER);
            focusDialog.setMessage(StringResolver.getInstance().getString(R.string.cancel_focus_tip1));
            focusDialog.setCancelButton(StringResolver.getInstance().getString(R.string.continue_focus), new CancelActionListener(this));
        }
        focusDialog.setConfirmButton(StringResolver.getInstance().getString(R.string.cancel_focus), new ConfirmActionListener(this, userId));

        return focusDialog;
    }

    /**
     * Reads only indexes 0 and 1, so the list needs at least two items or list.get throws; any
     * further items are ignored.
     */
    public void showResult(int roomType, ArrayList<KMicItem> list) {
        super.show();
        // Drops any earlier registration before registering again, so calling showResult twice
        // does not depend on the bus tolerating a repeat. 6103 is the code onClick hands to
        // focusAsync.
        EventBus.getInstance().unregister(this);
        EventBus.getInstance().register(this, new int[]{6103, 6104});

        int ticket0 = 0;
        int ticket1 = 0;
        // Stays -1 when neither seat is the current user; the badge and title choices below branch
        // on it.
        int myPos = -1;
        for (int i = 0; i < 2; i++) {
            KMicItem item = list.get(i);
            // When info is null, the name and portrait are left as they were, which may be values
            // from an earlier result.
            KRoomUserInfo info = JNI.pack.RoomFacade.getUserInfo(item.getUid());
            userIds[i] = item.getUid();

            // Both ticket counts are kept so the comparison at i == 1 can see them together.
            if (i == 0) {
                ticket0 = item.getPropers().getTicket();
            } else {
                ticket1 = item.getPropers().getTicket();
            }

            // Only room type 2 shows badges; the block after the loop may hide one of them again.
            if (roomType == 2) {
                badgeViews[i].setVisibility(View.VISIBLE);
            } else {
                badgeViews[i].setVisibility(View.GONE);
            }

            ticketViews[i].setText(item.getPropers().getTicket() + "");

            if (info != null) {
                nameViews[i].setText(info.getName());
                ImageLoader.getInstance().displayUrl(portraits[i], info.getMiddleHeadImg(), ImageOptions.loginAvatarOptions);
            }

            // Paints the focus state as of this moment; bindFooter repeats the same painting when
            // relation events arrive, with a 12x9 dp tick for focused and a 10x10 dp icon
            // otherwise.
            if (UserRelationManager.getInstance().isFocused(item.getUid())) {
                Drawable drawable = HSingApplication.getInstance().getResources().getDrawable(R.drawable.result_yes);
                drawable.setBounds(0, 0, DimenUtil.dp2px(12.0F), DimenUtil.dp2px(9.0F));
                if (Build.VERSION.SDK_INT >= 17) {
                    focusButtons[i].setCompoundDrawablesRelative(drawable, null, null, null);
                } else {
                    focusButtons[i].setCompoundDrawablesRelative(drawable, null, null, null);
                }
                focusButtons[i].setText(StringResolver.getInstance().getString(R.string.already_focus));
                focusButtons[i].setTextColor(context.getResources().getColor(R.color.pure_white));
                focusButtons[i].setBackgroundResource(R.drawable.shape_pk_focused);
            } else {
                Drawable drawable = HSingApplication.getInstance().getResources().getDrawable(R.drawable.result_focus);
                drawable.setBounds(0, 0, DimenUtil.dp2px(10.0F), DimenUtil.dp2px(10.0F));
                if (Build.VERSION.SDK_INT >= 17) {
                    focusButtons[i].setCompoundDrawablesRelative(drawable, null, null, null);
                } else {
                    focusButtons[i].setCompoundDrawablesRelative(drawable, null, null, null);
                }
                focusButtons[i].setText(StringResolver.getInstance().getString(R.string.focus));
                focusButtons[i].setTextColor(context.getResources().getColor(R.color.pure_white));
                focusButtons[i].setBackgroundResource(R.drawable.shape_pk_focus);
            }
            // The tag holds the uid as an Integer that onClick unboxes, so clicks rely on
            // showResult having run first.
            focusButtons[i].setTag(item.getUid());

            // The user's own seat gets INVISIBLE rather than GONE, which keeps the button's space
            // in the layout.
            if (item.getUid() == JNI.pack.RoomFacade.getMyUid()) {
                focusButtons[i].setVisibility(View.INVISIBLE);
                myPos = i;
            } else {
                focusButtons[i].setVisibility(View.VISIBLE);
            }

            // Runs only after the second seat, once both tickets are known. For example, tickets 5
            // and 3 give seat 0 a win and seat 1 a fail, while equal tickets give both a draw.
            if (i == 1) {
                if (ticket0 > ticket1) {
                    badgeViews[0].setBackgroundResource(R.drawable.badge_win);
                    badgeViews[1].setBackgroundResource(R.drawable.badge_fail);
                } else if (ticket0 < ticket1) {
                    badgeViews[0].setBackgroundResource(R.drawable.badge_fail);
                    badgeViews[1].setBackgroundResource(R.drawable.badge_win);
                } else {
                    //平分
                    badgeViews[0].setBackgroundResource(R.drawable.badge_draw);
                    badgeViews[1].setBackgroundResource(R.drawable.badge_draw);
                }
            }
        }

        //只能显示自己的勋章
        if (myPos != -1) {
            for (int i = 0; i < 2; i++) {
                if (i != myPos) {
                    badgeViews[i].setVisibility(View.GONE);
                }
            }
        }

        //标题
        if (roomType == 2) {
            // Example: with myPos 1 and tickets 2 and 7, ticket0 < ticket1 picks victory, and with
            // myPos 0 the same tickets pick fail. A spectator gets pk_result_1 whatever the score.
            if (myPos == -1) {
                titleImage.setBackgroundResource(R.drawable.pk_result_1);
            } else {
                if (ticket0 > ticket1) {
                    if (myPos == 0) {
                        titleImage.setBackgroundResource(R.drawable.result_victory);
                    } else {
                        titleImage.setBackgroundResource(R.drawable.result_fail);
                    }
                } else if (ticket0 < ticket1) {
                    if (myPos == 1) {
                        titleImage.setBackgroundResource(R.drawable.result_victory);
                    } else {
                        titleImage.setBackgroundResource(R.drawable.result_fail);
                    }
                } else {
                    titleImage.setBackgroundResource(R.drawable.result_draw);
                }
            }
        } else {
            // Any other room type gets pk_result_2 without looking at tickets or seats.
            titleImage.setBackgroundResource(R.drawable.pk_result_2);
        }
    }

    public void showCancelFocusDialog(int userId) {
        // The confirm button is rebound to this userId even if the prompt is already visible.
        focusDialog = getCancelFocusDialog(userId);

        // Skips show on a prompt that is already on screen.
        if (!focusDialog.isShowing()) {
            focusDialog.show();
        }
    }

    /**
     * Only removes this dialog from the event bus; the next showResult registers it again.
     */
    public void startCountdown() {
        EventBus.getInstance().unregister(this);
    }

    /** The dialog is done with: relation events stop reaching it, as startCountdown. */
    public void release() {
        startCountdown();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both cases run the same logic and differ only in which button was tapped.
        switch (v.getId()) {
            case R.id.pk_result_focus1:
                int userId1 = (int) v.getTag();
                //如果未关注先关注
                if (UserRelationManager.getInstance().isFocused(userId1)) {
                    showCancelFocusDialog(userId1);
                } else {
                    if (NetworkUtils.isNetworkAvailable()) {
                        UserRelationManager.getInstance().focusAsync(userId1, 6103);
                    } else {
                        AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
                    }
                }
                break;
            case R.id.pk_result_focus2:
                int userId2 = (int) v.getTag();
                //如果未关注先关注
                if (UserRelationManager.getInstance().isFocused(userId2)) {
                    showCancelFocusDialog(userId2);
                } else {
                    if (NetworkUtils.isNetworkAvailable()) {
                        UserRelationManager.getInstance().focusAsync(userId2, 6103);
                    } else {
                        AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
                    }
                }
                break;
            default:
                break;
        }
        // Runs after every click, including ids that fall to default.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fixed 288 by 370 dp size goes through DimenUtil.dp2px, so the pixel size follows
        // screen density. The dim of 0.6 darkens what lies behind the dialog.
        Window window = getWindow();
        window.setContentView(contentView);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DimenUtil.dp2px(288.0F);
        params.height = DimenUtil.dp2px(370.0F);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.6f;
        window.setAttributes(params);

        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        for (int i = 0; i < 2; i++) {
            if (UserRelationManager.getInstance().isFocused(userIds[i])) {
                Drawable drawable = HSingApplication.getInstance().getResources().getDrawable(R.drawable.result_yes);
                drawable.setBounds(0, 0, DimenUtil.dp2px(12.0F), DimenUtil.dp2px(9.0F));
                if (Build.VERSION.SDK_INT >= 17) {
                    focusButtons[i].setCompoundDrawablesRelative(drawable, null, null, null);
                } else {
                    focusButtons[i].setCompoundDrawablesRelative(drawable, null, null, null);
                }
                focusButtons[i].setText(StringResolver.getInstance().getString(R.string.already_focus));
                focusButtons[i].setTextColor(context.getResources().getColor(R.color.pure_white));
                focusButtons[i].setBackgroundResource(R.drawable.shape_pk_focused);
                // The label and icon have just changed, so the button is asked to measure and lay
                // out again for the new content.
                focusButtons[i].requestLayout();
            } else {
                Drawable drawable = HSingApplication.getInstance().getResources().getDrawable(R.drawable.result_focus);
                drawable.setBounds(0, 0, DimenUtil.dp2px(10.0F), DimenUtil.dp2px(10.0F));
                if (Build.VERSION.SDK_INT >= 17) {
                    focusButtons[i].setCompoundDrawablesRelative(drawable, null, null, null);
                } else {
                    focusButtons[i].setCompoundDrawablesRelative(drawable, null, null, null);
                }
                focusButtons[i].setText(StringResolver.getInstance().getString(R.string.focus));
                focusButtons[i].setTextColor(context.getResources().getColor(R.color.pure_white));
                focusButtons[i].setBackgroundResource(R.drawable.shape_pk_focus);
                focusButtons[i].requestLayout();
            }
        }
    }
}
