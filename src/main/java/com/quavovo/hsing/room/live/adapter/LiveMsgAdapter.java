/*
 * Shows a live room's chat feed in a RecyclerView, with each LiveMsgItem's subType used as its
 * view type to pick one of four holder layouts and one branch of bind. For rows with a sender,
 * bind calls applyBubbleStyle, then bindAvatarAndRole, then buildNameText (badges from buildBadges
 * plus the nick), and then a per-type append method that finishes the SpannableStringBuilder.
 * Gift, lottery and tag images are handed to the image loader with callbacks and one-character
 * placeholders. Clan and treasure nameplates come from two uid-keyed caches, and a cache miss
 * binds a placeholder view instead. Steps that need line counts are posted to run after layout,
 * and bind resets recycled state before the switch.
 */
package com.quavovo.hsing.room.live.adapter;

import JNI.pack.LiveRoomJNI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.BidiFormatter;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.SpannableImageCallback;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.model.SendHongbao;
import com.quavovo.hsing.room.kroom.bean.KRoomPlayInfo;
import com.quavovo.hsing.room.live.bean.LiveMsgItem;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;
import com.quavovo.hsing.utils.BoundedList;
import com.quavovo.hsing.utils.ClickableLinkMovement;
import com.quavovo.hsing.utils.CenteredImageSpan;
import com.quavovo.hsing.utils.CenteredImageSpan2;
import com.quavovo.hsing.utils.ConfigCache;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.LocaleUtils;
import com.quavovo.hsing.utils.ProfileClickSpan;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.CherishNameplateView;
import com.quavovo.hsing.views.ClanNameplateView;
import com.quavovo.hsing.views.RoundImageView1;
import com.quavovo.hsing.views.WrapSVGAImageView;

import java.util.Locale;

/**
 * The adapter is also the click listener: bind registers it on every row's itemView and sets the
 * row's item as the view tag.
 */
