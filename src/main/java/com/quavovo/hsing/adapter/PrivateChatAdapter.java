/*
 * Renders a one-to-one chat conversation in a RecyclerView, turning each IMMessage into one of
 * many bubble layouts chosen by the message's own mItemViewType. onCreateViewHolder picks a layout
 * and holder class per type. onBindViewHolder casts the holder back to that class and passes it to
 * a bind method, which fills text, images and tags, mostly by parsing the JSON in message.info.
 * Bound views keep a position, a Boolean side flag, a Banner or a URL in their tags and use this
 * adapter as click and long-click listener, so onClick and onLongClick read those tags and either
 * forward to the ChatActionListener or open a web page. The signed-in user's noble and VIP state
 * is read once in the constructor, while the chat partner arrives later through setCurrentUser.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ActivityWebActivity;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.remote.EmojiManager;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.model.CherishMsgItem;
import com.quavovo.hsing.model.EmojiRes;
import com.quavovo.hsing.model.IMMessage;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.WrapSVGAImageView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own OnClickListener and OnLongClickListener for every bound view, so one adapter
 * instance serves all rows and dispatches on the clicked view's id rather than on per-row listener
 * objects.
 */
public class PrivateChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    // 发送文本消息
    private static final int TYPE_TEXT_SEND = 0;
    // 接受文本消息
    private static final int TYPE_TEXT_RECEIVE = 1;

    // 发送分享歌曲
    private static final int TYPE_SHARE_SEND = 2;
    // 接收分享歌曲
    private static final int TYPE_SHARE_REC = 3;

    // 邀请发送
    private static final int TYPE_INVITE_SEND = 4;
    // 邀请接收
    private static final int TYPE_INVITE_REC = 5;
    // 时间戳
    private static final int TYPE_TIMESTAMP = 6;

    // 接收分享合唱
    private static final int TYPE_SHARE_CHORUS_REC = 7;
    // 接收分享歌声
    private static final int TYPE_SHARE_MV_REC = 8;
    // 发送分享歌声
    private static final int TYPE_SHARE_MV_SEND = 9;
    // 接收分享作品
    private static final int TYPE_SHARE_MV_WORKS_REC = 10;
    // 发送分享作品
    private static final int TYPE_SHARE_MV_WORKS_SEND = 11;
    // 接受分享作品合唱
    private static final int TYPE_SHARE_MV_CHORUS_WORKS_REC = 12;
    // 发送分享公会
    private static final int TYPE_SHARE_CLAN_SEND = 13;
    // 接收分享公会
    private static final int TYPE_SHARE_CLAN_REC = 14;
    // 发送分享公会邀请
    private static final int TYPE_SHARE_SINGER_CLUB_SEND = 15;
    // 接收分享公会邀请
    private static final int TYPE_SHARE_SINGER_CLUB_REC = 16;
    // 发送分享片段
    private static final int TYPE_SHARE_CUT_SEND = 17;
    // 接收分享卡片
    private static final int TYPE_SHARE_CUT_REC = 18;
    // 发送头像
    private static final int TYPE_AVATAR_SEND = 19;
    // 接收头像
    private static final int TYPE_AVATAR_RECEIVE = 20;
    // 自定义的 VIP_OVERTIME
    private static final int TYPE_VIP_OVERTIME_RECEIVE = 21;
    // 发送的 VIP_OVERTIME
    private static final int TYPE_VIP_OVERTIME_SEND = 22;
    // 发送分享web
    private static final int TYPE_SHARE_WEB_SEND = 23;
    // 接收分享web
    private static final int TYPE_SHARE_WEB_RECEIVE = 24;
    // 移动端会员显示url
    private static final int TYPE_VIP_OVERTIME_SEND2 = 25;
    // 接收真爱消息
    private static final int TYPE_CHERISH_MESSAGE_RECEIVE = 26;
    // 发送表情消息
    private static final int TYPE_EMOJI_SEND = 29;
    /**
     * Values 27 and 28 have no constant, yet both creation and binding treat them like 26 and show
     * the cherish layout. Every IMMessage's mItemViewType must be one of these values for a holder
     * to be built.
     */
    private static final int TYPE_EMOJI_RECEIVE = 30;

    /**
     * A single span built once and reused by every cherish bind, so the fixed color string is
     * parsed only at construction.
     */
    private final ForegroundColorSpan redSpan;
    /**
     * The caller's own list, stored without a copy. getItemCount, getItemViewType, binding and
     * refreshEmoji all read it, so the caller must notify the adapter after changing it.
     */
    private ArrayList<IMMessage> messages;
    private LayoutInflater inflater;
    /**
     * Receives portrait, bubble, failed-icon and long-press events. While it is null, onClick only
     * records tracking and onLongClick returns false.
     */
    private ChatActionListener listener;
    // 当前聊天对象
    private UserInfo currentUser;
    // (自己)是否贵族
    private boolean isNoble;

    /**
     * Used to resolve emoji ids when emoji messages are bound; it must be set through setEmojiRepo
     * before any emoji row with a positive emojiId is bound, since both emoji binders call it
     * without a null check.
     */
    private EmojiManager emojiRepo;

    /**
     * 100 男爵  200 子爵 300 伯爵 400 侯爵 500 公爵 600 皇帝
     */
    private int nbType;

    /**
     * Application context taken from HSingApplication; it serves inflation, resources, emoji
     * parsing and the Intents built in onClick.
     */
    Context context;
    // 聊天对象是否vip
    private boolean isUserVip = false;
    // (自己)是否vip
    private boolean isSelfVip;
    private int vipLevel;
    private int selfIdentity;
    private String smallHeadImg;
    private int identity;

    /**
     * Every self-related flag is copied from UserInfoManager's current user here and nowhere else,
     * so later changes to that user's noble rank or VIP state do not reach rows bound by this
     * adapter. getCurrentUser must return a user at this point, since each line dereferences it.
     */
    public PrivateChatAdapter(ArrayList<IMMessage> messages) {
        context = HSingApplication.getAppContext();

        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
        redSpan = new ForegroundColorSpan(Color.parseColor("#FC3A3A"));

        isNoble = UserInfoManager.getInstance().getCurrentUser().isNoble();
        nbType = UserInfoManager.getInstance().getCurrentUser().nb_type;

        smallHeadImg = UserInfoManager.getInstance().getCurrentUser().getSmallHeadImg();
        identity = UserInfoManager.getInstance().getCurrentUser().mIdentity;

        isSelfVip = UserInfoManager.getInstance().getCurrentUser().isVip();
        vipLevel = UserInfoManager.getInstance().getCurrentUser().mVipLevel;
        selfIdentity = UserInfoManager.getInstance().getCurrentUser().mIdentity;

    }

    /**
     * One row per IMMessage; timestamp rows are ordinary list entries whose view type is
     * TYPE_TIMESTAMP.
     */
    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Pads every child equally: 14dp on the left and right, 8dp on the top and bottom. Both
     * neighbours add their own 8dp, so two stacked items end up 16dp apart while the first and
     * last items sit 8dp from the list edge.
     */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int verticalSpacing;
        private int horizontalSpacing;

        public ItemSpacingDecoration() {
            HSingApplication.getAppContext();
            // Both dp values are turned into pixels once here, not on every layout pass.
            verticalSpacing = DensityUtils.dp2px(8.0F);
            horizontalSpacing = DensityUtils.dp2px(14.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
        }
    }

    /**
     * Dispatches on the view id and reads what the bind methods stored in the view's tag: a
     * Boolean on portraits, an Integer adapter position on bubbles and the failed icon, a Banner
     * on the web cover, and the item type plus a keyed URL on the VIP button. Every path, the
     * early return included, ends in trackViewOnClick, which the SensorsDataInstrumented
     * annotation pairs with.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Without a listener nothing is dispatched, including the web and VIP cases that would not
        // call it.
        if (listener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.item_private_chat_portrait:
                // Bind methods set true on the signed-in user's own portrait and false on the chat
                // partner's.
                listener.onPortraitClick((Boolean) v.getTag());
                break;
            case R.id.item_private_chat_text_send_failed:
                // The position captured when the row was last bound, set by bindTextSend or
                // bindEmojiSend only while the status is 6.
                int position = (int) v.getTag();
                listener.onSendFailedClick(v, position);
                break;
            case R.id.item_private_chat_share_bubble:
                int position2 = (int) v.getTag();
                listener.onShareBubbleClick(v, position2);
                break;
            case R.id.item_private_chat_share_web_iv:
                // The Banner that bindShareWeb put on the cover; its name becomes the action bar
                // title and its link the page to load.
                Banner item = (Banner) v.getTag();
                Intent intent = new Intent(context, ActivityWebActivity.class);
                intent.putExtra("extra_object", item);
                intent.putExtra("actionbar_title", item.mName);
                intent.putExtra("base_webview_url", item.mLink);
                ActivityLauncher.start(context, intent);
                break;
            case R.id.item_private_chat_invite_bubble:
                int position3 = (int) v.getTag();
                listener.onInviteBubbleClick(v, position3);
                break;
            case R.id.item_private_chat_share_clan_bubble:
                int position4 = (int) v.getTag();
                listener.onShareClanClick(v, position4);
                break;
            case R.id.item_private_chat_avatar_bubble:
                int position5 = (int) v.getTag();
                listener.onAvatarBubbleClick(v, position5);
                break;

            // The plain tag holds the item type set in bindVipOvertime. Only
            // TYPE_VIP_OVERTIME_SEND2 may also carry a URL, stored under the R.id.tag_id_position
            // key.
            case R.id.item_private_chat_vip_go:
                int type = (int) v.getTag();
                if (type == TYPE_VIP_OVERTIME_SEND2) {
                    // 跳转url
                    String url = (String) v.getTag(R.id.tag_id_position);
                    // Banner.goToAppUrl gets the first chance to handle the URL; the URL opens in
                    // BaseWebViewActivity only when it returns false.
                    boolean b = Banner.goToAppUrl(url, false);
                    if (!b) {
                        intent = new Intent(context, BaseWebViewActivity.class);
                        intent.putExtra("base_webview_url", url);
                        ActivityLauncher.start(context, intent);
                    }
                } else {
                    // 跳转会员购买界面
                    intent = new Intent(context, BaseWebViewActivity.class);
                    intent.putExtra("base_webview_url", AppUrls.memberUrl);
                    ActivityLauncher.start(context, intent);
                }
                break;
            default:
                break;
        }
        // Runs after the switch for every id, so tracking follows any navigation or callback
        // started above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only the text bubble id is consumed. Returning true stops Android from also delivering a
     * click after the long press. Other ids return false, including the emoji views that
     * bindEmojiSend and bindEmojiReceive also register with this listener.
     */
    @Override
    public boolean onLongClick(View v) {
        if (listener == null) {
            return false;
        }
        switch (v.getId()) {
            case R.id.item_private_chat_text_bubble:
                int position = (int) v.getTag();
                listener.onTextBubbleLongClick(v, position);
                return true;
        }
        return false;
    }

    /**
     * Callbacks for user actions on bound rows. The positions passed are those stored in view tags
     * at bind time, not looked up again when the event happens.
     */
    public interface ChatActionListener {
        /**
         * isSelf is the Boolean portrait tag: true for the signed-in user, false for the chat
         * partner.
         */
        void onPortraitClick(boolean isSelf);

        void onTextBubbleLongClick(View v, int position);

        void onSendFailedClick(View v, int position);

        void onShareBubbleClick(View v, int position);

        void onInviteBubbleClick(View v, int position);

        void onShareClanClick(View v, int position);

        void onAvatarBubbleClick(View v, int position);
    }

    /**
     * Static holder that gets the self VIP flag as a constructor argument. When the flag is set,
     * the VIP bubble background is applied once at creation; bindTextSend may later swap it for a
     * noble background.
     */
    private static class TextSendViewHolder extends RecyclerView.ViewHolder {
        HeadPortraitView portrait;
        TextView bubble;
        ProgressBar progress;
        ImageView failedIcon;

        /**
         * 当前用户是否vip
         */
        private boolean isSelfVip;

        public TextSendViewHolder(View itemView, boolean isVip) {
            super(itemView);
            portrait = itemView.findViewById(R.id.item_private_chat_portrait);
            bubble = itemView.findViewById(R.id.item_private_chat_text_bubble);
            progress = itemView.findViewById(R.id.item_private_chat_text_send_progress);
            failedIcon = itemView.findViewById(R.id.item_private_chat_text_send_failed);
            isSelfVip = isVip;

            if (isSelfVip) {
                bubble.setBackgroundResource(R.drawable.bubble_chat_vip_my);
            }

        }
    }

    /**
     * Non-static so its constructor can read the adapter's isUserVip. The flag's value at creation
     * time decides the bubble background, which is why the partner must be set through
     * setCurrentUser for the VIP bubble to appear on newly created rows.
     */
    private class TextReceiveViewHolder extends RecyclerView.ViewHolder {
        HeadPortraitView portrait;
        TextView bubble;

        public TextReceiveViewHolder(View itemView) {
            super(itemView);
            portrait = itemView.findViewById(R.id.item_private_chat_portrait);
            bubble = itemView.findViewById(R.id.item_private_chat_text_bubble);

            // Only the VIP case changes the background; otherwise the layout's own bubble stays.
            if (isUserVip) {
                bubble.setBackgroundResource(R.drawable.bubble_chat_vip);
            }
        }
    }

    /**
     * Shared by the outgoing song, MV, works, cut and old singer-club share types, so the
     * send-side web bubble background is set once here. findViewById gives null when a layout has
     * no such id, which is why the binders check tag before using it.
     */
    private static class ShareSendViewHolder extends RecyclerView.ViewHolder {
        HeadPortraitView portrait;
        RelativeLayout bubble;
        ImageView cover, level;
        TextView song, singer, tag;

        public ShareSendViewHolder(View itemView) {
            super(itemView);
            portrait = itemView.findViewById(R.id.item_private_chat_portrait);
            bubble = itemView.findViewById(R.id.item_private_chat_share_bubble);
            bubble.setBackgroundResource(R.drawable.bg_immessage_send_web);
            cover = itemView.findViewById(R.id.item_private_chat_share_send_cover);
            song = itemView.findViewById(R.id.item_private_chat_share_send_song);
            singer = itemView.findViewById(R.id.item_private_chat_share_send_singer);
            tag = itemView.findViewById(R.id.item_private_chat_share_tag_tv);
            level = itemView.findViewById(R.id.level);
        }
    }

    /**
     * Counterpart of ShareSendViewHolder for every incoming song-like share type, with the
     * receive-side background and the receive ids for cover, song and singer.
     */
    private static class ShareReceiveViewHolder extends RecyclerView.ViewHolder {
        HeadPortraitView portrait;
        RelativeLayout bubble;
        ImageView cover, level;
        TextView song, singer, tag;

        public ShareReceiveViewHolder(View itemView) {
            super(itemView);
            portrait = itemView.findViewById(R.id.item_private_chat_portrait);
            bubble = itemView.findViewById(R.id.item_private_chat_share_bubble);
            bubble.setBackgroundResource(R.drawable.bg_immessage_receive_web);
            cover = itemView.findViewById(R.id.item_private_chat_share_receive_cover);
            song = itemView.findViewById(R.id.item_private_chat_share_receive_song);
            singer = itemView.findViewById(R.id.item_private_chat_share_receive_singer);
            tag = itemView.findViewById(R.id.item_private_chat_share_tag_tv);
            level = itemView.findViewById(R.id.level);
        }
    }

    /**
     * Used for both clan directions. The send and receive layouts share these ids, and the VIP
     * background is chosen later in bindShareClan.
     */
    private static class ShareClanViewHolder extends RecyclerView.ViewHolder {
        HeadPortraitView portrait;
        RelativeLayout bubble;
        ImageView cover;
        TextView title, content;

        public ShareClanViewHolder(View itemView) {
            super(itemView);
            portrait = itemView.findViewById(R.id.item_private_chat_portrait);
            bubble = itemView.findViewById(R.id.item_private_chat_share_clan_bubble);
            cover = itemView.findViewById(R.id.item_private_chat_share_clan_cover);
            title = itemView.findViewById(R.id.item_private_chat_share_clan_title);
            content = itemView.findViewById(R.id.item_private_chat_share_clan_content);
        }
    }

    /**
     * The caption does not depend on the message, so it is filled once when the holder is created
     * rather than on each bind.
     */
    private static class InviteSendViewHolder extends RecyclerView.ViewHolder {
        HeadPortraitView portrait;
        RelativeLayout bubble;
        ImageView cover;
        TextView roomId;

        public InviteSendViewHolder(View itemView) {
            super(itemView);
            portrait = itemView.findViewById(R.id.item_private_chat_portrait);
            bubble = itemView.findViewById(R.id.item_private_chat_invite_bubble);
            bubble.setBackgroundResource(R.drawable.bg_immessage_send_web);
            cover = itemView.findViewById(R.id.item_private_chat_invite_send_cover);
            roomId = itemView.findViewById(R.id.item_private_chat_invite_send_roomid);
            TextView textView = itemView.findViewById(R.id.item_private_chat_invite_send_text);
            textView.setText(StringResolver.getInstance().getString(R.string.i_am_in_ktv_room));
        }
    }

    private static class InviteReceiveViewHolder extends RecyclerView.ViewHolder {
        HeadPortraitView portrait;
        RelativeLayout bubble;
        ImageView cover;
        TextView roomId;

        /**
         * Same fixed caption as the send holder, read from the receive layout's own text id.
         */
        public InviteReceiveViewHolder(View itemView) {
            super(itemView);
            TextView textView = itemView.findViewById(R.id.item_private_chat_invite_receive_text);
            textView.setText(StringResolver.getInstance().getString(R.string.i_am_in_ktv_room));
            portrait = itemView.findViewById(R.id.item_private_chat_portrait);
            bubble = itemView.findViewById(R.id.item_private_chat_invite_bubble);
            bubble.setBackgroundResource(R.drawable.bg_immessage_receive_web);
            cover = itemView.findViewById(R.id.item_private_chat_invite_receive_cover);
            roomId = itemView.findViewById(R.id.item_private_chat_invite_receive_roomid);
        }
    }

    /**
     * Holds only the label that bindTimestamp fills with the message body.
     */
    private static class TimestampViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;

        public TimestampViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.item_private_chat_timestamp_tv);
        }
    }

    /**
     * Card for TYPE_SHARE_CUT_REC that shows another user with a follow button. Its two fixed
     * labels are filled from StringResolver at creation, and the uid-dependent parts are set in
     * bindFollowCard.
     */
    static class FollowCardViewHolder extends RecyclerView.ViewHolder {
        HeadPortraitView portrait;
        TextView title;
        HeadPortraitView icon;
        TextView name;
        RelativeLayout focusButton;
        RelativeLayout container;

        public FollowCardViewHolder(View view) {
            super(view);
            portrait = view.findViewById(R.id.item_private_chat_portrait);
            title = view.findViewById(R.id.item_private_chat_title);
            icon = view.findViewById(R.id.item_private_chat_icon);
            name = view.findViewById(R.id.item_private_chat_name);

            focusButton = view.findViewById(R.id.item_private_chat_focus);
            container = view.findViewById(R.id.item_private_chat_rl);

            TextView go_to_see = view.findViewById(R.id.tv_go_to_see);
            go_to_see.setText(StringResolver.getInstance().getString(R.string.go_to_see));

            TextView tv_focus = view.findViewById(R.id.tv_focus);
            tv_focus.setText(StringResolver.getInstance().getString(R.string.focus));

        }
    }

    /**
     * Serves all three VIP notice types. The container receives a pressed-state background from
     * applyPressedBackground on each bind.
     */
    private static class VipOvertimeViewHolder extends RecyclerView.ViewHolder {
        HeadPortraitView portrait;
        TextView tip, goButton;

        /**
         * 消息背景容器
         */
        RelativeLayout container;

        public VipOvertimeViewHolder(View itemView) {
            super(itemView);
            portrait = itemView.findViewById(R.id.item_private_chat_portrait);
            tip = itemView.findViewById(R.id.item_private_chat_vip_tv);
            goButton = itemView.findViewById(R.id.item_private_chat_vip_go);

            container = itemView.findViewById(R.id.rl_im);
        }
    }

    /**
     * Used for both web share directions; bindShareWeb picks whose portrait to show from its
     * isSend argument.
     */
    public static class ShareWebViewHolder extends RecyclerView.ViewHolder {
        HeadPortraitView portrait;
        TextView title;
        TextView content;
        ImageView cover;
        TextView tag;

        public ShareWebViewHolder(View itemView) {
            super(itemView);
            portrait = itemView.findViewById(R.id.item_private_chat_portrait);
            title = itemView.findViewById(R.id.item_private_chat_share_web_title_tv);
            content = itemView.findViewById(R.id.item_private_chat_share_web_content_tv);
            cover = itemView.findViewById(R.id.item_private_chat_share_web_iv);
            tag = itemView.findViewById(R.id.item_private_chat_share_web_tag_tv);
        }
    }

    private static class AvatarViewHolder extends RecyclerView.ViewHolder {
        HeadPortraitView portrait;
        RelativeLayout bubble;
        ImageView cover;
        TextView name, msg;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            portrait = itemView.findViewById(R.id.item_private_chat_portrait);
            bubble = itemView.findViewById(R.id.item_private_chat_avatar_bubble);
            cover = itemView.findViewById(R.id.item_private_chat_avatar_cover);
            name = itemView.findViewById(R.id.item_private_chat_avatar_name);
            msg = itemView.findViewById(R.id.item_private_chat_avatar_msg);
        }
    }

    /**
     * The view type is stored on the message itself, so whoever builds the list decides each row's
     * layout; the value must be one of the TYPE_ constants or 27 or 28.
     */
    @Override
    public int getItemViewType(int position) {
        return messages.get(position).mItemViewType;
    }

    /**
     * Several types share one layout and holder: outgoing song-like shares use the share-send
     * layout, incoming ones the share-receive layout, and the three VIP types one overtime layout.
     * onBindViewHolder casts to the holder class picked here, so a change in one switch must be
     * matched in the other or the cast fails.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            // 发送文本消息
            case TYPE_TEXT_SEND:
                v = inflater.inflate(R.layout.item_private_chat_text_send, parent, false);
                // Passes the self VIP flag captured in the constructor.
                return new TextSendViewHolder(v, isSelfVip);
            // 接受文本消息
            case TYPE_TEXT_RECEIVE:
                v = inflater.inflate(R.layout.item_private_chat_text_receive, parent, false);
                return new TextReceiveViewHolder(v);
            // 分享情歌 发送
            case TYPE_SHARE_SEND:
                v = inflater.inflate(R.layout.item_private_chat_share_send, parent, false);
                return new ShareSendViewHolder(v);
            // 分享情歌 接收
            case TYPE_SHARE_REC:
                v = inflater.inflate(R.layout.item_private_chat_share_receive, parent, false);
                return new ShareReceiveViewHolder(v);
            // 发送进入房间邀请
            case TYPE_INVITE_SEND:
                v = inflater.inflate(R.layout.item_private_chat_invite_send, parent, false);
                return new InviteSendViewHolder(v);
            case TYPE_INVITE_REC:
                v = inflater.inflate(R.layout.item_private_chat_invite_receive, parent, false);
                return new InviteReceiveViewHolder(v);
            case TYPE_TIMESTAMP:
                v = inflater.inflate(R.layout.item_private_chat_timestamp, parent, false);
                return new TimestampViewHolder(v);
            // 接收分享合唱
            case TYPE_SHARE_CHORUS_REC:
                v = inflater.inflate(R.layout.item_private_chat_share_receive, parent, false);
                return new ShareReceiveViewHolder(v);
            // 接收分享歌声
            case TYPE_SHARE_MV_REC:
                v = inflater.inflate(R.layout.item_private_chat_share_receive, parent, false);
                return new ShareReceiveViewHolder(v);
            // 发送分享歌声 / 发送分享片段
            case TYPE_SHARE_MV_SEND:
            case TYPE_SHARE_CUT_SEND:
                v = inflater.inflate(R.layout.item_private_chat_share_send, parent, false);
                return new ShareSendViewHolder(v);
            // 接收分享作品
            case TYPE_SHARE_MV_WORKS_REC:
                v = inflater.inflate(R.layout.item_private_chat_share_receive, parent, false);
                return new ShareReceiveViewHolder(v);
            // 发送分享作品
            case TYPE_SHARE_MV_WORKS_SEND:
                v = inflater.inflate(R.layout.item_private_chat_share_send, parent, false);
                return new ShareSendViewHolder(v);
            // 接收分享作品合唱
            case TYPE_SHARE_MV_CHORUS_WORKS_REC:
                v = inflater.inflate(R.layout.item_private_chat_share_receive, parent, false);
                return new ShareReceiveViewHolder(v);
            // 发送分享公会
            case TYPE_SHARE_CLAN_SEND:
                v = inflater.inflate(R.layout.item_private_chat_share_clan_send, parent, false);
                return new ShareClanViewHolder(v);

            // 接收分享公会
            case TYPE_SHARE_CLAN_REC:
                v = inflater.inflate(R.layout.item_private_chat_share_clan_receive, parent, false);
                return new ShareClanViewHolder(v);
            // 发送分享歌友会（老）
            case TYPE_SHARE_SINGER_CLUB_SEND:
                v = inflater.inflate(R.layout.item_private_chat_share_send, parent, false);
                return new ShareSendViewHolder(v);
            // 接收分享歌友会（老）
            case TYPE_SHARE_SINGER_CLUB_REC:
                v = inflater.inflate(R.layout.item_private_chat_share_receive, parent, false);
                return new ShareReceiveViewHolder(v);
            // 接收分享卡片
            case TYPE_SHARE_CUT_REC:
                // This share constant shows a follow card with its own layout and holder, not a
                // share bubble.
                v = inflater.inflate(R.layout.item_private_chat_fb, parent, false);
                return new FollowCardViewHolder(v);
            // 发送头像
            case TYPE_AVATAR_SEND:
                v = inflater.inflate(R.layout.item_private_chat_avatar_send, parent, false);
                return new AvatarViewHolder(v);
            // 接收头像
            case TYPE_AVATAR_RECEIVE:
                v = inflater.inflate(R.layout.item_private_chat_avatar_receive, parent, false);
                return new AvatarViewHolder(v);
            case TYPE_VIP_OVERTIME_RECEIVE:

                v = inflater.inflate(R.layout.item_private_chat_vip_overtime, parent, false);
                return new VipOvertimeViewHolder(v);

            case TYPE_VIP_OVERTIME_SEND:
                // Vip过期

                v = inflater.inflate(R.layout.item_private_chat_vip_overtime, parent, false);
                return new VipOvertimeViewHolder(v);

            // 接收分享web
            case TYPE_SHARE_WEB_RECEIVE:
                v = inflater.inflate(R.layout.item_private_chat_share_web_receive, parent, false);
                return new ShareWebViewHolder(v);
            // 发送分享web
            case TYPE_SHARE_WEB_SEND:
                v = inflater.inflate(R.layout.item_private_chat_share_web_send, parent, false);
                return new ShareWebViewHolder(v);
            // 移动端会员显示url
            case TYPE_VIP_OVERTIME_SEND2:

                v = inflater.inflate(R.layout.item_private_chat_vip_overtime, parent, false);
                return new VipOvertimeViewHolder(v);

            // 接收真爱消息 26
            case TYPE_CHERISH_MESSAGE_RECEIVE:
            // Raw values without constants; they use the cherish layout together with 26.
            case 27:
            case 28:
                v = inflater.inflate(R.layout.item_private_chat_cherish_receive, parent, false);
                return new CherishViewHolder(v);

            // 发送表情消息
            case TYPE_EMOJI_SEND:
                v = inflater.inflate(R.layout.item_private_chat_emoji_send, parent, false);
                return new EmojiSendViewHolder(v);

            case TYPE_EMOJI_RECEIVE:
                v = inflater.inflate(R.layout.item_private_chat_emoji_receive, parent, false);
                return new EmojiReceiveViewHolder(v);

            default:
                break;
        }
        // Reached only for view types outside every case above.
        return null;
    }

    /**
     * Switches on the same view type used at creation and casts the holder to match. The position
     * passed down ends up in view tags for later click callbacks. Incoming chorus and MV shares go
     * to bindSharedCardReceive, and TYPE_SHARE_CUT_SEND is the only send type routed to
     * bindSharedCardSend.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IMMessage message = messages.get(position);
        switch (getItemViewType(position)) {
            // 发送文本消息
            case TYPE_TEXT_SEND:
                bindTextSend((TextSendViewHolder) holder, message, position);
                break;
            // 接受文本消息
            case TYPE_TEXT_RECEIVE:
                bindTextReceive((TextReceiveViewHolder) holder, message, position);
                break;
            // 发送分享情歌
            case TYPE_SHARE_SEND:
                bindShareSongSend((ShareSendViewHolder) holder, message, position);
                break;
            // 接收分享情歌
            case TYPE_SHARE_REC:
                bindShareSongReceive((ShareReceiveViewHolder) holder, message, position);
                break;
            case TYPE_INVITE_SEND:
                bindInviteSend((InviteSendViewHolder) holder, message, position);
                break;
            case TYPE_INVITE_REC:
                bindInviteReceive((InviteReceiveViewHolder) holder, message, position);
                break;
            case TYPE_TIMESTAMP:
                bindTimestamp((TimestampViewHolder) holder, message, position);
                break;
            // 接受分享合唱
            case TYPE_SHARE_CHORUS_REC:
                // Chorus and MV receives use the shared-card text rules, not the song rules used
                // by the works and singer-club receives.
                bindSharedCardReceive((ShareReceiveViewHolder) holder, message, position);
                break;
            // 接受分享歌声
            case TYPE_SHARE_MV_REC:
                bindSharedCardReceive((ShareReceiveViewHolder) holder, message, position);
                break;
            // 发送分享歌声
            case TYPE_SHARE_MV_SEND:
                bindShareSongSend((ShareSendViewHolder) holder, message, position);
                break;
            // 接收分享作品
            case TYPE_SHARE_MV_WORKS_REC:
                bindShareSongReceive((ShareReceiveViewHolder) holder, message, position);
                break;
            // 发送分享作品
            case TYPE_SHARE_MV_WORKS_SEND:
                bindShareSongSend((ShareSendViewHolder) holder, message, position);
                break;
            // 接收分享作品合唱
            case TYPE_SHARE_MV_CHORUS_WORKS_REC:
                bindShareSongReceive((ShareReceiveViewHolder) holder, message, position);
                break;
            // 发送分享公会
            case TYPE_SHARE_CLAN_SEND:
                bindShareClan((ShareClanViewHolder) holder, message, position, true);
                break;

            // 接收分享公会
            case TYPE_SHARE_CLAN_REC:
                bindShareClan((ShareClanViewHolder) holder, message, position, false);
                break;
            // 发送分享歌友会（老）
            case TYPE_SHARE_SINGER_CLUB_SEND:
                bindShareSongSend((ShareSendViewHolder) holder, message, position);
                break;
            // 接收分享歌友会（老）
            case TYPE_SHARE_SINGER_CLUB_REC:
                bindShareSongReceive((ShareReceiveViewHolder) holder, message, position);
                break;
            // 接收分享卡片
            case TYPE_SHARE_CUT_REC:
                // The follow card binder takes no position because none of its views store one.
                bindFollowCard((FollowCardViewHolder) holder, message);
                break;
            // 发送分享片段
            case TYPE_SHARE_CUT_SEND:
                bindSharedCardSend((ShareSendViewHolder) holder, message, position);
                break;
            // 发送头像
            case TYPE_AVATAR_SEND:
                bindAvatar((AvatarViewHolder) holder, message, position, true);
                break;
            // 接收头像
            case TYPE_AVATAR_RECEIVE:
                bindAvatar((AvatarViewHolder) holder, message, position, false);
                break;
            // 接收分享Vip过期消息
            case TYPE_VIP_OVERTIME_RECEIVE:
                // All three VIP notice types pass isSend as false, so each shows the chat
                // partner's portrait.
                bindVipOvertime((VipOvertimeViewHolder) holder, message, position, false, TYPE_VIP_OVERTIME_RECEIVE);
                break;
            // 发送Vip过期消息
            case TYPE_VIP_OVERTIME_SEND:
                bindVipOvertime((VipOvertimeViewHolder) holder, message, position, false, TYPE_VIP_OVERTIME_SEND);
                break;
            // 接收分享web
            case TYPE_SHARE_WEB_RECEIVE:
                bindShareWeb((ShareWebViewHolder) holder, message, position, false);
                break;
            // 发送分享web
            case TYPE_SHARE_WEB_SEND:
                bindShareWeb((ShareWebViewHolder) holder, message, position, true);
                break;
            // 移动端会员显示url
            case TYPE_VIP_OVERTIME_SEND2:
                bindVipOvertime((VipOvertimeViewHolder) holder, message, position, false, TYPE_VIP_OVERTIME_SEND2);
                break;
            // 真爱消息
            case TYPE_CHERISH_MESSAGE_RECEIVE:
            case 27:
            case 28:
                // Types 26, 27 and 28 all bind through the same cherish method; the subtype inside
                // info decides what is shown.
                this.bindCherish((CherishViewHolder) holder, message, position);
                break;
            // 发送表情消息
            case TYPE_EMOJI_SEND:
                bindEmojiSend((EmojiSendViewHolder) holder, message, position);
                break;
            // 接收表情消息
            case TYPE_EMOJI_RECEIVE:
                bindEmojiReceive((EmojiReceiveViewHolder) holder, message, position);
                break;
            default:
                break;
        }
    }

    /**
     * Applies a noble bubble only when the signed-in user is noble and nbType is exactly one of
     * the six listed values; any other value keeps the background the holder already has. The
     * send-status switch then shows a progress bar, a tappable failed icon, or neither.
     */
    private void bindTextSend(TextSendViewHolder holder, IMMessage message, int position) {
        if (isNoble) {

            // Noble bubbles change the text color to black11 as well as the background.
            holder.bubble.setTextColor(context.getResources().getColor(R.color.black11));

            //100 男爵  200 子爵 300 伯爵 400 侯爵 500 公爵 600 皇帝
            switch (nbType) {

                case 100:
                    holder.bubble.setBackgroundResource(R.drawable.dialog_nanjue_my);
                    break;
                case 200:
                    holder.bubble.setBackgroundResource(R.drawable.dialog_zijue_my);
                    break;

                case 300:
                    holder.bubble.setBackgroundResource(R.drawable.dialog_bojue_my);
                    break;
                case 400:
                    holder.bubble.setBackgroundResource(R.drawable.dialog_houjue_my);
                    break;

                case 500:
                    holder.bubble.setBackgroundResource(R.drawable.dialog_gongjue_my);
                    break;
                case 600:
                    holder.bubble.setBackgroundResource(R.drawable.dialog_huangdi_my);
                    break;
            }

        }

        holder.portrait.setTag(true);
        holder.portrait.setOnClickListener(this);
        // The own portrait is always the user UserInfoManager reports now, not a value copied in
        // the constructor.
        holder.portrait.setUser(UserInfoManager.getInstance().getCurrentUser());
        // Emoji codes in the body are converted at size 24, the same size used for received text
        // and follow-card titles.
        holder.bubble.setText(EmojiUtils.parseEmoji(context, message.body, 24));
        // The position tag feeds onLongClick, which forwards it to onTextBubbleLongClick.
        holder.bubble.setTag(position);
        holder.bubble.setOnLongClickListener(this);
        // 消息发送状态: 7 发送中, 6 发送失败
        switch (message.status) {
            default:
                holder.progress.setVisibility(View.GONE);
                holder.failedIcon.setVisibility(View.GONE);
                break;
            case 7:
                holder.progress.setVisibility(View.VISIBLE);
                holder.failedIcon.setVisibility(View.GONE);
                break;
            case 6:
                holder.progress.setVisibility(View.GONE);
                holder.failedIcon.setVisibility(View.VISIBLE);
                holder.failedIcon.setTag(position);
                holder.failedIcon.setOnClickListener(this);
                break;
        }
    }

    /**
     * Depends on currentUser from setCurrentUser; while it is null the row is left unbound, text
     * included. The partner's rank picks the variant of the same six backgrounds without the _my
     * suffix.
     */
    private void bindTextReceive(TextReceiveViewHolder holder, IMMessage message, int position) {
        if (currentUser != null) {

            // 对方是贵族
            if (currentUser.isNoble()) {

                holder.bubble.setTextColor(context.getResources().getColor(R.color.black11));


                //100 男爵  200 子爵 300 伯爵 400 侯爵 500 公爵 600 皇帝
                switch (currentUser.nb_type) {

                    case 100:
                        holder.bubble.setBackgroundResource(R.drawable.dialog_nanjue);
                        break;
                    case 200:
                        holder.bubble.setBackgroundResource(R.drawable.dialog_zijue);
                        break;
                    case 300:
                        holder.bubble.setBackgroundResource(R.drawable.dialog_bojue);
                        break;
                    case 400:
                        holder.bubble.setBackgroundResource(R.drawable.dialog_houjue);
                        break;
                    case 500:
                        holder.bubble.setBackgroundResource(R.drawable.dialog_gongjue);
                        break;
                    case 600:
                        holder.bubble.setBackgroundResource(R.drawable.dialog_huangdi);
                        break;
                }

            }

            holder.portrait.setTag(false);
            holder.portrait.setOnClickListener(this);
            // The portrait and the false tag mark this as the partner's side for onPortraitClick.
            holder.portrait.setUser(currentUser);
            holder.bubble.setText(EmojiUtils.parseEmoji(context, message.body, 24));
            holder.bubble.setTag(position);
            holder.bubble.setOnLongClickListener(this);
        }
    }

    /**
     * message.info holds a JSON object whose banner field is itself a JSON string, so it is parsed
     * twice before Banner.parseBannerItem. A null banner returns before any view is changed; a
     * parse failure clears the title, content and cover and removes the cover's click listener.
     */
    private void bindShareWeb(ShareWebViewHolder holder, IMMessage message, int position, boolean isSend) {
        String bannerValue = "";
        try {
            JSONObject contentJson = new JSONObject(message.info);
            // A missing banner field makes the nested JSONObject constructor throw, which sends
            // control to the catch branch.
            bannerValue = contentJson.optString("banner");
            Banner banner = Banner.parseBannerItem(new JSONObject(bannerValue));
            if (banner == null) {
                return;
            }
            String title = banner.mShareTitle;
            String content = banner.mShareContent;
            String image = banner.mImage;

            // One listener serves both sides; only the tag and the displayed user differ with
            // isSend.
            holder.portrait.setOnClickListener(this);
            if (isSend) {
                holder.portrait.setTag(true);
                holder.portrait.setUser(UserInfoManager.getInstance().getCurrentUser());
            } else {
                holder.portrait.setTag(false);
                holder.portrait.setUser(currentUser);
            }

            holder.title.setText(title);
            holder.content.setText(content);
            holder.tag.setText(HSingApplication.getResString(R.string.share_tag_link));

            // The cover request is 120 by 40 dp, with bg_banner as both the fallback and the error
            // image.
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.setUrl(image);
            builder.setCornerRadius(R.drawable.bg_banner);
            builder.setFallbackRes(R.drawable.bg_banner);
            builder.setErrorRes(R.drawable.bg_banner);
            builder.setSize(DensityUtils.dp2px(120.0F), DensityUtils.dp2px(40.0F));
            ImageRequest request = builder.build();
            ImageLoader.getInstance().display(holder.cover, request);

            // The Banner goes into the cover's tag; onClick reads it back to build the
            // ActivityWebActivity Intent.
            holder.cover.setTag(banner);
            holder.cover.setOnClickListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
            holder.title.setText("");
            holder.content.setText("");
            holder.cover.setImageDrawable(null);
            holder.cover.setOnClickListener(null);
        }
    }

    /**
     * @param holder VipOvertimeViewHolder
     * @param message IMMessage
     * @param position adapter pos
     * @param isSend is send
     * @param itemType item type
     */
    private void bindVipOvertime(VipOvertimeViewHolder holder, IMMessage message, int position, boolean isSend, int itemType) {
        // The tip is the message body for every VIP type. The button's plain tag records itemType
        // so onClick can tell the three types apart.
        holder.tip.setText(message.body);
        holder.goButton.setOnClickListener(this);
        holder.goButton.setTag(itemType);
        // The container's pressed-state background is rebuilt on every bind.
        applyPressedBackground(holder.container);

        // Underline is switched off first because the paint belongs to a recycled button, and only
        // the SEND2 branch with a non-empty url turns it back on.
        TextPaint tp = holder.goButton.getPaint();
        tp.setUnderlineText(false);

        switch (itemType) {
            case TYPE_VIP_OVERTIME_RECEIVE:
                // 续费
                holder.goButton.setText(StringResolver.getInstance().getString(R.string.renew));
                break;

            case TYPE_VIP_OVERTIME_SEND:
                holder.goButton.setText(StringResolver.getInstance().getString(R.string.reactivate));
                break;

            // For example, info with url x stores x under tag_id_position, shows the click_to_url
            // text and underlines it; only a non-empty url changes the tag and the text.
            case TYPE_VIP_OVERTIME_SEND2:
                // 会员中心自定义
                try {
                    JSONObject contentJson = new JSONObject(message.info);
                    String url = contentJson.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        holder.goButton.setTag(R.id.tag_id_position, url);
                        holder.goButton.setText(StringResolver.getInstance().getString(R.string.click_to_url));

                        // 文字加下划线
                        tp.setUnderlineText(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // isSend picks whose portrait is shown and the Boolean tag that onPortraitClick receives.
        if (isSend) {
            holder.portrait.setTag(true);
            holder.portrait.setOnClickListener(this);
            holder.portrait.setUser(UserInfoManager.getInstance().getCurrentUser());
        } else {
            holder.portrait.setTag(false);
            holder.portrait.setOnClickListener(this);
            holder.portrait.setUser(currentUser);
        }
    }

    // 分享公会
    private void bindShareClan(ShareClanViewHolder holder, IMMessage message, int position, boolean isSend) {

        // The Boolean tag equals isSend, so it is true for the user's own clan share.
        holder.portrait.setTag(isSend);
        holder.portrait.setOnClickListener(this);

        // 自己 / 用户 发送 / 接收
        if (isSend) {

            // 自己发送的
            //vip ? 聊天背景 = vip聊天背景 : 普通聊天背景
            if (isSelfVip) {
                holder.bubble.setBackgroundResource(R.drawable.bubble_chat_vip_my);
            }

            holder.portrait.setUser(UserInfoManager.getInstance().getCurrentUser());
        } else {

            // 接收的
            if (isUserVip) {
                holder.bubble.setBackgroundResource(R.drawable.bubble_chat_vip);
            }

            holder.portrait.setUser(currentUser);
        }

        // 邀请自定义内容
        holder.title.setText(StringResolver.getInstance().getString(R.string.clan_invite));
        try {
            JSONObject contentJson = new JSONObject(message.info);
            if (contentJson.has("clan")) {
                JSONObject room = contentJson.getJSONObject("clan");
                if (room.has("clan_name")) {
                    // 添加自定义内容
                    String clanContent = room.getString("clan_name");
                    // clan_name fills the template's placeholder, formatted with Locale.US.
                    String customContent = String.format(Locale.US, StringResolver.getInstance().getString(R.string.clan_share_content_s), clanContent);
                    holder.content.setText(customContent);
                }

                // Initialised before the check so a clan object without clan_img still goes
                // through displayUrl with ImageOptions.CLAN_COVER.
                String clanImg = "";

                if (room.has("clan_img")) {
                    clanImg = room.getString("clan_img");
                }

                ImageLoader.getInstance().displayUrl(holder.cover, clanImg, ImageOptions.CLAN_COVER);
            }
            // The bubble gets its position tag and click listener whenever info parses, even when
            // there is no clan object; onShareClanClick receives that position.
            holder.bubble.setTag(position);
            holder.bubble.setOnClickListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
            holder.cover.setImageDrawable(null);
        }
    }

    // 发送分享歌声
    private void bindSharedCardSend(ShareSendViewHolder holder, IMMessage message, int position) {

        // Sets the own portrait, then hands the holder's separate views to bindSharedCard, which
        // the receive variant also uses.
        holder.portrait.setTag(true);
        holder.portrait.setOnClickListener(this);
        holder.portrait.setUser(UserInfoManager.getInstance().getCurrentUser());
        bindSharedCard(holder.cover, holder.singer, holder.song, holder.level, holder.bubble, message, position);
    }

    // 接收分享歌声
    private void bindSharedCardReceive(ShareReceiveViewHolder holder, IMMessage message, int position) {

        holder.portrait.setTag(false);
        holder.portrait.setOnClickListener(this);
        holder.portrait.setUser(currentUser);
        bindSharedCard(holder.cover, holder.singer, holder.song, holder.level, holder.bubble, message, position);
    }

    /**
     * Takes separate views rather than a holder so both share holders can use it. The cover comes
     * from user.headImg, the singer line from a template picked by message.type, and the song line
     * from a bracketed label that either replaces the song name or comes before it.
     */
    private void bindSharedCard(ImageView cover, TextView singer, TextView song, ImageView level, RelativeLayout bubble, IMMessage message, int position) {
        // The level badge starts hidden and is shown only when song.level is present.
        level.setVisibility(View.GONE);
        try {
            JSONObject contentJson = new JSONObject(message.info);
            String nick = "";
            if (contentJson.has("user")) {
                JSONObject user = contentJson.getJSONObject("user");
                if (user.has("headImg")) {
                    ImageLoader.getInstance().displayUrl(cover, user.getString("headImg"), ImageOptions.COVER);
                }

                if (user.has("nick")) {
                    nick = user.getString("nick");
                }
            }

            String name = "";

            if (contentJson.has("song")) {
                JSONObject song1 = contentJson.getJSONObject("song");
                if (song1.has("name")) {
                    name = song1.getString("name");

                    // The singer line is set only inside this branch, so it needs a song object
                    // that has a name.
                    if (message.type == 57) {

                        // Type 57 fills two placeholders in order: the sharer's nick, then the
                        // song name.
                        singer.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.share_other_chorus_accompany_mv), nick, name));
                    } else if (message.type == 56) {

                        String content = StringResolver.getInstance().getString(R.string.share_self_chorus_accompany_mv_p);
                        singer.setText(String.format(Locale.US, content, name));
                    } else if (message.type == 60) {
                        // 音乐作品作为伴奏进行合唱
                        singer.setText(nick);
                    } else if (message.type == 58) {
                        // 音乐作品合唱邀请消息
                        if (contentJson.has("song")) {
                            JSONObject songJson = contentJson.getJSONObject("song");
                            if (songJson.has("partner")) {
                                JSONObject singers = songJson.getJSONObject("partner");
                                String content = singers.getString("nick");
                                singer.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.share_other_chorus_mv), content));
                            }
                        }
                    } else if (message.type == 61) {
                        singer.setText(nick);
                    } else if (message.type == 59) {
                        singer.setText(StringResolver.getInstance().getString(R.string.share_self_mv));
                    } else if (message.type == 50) {
                        String strChorus = StringResolver.getInstance().getString(R.string.chorus_together);
                        singer.setText(String.format(Locale.US, strChorus, name));
                    } else {
                        String strChorus = StringResolver.getInstance().getString(R.string.chorus_privacy_together);
                        singer.setText(String.format(Locale.US, strChorus, name));
                    }
                }

                if (song1.has("level")) {
                    level.setVisibility(View.VISIBLE);
                    String levelStr = song1.getString("level");
                    // The drawable is found by name at run time; for example a level of A becomes
                    // level_s_a, looked up in the app's own package.
                    level.setImageResource(context.getResources().getIdentifier("level_s_" + levelStr.toLowerCase(), "drawable", context.getPackageName()));
                }
            }

            // For example, type 61 with song name X gives 【MV】X and type 58 gives the works label
            // followed by X, while types 57, 56, 50 and any unlisted type show only the label
            // without the name.
            name = message.type == 57 ? "【" + StringResolver.getInstance().getString(R.string.chorus_invite_mv) + "】" :
                    (message.type == 56 ? "【" + StringResolver.getInstance().getString(R.string.chorus_invite_mv_privacy) + "】"
                            : (message.type == 58 ? "【" + StringResolver.getInstance().getString(R.string.works_share_chorus_mv_privacy2) + "】" + name
                            : (message.type == 60 ? "【" + StringResolver.getInstance().getString(R.string.works_share_mv2_chrous) + "】" + name
                            : (message.type == 61 ? "【MV】" + name
                            : (message.type == 59 ? "【" + StringResolver.getInstance().getString(R.string.works_share_mv_privacy3) + "】" + name
                            : (message.type == 50 ? "【" + StringResolver.getInstance().getString(R.string.chorus_invite) + "】"
                            : "【" + StringResolver.getInstance().getString(R.string.chorus_invite_privacy) + "】"))))));

            song.setText(name);
            // The position tag feeds onShareBubbleClick.
            bubble.setTag(position);
            bubble.setOnClickListener(this);
        } catch (JSONException e) {
            // Any JSON failure clears both text lines and the cover; the level badge keeps
            // whatever state was set before the failure.
            e.printStackTrace();
            singer.setText("");
            song.setText("");
            cover.setImageDrawable(null);
        }
    }

    /**
     * Builds an outgoing share card from info. user gives the default singer line and the cover;
     * song gives the title, an optional partner nick and the level; ktv, liveroom or game give the
     * room fields. These three blocks run in that order and each overwrites roomName, roomId and
     * the cover, so the last one present wins. The final switch on message.type then rewrites the
     * singer line and title and may change the tag label.
     */
    private void bindShareSongSend(ShareSendViewHolder holder, IMMessage message, int position) {
        holder.level.setVisibility(View.GONE);
        holder.portrait.setTag(true);
        holder.portrait.setOnClickListener(this);
        holder.portrait.setUser(UserInfoManager.getInstance().getCurrentUser());
        // The label starts as the song tag; types 55, 68 and 65 replace it below.
        if (holder.tag != null) {
            holder.tag.setText(HSingApplication.getResString(R.string.share_tag_song));
        }
        try {
            JSONObject contentJson = new JSONObject(message.info);
            String singerName = "";
            String title = "";
            String songTitle = "";
            int roomId = 0;
            String roomName = "";
            boolean own = false;
            boolean live = false;
            boolean anchor = false;
            String anchorNick = "";
            boolean pk = false;
            if (contentJson.has("user")) {
                JSONObject user = contentJson.getJSONObject("user");
                if (user.has("nick")) {
                    singerName = user.getString("nick");
                }

                // The avatar loads first, and any room cover found later replaces it in the same
                // view.
                if (user.has("headImg")) {
                    ImageLoader.getInstance().displayUrl(holder.cover, user.getString("headImg"), ImageOptions.COVER);
                }
            }

            if (contentJson.has("song")) {
                JSONObject song = contentJson.getJSONObject("song");
                if (song.has("name")) {
                    title = song.getString("name");
                }

                if (song.has("partner")) {
                    JSONObject singers = song.getJSONObject("partner");
                    if (singers.has("nick")) {
                        songTitle = singers.getString("nick");
                    }
                }

                if (song.has("level")) {
                    holder.level.setVisibility(View.VISIBLE);
                    String levelStr = song.getString("level");
                    holder.level.setImageResource(context.getResources().getIdentifier("level_s_" + levelStr.toLowerCase(), "drawable", context.getPackageName()));
                }
            }

            if (contentJson.has("ktv")) {
                JSONObject ktv = contentJson.getJSONObject("ktv");
                roomName = ktv.optString("rname");
                roomId = ktv.optInt("rid");
                own = ktv.optInt("own") == 1;
                live = ktv.optInt("live") == 1;
                anchor = ktv.optInt("anchor") == 1;
                anchorNick = ktv.optString("anchorName");
                // pk is read only from ktv; a liveroom block leaves the ktv value in place.
                pk = ktv.optInt("pk") == 1;

                if (ktv.has("cover")) {
                    ImageLoader.getInstance().displayUrl(holder.cover, ktv.getString("cover"));
                }
            }

            if (contentJson.has("liveroom")) {
                // 直播分享
                JSONObject liveRoom = contentJson.getJSONObject("liveroom");
                roomName = liveRoom.optString("rname");
                roomId = liveRoom.optInt("rid");
                own = liveRoom.optInt("own") == 1;
                live = liveRoom.optInt("live") == 1;
                anchor = liveRoom.optInt("anchor") == 1;
                anchorNick = liveRoom.optString("anchorName");

                if (liveRoom.has("cover")) {
                    ImageLoader.getInstance().displayUrl(holder.cover, liveRoom.getString("cover"));
                }
            }

            if (contentJson.has("game")) {
                JSONObject game = contentJson.getJSONObject("game");
                roomName = game.optString("rname");
                roomId = game.optInt("rid");

                if (game.has("cover")) {
                    ImageLoader.getInstance().displayUrl(holder.cover, game.getString("cover"));
                }
            }

            // Types not listed keep the user's nick as the singer line and the song name as the
            // title.
            switch (message.type) {
                case 51:
                    title = "【" + StringResolver.getInstance().getString(R.string.works_share_privacy) + "】" + title;
                    singerName = StringResolver.getInstance().getString(R.string.works_share_privacy_tip);
                    break;
                case 52:
                    title = "【" + StringResolver.getInstance().getString(R.string.works_share_chorus_privacy) + "】" + title;
                    singerName = String.format(Locale.US, StringResolver.getInstance().getString(R.string.works_share_chorus_privacy_tip), songTitle);
                    break;
                case 66:
                    singerName = String.format(Locale.US, StringResolver.getInstance().getString(R.string.invite_game_content), roomId);
                    title = roomName;
                    break;
                case 55:
                    String content;
                    // For example, type 55 with live 0, pk 0 and own 1 picks
                    // invite_ktv_content_own, filled with roomName then roomId. live 1 is checked
                    // before pk, so a live room never shows the pk text.
                    if (live) {
                        if (anchor) {
                            content = StringResolver.getInstance().getString(R.string.share_ktv_living_content_anchor);
                            // The anchor template is formatted with no arguments.
                            singerName = String.format(Locale.US, content);
                        } else {
                            content = StringResolver.getInstance().getString(R.string.share_ktv_living_content);
                            singerName = String.format(Locale.US, content, anchorNick);
                        }
                    } else if (pk) {
                        content = StringResolver.getInstance().getString(R.string.share_ktv_pk_content);
                        singerName = String.format(Locale.US, content, roomName, roomId);
                    } else {
                        if (own) {
                            content = StringResolver.getInstance().getString(R.string.invite_ktv_content_own);
                        } else {
                            content = StringResolver.getInstance().getString(R.string.invite_ktv_content);
                        }
                        singerName = String.format(Locale.US, content, roomName, roomId);
                    }

                    if (holder.tag != null) {
                        holder.tag.setText(HSingApplication.getResString(R.string.share_tag_room));
                    }
                    title = roomName;
                    break;
                // Type 68 ignores live and pk and checks only anchor.
                case 68:
                    if (anchor) {
                        content = StringResolver.getInstance().getString(R.string.share_ktv_living_content_anchor);
                        singerName = String.format(Locale.US, content);
                    } else {
                        content = StringResolver.getInstance().getString(R.string.share_ktv_living_content);
                        singerName = String.format(Locale.US, content, anchorNick);
                    }

                    if (holder.tag != null) {
                        holder.tag.setText(HSingApplication.getResString(R.string.share_tag_live));
                    }
                    title = roomName;
                    break;
                // Type 65 formats anchorNick and roomId into the radio template, picking the
                // in-live variant when anchor is 1.
                case 65:
                    if (anchor) {
                        singerName = String.format(Locale.US, StringResolver.getInstance().getString(R.string.share_kroom_radio_in_live), anchorNick, roomId);
                    } else {
                        singerName = String.format(Locale.US, StringResolver.getInstance().getString(R.string.share_kroom_radio), anchorNick, roomId);
                    }
                    if (holder.tag != null) {
                        holder.tag.setText(HSingApplication.getResString(R.string.share_tag_radio));
                    }
                    title = roomName;
                    break;
                default:
                    break;
            }
            holder.singer.setText(singerName);
            holder.song.setText(title);
            // The position tag feeds onShareBubbleClick.
            holder.bubble.setTag(position);
            holder.bubble.setOnClickListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
            holder.singer.setText("");
            holder.song.setText("");
            holder.cover.setImageDrawable(null);
        }
    }

    /**
     * Mirror of bindShareSongSend for incoming cards, with the same parsing order and type switch,
     * but the portrait shows currentUser and its tag is false. A change to either method should be
     * matched in the other.
     */
    private void bindShareSongReceive(ShareReceiveViewHolder holder, IMMessage message, int position) {
        holder.level.setVisibility(View.GONE);
        holder.portrait.setTag(false);
        holder.portrait.setOnClickListener(this);
        holder.portrait.setUser(currentUser);
        if (holder.tag != null) {
            holder.tag.setText(HSingApplication.getResString(R.string.share_tag_song));
        }
        try {
            JSONObject contentJson = new JSONObject(message.info);
            String singerName = "";
            String title = "";
            String songTitle = "";
            int roomId = 0;
            String roomName = "";
            boolean own = false;
            boolean live = false;
            boolean anchor = false;
            String anchorNick = "";
            boolean pk = false;
            if (contentJson.has("user")) {
                JSONObject user = contentJson.getJSONObject("user");
                if (user.has("nick")) {
                    singerName = user.getString("nick");
                }

                if (user.has("headImg")) {
                    ImageLoader.getInstance().displayUrl(holder.cover, user.getString("headImg"), ImageOptions.COVER);
                }
            }

            if (contentJson.has("song")) {
                JSONObject song = contentJson.getJSONObject("song");
                if (song.has("name")) {
                    title = song.getString("name");
                }

                if (song.has("partner")) {
                    JSONObject singers = song.getJSONObject("partner");
                    if (singers.has("nick")) {
                        songTitle = singers.getString("nick");
                    }
                }

                if (song.has("level")) {
                    holder.level.setVisibility(View.VISIBLE);
                    String levelStr = song.getString("level");
                    holder.level.setImageResource(context.getResources().getIdentifier("level_s_" + levelStr.toLowerCase(), "drawable", context.getPackageName()));
                }
            }

            if (contentJson.has("ktv")) {
                JSONObject ktv = contentJson.getJSONObject("ktv");
                roomName = ktv.optString("rname");
                roomId = ktv.optInt("rid");
                own = ktv.optInt("own") == 1;
                live = ktv.optInt("live") == 1;
                anchor = ktv.optInt("anchor") == 1;
                anchorNick = ktv.optString("anchorName");
                pk = ktv.optInt("pk") == 1;
                if (ktv.has("cover")) {
                    ImageLoader.getInstance().displayUrl(holder.cover, ktv.getString("cover"));
                }
            }

            if (contentJson.has("liveroom")) {
                // 直播分享
                JSONObject liveRoom = contentJson.getJSONObject("liveroom");
                roomName = liveRoom.optString("rname");
                roomId = liveRoom.optInt("rid");
                own = liveRoom.optInt("own") == 1;
                live = liveRoom.optInt("live") == 1;
                anchor = liveRoom.optInt("anchor") == 1;
                anchorNick = liveRoom.optString("anchorName");
                if (liveRoom.has("cover")) {
                    ImageLoader.getInstance().displayUrl(holder.cover, liveRoom.getString("cover"));
                }
            }

            if (contentJson.has("game")) {
                JSONObject game = contentJson.getJSONObject("game");
                roomName = game.optString("rname");
                roomId = game.optInt("rid");

                if (game.has("cover")) {
                    ImageLoader.getInstance().displayUrl(holder.cover, game.getString("cover"));
                }
            }

            switch (message.type) {
                case 51:
                    title = "【" + StringResolver.getInstance().getString(R.string.works_share_privacy) + "】" + title;
                    singerName = StringResolver.getInstance().getString(R.string.works_share_privacy_tip);
                    break;
                case 52:
                    title = "【" + StringResolver.getInstance().getString(R.string.works_share_chorus_privacy) + "】" + title;
                    singerName = String.format(Locale.US, StringResolver.getInstance().getString(R.string.works_share_chorus_privacy_tip), songTitle);
                    break;
                case 66:
                    singerName = String.format(Locale.US, StringResolver.getInstance().getString(R.string.invite_game_content), roomId);
                    title = roomName;
                    break;
                case 55:
                    String content;
                    if (live) {
                        if (anchor) {
                            content = StringResolver.getInstance().getString(R.string.share_ktv_living_content_anchor);
                            singerName = String.format(Locale.US, content);
                        } else {
                            content = StringResolver.getInstance().getString(R.string.share_ktv_living_content);
                            singerName = String.format(Locale.US, content, anchorNick);
                        }
                    } else if (pk) {
                        content = StringResolver.getInstance().getString(R.string.share_ktv_pk_content);
                        singerName = String.format(Locale.US, content, roomName, roomId);
                    } else {
                        if (own) {
                            content = StringResolver.getInstance().getString(R.string.invite_ktv_content_own);
                        } else {
                            content = StringResolver.getInstance().getString(R.string.invite_ktv_content);
                        }
                        singerName = String.format(Locale.US, content, roomName, roomId);
                    }
                    if (holder.tag != null) {
                        holder.tag.setText(HSingApplication.getResString(R.string.share_tag_room));
                    }
                    title = roomName;
                    break;

                case 68:
                    if (anchor) {
                        content = StringResolver.getInstance().getString(R.string.share_ktv_living_content_anchor);
                        singerName = String.format(Locale.US, content);
                    } else {
                        content = StringResolver.getInstance().getString(R.string.share_ktv_living_content);
                        singerName = String.format(Locale.US, content, anchorNick);
                    }
                    if (holder.tag != null) {
                        holder.tag.setText(HSingApplication.getResString(R.string.share_tag_live));
                    }
                    title = roomName;
                    break;
                case 65:
                    if (anchor) {
                        singerName = String.format(Locale.US, StringResolver.getInstance().getString(R.string.share_kroom_radio_in_live), anchorNick, roomId);
                    } else {
                        singerName = String.format(Locale.US, StringResolver.getInstance().getString(R.string.share_kroom_radio), anchorNick, roomId);
                    }
                    if (holder.tag != null) {
                        holder.tag.setText(HSingApplication.getResString(R.string.share_tag_radio));
                    }
                    title = roomName;
                    break;
                default:
                    break;
            }
            holder.singer.setText(singerName);
            holder.song.setText(title);
            holder.bubble.setTag(position);
            holder.bubble.setOnClickListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
            holder.singer.setText("");
            holder.song.setText("");
            holder.cover.setImageDrawable(null);
        }
    }

    /**
     * Reads info.room: ktvid becomes the room id line, so ktvid 1234 gives the room_id text
     * followed by a colon, a space and 1234, and icon becomes the cover. getInt throws when ktvid
     * is not numeric, and the catch branch then shows the label with an empty id.
     */
    private void bindInviteSend(InviteSendViewHolder holder, IMMessage message, int position) {
        holder.portrait.setTag(true);
        holder.portrait.setOnClickListener(this);
        holder.portrait.setUser(UserInfoManager.getInstance().getCurrentUser());
        try {
            JSONObject contentJson = new JSONObject(message.info);
            if (contentJson.has("room")) {
                JSONObject room = contentJson.getJSONObject("room");
                if (room.has("ktvid")) {
                    holder.roomId.setText(StringResolver.getInstance().getString(R.string.room_id) + ": " + room.getInt("ktvid"));
                }

                if (room.has("icon")) {
                    ImageLoader.getInstance().displayUrl(holder.cover, room.getString("icon"), ImageOptions.COVER);
                }
            }
            // The position tag feeds onInviteBubbleClick, and it is set even when info has no room
            // object.
            holder.bubble.setTag(position);
            holder.bubble.setOnClickListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
            holder.roomId.setText(StringResolver.getInstance().getString(R.string.room_id) + ": ");
            holder.cover.setImageDrawable(null);
        }
    }

    /**
     * Same as bindInviteSend, but with the partner's portrait and a false tag.
     */
    private void bindInviteReceive(InviteReceiveViewHolder holder, IMMessage message, int position) {
        holder.portrait.setTag(false);
        holder.portrait.setOnClickListener(this);
        holder.portrait.setUser(currentUser);
        try {
            JSONObject contentJson = new JSONObject(message.info);
            if (contentJson.has("room")) {
                JSONObject room = contentJson.getJSONObject("room");
                if (room.has("ktvid")) {
                    holder.roomId.setText(StringResolver.getInstance().getString(R.string.room_id) + ": " + room.getInt("ktvid"));
                }

                if (room.has("icon")) {
                    ImageLoader.getInstance().displayUrl(holder.cover, room.getString("icon"), ImageOptions.COVER);
                }
            }
            holder.bubble.setTag(position);
            holder.bubble.setOnClickListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
            holder.roomId.setText(StringResolver.getInstance().getString(R.string.room_id) + ": ");
            holder.cover.setImageDrawable(null);
        }
    }

    /**
     * Timestamp rows already carry their display text in body, so nothing is formatted here.
     */
    private void bindTimestamp(TimestampViewHolder holder, IMMessage message, int position) {
        holder.timeText.setText(message.body);
    }


    // 绑定真爱消息
    private void bindCherish(CherishViewHolder holder, IMMessage message, int position) {
        // Parses info into a CherishMsgItem; a null result returns before any view is changed. The
        // anchor name is searched for in the content so that part can be colored with redSpan.
        try {
            JSONObject jsonObject = new JSONObject(message.info);
            CherishMsgItem msg = CherishMsgItem.parseFromJson(jsonObject);
            if (msg == null) {
                return;
            }

            holder.portrait.setOnClickListener(this);
            holder.portrait.setTag(false);
            holder.portrait.setUser(currentUser);
            String name = msg.anchor_name;
            String contentStr = msg.content;
            // For example, content ab N cd with anchor_name N gives start 3 and end 4. If the name
            // is not found, start is -1 and the check below skips the span.
            int start = contentStr.indexOf(name);
            int end = start + name.length();

            // Subtype 11 shows the due time and the entry button; 13 and 14 show the deduction
            // time and coin count and hide the entry. Other subtypes leave these three views as
            // the layout or an earlier bind left them.
            switch (msg.mTrueLoveSubType) {
                case 11:
                    // 到期提醒
                    holder.time.setText(StringUtils.format2(HSingApplication.getResString(R.string.cherish_expire_time), new Object[]{msg.due_time}));
                    holder.money.setVisibility(View.GONE);
                    holder.entry.setVisibility(View.VISIBLE);
                    break;

                case 13:
                case 14:
                    // 自动扣费
                    holder.money.setVisibility(View.VISIBLE);
                    holder.time.setText(StringUtils.format2(HSingApplication.getResString(R.string.cherish_deduction_time), new Object[]{msg.deduction_time}));
                    holder.money.setText(StringUtils.format2(HSingApplication.getResString(R.string.cherish_deduction_coin), new Object[]{msg.deduction_coin}));
                    holder.entry.setVisibility(View.GONE);
                    break;
            }

            holder.type.setText(msg.title);

            // A new listener is built on every bind and given this adapter.
            holder.entry.setOnClickListener(new CherishJoinClickListener(this));

            // A fresh builder per bind, so the shared span is attached only to this row's text.
            SpannableStringBuilder span = new SpannableStringBuilder();
            span.append(contentStr);
            // 名字不在内容中时不做高亮
            if (start >= 0) {
                span.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.content.setText(span);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads uid, avatar and nick from info. The follow button is shown only while
     * UserRelationManager reports the uid as not followed, and the uid goes into the tags of the
     * follow button and the container for their click listeners. Portrait, title and listeners are
     * set after the try, so they are applied even when info fails to parse.
     */
    private void bindFollowCard(FollowCardViewHolder holder, IMMessage message) {
        int uid = 0;
        String content = "";
        try {
            JSONObject contentJson = new JSONObject(message.info);
            if (contentJson.has("uid")) {
                uid = contentJson.optInt("uid");
                // Checked on every bind, so a rebind after following hides the button.
                boolean focused = UserRelationManager.getInstance().isFocused(uid);
                if (!focused) {
                    holder.focusButton.setVisibility(View.VISIBLE);
                } else {
                    holder.focusButton.setVisibility(View.GONE);
                }
                holder.focusButton.setTag(uid);
                holder.container.setTag(uid);
            }

            if (contentJson.has("avatar")) {
                String url = contentJson.optString("avatar");
                holder.icon.loadHeadUrl(url);
            }

            if (contentJson.has("nick")) {
                content = contentJson.optString("nick");
                holder.name.setText(content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        holder.portrait.setTag(false);
        holder.portrait.setOnClickListener(this);
        holder.portrait.setUser(currentUser);

        holder.title.setText(EmojiUtils.parseEmoji(context, message.body, 24));
        // Both listeners get this adapter; the uid they work with was stored in the view tags
        // above.
        holder.focusButton.setOnClickListener(new TagDismissClickListener(this));
        holder.container.setOnClickListener(new UserAvatarClickListener(this));
    }

    private void bindAvatar(AvatarViewHolder holder, IMMessage message, int position, boolean isSend) {
    }

    /**
     * May be called at any time, since onClick and onLongClick read the field on each event;
     * passing null stops all dispatch.
     */
    public void setListener(ChatActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the chat partner and its VIP flag, then rebinds every row so receive bubbles and
     * portraits pick them up. user must not be null, since isVip is called on it.
     */
    public void setCurrentUser(UserInfo user) {
        currentUser = user;
        // 对方是否vip
        isUserVip = user.isVip();
        notifyDataSetChanged();
    }

    /**
     * Replaces the view's background with a fresh GradientDrawable, then has BackgroundBuilder
     * register two states with a 10dp corner radius: pure_white when not pressed and color_fafafa
     * when pressed. initStateBackground is called first and applyStateBackground last, around the
     * two additions.
     */
    public void applyPressedBackground(View card) {
        card.setBackground(new GradientDrawable());
        BackgroundBuilder builder = BackgroundBuilder.Companion.from(card);
        builder.initStateBackground();
        // The negated state_pressed follows Android's state-list convention for a state that must
        // be absent, so this entry covers the not-pressed case.
        builder.addStateBackground(null, null,
                context.getResources().getColor(R.color.pure_white),
                DensityUtils.dp2px(10.0F), 0, 0, -android.R.attr.state_pressed);
        builder.addStateBackground(null, null,
                context.getResources().getColor(R.color.color_fafafa),
                DensityUtils.dp2px(10.0F), 0, 0, android.R.attr.state_pressed);
        builder.applyStateBackground();
    }

    /**
     * Holder for item types 26, 27 and 28; bindCherish fills content, time, money, type and entry.
     */
    public static class CherishViewHolder extends RecyclerView.ViewHolder {

        HeadPortraitView portrait;
        TextView content;
        TextView time;
        TextView money;
        View line;
        TextView type;
        TextView entry;


        public CherishViewHolder(View itemView) {
            super(itemView);

            portrait = itemView.findViewById(R.id.item_private_chat_portrait);
            content = itemView.findViewById(R.id.item_private_chat_cherish_content);
            time = itemView.findViewById(R.id.item_private_chat_cherish_time);
            money = itemView.findViewById(R.id.item_private_chat_cherish_money);
            line = itemView.findViewById(R.id.item_private_chat_cherish_line);
            type = itemView.findViewById(R.id.item_private_chat_cherish_type);
            entry = itemView.findViewById(R.id.item_private_chat_cherish_entry);
        }
    }


    /**
     * 刷新使用该表情的消息
     */
    public void refreshEmoji(EmojiRes emoji) {

        // Scans every message and notifies each row whose emojiId matches, so every row using the
        // emoji is rebound and reloads its image through emojiRepo.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).emojiId == emoji.getId()) {
                notifyItemChanged(i);
            }
        }
    }


    /**
     * Must be called before any emoji message with a positive emojiId is bound.
     */
    public void setEmojiRepo(EmojiManager emojiRepo) {
        this.emojiRepo = emojiRepo;
    }


    /**
     * Incoming emoji row: only a portrait and the animated emoji view, with no send-status
     * widgets.
     */
    private static class EmojiReceiveViewHolder extends RecyclerView.ViewHolder {

        HeadPortraitView portrait;
        WrapSVGAImageView emoji;

        public EmojiReceiveViewHolder(View inflate) {
            super(inflate);
            portrait = inflate.findViewById(R.id.item_private_chat_portrait);
            emoji = inflate.findViewById(R.id.item_private_chat_emoji);
        }
    }


    /**
     * Reuses the text-send progress and failed-icon ids, so bindEmojiSend can apply the same
     * status rules as bindTextSend.
     */
    private static class EmojiSendViewHolder extends RecyclerView.ViewHolder {

        HeadPortraitView portrait;
        WrapSVGAImageView emoji;
        ProgressBar progress;
        ImageView failedIcon;

        public EmojiSendViewHolder(View inflate) {
            super(inflate);

            portrait = inflate.findViewById(R.id.item_private_chat_portrait);
            emoji = inflate.findViewById(R.id.item_private_chat_emoji);
            progress = inflate.findViewById(R.id.item_private_chat_text_send_progress);
            failedIcon = inflate.findViewById(R.id.item_private_chat_text_send_failed);
        }
    }



    /**
     * Portrait and long-press setup need currentUser, but the emoji image loads whether it is set
     * or not. A positive emojiId is looked up in emojiRepo and loaded with emoji_gray_big as the
     * placeholder; an id the repo does not return leaves the view unchanged.
     */
    private void bindEmojiReceive(EmojiReceiveViewHolder holder, IMMessage message, int position) {
        if (currentUser != null) {
            holder.portrait.setTag(false);
            holder.portrait.setOnClickListener(this);
            holder.portrait.setUser(currentUser);
            holder.emoji.setTag(position);
            holder.emoji.setOnLongClickListener(this);
        }

        if (message.emojiId > 0) {
            EmojiRes emoji = emojiRepo.getEmojiById(message.emojiId);

            if (emoji != null) {
                holder.emoji.load(emoji.getDisplayUrl(), R.drawable.emoji_gray_big);
            }
        }
    }

    /**
     * Uses the same status handling as bindTextSend, with a progress bar for 7 and a tappable
     * failed icon for 6, followed by the same emoji lookup as the receive side.
     */
    private void bindEmojiSend(EmojiSendViewHolder holder, IMMessage message, int position) {

        holder.portrait.setTag(true);
        holder.portrait.setOnClickListener(this);
        holder.portrait.setUser(UserInfoManager.getInstance().getCurrentUser());
        holder.emoji.setTag(position);
        holder.emoji.setOnLongClickListener(this);
        // 消息发送状态: 7 发送中, 6 发送失败
        switch (message.status) {
            default:
                holder.progress.setVisibility(View.GONE);
                holder.failedIcon.setVisibility(View.GONE);
                break;
            case 7:
                holder.progress.setVisibility(View.VISIBLE);
                holder.failedIcon.setVisibility(View.GONE);
                break;
            case 6:
                holder.progress.setVisibility(View.GONE);
                holder.failedIcon.setVisibility(View.VISIBLE);
                holder.failedIcon.setTag(position);
                holder.failedIcon.setOnClickListener(this);
                break;
        }

        // Zero or negative ids skip the lookup, so no image request is made for them.
        if (message.emojiId > 0) {
            EmojiRes emoji = emojiRepo.getEmojiById(message.emojiId);

            if (emoji != null) {
                holder.emoji.load(emoji.getDisplayUrl(), R.drawable.emoji_gray_big);
            }
        }
    }

}
