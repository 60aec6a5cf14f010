/*
 * Bottom popup that shows a grid of room actions, chosen by the viewer's role and the room's live
 * type. refresh() works out a mode from the room info, buildMenu fills the shared items list for
 * that mode, and the inner adapter draws each MenuItem2 into a cell whose tag carries its action
 * id. A click on a cell passes through onClick to onMenuItemClick. Some actions change the room at
 * once. Others set a pending flag and dismiss, and onDismiss then opens the matching panel. The
 * mute cell's label follows the muted flag, and setMuted swaps that cell in place.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.callback.OnRoomUserListener;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.EventLogger;
import com.quavovo.hsing.utils.RoomDataManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

import JNI.pack.RoomFacade;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * K房间“更多”按钮的popup
 */
public class KRoomRadioMorePopup extends BasePopupWindow implements View.OnClickListener{
    private GridView gridView;

    private ArrayList<MenuItem2> items;
    private MoreItemAdapter adapter;
    /**
     * Set only by refresh: 1 for the owner in live type 4, 2 for the owner in live type 5, 3 for
     * an anchor in live type 5, 0 for everyone else. For any other live type it keeps its last
     * value, which starts at 0.
     */
    private int mode;

    /**
     * Set by action 0 and consumed in onDismiss. The panel opens only after this popup has gone.
     */
    private boolean lockPending;
    private boolean namePending;

    private KRoomPresenter roomManager;

    /**
     * Starts from AgoraRouter's isPlaying() and picks the label and icon of the action 3 cell.
     */
    private boolean muted;

    /**
     * setCallback must be called before a share cell (action 6) can be clicked, because
     * onMenuItemClick calls it without a null check.
     */
    private OnRoomUserListener callback;