public class LiveMsgAdapter
        extends RecyclerView.Adapter<LiveMsgAdapter.BaseViewHolder>
        implements View.OnClickListener {

    /**
     * Clan nameplate images, keyed by sender uid. buildNameText reads from this cache. On a miss
     * it binds the holder's clan placeholder view with a pre-draw listener that receives this
     * adapter, and buildBadges then gets null, so that bind shows no clan nameplate badge.
     */
    final SparseArray<Drawable> nameplateDrawables = new SparseArray<>();
    /**
     * Treasure-group nameplate images, keyed by sender uid. They are used the same way as
     * nameplateDrawables, but through the cherish placeholder view and its own pre-draw listener.
     */
    final SparseArray<Drawable> treasureDrawables = new SparseArray<>();

    final Context context;
    /**
     * This list is held by reference, not copied. getItemCount, getItemViewType and
     * onBindViewHolder all read it live, so whoever changes it must also call the adapter's notify
     * methods.
     */
    private final BoundedList<LiveMsgItem> messages;
    /**
     * Every row shares the spans below. A span object takes one range per Spannable, and a second
     * setSpan with the same object in one builder moves it. Code that needs the same color in two
     * ranges of one builder therefore uses CharacterStyle.wrap.
     */
    private ForegroundColorSpan nameSpan;
    private ForegroundColorSpan highlightSpan;
    private ForegroundColorSpan selfSpan;
    private ForegroundColorSpan contentSpan;
    private ForegroundColorSpan giftNameSpan;
    private ForegroundColorSpan grayNameSpan;
    private ForegroundColorSpan accentSpan;
    private ForegroundColorSpan eggSpan;

    /**
     * This is the default contentText color, which bind applies before the switch. Branches that
     * want another color override it afterward.
     */
    private int lightGrayColor;
    /**
     * System notice rows (subTypes 2 and 7) use this color.
     */
    private int highlightColor;
    private OnMsgClickListener listener;
    /**
     * Only subType 10 uses this color, for its short system prefix.
     */
    private int grayColor;
    /**
     * bind gives every notify text this color.
     */
    private int lightColor;
    private boolean largeText;
    /**
     * bind applies this size to contentText. It is 15 by default and 20 after setLargeText(true).
     */
    private float textSize;

    /**
     * The pixel size is computed once, when the class loads. The gift and lottery placeholder
     * images are requested and shown at this square size.
     */
    private static final int giftIconSize = DensityUtils.dp2px(23.04F);
    private static final int bubbleSize = DensityUtils.dp2px(28.8F);
    /**
     * This is the square size of the coin image in lucky-gift rows.
     */
    private static final int coinIconSize = DensityUtils.dp2px(14.0F);

    /**
     * Holder for bubble rows with avatar, role icon, nameplates and frame. contentImage and
     * notifyText stay null here, so a subType mapped to this holder must not use them.
     */
    public static class MessageViewHolder extends BaseViewHolder {

        public MessageViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.list_item_avatar_riv);
            roleIcon = itemView.findViewById(R.id.list_item_role_icon);
            contentText = itemView.findViewById(R.id.list_item_content_tv);
            clanNameplate = itemView.findViewById(R.id.clan_nameplate_placeholder);
            innerContainer = itemView.findViewById(R.id.inner_container);
            frameGroup = itemView.findViewById(R.id.group_frame);
            frameImage = itemView.findViewById(R.id.frame);
            cherishNameplate = itemView.findViewById(R.id.cherish_nameplate_placeholder);

        }
    }

    /**
     * Holder for subType 13. Only this class has emojiView, which lets setEmoji cast to it.
     */
    public static class EmojiViewHolder extends MessageViewHolder {

        WrapSVGAImageView emojiView;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            emojiView = itemView.findViewById(R.id.ivEmoji);
        }

    }

    /**
     * Holder for subTypes 10 and 11. It has contentImage but no cherish placeholder, so
     * bindTreasureNameplate does nothing for these rows.
     */
    private static class RedEnvelopeViewHolder extends BaseViewHolder {

        RedEnvelopeViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.list_item_avatar_riv);
            roleIcon = itemView.findViewById(R.id.list_item_role_icon);
            contentText = itemView.findViewById(R.id.list_item_content_tv);
            contentImage = itemView.findViewById(R.id.list_item_content_iv);
            clanNameplate = itemView.findViewById(R.id.clan_nameplate_placeholder);
            innerContainer = itemView.findViewById(R.id.inner_container);
            frameGroup = itemView.findViewById(R.id.group_frame);
            frameImage = itemView.findViewById(R.id.frame);
        }
    }

    /**
     * Holder for subTypes 1, 3, 4, 6, 12 and 15. Only notifyText is set, so bind's null checks
     * skip the avatar, content, container and frame steps for these rows.
     */
    private static class NotifyViewHolder extends BaseViewHolder {

        NotifyViewHolder(View itemView) {
            super(itemView);
            notifyText = itemView.findViewById(R.id.list_item_notify_tv);
        }
    }

    /**
     * Styles are built right away, so the adapter can bind rows as soon as it is constructed.
     */
    public LiveMsgAdapter(Context context, BoundedList<LiveMsgItem> messages) {
        this.context = context;
        this.messages = messages;
        initStyles();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * This method is public and can be called again. Each call rebuilds every span and resets
     * textSize to 15, which drops a large size set earlier until setLargeText runs again.
     */
    public void initStyles() {
        textSize = 15f;
        grayColor = Color.parseColor("#9B9B9B");
        lightGrayColor = Color.parseColor("#EFEFEF");
        lightColor = HSingApplication.getAppColor(R.color.light_color);
        highlightColor = HSingApplication.getAppColor(R.color.color_ffda97);
        nameSpan = new ForegroundColorSpan(Color.parseColor("#FFFFDA97"));
        highlightSpan = new ForegroundColorSpan(Color.parseColor("#FFFFDA97"));
        selfSpan = new ForegroundColorSpan(Color.parseColor("#FFF2A336"));
        contentSpan = new ForegroundColorSpan(HSingApplication.getAppColor(R.color.pure_white));
        accentSpan = new ForegroundColorSpan(HSingApplication.getAppColor(R.color.color_feda97));
        eggSpan = new ForegroundColorSpan(HSingApplication.getAppColor(R.color.color_f9f817));
        giftNameSpan = new ForegroundColorSpan(HSingApplication.getAppColor(R.color.color_feda97));
        grayNameSpan = new ForegroundColorSpan(Color.parseColor("#FF9B9B9B"));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // viewType comes from getItemViewType, which returns the item's subType. Several subTypes
        // share a layout, and bind tells them apart.
        switch (viewType) {

            // These subTypes use the bubble chat layout, which has avatar, role icon, content
            // text, nameplate placeholders and frame.
            case 0:
            case 2:
            case 5:
            case 7:
            case 9:
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 23:
            case 24:
            case 25: {
                View whatDo = LayoutInflater.from(context).inflate(R.layout.list_item_kroom_msg_chat_new, parent, false);
                return new MessageViewHolder(whatDo);
            }
            // These subTypes use the centered notice layout, with a single text.
            case 1:
            case 3:
            case 4:
            case 6:
            case 12:
            case 15: {
                View whatDo = LayoutInflater.from(context).inflate(R.layout.list_item_kroom_msg_chat_notify_new, parent, false);
                return new NotifyViewHolder(whatDo);
            }

            // These subTypes use the layout with text followed by an image view.
            case 10:
            case 11: {
                View whatDo = LayoutInflater.from(context).inflate(R.layout.list_item_kroom_msg_red_envelope_new, parent, false);
                return new RedEnvelopeViewHolder(whatDo);
            }
            // This subType uses the bubble layout plus an animated emoji view.
            case 13: {
                View whatDo = LayoutInflater.from(context).inflate(R.layout.list_item_kroom_msg_emoji, parent, false);
                return new EmojiViewHolder(whatDo);
            }
        }
        // Any subType not listed above, for example 8 or 22, reaches this line and throws. A new
        // subType needs a case here as well as a branch in bind.
        throw (new IllegalArgumentException("no such viewType"));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // bind sets the tag to the row's LiveMsgItem, so the listener gets the message itself and
        // not a position.
        LiveMsgItem item = (LiveMsgItem) v.getTag();
        // The listener is optional. With none set, a click only reaches the analytics call.
        if (listener != null) {
            listener.onItemClick(item);
        }
        // The analytics helper records the click after the listener has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void adjustContentLayout(final BaseViewHolder holder) {
        // This is posted because getLayout is null until the TextView has been laid out with its
        // new text. If the layout is still null when this runs, the avatar keeps the params from
        // the row's previous bind.
        holder.contentText.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = holder.contentText.getLayout();
                if (layout != null) {
                    int line = layout.getLineCount();
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.avatar.getLayoutParams();
                    // 0 attaches the avatar to the parent, -1 clears the constraint
                    if (line <= 1) {
                        lp.bottomToBottom = 0;
                        lp.topMargin = 0;
                    } else {
                        // With more than one line, the avatar drops its bottom constraint and gets
                        // a 2.5dp top margin, so it sits beside the first line instead of the
                        // middle of the bubble.
                        lp.bottomToBottom = -1;
                        lp.topMargin = DensityUtils.dp2px(2.5f);
                    }
                    // Setting the params back is what makes the view lay out again with the
                    // changed constraint and margin.
                    holder.avatar.setLayoutParams(lp);

                }
            }
        });

    }

    private void bindClanNameplate(BaseViewHolder holder, final LRoomUserInfo user, final LiveMsgItem item) {
        // Only holders whose layout has the clan placeholder take part. That means bubble, emoji
        // and red-envelope rows, but not notice rows.
        if (holder.clanNameplate != null) {
            // The listener gets this adapter, the holder, the user and the item, and it is
            // registered before bind runs so it is in place for the placeholder's next draw.
            holder.clanNameplate.getViewTreeObserver().addOnPreDrawListener(new DrawingCachePreDrawListener(this, holder, user, item));
            // The drawing cache is switched on so the view keeps a bitmap of what it draws once
            // bound.
            holder.clanNameplate.setDrawingCacheEnabled(true);
            // The values bound here are the guard level, clan alias and clan id read from the
            // user's propers.
            holder.clanNameplate.bind(user.getPropers().getfGuardLv(),
                    user.getPropers().getFalias(),
                    user.getPropers().getFid());
        }
    }

    private void bindTreasureNameplate(BaseViewHolder holder, final LRoomUserInfo user, final LiveMsgItem item) {
        if (holder.cherishNameplate != null) {
            // The listener follows the same pattern as the clan nameplate, with its own listener
            // class and the cherish placeholder view.
            holder.cherishNameplate.getViewTreeObserver().addOnPreDrawListener(new CherishNameplatePreDrawListener(this, holder, user, item));
            holder.cherishNameplate.setDrawingCacheEnabled(true);
            holder.cherishNameplate.bind(user.getPropers().getTreasure_group_name(),
                    user.getPropers().getTreasure_group_fans_level(),
                    true,
                    user.getPropers().getTreasure_group_winner_rank(),
                    1);
        }
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // The first row gets 32.8dp of top padding and every other row gets 2.8dp. Both branches
        // set all four sides, so a recycled holder never keeps the first row's padding.
        if (position == 0) {
            holder.itemView.setPadding(DensityUtils.dp2px(10f), DensityUtils.dp2px(32.8f),
                    DensityUtils.dp2px(10f), DensityUtils.dp2px(2.8f));
        } else {
            holder.itemView.setPadding(DensityUtils.dp2px(10f), DensityUtils.dp2px(2.8f),
                    DensityUtils.dp2px(10f), DensityUtils.dp2px(2.8f));
        }
        // Everything else is delegated to the public bind, which chooses its work from
        // item.subType.
        LiveMsgItem item = messages.get(position);
        bind(holder, item);
    }

    @Override
    public int getItemViewType(int position) {
        LiveMsgItem item = messages.get(position);
        // The subType doubles as the view type, so each recycled holder only receives items whose
        // layout matches it.
        return item.subType;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it changes for an item whenever items before it are added
        // or removed.
        return position;
    }

    private void bindAvatarAndRole(BaseViewHolder holder, LRoomUserInfo user) {
        ImageLoader.getInstance().displayUrl(holder.avatar, user.getSmallHeadImg(),
                ImageOptions.loginAvatarOptions);
        // Roles 500, 400 and 300 each show their own role icon. Any other role hides the icon and
        // clears its drawable, so a recycled row does not show the previous sender's icon.
        switch (user.getRole()) {
            case 500:
                holder.roleIcon.setVisibility(View.VISIBLE);
                holder.roleIcon.setImageResource(R.drawable.kroom_msg_role_owner);
                break;
            case 400:
                holder.roleIcon.setVisibility(View.VISIBLE);
                holder.roleIcon.setImageResource(R.drawable.kroom_msg_role_admin);
                break;
            case 300:
                holder.roleIcon.setVisibility(View.VISIBLE);
                holder.roleIcon.setImageResource(R.drawable.kroom_msg_role_vip);
                break;
            default:
                holder.roleIcon.setVisibility(View.GONE);
                holder.roleIcon.setImageDrawable(null);
                break;
        }
    }

    private void appendNickAndContent(BaseViewHolder holder, final LRoomUserInfo toUser, LiveMsgItem item, SpannableStringBuilder ssb) {
        // Everything appended here starts after the badges and the sender name from buildNameText,
        // so spans are set at absolute offsets measured from this length.
        int position = ssb.length();
        if (toUser != null && !TextUtils.isEmpty(toUser.getNick())) {
            // The nick is wrapped with bidi marks for the current locale, so a right-to-left nick
            // does not reorder the "@" and the content around it.
            ssb.append("@").append(BidiFormatter.getInstance(LocaleUtils.getCurrentLocale()).unicodeWrap(toUser.getNick()));
            int posEnd = ssb.length();
            // When the target is the local user, the mention gets selfSpan, which sets it apart
            // from mentions of other users.
            if (toUser.getUid() == HSingApplication.getInstance().getMyUid()) {
                ssb.setSpan(selfSpan, position, posEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // contentSpan is used again below in the same builder, so the mention gets a
                // wrapped copy. Setting the shared object here would otherwise be moved to the
                // content range.
                ssb.setSpan(CharacterStyle.wrap(contentSpan), position, posEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ssb.append(" ").append(EmojiUtils.parseEmoji(context, item.content, 15));
            // The span starts at posEnd + 1 to skip the separating space. For example, if the
            // mention ends at offset 20, the space sits at 20 and the content span covers 21 to
            // the end.
            ssb.setSpan(contentSpan, posEnd + 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // subType 16 ignores item.content and shows two fixed strings, the first in accentSpan
            // and the second in contentSpan, with a plain space between them.
            if (item.subType == 16) {
                int position1 = ssb.length();
                ssb.append(HSingApplication.getAppString(R.string.cherish_user_add_tips));
                ssb.setSpan(accentSpan, position1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(" ");
                int position2 = ssb.length();
                ssb.append(HSingApplication.getAppString(R.string.cherish_user_add_tips_1));
                ssb.setSpan(contentSpan, position2, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (item.subType == 17) {
                // subType 17 shows its content in the accent color. Every other subType without a
                // target shows it in contentSpan.
                ssb.append(EmojiUtils.parseEmoji(context, item.content, 15));
                ssb.setSpan(accentSpan, position, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssb.append(EmojiUtils.parseEmoji(context, item.content, 15));
                ssb.setSpan(contentSpan, position, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.contentText.setText(ssb);
    }

    private void appendSocialMessage(BaseViewHolder holder, final LRoomUserInfo toUser,
                                     LiveMsgItem item, SpannableStringBuilder ssb) {
        // The text color is set to white for the whole row first, replacing the light gray that
        // bind set, and then only the spans below stand out.
        holder.contentText.setTextColor(Color.WHITE);
        if (item.subType == 19) {
            // These subTypes need a non-null toUser, because its nick is both a format argument
            // and the text to highlight.
            ssb.append(StringUtils.format(HSingApplication.getAppString(R.string.come_to_my_live_room),
                    toUser.nick, item.stageAssistMsg));
            String content = ssb.toString();
            // The search runs over the whole builder text, badges and sender name included, so the
            // index it returns is already an absolute offset for setSpan.
            int start = content.indexOf(toUser.nick);
            ssb.setSpan(accentSpan, start, start + toUser.nick.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.contentText.setText(ssb);
        } else if (item.subType == 20) {
            ssb.append(StringUtils.format(HSingApplication.getAppString(R.string.thanks_his_focus),
                    toUser.nick, item.stageAssistMsg));
            String content = ssb.toString();
            int start = content.indexOf(toUser.nick);
            ssb.setSpan(accentSpan, start, start + toUser.nick.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.contentText.setText(ssb);
        } else if (item.subType == 21) {
            ssb.append(StringUtils.format(HSingApplication.getAppString(R.string.thanks_sent_out),
                    toUser.nick, item.giftName, item.stageAssistMsg));
            String content = ssb.toString();
            int start = content.indexOf(toUser.nick);
            ssb.setSpan(accentSpan, start, start + toUser.nick.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // subType 21 also highlights the gift name. content is the same snapshot taken before
            // the first span, which is still correct because spans do not change the text.
            start = content.indexOf(item.giftName);
            ssb.setSpan(giftNameSpan, start, start + item.giftName.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.contentText.setText(ssb);
        }
    }

    private void appendLotteryText(BaseViewHolder holder, final LRoomUserInfo fromUser, LiveMsgItem item, SpannableStringBuilder ssb) {

        KRoomPlayInfo lottery = (KRoomPlayInfo) item.obj;
        // The "#" is a one-character placeholder that the image callback fills with the prize
        // picture.
        ssb.append(HSingApplication.getAppString(R.string.msg_lottery_1)).append(lottery.prise_type_name).append(" ").append("#");
        // The placeholder range is the last character just appended. For example, if the builder
        // holds 40 chars after "#", the range is 39 to 40.
        int startSpan = ssb.length() - 1;
        int endSpan = ssb.length();

        ssb.append(" ").append(lottery.prise_str);
        int spanContent = ssb.length();
        ssb.append(HSingApplication.getAppString(R.string.msg_lottery_2));

        // The span covers only the closing msg_lottery_2 text, and it carries the lottery id.
        ssb.setSpan(new ProfileClickSpan(lottery.id), spanContent, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The tag combines the full text with the image URL. bind sets the tag back to null each
        // time, so a recycled view never keeps a previous row's value.
        holder.contentText.setTag(ssb + lottery.prise_pic);
        // This movement method lets the TextView pass taps to spans in its text, such as the one
        // set above.
        holder.contentText.setMovementMethod(ClickableLinkMovement.getInstance());

        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.setUrl(lottery.prise_pic);
        builder.setSize(giftIconSize, giftIconSize);
        ImageRequest request = builder.build();
        // setText is not called in this method. The TextView, the builder, the placeholder range,
        // the icon size and the fallback drawable all go to the callback.
        SpannableImageCallback callback = new SpannableImageCallback(holder.contentText, ssb, startSpan, endSpan, giftIconSize, R.drawable.ic_default_gift);
        ImageLoader.getInstance().submitRequest(request, callback);
    }

    private void appendLuckyGift(BaseViewHolder holder, final LRoomUserInfo fromUser, LiveMsgItem item, SpannableStringBuilder ssb) {

        // The line reads: sender name, send text, gift name with "×" count, receive text, coin
        // image, then "×" coin count.
        ssb.append(HSingApplication.getAppString(R.string.lucky_gift_send));
        ssb.append("  ");
        ssb.append(item.giftName);
        ssb.append(" ").append("\u00d7").append(String.valueOf(item.giftNum));

        ssb.append(HSingApplication.getAppString(R.string.lucky_gift_get));
        ssb.append("  ");
        // The coin image replaces the second of the two spaces just appended. For example, if the
        // builder is 30 chars long after them, the span covers 29 to 30, and the first space stays
        // as a gap.
        int startSpan = ssb.length() - 1;
        int endSpan = ssb.length();
        ssb.append("  ").append("\u00d7").append(String.valueOf(item.coinNum));
        Drawable drawable = HSingApplication.getInstance().getResources().getDrawable(R.drawable.rt_coin_small);
        // The coin drawable is made a square coinIconSize on a side before it goes into the span,
        // because an ImageSpan draws with the drawable's bounds.
        drawable.setBounds(0, 0, coinIconSize, coinIconSize);
        CenteredImageSpan span = new CenteredImageSpan(drawable);
        ssb.setSpan(span, startSpan, endSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.contentText.setText(ssb);
    }

    private void appendGiftText(BaseViewHolder holder, final LRoomUserInfo fromUser, final LRoomUserInfo toUser, LiveMsgItem item, SpannableStringBuilder ssb) {
        ssb.append(" ");
        // sendType 1 and 2 use fixed text with no target nick. Every other value names toUser in
        // the highlight color, so it needs a non-null toUser.
        if (item.sendType == 1) {
            ssb.append(HSingApplication.getAppString(R.string.send_gift_multi_mic));
        } else if (item.sendType == 2) {
            ssb.append(HSingApplication.getAppString(R.string.send_gift_all_mic));
        } else {
            ssb.append(HSingApplication.getAppString(R.string.send_to2));
            ssb.append(" ");
            final int s2 = ssb.length();
            ssb.append(toUser.nick);
            ssb.setSpan(highlightSpan, s2, ssb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // This is the gift placeholder. It is the same one-character "#" scheme as the lottery
        // row, filled with the image at item.giftUrl.
        ssb.append(" ").append("#");
        int startSpan = ssb.length() - 1;
        int endSpan = ssb.length();
        ssb.append(" ").append("\u00d7").append(String.valueOf(item.giftNum));

        // This tag is built the same way as the lottery row's tag, from the text plus the gift
        // URL.
        holder.contentText.setTag(ssb + item.giftUrl);
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.setUrl(item.giftUrl);
        builder.setSize(giftIconSize, giftIconSize);
        ImageRequest request = builder.build();
        SpannableImageCallback callback = new SpannableImageCallback(holder.contentText, ssb, startSpan, endSpan,
                giftIconSize, R.drawable.ic_default_gift);
        ImageLoader.getInstance().submitRequest(request, callback);
    }

    private void setRoleText(BaseViewHolder holder, LRoomUserInfo toUser) {
        String text = "";
        // Roles 300, 400, 2000 and 3000 each pick a template filled with the target's nick. Any
        // other role leaves the text empty. Locale.US keeps the formatting the same whatever the
        // device locale is.
        switch (toUser.getRole()) {
            case 300:
                text = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.kroom_set_who_to_vip_s),
                        toUser.getNick());
                break;
            case 400:
                text = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.kroom_set_who_to_manager_s),
                        toUser.getNick());
                break;
            case 2000: {
                text = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.kroom_set_who_to_mute_s),
                        toUser.getNick());
                break;
            }
            case 3000: {
                text = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.kroom_set_who_to_lock_s),
                        toUser.getNick());
                break;
            }
        }
        holder.notifyText.setText(text);
    }

    private SpannableStringBuilder buildBadges(LRoomUserInfo fromUser,
                                               Drawable nameplateDrawable,
                                               Drawable treasureDrawable,
                                               TextView textView) {
        // Badges are added in this order: noble, guard medal, treasure nameplate, clan nameplate,
        // clan role, VIP level, then identity icon or tag image. Each badge is a "." character
        // covered by an image span.
        int userRole = fromUser.getPropers().getFamilyRole();
        fromUser.getRole();
        boolean isVip = fromUser.isVip();
        int vipLevel = fromUser.getVipLevel();
        String nbType = fromUser.getPropers().getNb_type();
        int guardType = fromUser.getPropers().guard_type;
        int identity = fromUser.getPropers().getIdentity();

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int position = 0;
        try {
            // nbType arrives as a string, and values 100 to 600 in steps of 100 each map to a
            // noble badge. Any other number adds nothing.
            int nobleType = Integer.parseInt(nbType);
            int rId = -1;
            switch (nobleType) {
                case 100:
                    rId = R.drawable.nanjue;
                    break;
                case 200:
                    rId = R.drawable.zijue;
                    break;
                case 300:
                    rId = R.drawable.bojue;
                    break;
                case 400:
                    rId = R.drawable.houjue;
                    break;
                case 500:
                    rId = R.drawable.gongjue;
                    break;
                case 600:
                    rId = R.drawable.huangdi;
                    break;
                default:
                    break;
            }

            // At this point the builder is empty, so the badge goes at offset 0. A trailing space
            // follows it, and position becomes 2.
            if (rId != -1) {
                ssb.append(".");
                Drawable dra = ResourcesCompat.getDrawable(context.getResources(), rId, null);
                dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
                CenteredImageSpan2 span = new CenteredImageSpan2(dra, 1);
                ssb.setSpan(span, position, position + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(" ");
                // position always holds the offset of the next "." to be covered. For example, a
                // noble badge plus a guard medal give ". . " with spans at 0 and 2, and position
                // 4.
                position = 2;
            }

            rId = 0;
            switch (guardType) {
                case 1:
                    rId = R.drawable.ic_guard_star_medal_platinum;
                    break;
                case 2:
                    rId = R.drawable.ic_guard_star_medal_silver;
                    break;
            }
            // A guard medal is added for any nonzero guardType. Types 1 and 2 choose the drawable.
            if (guardType != 0) {
                ssb.append(".");
                Drawable dra = ResourcesCompat.getDrawable(context.getResources(), rId, null);
                dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
                CenteredImageSpan2 span = new CenteredImageSpan2(dra, 1);
                ssb.setSpan(span, position, position + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(" ");
                position += 2;
            }

            // The treasure nameplate comes before the clan nameplate. Both are drawables passed in
            // from the uid caches, and either can be null.
            if (treasureDrawable != null) {
                ssb.append(".");
                CenteredImageSpan2 span = new CenteredImageSpan2(treasureDrawable, 1);
                ssb.setSpan(span, position, position + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(" ");
                position += 2;
            }

            if (nameplateDrawable != null) {
                ssb.append(".");
                CenteredImageSpan2 span = new CenteredImageSpan2(nameplateDrawable, 1);
                ssb.setSpan(span, position, position + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(" ");
                position += 2;
            }

            // Family roles 1 and 2 add a clan role badge. Unlike the badges above, it gets no
            // trailing space, so position moves by 1.
            if (userRole > 0) {
                rId = -1;
                switch (userRole) {
                    case 1:
                        rId = R.drawable.clan_01;
                        break;
                    case 2:
                        rId = R.drawable.clan_02;
                        break;
                    default:
                        break;
                }

                if (rId != -1) {
                    ssb.append(".");
                    Drawable dra = ResourcesCompat.getDrawable(context.getResources(), rId, null);
                    dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
                    CenteredImageSpan2 span = new CenteredImageSpan2(dra, 1);
                    ssb.setSpan(span, position, position + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    position += 1;
                }
            }

            if (isVip) {
                rId = -1;
                // Levels 1 to 9 use a two-digit name (7 gives "vip_07"), and levels 10 to 15 use
                // the number as it is (12 gives "vip_12"). Other levels add no badge.
                if (vipLevel > 0 && vipLevel <= 9) {
                    int resourceId =
                            context.getResources().getIdentifier("vip_0" + vipLevel, "drawable", context.getPackageName());
                    rId = resourceId;
                } else if (vipLevel >= 10 && vipLevel <= 15) {
                    int resourceId =
                            context.getResources().getIdentifier("vip_" + vipLevel, "drawable", context.getPackageName());
                    rId = resourceId;
                }
                if (rId != -1) {
                    ssb.append(".");
                    Drawable dra = ResourcesCompat.getDrawable(context.getResources(), rId, null);
                    // The VIP badge gets a fixed 28dp by 12.67dp box instead of its intrinsic
                    // size.
                    dra.setBounds(0, 0, DensityUtils.dp2px(28.0F), DensityUtils.dp2px(12.67f));
                    CenteredImageSpan2 span = new CenteredImageSpan2(dra, 1);
                    ssb.setSpan(span, position, position + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    position += 1;
                }
            }

            // A tag image URL takes the place of the identity icon, and identities 3, 1 and 2 are
            // used only when the URL is empty.
            String tagImgUrl = fromUser.getPropers().getTag_img();
            if (TextUtils.isEmpty(tagImgUrl)) {
                rId = -1;
                switch (identity) {
                    case 3:
                        rId = R.drawable.identity_icon_singer;
                        break;
                    case 1:
                        rId = R.drawable.identity_icon_official;
                        break;
                    case 2:
                        rId = R.drawable.identity_icon_volunter;
                        break;
                    default:
                        break;
                }

                if (rId != -1) {
                    Drawable dra = ResourcesCompat.getDrawable(context.getResources(), rId, null);
                    ssb.append(".");
                    // The identity icon goes through appendBadge, so it is capped at 14dp. Its
                    // span goes at position, the offset of the "." just appended.
                    appendBadge(ssb, position, dra);
                    ssb.append(" ");
                }
            } else {
                // The "." placeholder is appended now. The image arrives later through the
                // callback, which gets this adapter, the TextView, the builder and the placeholder
                // offset.
                ssb.append(".");
                ssb.append(" ");
                // The URL is stored on the TextView under its own key, separate from the plain tag
                // that bind resets.
                textView.setTag(R.id.tag_id_position, tagImgUrl);
                ImageLoader.getInstance().loadBitmapAsync(tagImgUrl, new SpannableImageLoadCallback(this, textView, ssb, position));
            }

        } catch (Resources.NotFoundException e) {
            // If a resource lookup throws NotFoundException, the badges added before it are kept
            // and the partial builder is still returned.
            e.printStackTrace();
        }

        return ssb;
    }

    /** Puts a downloaded image into the message text at position, sized like the badges. */
    void setImageSpan(SpannableStringBuilder ssb, int position, Drawable drawable) {
        appendBadge(ssb, position, drawable);
    }

    private void appendBadge(SpannableStringBuilder ssb, int start, Drawable drawable) {
        // Each side is capped at 14dp and never enlarged. For example, if 14dp is 42px, a 60×20 px
        // image is bounded to 42×20.
        drawable.setBounds(0, 0, Math.min(DensityUtils.dp2px(14.0F), drawable.getIntrinsicWidth()),
                Math.min(DensityUtils.dp2px(14.0F), drawable.getIntrinsicHeight()));
        CenteredImageSpan2 span = new CenteredImageSpan2(drawable,
                1);
        ssb.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private SpannableStringBuilder buildNameText(BaseViewHolder holder, LRoomUserInfo fromUser, LiveMsgItem item, int subType, TextView textView, boolean isTrim) {
        Drawable clanNameplateDrawable = null;
        // A clan nameplate needs a positive clan id and a non-empty alias. Its cached drawable is
        // used when present, and otherwise the placeholder is bound for later.
        if (fromUser.getPropers().getFid() > 0 && !TextUtils.isEmpty(fromUser.getPropers().falias)) {
            clanNameplateDrawable = nameplateDrawables.get(fromUser.getUid());
            if (clanNameplateDrawable == null) {
                bindClanNameplate(holder, fromUser, item);
            }
        }

        Drawable treasureNameplateDrawable = null;
        // A treasure nameplate needs a positive fans level and a non-empty group name. It uses the
        // same cache-or-bind pattern as the clan nameplate.
        if (fromUser.getPropers().getTreasure_group_fans_level() > 0 && !TextUtils.isEmpty(fromUser.getPropers().getTreasure_group_name())) {
            treasureNameplateDrawable = treasureDrawables.get(fromUser.getUid());
            if (treasureNameplateDrawable == null) {
                bindTreasureNameplate(holder, fromUser, item);
            }
        }

        SpannableStringBuilder nameText = null;
        // subType 9 rows get no badges at all and start from an empty builder.
        if (subType == 9) {
            nameText = new SpannableStringBuilder();
        } else {
            nameText = buildBadges(fromUser, clanNameplateDrawable, treasureNameplateDrawable, textView);
        }

        int position = nameText.length();
        // position is the offset where the name starts, after any badges, so the name span leaves
        // the badge images uncolored.
        nameText.append(BidiFormatter.getInstance(LocaleUtils.getCurrentLocale()).unicodeWrap(fromUser.nick));
        // The " : " separator is included in the name span. Gift rows pass false and add their own
        // text directly after the name.
        if (isTrim)
            nameText.append(" : ");

        if (subType == 9) {
            nameText.setSpan(highlightSpan, position, nameText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            nameText.setSpan(nameSpan, position, nameText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        flushPending();
        return nameText;
    }

    private void appendRedEnvelopeText(BaseViewHolder holder, LRoomUserInfo fromUser, LiveMsgItem item) {
        String status = item.content;
        // A content of "receive" makes a short line with the sender's nick in gray. Any other
        // content expects item.obj to be a Bundle that holds the packet and its status.
        if ("receive".equals(status)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(fromUser.nick);
            ssb.setSpan(grayNameSpan, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(HSingApplication.getAppString(R.string.red_envelope_receive));
            holder.notifyText.setText(ssb);
        } else {
            Bundle bundle = (Bundle) item.obj;
            LiveRoomRedPacket packet = (LiveRoomRedPacket) bundle.getSerializable("redPacket");
            int processType = bundle.getInt("status");
            int luckyUid = bundle.getInt("luckyUid");
            bundle.getInt("timecost");
            if (packet != null) {
                // Status 1 shows who sent the finished packet and who was luckiest. Any other
                // status shows the expired-and-returned text.
                if (processType == 1) {
                    holder.notifyText.setText(buildRedEnvelopeText(packet, luckyUid));
                } else {
                    holder.notifyText.setText(ResourceHelper.getInstance().getString(R.string.red_envelope_has_expired_return));
                }
            }
        }
    }

    private void loadRedEnvelopeIcon(BaseViewHolder holder, LiveRoomRedPacket packet) {
        int gptype = packet.getGptype();

        // The style config is looked up by packet type and by whether the sender is an anchor.
        SendHongbao bless = ConfigCache.getInstance().getSendHongbao(gptype, packet.isAnchorType());

        // A missing config or an empty receive-style URL falls back to the built-in red envelope
        // image.
        if (bless == null || TextUtils.isEmpty(bless.getRecvStyle())) {
            holder.contentImage.setImageResource(R.drawable.hongbao_notice4);
        } else {
            ImageLoader.getInstance().displayUrl(holder.contentImage, bless.getRecvStyle());
        }
    }

    private SpannableStringBuilder buildRedEnvelopeText(LiveRoomRedPacket packet, int luckyUid) {
        final String userNick = packet.getUserNick();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(userNick);
        ssb.setSpan(new ForegroundColorSpan(HSingApplication.getAppColor(R.color.color_ffda97)),
                0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A luckyUid of 0 uses the plain finish text. Otherwise the lucky user's name is added in
        // the highlight color, followed by a congratulation.
        if (luckyUid == 0) {
            ssb.append(HSingApplication.getAppString(R.string.red_envelope_receive_finish_normal));
        } else {
            ssb.append(HSingApplication.getAppString(R.string.red_envelope_receive_finish_lucky));
            final int position = ssb.length();
            LRoomUserInfo lucky = LiveRoomJNI.a(luckyUid);
            // When the lookup gives null, a placeholder name is built from the uid. For example,
            // uid 1234 becomes "UID1234".
            ssb.append(lucky == null ? "UID" + luckyUid : lucky.getNick());
            ssb.setSpan(new ForegroundColorSpan(HSingApplication.getAppColor(R.color.color_ffda97)),
                    position, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(HSingApplication.getAppString(R.string.red_envelope_congratulation));
        }
        return ssb;
    }

    private void setEmoji(BaseViewHolder holder, LiveMsgItem item, SpannableStringBuilder ssb) {
        EmojiUtils.BagEmoji emoji = item.emoji;
        if (emoji != null) {
            // This cast holds because only subType 13 calls setEmoji, and onCreateViewHolder
            // creates an EmojiViewHolder for that type.
            EmojiViewHolder viewHolder = (EmojiViewHolder) holder;
            viewHolder.emojiView.load(emoji.getUrl(), R.drawable.emoji_gray_big);
        }
    }

    public void bind(BaseViewHolder holder, LiveMsgItem item) {

        // The holder keeps the item, and the tag set next is what onClick reads back.
        holder.item = item;
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(LiveMsgAdapter.this);

        LRoomUserInfo fromUser = item.fromUser;
        LRoomUserInfo toUser = item.toUser;
        int subType = item.subType;

        // Every field a branch may change is reset before the switch, because holders are recycled
        // between items of the same subType.
        if (holder.avatar != null) {
            holder.avatar.setVisibility(View.VISIBLE);
        }

        if (holder.contentText != null) {
            holder.contentText.setTag(null);
            holder.contentText.setTextColor(lightGrayColor);
            holder.contentText.setTextSize(textSize);
        }
        if (holder.notifyText != null) {
            holder.notifyText.setTextColor(lightColor);
            // Runs after each bind's layout. The background is picked from the line count:
            // 8-radius for multi-line text, 17-radius otherwise.
            final TextView notifyText = holder.notifyText;
            notifyText.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = notifyText.getLayout();
                    if (layout != null && layout.getLineCount() > 1) {
                        notifyText.setBackgroundResource(R.drawable.shape_30_000000_round_8);
                    } else {
                        notifyText.setBackgroundResource(R.drawable.shape_30_000000_round_17);
                    }
                }
            });
        }

        // This is the default bubble padding. applyBubbleStyle widens the right side when a frame
        // image is shown.
        if (holder.innerContainer != null) {
            holder.innerContainer.setPaddingRelative(DensityUtils.dp2px(9.6f), DensityUtils.dp2px(6.8f), DensityUtils.dp2px(9.6f), DensityUtils.dp2px(6.8f));
        }
        // Only bubble layouts have frameGroup. Hiding it here and clearing the image means a row
        // without a frame never shows the previous row's frame.
        if (holder.frameGroup != null) {
            holder.frameGroup.setVisibility(View.GONE);
            holder.frameImage.setImageDrawable(null);
        }

        // The steps of each branch follow a fixed order. The bubble style is applied first, then
        // avatar and role, then the name and badges, then the type-specific text, and last the
        // posted avatar adjustment that needs the final line count.
        switch (subType) {

            case 0:
            case 16:
            case 17: {
                applyBubbleStyle(holder, fromUser, subType);
                bindAvatarAndRole(holder, fromUser);
                SpannableStringBuilder ssb = buildNameText(holder, fromUser, item, subType, holder.contentText, true);
                appendNickAndContent(holder, toUser, item, ssb);
                adjustContentLayout(holder);
                break;
            }
            case 1: {
                // The role change is described by toUser's role, and fromUser is not used.
                setRoleText(holder, toUser);
                break;
            }
            case 2: {
                holder.avatar.setVisibility(View.GONE);
                // The system notice prefix and content are joined with a full-width colon,
                // filtered, then run through emoji parsing at size 15.
                String text = StringUtils.filterText(ResourceHelper.getInstance().getString(R.string.system_notice) + "：" + item.content);
                holder.contentText.setText(EmojiUtils.parseEmoji(HSingApplication.getInstance(), text, 15));
                holder.contentText.setTextColor(highlightColor);
                break;
            }
            case 3: {
                holder.notifyText.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.kroom_i_order_song_s), item.fromUser.nick, item.content));
                break;
            }
            case 4: {
                holder.notifyText.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.kroom_i_order_live_s), item.fromUser.nick));
                break;
            }
            case 5: {
                applyBubbleStyle(holder, fromUser, subType);
                bindAvatarAndRole(holder, fromUser);
                SpannableStringBuilder ssb = buildNameText(holder, fromUser, item, subType, holder.contentText, false);
                appendGiftText(holder, fromUser, toUser, item, ssb);
                adjustContentLayout(holder);
                break;
            }
            case 6: {
                holder.notifyText.setText(item.content);
                break;
            }
            case 7: {
                holder.avatar.setVisibility(View.GONE);
                String text = StringUtils.filterText(ResourceHelper.getInstance().getString(R.string.sys_msg) + "：" + item.content);
                holder.contentText.setText(EmojiUtils.parseEmoji(HSingApplication.getInstance(), text, 15));
                holder.contentText.setTextColor(highlightColor);
                break;
            }
            case 9: {
                // subType 9 has no avatar and no role icon, and buildNameText gives it
                // highlightSpan without badges, so it reads as a plain name and message line.
                holder.roleIcon.setVisibility(View.GONE);
                holder.roleIcon.setImageDrawable(null);
                holder.avatar.setVisibility(View.GONE);
                SpannableStringBuilder ssb = buildNameText(holder, fromUser, item, subType, holder.contentText, true);
                ssb.replace(ssb.length() - 1, ssb.length(), " ");
                ssb.append(EmojiUtils.parseEmoji(context, item.content, 15));
                holder.contentText.setText(ssb);
                adjustContentLayout(holder);
                break;
            }
            case 10: {
                holder.avatar.setVisibility(View.GONE);
                // subType 10 shows only a short gray prefix and a fixed red envelope image. The
                // message content is not shown.
                holder.contentText.setTextColor(grayColor);
                holder.contentText.setText(String.format(Locale.US, "%s：", HSingApplication.getAppString(R.string.sys_msg)));
                holder.contentImage.setImageResource(R.drawable.hongbao_notice);
                break;
            }
            case 11: {
                LiveRoomRedPacket packet = item.redPacket;
                // The bubble, avatar and name come from the packet's giver, not from
                // item.fromUser.
                LRoomUserInfo giver = packet.getUserInfo();
                applyBubbleStyle(holder, giver, subType);
                bindAvatarAndRole(holder, giver);
                SpannableStringBuilder ssb = buildNameText(holder, giver, item, subType, holder.contentText, true);
                holder.contentText.setText(ssb);
                // The image comes from the configured style for the packet's type, or the default
                // image when there is none.
                loadRedEnvelopeIcon(holder, packet);
                break;
            }
            case 12: {
                appendRedEnvelopeText(holder, fromUser, item);
                break;
            }
            case 13: {
                applyBubbleStyle(holder, fromUser, subType);
                bindAvatarAndRole(holder, fromUser);
                SpannableStringBuilder ssb = buildNameText(holder, fromUser, item, subType, holder.contentText, true);
                // Only the name and badges go into the text. The emoji animation is loaded into
                // its own view.
                holder.contentText.setText(ssb);
                setEmoji(holder, item, ssb);
                break;
            }
            case 14: {
                applyBubbleStyle(holder, fromUser, subType);
                bindAvatarAndRole(holder, fromUser);
                SpannableStringBuilder ssb = buildNameText(holder, fromUser, item, subType, holder.contentText, true);
                appendLotteryText(holder, fromUser, item, ssb);
                adjustContentLayout(holder);
                break;
            }
            case 18: {
                applyBubbleStyle(holder, fromUser, subType);
                bindAvatarAndRole(holder, fromUser);
                SpannableStringBuilder ssb = buildNameText(holder, fromUser, item, subType, holder.contentText, true);
                appendLuckyGift(holder, fromUser, item, ssb);
                adjustContentLayout(holder);
                break;
            }
            case 19:
            case 20:
            case 21: {
                applyBubbleStyle(holder, fromUser, subType);
                bindAvatarAndRole(holder, fromUser);
                SpannableStringBuilder ssb = buildNameText(holder, fromUser, item, subType, holder.contentText, true);
                appendSocialMessage(holder, toUser, item, ssb);
                adjustContentLayout(holder);
                break;
            }
            case 23: {
                applyBubbleStyle(holder, fromUser, subType);
                bindAvatarAndRole(holder, fromUser);
                SpannableStringBuilder ssb = buildNameText(holder, fromUser, item, subType, holder.contentText, true);
                appendNickAndContent(holder, toUser, item, ssb);
                adjustContentLayout(holder);
                break;
            }
            case 24: {

                applyBubbleStyle(holder, fromUser, subType);
                // The egg row is built without avatar or badges. The sender nick and gift name are
                // found in the formatted text and colored.
                String content = StringUtils.format(HSingApplication.getAppString(R.string.egg_break_common), item.fromUser.nick, item.giftName);
                int start1 = content.indexOf(item.fromUser.nick);
                int end1 = start1 + item.fromUser.nick.length();

                int start3 = content.indexOf(item.giftName);
                int end3 = start3 + item.giftName.length();

                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(content);
                // Both ranges use the same color, so each gets its own wrapped copy of eggSpan.
                // Setting the shared object twice would move it to the second range.
                ssb.setSpan(CharacterStyle.wrap(eggSpan), start1, end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.setSpan(CharacterStyle.wrap(eggSpan), start3, end3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                holder.contentText.setText(ssb);
                break;
            }
            case 25: {
                holder.avatar.setVisibility(View.GONE);
                String text = HSingApplication.getAppString(R.string.egg_break_super_time);
                holder.contentText.setText(EmojiUtils.parseEmoji(HSingApplication.getInstance(), text, 15));
                holder.contentText.setTextColor(HSingApplication.getAppColor(R.color.pure_white));
                // This row shows the frame group while clearing the inner background, the same
                // look applyBubbleStyle gives subType 24.
                holder.frameGroup.setVisibility(View.VISIBLE);
                holder.innerContainer.setBackground(null);
                holder.frameImage.setBackgroundResource(R.drawable.ic_bg_egg_break_noti);
                break;
            }
            default:
                break;
        }
    }

    private void applyBubbleStyle(BaseViewHolder holder, final LRoomUserInfo fromUser, int subType) {

        // subTypes 24 and 25 return early with the frame look and a hidden avatar, before any
        // check of the sender's status.
        if (subType == 24 || subType == 25) {
            holder.innerContainer.setPaddingRelative(DensityUtils.dp2px(9.6f), DensityUtils.dp2px(6.8f), DensityUtils.dp2px(9.6f), DensityUtils.dp2px(6.8f));
            holder.innerContainer.setBackground(null);
            holder.avatar.setVisibility(View.GONE);
            holder.frameGroup.setVisibility(View.VISIBLE);
            holder.frameImage.setImageResource(R.drawable.ic_bg_egg_break_noti);
            return;
        }

        // The first matching rule decides the bubble: guard type 1, guard type 2, treasure group,
        // noble, VIP, then the plain bubble. A frame image goes with a wider right padding and no
        // inner background.
        if (fromUser.getPropers().getGuard_type() == 1) {
            holder.innerContainer.setPaddingRelative(DensityUtils.dp2px(9.6f), DensityUtils.dp2px(6.8f), DensityUtils.dp2px(25f), DensityUtils.dp2px(9.6f));
            holder.innerContainer.setBackground(null);
            holder.frameGroup.setVisibility(View.VISIBLE);
            holder.frameImage.setImageResource(R.drawable.ic_guard_star_platium_bub);
        } else if (fromUser.getPropers().getGuard_type() == 2) {
            holder.innerContainer.setPaddingRelative(DensityUtils.dp2px(9.6f), DensityUtils.dp2px(6.8f), DensityUtils.dp2px(25f), DensityUtils.dp2px(9.6f));
            holder.innerContainer.setBackground(null);
            holder.frameGroup.setVisibility(View.VISIBLE);
            holder.frameImage.setImageResource(R.drawable.ic_guard_star_sliver_bub);
        } else if (fromUser.getPropers().getTreasure_group_fans_level() > 0 && !TextUtils.isEmpty(fromUser.getPropers().getTreasure_group_name())) {
            holder.innerContainer.setPaddingRelative(DensityUtils.dp2px(9.6f), DensityUtils.dp2px(6.8f), DensityUtils.dp2px(25f), DensityUtils.dp2px(9.6f));
            holder.innerContainer.setBackground(null);
            holder.frameGroup.setVisibility(View.VISIBLE);
            holder.frameImage.setImageResource(R.drawable.ic_live_room_cherish_chat_bg);
        } else if (fromUser.getPropers().getIs_noble()) {
            holder.innerContainer.setPaddingRelative(DensityUtils.dp2px(9.6f), DensityUtils.dp2px(6.8f), DensityUtils.dp2px(19.6f), DensityUtils.dp2px(9.6f));
            holder.innerContainer.setBackground(null);
            holder.frameGroup.setVisibility(View.VISIBLE);
            switch (fromUser.getPropers().getNbType()) {
                case 100:
                    holder.frameImage.setImageResource(R.drawable.kroom_dialog_nanjue);
                    break;
                case 200:
                    holder.frameImage.setImageResource(R.drawable.kroom_dialog_zijue);
                    break;
                case 300:
                    holder.frameImage.setImageResource(R.drawable.kroom_dialog_bojue);
                    break;
                case 400:
                    holder.frameImage.setImageResource(R.drawable.kroom_dialog_houjue);
                    break;
                case 500:
                    holder.frameImage.setImageResource(R.drawable.kroom_dialog_gongjue);
                    break;
                case 600:
                    holder.frameImage.setImageResource(R.drawable.kroom_dialog_huangdi);
                    break;
            }
        } else if (fromUser.isVip()) {
            holder.innerContainer.setPaddingRelative(DensityUtils.dp2px(9.6f), DensityUtils.dp2px(6.8f), DensityUtils.dp2px(25f), DensityUtils.dp2px(9.6f));
            holder.innerContainer.setBackground(null);
            holder.frameGroup.setVisibility(View.VISIBLE);
            holder.frameImage.setImageResource(R.drawable.kroom_dialog_vip);
        } else {
            // Plain bubbles use the rounded shape with radius 8 right away, so the row has a
            // background before the posted check runs.
            holder.innerContainer.setPaddingRelative(DensityUtils.dp2px(9.6f), DensityUtils.dp2px(6.8f), DensityUtils.dp2px(9.6f), DensityUtils.dp2px(9.6f));
            holder.innerContainer.setBackgroundResource(R.drawable.shape_30_000000_round_8);
            holder.frameGroup.setVisibility(View.GONE);
            holder.frameImage.setImageDrawable(null);
            // subTypes 11 and 13 keep the radius-8 shape. All others switch to radius 17 once
            // layout shows a single line, and stay at 8 when there are more lines or no layout
            // yet.
            if (subType != 11 && subType != 13) {
                holder.contentText.post(new Runnable() {
                    @Override
                    public void run() {
                        Layout layout = holder.contentText.getLayout();
                        if (layout != null && layout.getLineCount() <= 1) {
                            holder.innerContainer.setBackgroundResource(R.drawable.shape_30_000000_round_17);
                        } else {
                            holder.innerContainer.setBackgroundResource(R.drawable.shape_30_000000_round_8);
                        }
                    }
                });
            }
        }
    }

    public void setOnMsgClickListener(OnMsgClickListener listener) {
        this.listener = listener;
    }

    public void setLargeText(boolean largeText) {
        this.largeText = largeText;
        // The size is 20 for large text and 15 otherwise, and bind applies it to contentText.
        if (largeText) {
            textSize = 20f;
        } else {
            textSize = 15f;
        }

        // All rows are rebound so that visible rows pick up the new size right away.
        notifyDataSetChanged();
    }

    private void flushPending() {
    }

    public interface OnMsgClickListener {

        void onItemClick(LiveMsgItem liveMsgItem);

    }

    /**
     * Each subclass fills only the views its layout has, and the rest stay null. bind and its
     * helpers check the optional ones before using them.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        public ClanNameplateView clanNameplate;
        public RoundImageView1 avatar;
        public ImageView roleIcon;
        public TextView contentText;
        public ImageView contentImage;
        public TextView notifyText;
        /**
         * bind stores the bound LiveMsgItem here.
         */
        public Object item;
        public ConstraintLayout innerContainer;
        public Group frameGroup;
        public ImageView frameImage;
        public CherishNameplateView cherishNameplate;

        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

}
