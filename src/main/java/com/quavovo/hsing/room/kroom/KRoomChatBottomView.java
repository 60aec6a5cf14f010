/*
 * Builds the room's bottom toolbar. After inflation it wires a fixed, animated gift box, two gift
 * badges and an optional entry icon from the gift service's dynamic config. setButtons then fills
 * a horizontal container with ImageView buttons whose view ids are the item ids. The other methods
 * look these buttons up by id to toggle visibility, swap red-dot backgrounds, or compute
 * horizontal positions in this view's coordinates, mirrored in RTL, which also place the link-mic
 * count badge next to button 16. Clicks on the buttons and on the gift box go through onClick,
 * which forwards them to the listener given to setListener.
 */
package com.quavovo.hsing.room.kroom;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ActivityWebActivity;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.room.kroom.base.BaseRoomChatBottomView;
import com.quavovo.hsing.room.kroom.bean.KRoomDynamicConfig;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.RoomDataManager;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.popwindow.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KRoomChatBottomView extends BaseRoomChatBottomView implements View.OnClickListener {
    private LinearLayout container;
    private TextView linkMicNumText;
    private ImageView giftBox;
    private ImageView giftNew;
    private ImageView giftFirstPay;

    private ImageView dynamicConfigIcon;

    /**
     * Last value passed to setGiftNewVisible, kept so the new-gift badge can reappear once the
     * first-pay badge is hidden.
     */
    private boolean giftNewPending;

    /**
     * The ImageViews created by setButtons, in item order and including hidden ones;
     * setVisibleButtons walks this list rather than the container's children.
     */
    private List<View> buttons = new ArrayList<>();

    private Context context;

    public KRoomChatBottomView(Context context) {
        this(context, null);
    }

    public KRoomChatBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KRoomChatBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fields such as container and giftBox stay null until this runs, so methods that use them
        // must not be called before inflation finishes.
        initViews();
    }


    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.include_kroom_chat_bottom_view,this,true);
        container = findViewById(R.id.ll_container);
        linkMicNumText = findViewById(R.id.tv_connect);
        giftBox = findViewById(R.id.gift_box);
        giftBox.setOnClickListener(this);
        ((AnimationDrawable) giftBox.getBackground()).start();
        giftNew = findViewById(R.id.gift_new);
        giftFirstPay = findViewById(R.id.gift_first_pay);
        dynamicConfigIcon = findViewById(R.id.dynamic_config_icon);
        refreshDynamicConfig();
    }

    /**
     * Shows the entry icon only when the config and its entry are both non-null, otherwise hides
     * it; calling again re-reads the config and replaces the click listener.
     */
    public void refreshDynamicConfig() {
        KRoomDynamicConfig keRoomDynamicConfig = RoomModuleHub.getGiftService().getConfig();
        if (keRoomDynamicConfig != null && keRoomDynamicConfig.entry != null) {
            dynamicConfigIcon.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayUrl(dynamicConfigIcon, keRoomDynamicConfig.entry.icon);
            dynamicConfigIcon.setOnClickListener(v -> {
                // The lambda captures the config read at refresh time, so later config changes
                // apply only after another refreshDynamicConfig; a ratio of 0 opens target_url in
                // a full web activity, any other ratio is passed to a WebDialog shown on the
                // presenter's fragment manager.
                if (keRoomDynamicConfig.entry.getRatio() == 0) {
                    Intent intent = new Intent(HSingApplication.getInstance(), ActivityWebActivity.class);
                    intent.putExtra("base_webview_url", keRoomDynamicConfig.entry.target_url);
                    ActivityLauncher.start(HSingApplication.getInstance(), intent);
                } else {

                    WebDialog.Factory.create(keRoomDynamicConfig.entry.target_url, keRoomDynamicConfig.entry.getRatio())
                            .show(KRoomPresenter.getInstance().getFragmentManager(), "WebDialog");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            dynamicConfigIcon.setVisibility(GONE);
        }
    }


    /**
     * Adds the container's left offset to the child's left and half its width; in RTL the same
     * value is measured back from this view's right edge, and 0 is returned when no button has
     * that id. Example: container left 20, child left 100, width 30 gives 135 in LTR, and with
     * this view 400 wide gives 400 - 135 = 265 in RTL.
     */
    public int getItemCenterX(int id) {
        View child = findButton(id);
        if (child == null) return 0;
        int x;
        if (AppUrls.isRtl()) {
            x = getWidth() - (container.getLeft() + child.getLeft() + child.getWidth() / 2);
        } else {
            x = container.getLeft() + child.getLeft() + child.getWidth() / 2;
        }
        return x;
    }

    /**
     * Id 1 is answered from gift_layout's left edge directly, without RTL mirroring and without
     * searching the container; LTR results include the child's start padding, RTL results measure
     * from this view's right edge to the child's right edge.
     */
    public int getItemStartX(int id) {
        if (id == 1) {
            View giftLayout = findViewById(R.id.gift_layout);
            return giftLayout.getLeft();
        }
        View child = findButton(id);
        if (child == null) return 0;
        int x;
        if (AppUrls.isRtl()) {
            x = getWidth() - (container.getLeft() + child.getRight());
        } else {
            x = container.getLeft() + child.getLeft() + child.getPaddingStart();
        }
        return x;
    }

    /**
     * LTR returns the child's right edge; RTL returns the distance from this view's right edge to
     * the child's left edge, so in both cases it is the edge farther along the reading direction,
     * e.g. container left 20, child left 100, width 30 gives 150 in LTR.
     */
    public int getItemEndX(int id) {
        View child = findButton(id);
        if (child == null) return 0;
        int x;
        if (AppUrls.isRtl()) {
            x = getWidth() - (container.getLeft() + child.getLeft());
        } else {
            x = container.getLeft() + child.getLeft() + child.getWidth();
        }
        return x;
    }

    /**
     * Only the tracked list is emptied: the views stay in the container, so findButton still finds
     * them while setVisibleButtons no longer reaches them.
     */
    public void clearButtons() {
        buttons.clear();
        AnimationDrawable drawable = (AnimationDrawable) giftBox.getBackground();
        drawable.stop();
    }

    /**
     * Every button is a 30.72dp square, and each one except the item at index 0 gets an 11.52dp
     * start margin; the margin follows the index in items, not the position in the container, so
     * skipped items still count.
     */
    public void setButtons(ChatBottomItem... items) {
        // 先清空原有按钮
        buttons.clear();
        container.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            ChatBottomItem item = items[i];
            if (RoomDataManager.getInstance().isRoomGuide() && item.id == 2) {
                //房间引导  "更多"按钮不可见
                continue;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = DensityUtils.toPx(30.72f);
            params.height = DensityUtils.toPx(30.72f);
            if (i != 0) {
                params.setMarginStart(DensityUtils.toPx(11.52f));
            }
            ImageView btn = new ImageView(context);
            btn.setBackgroundResource(item.backgroundRes);
            // The item id becomes the view id so findButton, the position getters and onClick can
            // recognise the button; if two items share an id, findViewById returns the first
            // match.
            btn.setId(item.id);
            btn.setOnClickListener(this);
            // Disabled and invisible items are still added and tracked, so later visibility calls
            // can reveal them.
            btn.setEnabled(item.enabled);
            if (item.visible) {
                btn.setVisibility(VISIBLE);
            } else {
                btn.setVisibility(GONE);
            }
            container.addView(btn, params);
            buttons.add(btn);
        }
    }


    /**
     * Button 2 swaps between its red-dot and plain backgrounds; nothing happens when it is absent,
     * for example when setButtons skipped it during the room guide.
     */
    public void setMoreRedDot(boolean showRedDot) {
        ImageView btnMore = (ImageView) findButton(2);
        if (btnMore != null) {
            btnMore.setBackgroundResource(showRedDot ? R.drawable.kroom_chat_bottom_btn_more_red : R.drawable.kroom_chat_bottom_btn_more);
        }
    }

    /**
     * Searches only the container subtree, so the gift box and the entry icon are not found;
     * returns null for unknown ids.
     */
    public View findButton(int btnId) {
        return container.findViewById(btnId);
    }

    /**
     * Hiding button 16 also hides the link-mic count, but showing it does not bring the count
     * back; setLinkMicNum has to be called again.
     */
    public void setButtonVisible(int id, boolean visible) {
        View view = findButton(id);
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
        if (id == 16 && !visible) {
            hideLinkMicNum();
        }
    }

    /**
     * Shows exactly the listed ids among the tracked buttons and hides the rest; contains boxes
     * each int id and compares by value. Afterwards the link-mic count is hidden unless link mic
     * is both enabled and started.
     */
    public void setVisibleButtons(Integer... ids) {
        List<Integer> list = Arrays.asList(ids);
        for (int i = 0; i < buttons.size(); ++i) {
            View view = buttons.get(i);
            int id = view.getId();
            if (RoomDataManager.getInstance().isRoomGuide() && id == 2) {
                //房间引导  "更多"按钮不可见
                view.setVisibility(View.GONE);
                continue;
            }
            if (list.contains(id)) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }
        if (!RoomModuleHub.getAgoraService().isLinkMicEnabled() || !RoomModuleHub.getAgoraService().isLinkMicStarted()) {
            hideLinkMicNum();
        }
    }

    public void setBeautyRedDot(boolean showRedDot) {
        ImageView beautyView = (ImageView) findButton(11);
        if (beautyView != null) {
            beautyView.setBackgroundResource(showRedDot ? R.drawable.live_beauty_redpoint : R.drawable.live_beauty);
        }
    }

    /**
     * Only CheckBox views are affected; the ImageView buttons built by setButtons are left
     * unchanged.
     */
    public void setItemChecked(int id, boolean checked) {
        View view = container.findViewById(id);
        if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked(checked);
        }
    }

    public void hideLinkMicNum() {
        linkMicNumText.setVisibility(GONE);
    }

    /**
     * Returns at once when button 16 is absent. Otherwise the layout work is posted to the main
     * handler, so it can be called from any thread, and getItemEndX is read when the post runs.
     * The badge's start margin is the button's end X minus 12dp, e.g. end 200px minus 36px at
     * density 3 gives 164px, so it overlaps the button's end corner; the same value works in RTL
     * because both are measured from the right edge. The cast requires the badge's parent to be a
     * RelativeLayout.
     */
    public void setLinkMicNum(int number) {
        View view = findButton(16);
        if (view == null) return;
        ThreadManager.getInstance().getMainHandler().post(() -> {
            if (number == 0) {
                linkMicNumText.setVisibility(GONE);
            } else {
                linkMicNumText.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linkMicNumText.getLayoutParams();
                layoutParams.setMarginStart(getItemEndX(16) - DensityUtils.toPx(12f));
                layoutParams.topMargin = container.getTop() - DensityUtils.toPx(2f);
                linkMicNumText.setLayoutParams(layoutParams);
                linkMicNumText.setText(String.valueOf(number));
            }
        });
    }

    /**
     * While the first-pay badge is visible it takes precedence and the new-gift badge stays
     * hidden, but the request is remembered in giftNewPending.
     */
    public void setGiftNewVisible(boolean visible) {
        giftNewPending = visible;
        if (giftFirstPay.getVisibility() == VISIBLE) {
            giftNew.setVisibility(GONE);
        } else {
            giftNew.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Hiding the first-pay badge restores the new-gift badge if it was requested while hidden.
     */
    public void setGiftFirstPayVisible(boolean visible) {
        giftFirstPay.setVisibility(visible ? VISIBLE : GONE);
        if (!visible && giftNewPending) {
            giftNew.setVisibility(VISIBLE);
        }
    }

    /**
     * Single listener; when null, clicks only get the local handling in onClick.
     */
    private OnClickListener clickListener;

    public void setListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        // Button 11 clears its red dot and stores false under the first-show key.
        if (v.getId() == 11) {
            setBeautyRedDot(false);
            SettingsStore.getInstance().putBoolean("is_first_show_filter_point", false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
