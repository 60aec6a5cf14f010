/*
 * Displays a karaoke room's queue of ordered songs as a RecyclerView list. Row 0 is a strip of up
 * to three ranked avatars and row 1 is a tip header, which in multi-radio KTV rooms also carries
 * an auto-play toggle. The remaining rows show one queued item each; in paired PK layout
 * (hideHead) the first two items share a single row. Binding reads the shared micItems list, the
 * chorus applicant cache, rankList, the mode flags and the caller's own user info, then pushes
 * user actions to KRoomJNI and KMicJNI and to confirmation dialogs. setSelfUserInfo must be called
 * before item rows bind, and the dialogs rely on the Context captured when a holder is created.
 */
package com.quavovo.hsing.adapter;

import JNI.pack.KMicJNI;
import JNI.pack.KRoomJNI;
import JNI.pack.RoomFacade;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.ChorusApplyDialog;
import com.quavovo.hsing.dialog.ChorusLyricDialog;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.OrderSongRank;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.UserNickTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class KRoomOrderSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{
    /**
     * View type ids; getItemViewType picks one from the adapter position alone, and
     * onCreateViewHolder inflates a different layout for each.
     */
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_RANK = 4;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_PK_ITEM = 3;
    /**
     * The caller's list, held by reference and not copied, so changes the caller makes show up
     * after the next notify call; index 0 is the first queued item.
     */
    List<KMicItem> micItems;
    Context context;
    int selectedIndex = -1;
    /**
     * The viewer's own info; every item-row role check dereferences it, so it has to be set
     * through setSelfUserInfo before item rows bind.
     */
    KRoomUserInfo selfUserInfo;
    private TipDialog tipDialog;
    private TipDialog playMicDialog;
    int queueMode;
    /**
     * Holds whichever sing animation was started most recently, since each binding method that
     * shows the singing state assigns it.
     */
    private AnimationDrawable animationDrawable;
    /**
     * True for PK mode values 1 and 2; familyPkMode is true only for 2 and only changes the header
     * tip text.
     */
    boolean pkMode = false;

    private boolean familyPkMode;
    /**
     * Text shown next to the singing animation, set from outside and reused by every row that
     * shows the singing state.
     */
    private String singStatusText;
    /**
     * Ordering-permission rule code that getRoleText turns into the header's list of who may
     * order.
     */
    private int orderRule;

    ChorusLyricDialog songDialog;
    ChorusApplyDialog userListDialog;
    /**
     * Chorus applicants cached by mic item id; bindSongItem reads it to count applicants and asks
     * for the list only when an id has no entry.
     */
    HashMap<Integer, ArrayList<KRoomUserInfo>> chorusApplicants;

    /**
     * When true, the list uses the paired PK layout: position 2 becomes one row holding the first
     * two items, and the row count drops by one.
     */
    private boolean hideHead;

    /**
     * Labels looked up once, when the class loads. getRoleText addresses them by index: 0 owner, 1
     * admin, 2 vip, 3 audience, 4 anyone.
     */
    private static final String[] ROLE_LABELS = {
            ResourceHelper.getInstance().getString(R.string.kroom_owner),
            ResourceHelper.getInstance().getString(R.string.kroom_admin),
            ResourceHelper.getInstance().getString(R.string.kroom_vip),
            ResourceHelper.getInstance().getString(R.string.audience),
        ResourceHelper.getInstance().getString(R.string.anyone)
    };

    /**
     * Creates the rank list here because its field is declared further down and setRankList clears
     * it before refilling it.
     */
    public KRoomOrderSongAdapter(List<KMicItem> list) {
        super();
        this.micItems = list;
        chorusApplicants = new HashMap<>();
        rankList = new ArrayList<>();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the two portrait views are handled here; binding stores a KRoomUserInfo in their
        // tag, and a null tag (for example an empty chorus partner slot) opens no card.
        switch (view.getId()) {
            case R.id.order_portrait_iv:
            case R.id.order_portrait_iv2:
                KRoomUserInfo userInfo = (KRoomUserInfo) view.getTag();
                if (userInfo != null) {
                    KRoomPresenter.getInstance().showUserCard(userInfo);
                }
                break;
            default:
                break;
        }
        // Runs for every click, whether or not a user card was shown.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getItemCount() {
        // One rank row plus one header row plus one row per item. Paired mode folds two items into
        // one row, so 5 items give 7 rows normally and 6 rows when paired.
        int count = micItems.size() + 1 + 1;
        return hideHead ? count - 1 : count;
    }

    /**
     * Maps the ordering rule code to the allowed roles. Rule 4 gives owner, admin and audience
     * joined by full-width commas; 0 gives the "anyone" label alone, and any unlisted code falls
     * back to the owner label alone.
     */
    public String getRoleText(int rule) {
        switch (rule) {
            case 7:
                return joinWithComma(ROLE_LABELS[0]);
            case 0:
                return joinWithComma(ROLE_LABELS[4]);
            case 4:
                return joinWithComma(ROLE_LABELS[0], ROLE_LABELS[1], ROLE_LABELS[3]);
            case 6:
                return joinWithComma(ROLE_LABELS[0], ROLE_LABELS[3]);
            case 5:
                return joinWithComma(ROLE_LABELS[0], ROLE_LABELS[1]);
            case 3:
                return joinWithComma(ROLE_LABELS[0], ROLE_LABELS[2]);
            case 2:
                return joinWithComma(ROLE_LABELS[0], ROLE_LABELS[2], ROLE_LABELS[3]);
            case 1:
                return joinWithComma(ROLE_LABELS[0], ROLE_LABELS[1], ROLE_LABELS[2]);
            default:
                return joinWithComma(ROLE_LABELS[0]);
        }
    }

    /**
     * Joins with a full-width comma placed only between entries, so ("A", "B", "C") becomes
     * "A，B，C", a single entry is returned unchanged and no arguments give an empty string.
     */
    private String joinWithComma(String... strings) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            sb.append(strings[i]);
            if (i != strings.length - 1) {
                sb.append("，");
            }
        }
        return sb.toString();
    }


    /**
     * Replaces the cached applicant list for this mic id; if the applicant dialog is open for the
     * same song id it shows the new list at once, and then every row rebinds so the count badge
     * updates.
     */
    public void onChorusApplicantsUpdated(int micID,ArrayList<KRoomUserInfo> list)
    {
        chorusApplicants.put(micID, list);
        if(userListDialog != null && userListDialog.isShowing() && micID == userListDialog.getSongId())
        {
            userListDialog.setUserList(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends one applicant, creating the list on the first one; the same user added twice is
     * stored twice because no duplicate check is made.
     */
    public void addChorusApplicant(int micId, KRoomUserInfo info)
    {
        if(chorusApplicants.containsKey(micId))
            chorusApplicants.get(micId).add(info);
        else
        {
            ArrayList<KRoomUserInfo> list = new ArrayList<KRoomUserInfo>();
            list.add(info);
            chorusApplicants.put(micId, list);
        }
        if(userListDialog != null && userListDialog.isShowing() && micId == userListDialog.getSongId())
        {
            userListDialog.setUserList(chorusApplicants.get(micId));
        }
        notifyDataSetChanged();
    }

    /**
     * After a partner is chosen the cached applicants for that item are dropped, so a later bind
     * asks for the list again. Only the first item with a matching id gets the partner; if none
     * matches, only the cache removal and the refresh happen.
     */
    public void onChorusPartnerSet(int micId,int partnerUid)
    {
        chorusApplicants.remove(micId);
        for(KMicItem item : micItems)
        {
            if(item.getId() == micId)
            {
                item.getPropers().setPartner(partnerUid);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setQueueMode(int mode)
    {
        queueMode = mode;
    }

    public void setOrderRule(int orderRule) {
        this.orderRule = orderRule;
    }

    /**
     * Any value other than 1 or 2 clears both PK flags; hideHead is not touched here, so the
     * paired layout is ended through resetPkHead.
     */
    public void setPkMode(int mode) {
        pkMode = (mode == 1 || mode == 2);
        familyPkMode = (mode == 2);
        notifyDataSetChanged();
    }

    /**
     * Holds one normal queue row; both portraits send clicks to the adapter, which opens the user
     * card stored in the tag.
     */
    public class OrderSongItemHolder extends RecyclerView.ViewHolder{
        //点歌列表item模块
        private TextView  positionView;
        private RoundImageView1 portrait1;
        private RoundImageView1 portrait2;
        private UserNickTextView userName1, userName2;
        private TextView songNameView, familyTagView;
        TextView applyView;
        private View cancelLayout;
        private ImageView cancelOrder;
        private ImageView singAnim;
        private TextView remainTime;
        private ImageView orderType;
        private View statusLayout;
        private HSingTextXView applyNumView;

        public OrderSongItemHolder(View view) {
            super(view);
           positionView = (TextView) view.findViewById(R.id.position_tv);
            portrait1 = (RoundImageView1) view.findViewById(R.id.order_portrait_iv);
            portrait2 = (RoundImageView1) view.findViewById(R.id.order_portrait_iv2);
            // The partner portrait gets a one-pixel white border once, at creation, so the border
            // is not reapplied on every bind.
            portrait2.setBorder(1.0F, HSingApplication.getResColor(R.color.pure_white));
            songNameView = (TextView) view.findViewById(R.id.order_song_name_tv);
            familyTagView = (TextView) view.findViewById(R.id.family_pk_tag_tv);
            userName1 = (UserNickTextView) view.findViewById(R.id.order_user_name_tv);
            userName2 = (UserNickTextView) view.findViewById(R.id.order_user_name_tv2);
            cancelLayout = view.findViewById(R.id.cancel_layout);
            cancelOrder = (ImageView) view.findViewById(R.id.cancel_order);
            singAnim = (ImageView) view.findViewById(R.id.sing_anim_iv);
            remainTime = (TextView) view.findViewById(R.id.remain_time);
            orderType = (ImageView) view.findViewById(R.id.order_type);
            statusLayout = view.findViewById(R.id.rl_sing_status);
            applyView = (TextView)view.findViewById(R.id.order_item_apply);
            applyNumView=(HSingTextXView)view.findViewById(R.id.order_item_applynum);
            portrait1.setOnClickListener(KRoomOrderSongAdapter.this);
            portrait2.setOnClickListener(KRoomOrderSongAdapter.this);
        }
    }

    public class OrderSongHeadHolder extends RecyclerView.ViewHolder {
        private TextView tipView;
        private TextView autoMicText;
        private SwitchButton autoMicToggle;

        public OrderSongHeadHolder(View view) {
            super(view);
            this.tipView = (TextView) view.findViewById(R.id.tip_tv);
            this.autoMicText = (TextView) view.findViewById(R.id.auto_mic_text);
            this.autoMicToggle = (SwitchButton) view.findViewById(R.id.auto_mic_toggle);
        }
    }

    /**
     * Holds the paired PK row: two halves with the same child ids, each looked up inside its own
     * sub-layout so the two sides stay apart.
     */
    public class OrderPkItemHolder extends RecyclerView.ViewHolder {
        private View pkItem1Layout, pkItem2Layout;
        private ImageView pkIcon1;
        private RoundImageView1 portrait1;
        private TextView songName1, familyTag1;
        private UserNickTextView userName1;
        private View cancelLayout1;
        private ImageView cancelOrder1;
        private ImageView singAnim1;
        private TextView remainTime1;
        private ImageView orderType1;
        private TextView pkCancel1;
        private View statusLayout1;

        private ImageView pkIcon2;
        private RoundImageView1 portrait2;
        private TextView songName2, familyTag2;
        private UserNickTextView userName2;
        private View cancelLayout2, statusLayout2;
        private ImageView cancelOrder2;
        private ImageView singAnim2;
        private TextView remainTime2;
        private ImageView orderType2;
        private TextView pkCancel2;

        public OrderPkItemHolder(View view) {
            super(view);
            pkItem1Layout = view.findViewById(R.id.kroom_orded_pk_rl_item1);
            pkItem2Layout = view.findViewById(R.id.kroom_orded_pk_rl_item2);
            pkIcon1 = (ImageView)pkItem1Layout.findViewById(R.id.order_pk_icon);
            portrait1 = (RoundImageView1) view.findViewById(R.id.order_portrait_iv);
            songName1 = (TextView)pkItem1Layout.findViewById(R.id.order_song_name_tv);
            familyTag1 = (TextView)pkItem1Layout.findViewById(R.id.family_pk_tag_tv);
            userName1 = (UserNickTextView) pkItem1Layout.findViewById(R.id.order_user_name_tv);
            cancelLayout1 = pkItem1Layout.findViewById(R.id.cancel_layout);
            cancelOrder1 = (ImageView) pkItem1Layout.findViewById(R.id.cancel_order);
            singAnim1 = (ImageView) pkItem1Layout.findViewById(R.id.sing_anim_iv);
            remainTime1 = (TextView) pkItem1Layout.findViewById(R.id.remain_time);
            orderType1 = (ImageView) pkItem1Layout.findViewById(R.id.order_type);
            pkCancel1 = (TextView) pkItem1Layout.findViewById(R.id.tv_pk_cancel);
            // The PK cancel label is fixed text, set once here; binding only toggles whether it is
            // shown.
            pkCancel1.setText(ResourceHelper.getInstance().getString(R.string.kroom_pk_cancel));
            statusLayout1 = pkItem1Layout.findViewById(R.id.rl_sing_status);

            statusLayout2 = pkItem2Layout.findViewById(R.id.rl_sing_status);

            pkIcon2 = (ImageView)pkItem2Layout.findViewById(R.id.order_pk_icon);
            portrait2 = (RoundImageView1) pkItem2Layout.findViewById(R.id.order_portrait_iv);
            songName2 = (TextView)pkItem2Layout.findViewById(R.id.order_song_name_tv);
            familyTag2 = (TextView)pkItem2Layout.findViewById(R.id.family_pk_tag_tv);
            userName2 = (UserNickTextView) pkItem2Layout.findViewById(R.id.order_user_name_tv);
            cancelLayout2 = pkItem2Layout.findViewById(R.id.cancel_layout);
            cancelOrder2 = (ImageView) pkItem2Layout.findViewById(R.id.cancel_order);
            singAnim2 = (ImageView) pkItem2Layout.findViewById(R.id.sing_anim_iv);
            remainTime2 = (TextView) pkItem2Layout.findViewById(R.id.remain_time);
            orderType2 = (ImageView) pkItem2Layout.findViewById(R.id.order_type);
            pkCancel2 = (TextView) pkItem2Layout.findViewById(R.id.tv_pk_cancel);
            pkCancel2.setText(ResourceHelper.getInstance().getString(R.string.kroom_pk_cancel));

            portrait1.setOnClickListener(KRoomOrderSongAdapter.this);
            portrait2.setOnClickListener(KRoomOrderSongAdapter.this);
        }
    }

    /**
     * Holds the rank strip with exactly three avatar slots; the title is fixed text set once at
     * creation.
     */
    public class OrderSongRankHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private GiftSenderView[] rankViews;

        public OrderSongRankHolder(View view) {
            super(view);
            rankViews = new GiftSenderView[3];
            titleView = (TextView)view.findViewById(R.id.rank_title);
            rankViews[0] = (GiftSenderView)view.findViewById(R.id.rank_1);
            rankViews[1] = (GiftSenderView)view.findViewById(R.id.rank_2);
            rankViews[2] = (GiftSenderView)view.findViewById(R.id.rank_3);

            titleView.setText(HSingApplication.getResString(R.string.king_of_sing));
        }
    }

    /**
     * Binds the paired row with micItems[0] on the red side and micItems[1] on the blue side.
     * Images and click listeners are cleared first because a recycled holder keeps whatever the
     * last bind left in them.
     */
    private void bindPkItem(int position, OrderPkItemHolder holder, KMicItem item1, KMicItem item2) {
        holder.pkIcon1.setImageResource(R.drawable.label_red);
        holder.pkIcon2.setImageResource(R.drawable.label_blue);
        bindUserAndSong(holder.portrait1, holder.orderType1, holder.songName1, holder.userName1, item1);
        bindUserAndSong(holder.portrait2, holder.orderType2, holder.songName2, holder.userName2, item2);

        holder.cancelOrder1.setImageBitmap(null);
        holder.singAnim1.setImageBitmap(null);
        holder.singAnim1.setOnClickListener(null);

        holder.cancelOrder2.setImageBitmap(null);
        holder.singAnim2.setImageBitmap(null);
        holder.singAnim2.setOnClickListener(null);

        // Each cancel button gets a listener carrying its own item and the row index.
        holder.cancelOrder1.setOnClickListener(new MicSeatKickListener(this, item1, position));
        holder.cancelOrder2.setOnClickListener(new MicSeatKickListenerAlt(this, item2, position));
        bindPkCancelButtons(holder, item1, item2);
    }

    /**
     * Shared by both halves of the PK row. Avatar and tag are set only when the user info and its
     * propers exist. Video code 1 shows the video icon and the song name, 2 shows the live icon
     * with the "live" label in place of the name, and 0 or any other code shows the audio icon and
     * the song name.
     */
    private void bindUserAndSong(ImageView imageView, ImageView orderType, TextView songName1, UserNickTextView userName1, KMicItem item1) {
        KRoomUserInfo item1UserInfo = item1.userInfo;
        if (item1UserInfo != null && item1UserInfo.getPropers() != null) {
            ImageLoader.getInstance().displayUrl(imageView, item1UserInfo.getSmallHeadImg(), ImageOptions.loginAvatarOptions);
            imageView.setTag(item1UserInfo);
        }

        int video1 = item1.getPropers().getVideo();
        switch (video1) {
            case 1:
                orderType.setImageResource(R.drawable.order_video);
                songName1.setText(item1.getSongName());
                break;
            case 2:
                orderType.setImageResource(R.drawable.order_live);
                songName1.setText(ResourceHelper.getInstance().getString(R.string.live));
                break;
            case 0:
            default:
                orderType.setImageResource(R.drawable.order_audio);
                songName1.setText(item1.getSongName());
                break;
        }

        if (item1UserInfo != null) {
            String nick1 = item1UserInfo.getNick();
            if (!TextUtils.isEmpty(nick1)) {
                userName1.setNickText(nick1, item1UserInfo.isVip());
            }
        }
    }

    /**
     * Decides which PK half shows a cancel control and which one shows the singing state. Cancel
     * appears only when the item's rid is 0 or equals the current room id and the viewer either
     * ordered the item, has role 400 or 500, or has manage permission.
     */
    private void bindPkCancelButtons(OrderPkItemHolder holder, KMicItem item1, final KMicItem item2) {
        int rid1 = item1.getPropers().getRid();
        if (rid1 == 0 || rid1 == RoomFacade.getRoomInfo().getRoomId()) {
            if (item1.getUid() == HSingApplication.getInstance().getUid() || selfUserInfo.getRole() == 400 || selfUserInfo.getRole() == 500 || RoomModuleHub.getAgoraService().hasManagePermission()) {
                holder.cancelLayout1.setVisibility(View.VISIBLE);
                holder.cancelOrder1.setVisibility(View.VISIBLE);
                holder.cancelOrder1.setImageResource(R.drawable.kroom_cancel);
                holder.pkCancel1.setVisibility(View.GONE);
            }

        }

        int rid2 = item2.getPropers().getRid();
        if (rid2 == 0 || rid2 == RoomFacade.getRoomInfo().getRoomId()) {
            if (item2.getUid() == HSingApplication.getInstance().getUid() || selfUserInfo.getRole() == 400 || selfUserInfo.getRole() == 500 || RoomModuleHub.getAgoraService().hasManagePermission()) {
                holder.cancelLayout2.setVisibility(View.VISIBLE);
                holder.cancelOrder2.setVisibility(View.VISIBLE);
                holder.pkCancel2.setVisibility(View.GONE);
                holder.cancelOrder2.setImageResource(R.drawable.kroom_cancel);
            }
        }

        // A finish value of 0 means the first item is still singing, so its half shows the
        // animation and the status text; otherwise the second half takes the singing state and the
        // first half loses both its status and its cancel controls.
        if (item1.getPropers().getFinish() == 0) {
            //第一项为唱歌状态
            holder.statusLayout2.setVisibility(View.GONE);
            holder.statusLayout1.setVisibility(View.VISIBLE);
            holder.singAnim1.setBackgroundResource(R.drawable.kroom_sing_animation);
            animationDrawable = (AnimationDrawable) holder.singAnim1.getBackground();
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
            holder.remainTime1.setText(singStatusText);

            // While the first item sings, a second item whose delete flag is 1 shows the PK cancel
            // label in place of the cancel icon and hides its own status.
            if (item2.getPropers().getDelete() == 1) {
                holder.statusLayout2.setVisibility(View.GONE);
                holder.cancelLayout2.setVisibility(View.VISIBLE);
                holder.pkCancel2.setVisibility(View.VISIBLE);
                holder.cancelOrder2.setVisibility(View.GONE);
            }
        } else {
            holder.statusLayout1.setVisibility(View.GONE);
            holder.cancelLayout1.setVisibility(View.GONE);
            holder.statusLayout2.setVisibility(View.VISIBLE);
            holder.singAnim2.setBackgroundResource(R.drawable.kroom_sing_animation);
            animationDrawable = (AnimationDrawable) holder.singAnim2.getBackground();
            if(!animationDrawable.isRunning())
                animationDrawable.start();
            holder.remainTime2.setText(singStatusText);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {
        final int viewType = getItemViewType(position);
        // With an empty queue, item and PK rows skip binding, while the rank and header rows still
        // bind because they do not read micItems.
        if (micItems.isEmpty() && (viewType != TYPE_RANK && viewType != TYPE_HEAD)) {
            return;
        }

        switch (viewType) {
            case TYPE_HEAD:
                final OrderSongHeadHolder headHolder = (OrderSongHeadHolder)vh;
                // The header tip depends on mode: PK or family PK text, or else the list of roles
                // allowed to order under the current rule.
                if (pkMode) {
                    if (familyPkMode)
                        headHolder.tipView.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.family_pk_mode_tip)));
                    else
                        headHolder.tipView.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.pk_mode_tip)));
                } else {
                    final String roleText = getRoleText(orderRule);
                    headHolder.tipView.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.who_can_order_mic), roleText));
                }

                // In multi-radio KTV rooms the tip is replaced with that room's own text,
                // overriding the PK and rule text set just above.
                if (RoomModuleHub.getAgoraService().isMultiRadioKtv()) {
                    headHolder.tipView.setText(HSingApplication.getResString(R.string.kroom_multi_radio_ktv_order_song_tip));
                    //多人电台单独显示
                    KRoomUserInfo selfInfo = RoomFacade.getUserInfo(RoomFacade.getMyUid());
                    // Managers are self info with role 500 or 400 or with manage permission; a
                    // missing self info counts as not a manager.
                    boolean isManager = selfInfo != null && (selfInfo.getRole() == 500 || selfInfo.getRole() == 400 || RoomModuleHub.getAgoraService().hasManagePermission());

                    // Managers always see the auto-play label beside their toggle; other users see
                    // auto-play or host-play according to the queue's current mode.
                    if (isManager) {
                        headHolder.autoMicText.setText(HSingApplication.getResString(R.string.auto_play));
                    } else if (RoomModuleHub.getMicQueue().isAutoPlay()) {
                        headHolder.autoMicText.setText(HSingApplication.getResString(R.string.auto_play));
                    } else {
                        headHolder.autoMicText.setText(HSingApplication.getResString(R.string.host_play));
                    }

                    headHolder.autoMicText.setVisibility(View.VISIBLE);
                    headHolder.autoMicToggle.setVisibility(isManager ? View.VISIBLE : View.GONE);
                    headHolder.autoMicToggle.setAnimationDuration(200L);
                    headHolder.autoMicToggle.setFadeBack(false);
                    // Checked sends play mode 0 and unchecked sends play mode 1. The listener is
                    // attached before the switch is restored below with the no-event setter, so
                    // restoring the current state on bind sends nothing to the queue.
                    headHolder.autoMicToggle.setOnCheckedChangeListener((buttonView, checked) -> {
                        if (checked) {
                            headHolder.autoMicToggle.setBackDrawableRes(R.drawable.auto_apply_bg_selected);
                            KRoomJNI.changeMicQueuePlayMode(0);
                        } else {
                            headHolder.autoMicToggle.setBackDrawableRes(R.drawable.auto_apply_bg_unselected);
                            KRoomJNI.changeMicQueuePlayMode(1);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                    });

                    boolean autoMicToggleState = RoomModuleHub.getMicQueue().isAutoPlay();
                    // The switch and its background both follow the queue's auto-play state, so a
                    // rebind after a mode change shows the new state.
                    headHolder.autoMicToggle.setCheckedImmediatelyNoEvent(autoMicToggleState);
                    headHolder.autoMicToggle.setBackDrawableRes(autoMicToggleState ? R.drawable.auto_apply_bg_selected : R.drawable.auto_apply_bg_unselected);

                } else {
                    headHolder.autoMicText.setText("");
                    headHolder.autoMicText.setVisibility(View.GONE);
                    headHolder.autoMicToggle.setVisibility(View.GONE);
                }
                break;
            case TYPE_RANK:
                OrderSongRankHolder holder = (OrderSongRankHolder)vh;
                // Fills one avatar slot for each rank entry up to three and hides the slots past
                // the end; slot i gets frame i + 1, so the top entry gets frame 1.
                for(int i = 0; i < holder.rankViews.length; i++){
                    if(i < rankList.size()){
                        holder.rankViews[i].setVisibility(View.VISIBLE);
                        holder.rankViews[i].setAvatarUrl(rankList.get(i).getUinfo().getSmallHeadImg());
                        holder.rankViews[i].setAvatarFrame(i + 1);
                    }else{
                        holder.rankViews[i].setVisibility(View.GONE);
                    }

                }
                holder.itemView.setOnClickListener(new QueueSingClickListener(this));
                break;
            case TYPE_PK_ITEM:
                // The PK row only ever sits at position 2, so index is 1 and the row shows
                // micItems[0] and micItems[1].
                int index = position - 1;
                bindPkItem(index, (OrderPkItemHolder) vh, micItems.get(index - 1), micItems.get(index + 0));
                break;
            case TYPE_ITEM:
                // The displayed number is position - 1. In normal layout position 2 shows number 1
                // and reads micItems[0]. In paired layout the first two items sit in the PK row,
                // so position 3 shows number 2 and reads micItems[2].
                int itemIndex = position - 1;
                KMicItem item;
                if (hideHead) {
                    item = micItems.get(itemIndex);
                } else {
                    item = micItems.get(itemIndex - 1);
                }

                if (item == null)
                    break;
                final OrderSongItemHolder holder1 = (OrderSongItemHolder) vh;
                bindSongItem(holder1, itemIndex, item);

                break;
            default:
                break;
        }
    }

    /**
     * Number 1 is the head of the queue and gets the singing animation and status text, with the
     * text hidden in PK mode. Other rows show the move-to-top button only to viewers with role 400
     * or 500 or manage permission.
     */
    private void bindNormalTopButton(int index, final KMicItem item, final OrderSongItemHolder holder) {
        if (index == 1) {
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.singAnim.setVisibility(View.VISIBLE);
            holder.remainTime.setVisibility(View.VISIBLE);
            holder.singAnim.setBackgroundResource(R.drawable.kroom_sing_animation);
            animationDrawable = (AnimationDrawable) holder.singAnim.getBackground();
            if(!animationDrawable.isRunning())
                animationDrawable.start();
            holder.remainTime.setText(singStatusText);

            if (pkMode) {
                holder.remainTime.setVisibility(View.GONE);
            }
        } else if (selfUserInfo.getRole() == 400 || selfUserInfo.getRole() == 500 || RoomModuleHub.getAgoraService().hasManagePermission()) {
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.remainTime.setVisibility(View.GONE);

            // Outside paired PK layout, number 2 is already next after the singer, so its
            // move-to-top button is hidden.
            if ((!pkMode || hideHead) && index == 2) {
                holder.singAnim.setVisibility(View.GONE);
            } else {
                holder.singAnim.setVisibility(View.VISIBLE);
            }

            holder.singAnim.setBackgroundResource(R.drawable.kroom_top_song);
            holder.singAnim.setOnClickListener(new MicSeatClickListener(this, index, item));
        } else {
            holder.statusLayout.setVisibility(View.GONE);
        }
    }

    private void bindSongItem(OrderSongItemHolder holder1, int index, KMicItem item) {
        //点歌列表item
        KRoomUserInfo item1UserInfo = item.userInfo;
        // Shows the 1-based queue number passed in by onBindViewHolder.
        holder1.positionView.setText(String.valueOf(index));
        //点歌人
        if (item1UserInfo != null && item1UserInfo.getPropers() != null) {
            ImageLoader.getInstance().displayUrl(holder1.portrait1, item1UserInfo.getSmallHeadImg(), ImageOptions.loginAvatarOptions);
            holder1.portrait1.setTag(item1UserInfo);
            String nick = item1UserInfo.getNick();
            if (!TextUtils.isEmpty(nick)) {
                holder1.userName1.setNickText(nick, item1UserInfo.isVip());
            }
        }

        // Same icon and name rule as bindUserAndSong: 1 video, 2 live with the "live" label, 0 or
        // anything else audio.
        int video1 = item.getPropers().getVideo();
        switch (video1) {
            case 1:
                holder1.orderType.setImageResource(R.drawable.order_video);
                holder1.songNameView.setText(item.getSongName());
                break;
            case 2:
                holder1.orderType.setImageResource(R.drawable.order_live);
                holder1.songNameView.setText(ResourceHelper.getInstance().getString(R.string.live));
                break;
            case 0:
            default:
                holder1.orderType.setImageResource(R.drawable.order_audio);
                holder1.songNameView.setText(item.getSongName());
                break;
        }

        // Clears state left by the last bind of this recycled holder before one of the two control
        // binders sets it again.
        holder1.cancelOrder.setImageBitmap(null);
        holder1.singAnim.setImageBitmap(null);
        holder1.singAnim.setOnClickListener(null);

        // Multi-radio KTV rooms take play and move-to-top decisions from the room's mic queue;
        // other rooms decide by queue number.
        if (RoomModuleHub.getAgoraService().isMultiRadioKtv()) {
            bindQueueControls(index, item, holder1);
        } else {
            bindNormalTopButton(index, item, holder1);
        }

        //取消点歌
        if (item.getUid() == HSingApplication.getInstance().getUid() || selfUserInfo.getRole() == 400 || selfUserInfo.getRole() == 500 || RoomModuleHub.getAgoraService().hasManagePermission()) {
            // Cancel is shown to the viewer who ordered the item, to roles 400 and 500, and to
            // anyone with manage permission.
            holder1.cancelLayout.setVisibility(View.VISIBLE);
            holder1.cancelOrder.setBackgroundResource(R.drawable.kroom_cancel);
        } else {
            holder1.cancelLayout.setVisibility(View.GONE);
        }

        // The listener is attached whether or not the cancel layout is visible.
        holder1.cancelLayout.setOnClickListener(new MicSeatDeleteClickListener(this, item, index));


        // Chorus layout is used only when the item is marked chorus and chorus is enabled in the
        // room; every other item uses the single-singer layout in the else branch.
        if(item.getPropers().getChorus() == 1 && RoomModuleHub.getAgoraService().isChorusEnabled())
        {
            //合唱歌曲
            holder1.orderType.setImageResource(R.drawable.order_chorus);
            // A partner id above 0 means the chorus is already paired, so the partner name shows
            // and applying is closed; without a partner, apply shows only while start is 0.
            holder1.applyNumView.setVisibility(View.GONE);
            if(item.getPropers().getPartner()>0)
            {
                holder1.applyView.setVisibility(View.GONE);
                holder1.userName2.setVisibility(View.VISIBLE);
            }
            else
            {
                holder1.applyView.setVisibility(item.getPropers().getStart()==0?View.VISIBLE:View.GONE);
                holder1.userName2.setVisibility(View.GONE);
            }
            //加入合唱消息
            if(item.getUid() != HSingApplication.getInstance().getUid())
            {
                // For other users' songs, an applied flag of 1 shows a greyed button with no click
                // listener, so a user cannot apply twice from the same row.
                if(item.getPropers().getChorus_applied() ==1)
                {
                    holder1.applyView.setText(HSingApplication.getResString(R.string.applied_chorus));
                    holder1.applyView.setBackgroundResource(R.drawable.bg_chorus_applied_shape);
                    holder1.applyView.setTextColor(HSingApplication.getResColor(R.color.color_aaaaaa));
                    holder1.applyView.setOnClickListener(null);
                }
                else
                {
                    holder1.applyView.setText(HSingApplication.getResString(R.string.apply));
                    holder1.applyView.setBackgroundResource(R.drawable.bg_chorus_apply_shape);
                    holder1.applyView.setTextColor(Color.parseColor("#FF6F3E"));
                    holder1.applyView.setOnClickListener(new MicItemClickListener(this, holder1, item));
                }
            }
            else
            {
                // For the viewer's own song, the applicant list is requested only when no cache
                // entry exists; the reply arrives through onChorusApplicantsUpdated, which fills
                // the cache and rebinds.
                if(!chorusApplicants.containsKey(item.getId()))
                {
                    KMicJNI.chorusList(0,item.getId());
                }
                // The badge needs applicants, no partner and no start: 3 cached applicants with
                // partner 0 and start 0 shows "3", while the same 3 with a partner set hides the
                // badge.
                int applicantCount = chorusApplicants.containsKey(item.getId())?chorusApplicants.get(item.getId()).size():0;
                holder1.applyNumView.setVisibility(applicantCount>0 && item.getPropers().getPartner()==0 && item.getPropers().getStart()==0?View.VISIBLE:View.GONE);
                holder1.applyNumView.setText(""+applicantCount);
                holder1.applyView.setText(HSingApplication.getResString(R.string.look));
                holder1.applyView.setBackgroundResource(R.drawable.bg_chorus_apply_shape);
                holder1.applyView.setTextColor(Color.parseColor("#FF6F3E"));
                holder1.applyView.setOnClickListener(new MicItemMemberClickListener(this, item));
            }
            // Chorus rows leave room for the partner portrait, so the name is capped at 90dp and
            // anchored after the second portrait.
            holder1.songNameView.setMaxWidth(DensityUtils.dpToPx(90.0F));

            {
                // The anchor is set again in both branches because a recycled holder may still
                // carry the other branch's constraint.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder1.songNameView.getLayoutParams();
                params.startToEnd = R.id.order_portrait_iv2;
                holder1.songNameView.setLayoutParams(params);
            }
            holder1.portrait2.setVisibility(View.VISIBLE);
            // The partner is looked up among known room users; with no match, a placeholder icon
            // is shown and the tag is cleared so a click opens no card.
            KRoomUserInfo kRoomPartnerInfo = RoomFacade.getUserInfo(item.getPropers().getPartner());
            if(kRoomPartnerInfo  != null)
            {
                holder1.userName2.setText(kRoomPartnerInfo.getName());
                ImageLoader.getInstance().displayUrl(holder1.portrait2, kRoomPartnerInfo.getSmallHeadImg(), ImageOptions.loginAvatarOptions);
                holder1.portrait2.setTag(kRoomPartnerInfo);
            }
            else
            {
                holder1.userName2.setText("");
                holder1.portrait2.setImageResource(R.drawable.icn_order_chorus);
                holder1.portrait2.setTag(null);
            }

        }
        else
        {
            // Single-singer rows get 190dp for the name, anchored after the first portrait, and
            // every chorus-only view is hidden.
            holder1.songNameView.setMaxWidth(DensityUtils.dpToPx(190.0F));
            {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder1.songNameView.getLayoutParams();
                params.startToEnd = R.id.order_portrait_iv;
                holder1.songNameView.setLayoutParams(params);
            }
            holder1.portrait2.setVisibility(View.GONE);

            holder1.applyView.setVisibility(View.GONE);
            holder1.applyNumView.setVisibility(View.GONE);
            holder1.userName2.setVisibility(View.GONE);
      }
    }

    /**
     * Uses the mic queue's state in place of queue numbers. A playing item shows the singing
     * state; managers see a move-to-top icon in auto-play mode, hidden on numbers 1 and 2, or a
     * play icon in host-play mode; other users see no status.
     */
    private void bindQueueControls(int index, final KMicItem item, final OrderSongItemHolder holder) {
        if (RoomModuleHub.getMicQueue().isPlaying(item.getId())) {
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.singAnim.setVisibility(View.VISIBLE);
            holder.remainTime.setVisibility(View.VISIBLE);
            holder.remainTime.setText(singStatusText);
            holder.singAnim.setBackgroundResource(R.drawable.kroom_sing_animation);
            animationDrawable = (AnimationDrawable) holder.singAnim.getBackground();
            if(!animationDrawable.isRunning())
                animationDrawable.start();
        } else if (selfUserInfo.getRole() == 400 || selfUserInfo.getRole() == 500 || RoomModuleHub.getAgoraService().hasManagePermission()) {
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.remainTime.setVisibility(View.GONE);
            holder.singAnim.setVisibility(View.VISIBLE);
            if (RoomModuleHub.getMicQueue().isAutoPlay()) {
                if (index == 1 || index == 2) {
                    holder.singAnim.setVisibility(View.GONE);
                }
                holder.singAnim.setBackgroundResource(R.drawable.kroom_top_song);
            } else {
                holder.singAnim.setBackgroundResource(R.drawable.kroom_sing_play_mic);
            }
            // On click, auto-play asks to move the item to the top; in host-play mode it asks for
            // confirmation first if some item is already playing, and otherwise starts this item
            // at once.
            holder.singAnim.setOnClickListener(view -> {
                if (RoomModuleHub.getMicQueue().isAutoPlay()) {
                    showTopSongDialog(item.getId());
                } else if (RoomModuleHub.getMicQueue().hasPlayingMic()) {
                    showPlayMicDialog(item);
                } else {
                    KRoomJNI.playMicQueueItem(item.getId());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        } else {
            holder.statusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a dialog with only a confirm button that just closes it, and that back press and
     * outside touches cannot dismiss; each call replaces the stored tipDialog.
     */
    private TipDialog createTipDialog(String msg) {
        tipDialog = new TipDialog(context);
        tipDialog.setMessageGravity(Gravity.CENTER);
        tipDialog.hideNegativeButton();
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), (dd, which) -> dd.cancel());
        tipDialog.setMessage(msg);
        return tipDialog;
    }

    /**
     * Builds and shows a fresh dialog on each call, using the Context captured in
     * onCreateViewHolder.
     */
    public void showTipDialog(String msg) {
        tipDialog = createTipDialog(msg);
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    public boolean isPkMode() {
        return pkMode;
    }

    /**
     * Leaves the paired layout only while in PK mode; outside PK mode the call does nothing.
     */
    public void resetPkHead() {
        if (pkMode) {
            hideHead = false;
            notifyDataSetChanged();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Rebinds every row because the cancel, move-to-top and play controls all depend on the
     * viewer's role.
     */
    public void setSelfUserInfo(KRoomUserInfo selfUserInfo) {
        this.selfUserInfo = selfUserInfo;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The Context stored here is the one every dialog in this class is built with, so dialogs
        // can open only after at least one holder has been created.
        this.context = parent.getContext();
        switch (viewType) {
            case TYPE_HEAD:
                View head = LayoutInflater.from(context).inflate(R.layout.include_order_song_head, parent, false);
                return new OrderSongHeadHolder(head);
            case TYPE_ITEM:
                View item = LayoutInflater.from(context).inflate(R.layout.kroom_orderd_item, parent, false);
                return new OrderSongItemHolder(item);
            case TYPE_PK_ITEM:
                View pkItems = LayoutInflater.from(context).inflate(R.layout.kroom_orded_pk_items, parent, false);
                return new OrderPkItemHolder(pkItems);
            case TYPE_RANK:
                View rankItems = LayoutInflater.from(context).inflate(R.layout.item_order_song_rank, parent, false);
                return new OrderSongRankHolder(rankItems);
            default:
                // Unknown view types give no holder; getItemViewType returns only the four defined
                // types.
                return null;
        }
    }


    /**
     * Always clears the paired flag first. With fewer than two items it shows a toast and returns
     * without notifying; otherwise it switches to the paired layout only when PK mode is on.
     */
    public void startPkOrder() {
        hideHead = false;

        if (micItems.size() < 2) {
            AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.pk_mode_not_enough));
            return;
        }

        if (pkMode) {
            hideHead = true;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position: 0 is rank, 1 is header, 2 is the PK row only in
        // paired layout, and every later position is a normal item.
        if (position == 0) {
            return TYPE_RANK;
        }

        if (position == 1) {
            return TYPE_HEAD;
        }

        if (hideHead && position == 2) {
            return TYPE_PK_ITEM;
        }

        return TYPE_ITEM;
    }

    /** Rebinds every row after the queue or its state changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Only stored; rows pick up the new text at their next bind, so refresh must be called for it
     * to appear.
     */
    public void setSingStatusText(String singStatusText) {
        this.singStatusText = singStatusText;
    }

    /**
     * Confirmation for deleting a PK song; the negative and positive listeners receive this
     * adapter along with the item and both position values.
     */
    void showDeletePkSongDialog(int position, final int finalPosition, final KMicItem item) {
        TipDialog dialog = new TipDialog(context);
        dialog.setMessage(ResourceHelper.getInstance().getString(R.string.delete_pk_sing_order));
        dialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new DialogButtonListener(this));
        dialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.ok), new KMicDeleteDialogListener(this, item, position, finalPosition));
        dialog.show();
    }

    /**
     * Confirmation for deleting the viewer's own song, passing the item id and position to the
     * removal listener.
     */
    void showDeleteMySongDialog(int finalPosition, final int id, final int position) {
        TipDialog dialog = new TipDialog(context);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setMessage(ResourceHelper.getInstance().getString(R.string.delete_my_sing_order));
        dialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new DismissDialogListener(this));
        dialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.ok), new RemoveMicItemListener(this, id, position));
        dialog.show();
    }

    /**
     * The dialog is built once and reused; its positive button is set again on every call so that
     * confirming plays the item from the latest click.
     */
    private void showPlayMicDialog(final KMicItem item) {
        if (playMicDialog == null) {
            playMicDialog = new TipDialog(context);
            playMicDialog.setMessage(HSingApplication.getResString(R.string.kroom_open_multi_radio_ktv_play_mic_tip));
            playMicDialog.setMessageGravity(Gravity.CENTER);
            playMicDialog.setCancelable(false);
            playMicDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), (dd, which) -> dd.cancel());
        }
        playMicDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), (dd, which) -> {
            dd.cancel();
            KRoomJNI.playMicQueueItem(item.getId());
        });
        playMicDialog.show();
    }

    /**
     * The value passed in goes to the JNI order call unchanged as its first argument; the second
     * argument picks the move kind, chosen below.
     */
    final void showTopSongDialog(final int index) {
        TipDialog dialog = new TipDialog(context);
        dialog.setMessage(ResourceHelper.getInstance().getString(R.string.top_sing_order));
        dialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), (dd, which) -> dd.dismiss());
        dialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.ok), (dd, which) -> {
            boolean changeOk;
            if (RoomModuleHub.getAgoraService().isMultiRadioKtv()) {
                //多人电台单独处理
                changeOk = KRoomJNI.changeMicQueueOrder(index, 1);
            } else {
                // In PK mode, unpaired layout sends 1. Paired layout sends 2 when the first item
                // has finished or was deleted and 3 while it is still active. Outside PK mode it
                // sends 2.
                if (pkMode) {
                    if (!hideHead) {
                        changeOk = KMicJNI.changeOrder(index, 1);
                    } else if (micItems.get(0).getPropers().getFinish() == 1 || micItems.get(0).getPropers().getDelete() == 1) {
                        changeOk = KMicJNI.changeOrder(index, 2);
                    } else {
                        changeOk = KMicJNI.changeOrder(index, 3);
                    }
                } else {
                    changeOk = KMicJNI.changeOrder(index, 2);
                }
            }

            // If the call fails, a network toast is shown and the dialog stays open so the user
            // can try again; it is dismissed only on success.
            if (!changeOk) {
                Toast.makeText(context, ResourceHelper.getInstance().getString(R.string.hsing_net_fail), Toast.LENGTH_SHORT).show();
                return;
            }
            dd.dismiss();
        });
        dialog.show();
    }

    private ArrayList<OrderSongRank> rankList;
    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list have
     * no effect; null clears the strip.
     */
    public void setRankList(List<OrderSongRank> rankList) {
        this.rankList.clear();
        if(rankList != null)
            this.rankList.addAll(rankList);
        notifyDataSetChanged();
    }
}