    /**
     * Kept so showPasswordDialog can build its TipDialog from the same context.
     */
    Context context2;
    public KRoomRadioMorePopup(Context context) {
        super(context);
        context2 = context;
        muted = AgoraRouter.getInstance().isPlaying();

        // The content view has to be set before initViews, because initViews finds the grid inside
        // it.
        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_kroom_radio_more, null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.pop_style);
        setDimBackground(false);
        initViews();
        setupListeners();
    }

    private void initViews() {
        roomManager = KRoomPresenter.getInstance();
        items = new ArrayList<>();
        adapter = new MoreItemAdapter();
        gridView = (GridView) getContentView().findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        gridView.setVerticalSpacing(DimenUtil.dpToPx(17.33f));
    }

    private void setupListeners() {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the default branch exists, so every click is handled as a grid cell, and the action
        // id comes from the tag set in getView.
        switch (v.getId()) {
            default:
                onMenuItemClick((Integer) v.getTag(R.layout.grid_item_kroom_radio_more));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Each flag is cleared before its panel is shown, so a later dismiss does not open the panel
     * again.
     */
    @Override
    public void onDismiss() {
        super.onDismiss();
        if (lockPending) {
            lockPending = false;
            roomManager.showLockPanel(getContentView());
        }
        if (namePending) {
            namePending = false;
            roomManager.showNamePanel(getContentView());
        }
    }

    /**
     * Rebuilds items for the current mode. owner only gates the single/multiple cell in mode 2,
     * and info supplies the country and room-type cells. For example, a mode 1 owner of a public
     * room in a flavor without country support gets notice, lock, ban, share, mode, name and
     * room-type cells in 5 columns.
     */
    private void buildMenu(boolean owner, KRoomInfo info) {
        switch (mode) {
            case 1: {
                gridView.setNumColumns(5);
                items.clear();
                MenuItem2 item = new MenuItem2(0, R.drawable.voice_tc_gonggao, R.string.kroom_notice);
                items.add(item);
                item = new MenuItem2(1, R.drawable.voice_tc_fengsuo, R.string.lock);
                items.add(item);
                item = new MenuItem2(2, R.drawable.voice_tc_jinyan, R.string.ban_to_post);
                items.add(item);
                KRoomUserInfo selfInfo = RoomDataManager.getInstance().getSelfInfo();
                // When the self info belongs to the current user, a share cell takes the mute
                // cell's place.
                if (selfInfo != null && selfInfo.getUid() == RoomFacade.getMyUid()) {
                    item = new MenuItem2(6, R.drawable.voice_tc_fenxiang, R.string.share);
                    items.add(item);
                } else {
                    if (muted) {
                        item = new MenuItem2(3, R.drawable.voice_tc_jinyin2, R.string.mute_cancel);
                    } else {
                        item = new MenuItem2(3, R.drawable.voice_tc_jinyin, R.string.mute);
                    }
                    items.add(item);
                }
                // In mode 1 the single/multiple cell needs only self info. Mode 2 also requires
                // owner.
                if (RoomDataManager.getInstance().getSelfInfo() != null) {
                    if (RoomDataManager.getInstance().isRoomReady()) {
                        item = new MenuItem2(8, R.drawable.mode_single, R.string.mode_single);
                    } else {
                        item = new MenuItem2(8, R.drawable.mode_multiple, R.string.mode_multiple);
                    }
                    items.add(item);
                }
                item = new MenuItem2(9, R.drawable.mode_change_name, R.string.radio_room_name);
                items.add(item);
                //国家
                if (AppFlavor.isGosingFlavor() && UserInfoManager.getInstance().getCurrentUser().countryZoneCode != 0) {
                    if (info.getPropers().getHidden_country()) {
                        item = new MenuItem2(10, R.drawable.voice_tc_guoji_off, R.string.show_country);
                    } else {
                        item = new MenuItem2(10, R.drawable.voice_tc_guoji_on, R.string.hide_country);
                    }
                    items.add(item);
                }
                //房间类型
                if (info.getType() == 2) {
                    item = new MenuItem2(11, R.drawable.radio_room_private, R.string.room_private, String.format(Locale.US, HSingApplication.getResString(R.string.room_password_s), info.getPasswd()));
                } else {
                    item = new MenuItem2(11, R.drawable.radio_room_public, R.string.room_public);
                }
                items.add(item);
            }
            break;
            case 2: {
                gridView.setNumColumns(5);
                items.clear();
                MenuItem2 item = new MenuItem2(0, R.drawable.voice_tc_gonggao, R.string.kroom_notice);
                items.add(item);
                item = new MenuItem2(1, R.drawable.voice_tc_fengsuo, R.string.lock);
                items.add(item);
                item = new MenuItem2(2, R.drawable.voice_tc_jinyan, R.string.ban_to_post);
                items.add(item);
                KRoomUserInfo selfInfo = RoomDataManager.getInstance().getSelfInfo();
                if (selfInfo != null && selfInfo.getUid() == RoomFacade.getMyUid()) {
                    item = new MenuItem2(6, R.drawable.voice_tc_fenxiang, R.string.share);
                    items.add(item);
                } else {
                    if (muted) {
                        item = new MenuItem2(3, R.drawable.voice_tc_jinyin2, R.string.mute_cancel);
                    } else {
                        item = new MenuItem2(3, R.drawable.voice_tc_jinyin, R.string.mute);
                    }
                    items.add(item);
                }
                item = new MenuItem2(5, R.drawable.voice_tc_shezhi, R.string.set_singer);
                items.add(item);
                if (RoomDataManager.getInstance().getSelfInfo() != null && owner) {
                    if (RoomDataManager.getInstance().isRoomReady()) {
                        item = new MenuItem2(8, R.drawable.mode_single, R.string.mode_single);
                    } else {
                        item = new MenuItem2(8, R.drawable.mode_multiple, R.string.mode_multiple);
                    }
                    items.add(item);
                }
                item = new MenuItem2(9, R.drawable.mode_change_name, R.string.radio_room_name);
                items.add(item);
                //国家
                if(AppFlavor.isGosingFlavor()&&UserInfoManager.getInstance().getCurrentUser().countryZoneCode != 0) {
                    if (info.getPropers().getHidden_country()) {
                        item = new MenuItem2(10, R.drawable.voice_tc_guoji_off, R.string.show_country);
                    } else {
                        item = new MenuItem2(10, R.drawable.voice_tc_guoji_on, R.string.hide_country);
                    }
                    items.add(item);
                }
                //房间类型
                if (info.getType() == 2) {
                    item = new MenuItem2(11, R.drawable.radio_room_private, R.string.room_private, String.format(Locale.US, HSingApplication.getResString(R.string.room_password_s), info.getPasswd()));
                } else {
                    item = new MenuItem2(11, R.drawable.radio_room_public, R.string.room_public);
                }
                items.add(item);
            }
            break;
            case 3: {
                gridView.setNumColumns(3);
                items.clear();
                // The null entries draw as empty, unclickable cells, so in 3 columns the single
                // real cell sits in the middle.
                items.add(null);
                MenuItem2 item;
                KRoomUserInfo selfInfo = RoomDataManager.getInstance().getSelfInfo();
                if (selfInfo != null && selfInfo.getUid() == RoomFacade.getMyUid()) {
                    item = new MenuItem2(6, R.drawable.voice_tc_fenxiang, R.string.share);
                    items.add(item);
                } else {
                    if (muted) {
                        item = new MenuItem2(3, R.drawable.voice_tc_jinyin2, R.string.mute_cancel);
                    } else {
                        item = new MenuItem2(3, R.drawable.voice_tc_jinyin, R.string.mute);
                    }
                    items.add(item);
                }
                items.add(null);
            }
            break;
            case 0: {
                gridView.setNumColumns(3);
                items.clear();
                items.add(null);
                MenuItem2 item;
                if (muted) {
                    item = new MenuItem2(3, R.drawable.voice_tc_jinyin2, R.string.mute_cancel);
                } else {
                    item = new MenuItem2(3, R.drawable.voice_tc_jinyin, R.string.mute);
                }
                items.add(item);
                items.add(null);
            }
        }
    }

    /**
     * Must run before the popup is shown, because buildMenu reads mode and fills the list the
     * adapter displays. Ownership for mode comes from the room's owner uid, while the owner flag
     * passed to buildMenu comes from RoomDataManager's self info.
     */
    public void refresh() {
        KRoomUserInfo ownerInfo = RoomDataManager.getInstance().getSelfInfo();
        boolean owner = (ownerInfo != null) && (ownerInfo.getUid() == RoomFacade.getMyUid());
        KRoomInfo config = RoomFacade.getRoomInfo();
        KRoomUserInfo info = RoomFacade.getUserInfo(RoomFacade.getMyUid());

        switch (config.getPropers().getLive_type()) {
            case 4:
                if (config.getOwner() == RoomFacade.getMyUid()) {
                    mode = 1;
                } else {
                    mode = 0;
                }
                break;
            case 5:
                if (config.getOwner() == RoomFacade.getMyUid()) {
                    mode = 2;
                } else if (info.getPropers().getRoom_anchor() == 1) {
                    mode = 3;
                } else {
                    mode = 0;
                }
                break;
        }

        // The adapter reads items directly, so the grid is told to redraw after the list is
        // rebuilt.
        buildMenu(owner, config);
        adapter.notifyDataSetChanged();
    }

    /** Same as refresh(): the menu follows the room's current state. */
    public void refreshItems() {
        refresh();
    }

    /**
     * actionId values match the ids given to MenuItem2 in buildMenu. Ids with no case do nothing.
     */
    public void onMenuItemClick(int actionId) {
        switch (actionId) {
            case 3: {
                //静音
                boolean mute = muted;
                // muted flips only when startEngine returns true. The event is logged whenever
                // muted was false before the click, whether or not the call succeeded.
                if (AgoraRouter.getInstance().startEngine(!mute)) {
                    setMuted(!mute);
                }
                if (mute == false) {
                    EventLogger.reportEventType("radio_update_mute", "");
                }
            }
            break;
            case 0:
                lockPending = true;
                dismiss();
                break;
            case 1:
                // Action 1 calls setLocked(true) and action 2 calls setLocked(false), each then
                // closing the popup.
                roomManager.setLocked(true);
                dismiss();
                break;
            case 2:
                roomManager.setLocked(false);
                dismiss();
                break;
            case 5:
                roomManager.showSingerSetting();
                dismiss();
                break;
            case 6:
                callback.onRoomUser(R.id.kroom_radio_share, null);
                dismiss();
                break;
            case 8:
                //多人连麦设置
                boolean multie = RoomDataManager.getInstance().isRoomReady();
                // Switches to single mode when isRoomReady() is true, matching the cell's label.
                roomManager.setSingleMode(multie);
                dismiss();
                break;
            case 9:
                //房间命名
                namePending = true;
                dismiss();
                break;
            case 10:
                //是否展示国家
                RoomFacade.hideCountry(RoomFacade.getRoomInfo().getPropers().getHidden_country()?0:1);
                dismiss();
                break;
            case 11:
                //房间类型
                if (RoomFacade.getRoomInfo().getType() == 2) {
                    showPasswordDialog(null);
                } else {
                    // new 4-digit room password
                    Random random = new SecureRandom();
                    StringBuffer buffer = new StringBuffer();
                    // Each digit 0-9 is appended as text, so leading zeros are kept. Draws of 0,
                    // 3, 7, 2 give "0372".
                    for (int i = 0; i < 4; i++) {
                        buffer.append(random.nextInt(10));
                    }
                    showPasswordDialog(buffer.toString());
                }
                break;
        }
    }

    /**
     * Does nothing if the state is unchanged. It finds the first non-null cell with action 3 and
     * replaces it at the same index. When no mute cell exists, for example because share took its
     * place, only the flag changes.
     */
    public void setMuted(boolean mute) {
        if (muted == mute) {
            return;
        }
        muted = mute;
        MenuItem2 item = null;
        int position = 0;
        for (int i = 0; i < items.size(); i++) {
            MenuItem2 muteItem = items.get(i);
            if (muteItem == null) {
                continue;
            }
            if (muteItem.actionId == 3) {
                position = i;
                item = muteItem;
                break;
            }
        }
        if (item == null) {
            return;
        }

        if (muted) {
            item = new MenuItem2(3, R.drawable.voice_tc_jinyin2, R.string.mute_cancel);
        } else {
            item = new MenuItem2(3, R.drawable.voice_tc_jinyin, R.string.mute);
        }

        // Removing and re-adding at the same index keeps the grid order.
        items.remove(position);
        items.add(position, item);

        adapter.notifyDataSetChanged();
    }

    /**
     * Asks to confirm the room type change; a null password means switching to public.
     */
    private void showPasswordDialog(String password) {
        // The dialog cannot be closed by back or an outside touch. Its confirm button hands this
        // popup and the password, null or not, to NetRetryCallback.
        TipDialog dlg = new TipDialog(context2);
        dlg.setGravity(Gravity.CENTER);
        if (password == null) {
            dlg.setMessage(StringResolver.getInstance().getString(R.string.room_public_hint));
        } else {
            dlg.setMessage(String.format(Locale.US, StringResolver.getInstance().getString(R.string.room_private_hint_s), password));
        }
        dlg.finishSetup();
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setPositiveButton(StringResolver.getInstance().getString(R.string.confirm), new NetRetryCallback(this, password));
        dlg.show();
    }

    public void setCallback(OnRoomUserListener callback) {
        this.callback = callback;
    }

    /**
     * Inner class that reads the outer items list, so every change to it needs
     * notifyDataSetChanged.
     */
    private final class MoreItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MenuItem2 getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            View v;
            // A recycled cell reuses the holder stored in its plain tag.
            if (convertView == null) {
                holder = new ItemViewHolder();
                v = LayoutInflater.from(HSingApplication.getAppContext()).inflate(R.layout.grid_item_kroom_radio_more, parent, false);
                holder.ivIcon = (ImageView) v.findViewById(R.id.grid_item_kroom_radio_more_iv);
                holder.tvTitle = (TextView) v.findViewById(R.id.grid_item_kroom_radio_more_tv);
                holder.tvSubtitle = (TextView) v.findViewById(R.id.grid_item_kroom_radio_more_tv2);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ItemViewHolder) v.getTag();
            }
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            // The width is set every time a cell is bound, using the current column count:
            // screen width minus two side margins, divided by the columns. E.g.
            // on a 1080 px screen with a 34 px margin: (1080 - 68) / 5 = 202 px.
            lp.width = (DimenUtil.getScreenWidth() - DimenUtil.dpToPx(11.33f) * 2) / gridView.getNumColumns();
            v.setLayoutParams(lp);
            MenuItem2 item = getItem(position);
            if (item != null) {
                holder.ivIcon.setBackgroundResource(item.iconRes);
                holder.tvTitle.setText(item.textRes);
                // The subtitle is always reset, so a recycled cell does not keep an old password.
                if (item.text != null) {
                    holder.tvSubtitle.setText(item.text);
                }else {
                    holder.tvSubtitle.setText("");
                }
                v.setOnClickListener(KRoomRadioMorePopup.this);
                // Stored under the layout id key, separate from the holder tag, so both live on
                // the same view. onClick reads it back.
                v.setTag(R.layout.grid_item_kroom_radio_more, item.actionId);
            } else {
                // A null entry also loses its click listener, so a recycled cell cannot fire its
                // previous action.
                holder.ivIcon.setBackground(null);
                holder.tvTitle.setText("");
                holder.tvSubtitle.setText("");
                v.setOnClickListener(null);
            }
            return v;
        }

        private final class ItemViewHolder {
            private ImageView ivIcon;
            private TextView tvTitle;
            private TextView tvSubtitle;
        }
    }

    /**
     * One grid cell: actionId is handled by onMenuItemClick, iconRes is the background drawable,
     * textRes is the title, and text is an optional subtitle.
     */
    public static final class MenuItem2 {
        public int actionId;
        public int iconRes;
        public int textRes;
        public String text;

        public MenuItem2(int actionId, int iconRes, int textRes) {
            this.actionId = actionId;
            this.iconRes = iconRes;
            this.textRes = textRes;
        }
        public MenuItem2(int actionId, int iconRes, int textRes,String text) {
            this(actionId,iconRes,textRes);
            this.text = text;
        }
    }
}
