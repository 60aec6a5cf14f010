package com.quavovo.hsing.ui.gift;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.PackGiftItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ConfigCache;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

/**
 * Gift panel of a room: the gift pages with their amount and send button (GiftInputLayout) in a
 * popup at the bottom of the screen. It keeps the chosen gift and amount, checks that the user
 * may send it (enough coins or balance, VIP and noble gifts) with the matching prompts, and
 * leaves the sending to the subclass (sendGift).
 * Layout: R.layout.popup_gift_send, which holds the GiftInputLayout (gift_input_layout) and the
 * subclass's views.
 */
public abstract class GiftController extends BasePopupWindow implements View.OnClickListener, EventBus.Subscriber,
        GiftInputLayout.GiftCallback {

    public Activity activity;
    protected final int giftType;
    protected View rootView;
    protected GiftInputLayout giftLayout;
    GiftInputLayout inputLayout;
    protected View sendButtonView;
    protected View giftCountLayout;
    protected LoadingDialog loadingDialog;
    protected FriendsSongMenuGiftItem selectedGift;
    protected int giftCount = 1;
    private TipDialog promptDialog;

    /**
     * @param giftType 0 works, 1 K-room, 2 chat room (the gift catalogue to show)
     */
    public GiftController(Activity activity, int giftType) {
        super(activity);
        this.activity = activity;
        this.giftType = giftType;
        rootView = LayoutInflater.from(activity).inflate(R.layout.popup_gift_send, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popWindow_animation);
        loadingDialog = new LoadingDialog(activity);
        initViews();
    }

    protected void initViews() {
        giftLayout = rootView.findViewById(R.id.gift_input_layout);
        inputLayout = giftLayout;
        giftLayout.setActivity(activity);
        giftLayout.setType(giftType);
        giftLayout.setCallback(this);
        giftLayout.registerListeners();
        sendButtonView = rootView.findViewById(R.id.bottom_layout_send_gift_tv);
        sendButtonView.setOnClickListener(this);
        giftCountLayout = rootView.findViewById(R.id.send_container);
    }

    /**
     * Sends the chosen gift giftCount times to the chosen target.
     */
    public abstract void sendGift();

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        EventBus.getDefault().subscribe(this, new int[]{6501, 10112});
        checkRadioRoom();
        giftLayout.refreshGiftData();
        // once the popup's window has attached the pages: a grid attached again waits for a refresh before it takes taps
        giftLayout.post(giftLayout::startPages);
        UserInfoManager.getInstance().fetchMyselfInfo(new GiftUserInfoCallback(this));
    }

    /**
     * Shows the catalogue of the room the user is in: a radio room has its own.
     */
    protected void checkRadioRoom() {
        KRoom room = KRoomHandler.getInstance().getRoom();
        giftLayout.setType(room != null && room.isRadio() ? 2 : giftType);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        EventBus.getDefault().unsubscribe(this);
        giftLayout.stopPages();
        // once the send that closed the panel has finished: a reopened panel starts with no gift
        activity.getWindow().getDecorView().post(this::resetGiftState);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * No gift chosen, the amount back to one.
     */
    public void resetGiftState() {
        selectedGift = null;
        giftCount = 1;
        giftLayout.resetState();
    }

    /**
     * After a prompt: the selection is cleared and the gifts and balances are loaded again.
     */
    public void reset() {
        resetGiftState();
        giftLayout.refreshGiftData();
        UserInfoManager.getInstance().fetchMyselfInfo(new GiftUserInfoCallback(this));
    }

    @Override
    public void onReset() {
        resetGiftState();
    }

    @Override
    public void onGiftSelected(FriendsSongMenuGiftItem gift, boolean selected) {
        selectedGift = selected ? gift : null;
    }

    /**
     * 6501: a gift and its amount were picked (no gift: the selection is cleared).
     */
    @Override
    public void bindFooter(EventBus.BusEvent event) {
        if (event.code == 6501) {
            if (event.payload == null || event.extraA == null) {
                resetGiftState();
            } else {
                giftCount = (Integer) event.payload;
                selectedGift = (FriendsSongMenuGiftItem) event.extraA;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendButtonView) {
            onSendClick();
        }
    }

    /**
     * Sends the chosen gift once the checks pass.
     */
    protected void onSendClick() {
        if (canSend()) {
            sendGift();
        }
    }

    private boolean canSend() {
        if (selectedGift == null) {
            AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.please_select_gift));
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
            return false;
        }
        if (selectedGift instanceof PackGiftItem) {
            if (((PackGiftItem) selectedGift).mNum < giftCount) {
                AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.gift_not_enough));
                return false;
            }
        } else {
            ConfigCache.GiftPurchaseResult result = ConfigCache.getInstance().checkGiftAffordable(selectedGift, giftCount);
            if (result == ConfigCache.GiftPurchaseResult.COIN_NOT_ENOUGH) {
                AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.coin_not_enough));
                return false;
            }
            if (result == ConfigCache.GiftPurchaseResult.BALANCE_NOT_ENOUGH) {
                showRechargeDialog();
                return false;
            }
        }
        UserInfo me = UserInfoManager.getInstance().getCurrentUser();
        if (selectedGift.isVip == 1 && (me == null || !me.isVip())) {
            showPrompt(StringResolver.getInstance().getString(R.string.error_10023),
                    StringResolver.getInstance().getString(R.string.join_vip), new GiftCancelOpenWebDialogListener(this),
                    StringResolver.getInstance().getString(R.string.cancel), new GiftCancelDialogListener(this));
            return false;
        }
        if (selectedGift.nobleType != 0) {
            if (me == null || !me.isNoble()) {
                showPrompt(StringResolver.getInstance().getString(R.string.open_noble_tips2),
                        StringResolver.getInstance().getString(R.string.open_noble), new GiftOpenWebDialogListener(this),
                        StringResolver.getInstance().getString(R.string.i_know), new GiftDismissDialogListener(this));
                return false;
            }
            if (me.nb_type < selectedGift.nobleType) {
                String noble = StringUtils.getNobleName(selectedGift.nobleType);
                showPrompt(StringUtils.format2(HSingApplication.getResString(R.string.open_noble_tips1), noble, noble),
                        StringResolver.getInstance().getString(R.string.open_noble), new GiftNobleUpgradeDialogListener(this),
                        StringResolver.getInstance().getString(R.string.i_know), new GiftNobleUpgradeDismissListener(this));
                return false;
            }
        }
        return true;
    }

    private void showPrompt(String message, String okText, com.quavovo.hsing.dialog.ItemSelectListener okListener,
                            String cancelText, com.quavovo.hsing.dialog.ItemSelectListener cancelListener) {
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        promptDialog = new TipDialog(activity);
        promptDialog.setGravity(Gravity.CENTER);
        promptDialog.setMessage(message);
        promptDialog.setPositiveButton(okText, okListener);
        promptDialog.setNegativeButton(cancelText, cancelListener);
        promptDialog.show();
    }

    /**
     * Not enough balance: offers to recharge; either way the panel starts over.
     */
    protected void showRechargeDialog() {
        showPrompt(StringResolver.getInstance().getString(R.string.error_10022),
                StringResolver.getInstance().getString(R.string.go_to_pay), (dialog, which) -> {
                    dialog.cancel();
                    ActivityLauncher.startRecharge(activity, "礼物面板");
                },
                StringResolver.getInstance().getString(R.string.cancel), new GiftCancelAndRefreshDialogListener(this));
    }
}
