/*
 * Fills a user card dialog with a user's avatar, nickname, noble, sex and singer badges, fans
 * count, zone and sign, and keeps its follow button in step with the follow state. bindView caches
 * the child views and must run first. renderUserInfo then fills them and sets the follow button
 * from UserRelationManager. renderUserInfoWithRole shows or hides the manager entry and the bottom
 * area according to a room role value. bindFooter handles the follow result codes 6103 and 6104,
 * for which the constructor subscribes and which onPrepare unsubscribes, and it changes the button
 * only while the dialog is showing.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.PageUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.views.popwindow.UserCardDialog;

import java.util.Locale;

public class KRoomUserCardPopup extends UserCardDialog implements EventBus.Subscriber{

    private HeadPortraitView avatarView;
    private RelativeLayout totalLayout;
    private NickLayout nickLayout;
    private ImageView sexView;
    private ImageView singerTitleView;
    private ImageView singerLevelView;
    private ImageView nobleView;
    private TextView fansText;
    private TextView areaText;
    private TextView descText;
    private TextView focusText;
    private TextView managerText;
    private TextView commentText;

    private View bottomLayout;



    /**
     * Registers this popup on the bus for the follow result codes at construction; onPrepare later
     * unsubscribes it.
     */
    public KRoomUserCardPopup(Activity activity) {
        super(activity, 1);
        // 6103: focus result, 6104: unfocus result
        EventBus.getDefault().subscribe(this, new int[]{6103, 6104});

    }

    /**
     * Sets the follow button's icon and label from the relation state cached for the user's uid:
     * followed and friend, followed only, or not followed. Friend status affects the result only
     * when the user is followed.
     */
    private void resolveRole(KRoomUserInfo kRoomUserInfo) {
        int uid = kRoomUserInfo.getUid();
        boolean isfocus = UserRelationManager.getInstance().isFocused(uid);
        boolean isfriend = UserRelationManager.getInstance().isFriend(uid);
        if (isfocus) {
            if (isfriend) {
                Drawable drawable= HSingApplication.getContext().getResources().getDrawable(R.drawable.kroom_card_each_focused);
                // Compound drawables are drawn using their own bounds, so each icon gets bounds
                // equal to its intrinsic size before it is placed at the start side of the text.
                drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
                if (Build.VERSION.SDK_INT >= 17) {
                    focusText.setCompoundDrawablesRelative(drawable, null, null, null);
                } else {
                    focusText.setCompoundDrawablesRelative(drawable, null, null, null);
                }
                focusText.setText(ResourceHelper.getInstance().getString(R.string.each_focus));
            } else {
                Drawable drawable= HSingApplication.getContext().getResources().getDrawable(R.drawable.kroom_has_foucsed);
                drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
                if (Build.VERSION.SDK_INT >= 17) {
                    focusText.setCompoundDrawablesRelative(drawable, null, null, null);
                } else {
                    focusText.setCompoundDrawablesRelative(drawable, null, null, null);
                }
                focusText.setText(ResourceHelper.getInstance().getString(R.string.already_focus));
            }
        } else {
            Drawable drawable= HSingApplication.getContext().getResources().getDrawable(R.drawable.kroom_card_focus_icon);
            drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
            if (Build.VERSION.SDK_INT >= 17) {
                focusText.setCompoundDrawablesRelative(drawable, null, null, null);
            } else {
                focusText.setCompoundDrawablesRelative(drawable, null, null, null);
            }
            focusText.setText(ResourceHelper.getInstance().getString(R.string.focus));
        }
    }

    @Override
    public View createView(Context context) {
        // Inflates with a null root, so the view is not attached and any layout parameters
        // declared on the layout's root element are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.radio_card_popup, null);
        return view;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // After this call the bus is asked to stop delivering events to this popup, including the
        // follow results it subscribed to.
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the close button is handled here. Avatar, manager, comment and follow clicks, which
        // also use this listener, go to the base dialog's onClick.
        switch (v.getId()) {
            case R.id.kroom_card_close:
                dismiss();
                break;
            default:
                super.onClick(v);
        }
        // Every click is reported to the analytics helper after it is handled, including the close
        // click that dismissed the dialog.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void bindView(View view) {
        // Caches the child views and sets this popup as the click listener on the avatar, manager,
        // comment, follow and close views. Every render method reads these fields, so this must
        // run before any of them.
        avatarView = view.findViewById(R.id.kroom_card_avatar_riv);
        avatarView.setOnClickListener(this);
        nobleView = (ImageView)view.findViewById(R.id.iv_card_popup_noble);
        totalLayout = (RelativeLayout)view.findViewById(R.id.total_rl);
        nickLayout = (NickLayout)view.findViewById(R.id.nick_layout);
        sexView = (ImageView)view.findViewById(R.id.radio_sex);
        singerTitleView = (ImageView)view.findViewById(R.id.radio_singer_title);
        singerLevelView = (ImageView)view.findViewById(R.id.radio_singer_level);
        areaText = (TextView)view.findViewById(R.id.kroom_card_area_tv);
        descText = (TextView)view.findViewById(R.id.kroom_card_desc_tv);
        fansText = (TextView)view.findViewById(R.id.kroom_card_fans_tv);
        managerText = (TextView)view.findViewById(R.id.kroom_card_manager_tv);
        managerText.setText(ResourceHelper.getInstance().getString(R.string.manager));
        managerText.setOnClickListener(this);
        commentText = (TextView)view.findViewById(R.id.kroom_card_comment_tv);
        commentText.setText(ResourceHelper.getInstance().getString(R.string.friends_song_comment_layout_answer));
        commentText.setOnClickListener(this);
        focusText = (TextView)view.findViewById(R.id.kroom_card_focus_tv);
        // The follow button starts with the plain follow label until resolveRole sets the real
        // state.
        focusText.setText(ResourceHelper.getInstance().getString(R.string.focus));
        focusText.setOnClickListener(this);
        bottomLayout = view.findViewById(R.id.kroom_card_bottom_Llayout);
        view.findViewById(R.id.kroom_card_close).setOnClickListener(this);
    }

    @Override
    public void renderUserInfo(KRoomUserInfo kRoomUserInfo) {

        // A noble user gets a badge chosen by nb_type: 100 to 600 in steps of 100 each pick a
        // drawable. Any other number leaves the badge visible with whatever image it already had.
        if (kRoomUserInfo.getPropers().getIs_noble()){
            nobleView.setVisibility(View.VISIBLE);
            // nb_type must parse as an integer, or parseInt throws NumberFormatException. The nick
            // layout call below parses it again even for users who are not noble, so this rule
            // holds for every user.
            int id = Integer.parseInt(kRoomUserInfo.getPropers().getNb_type());
            switch (id){
                case 100:
                    nobleView.setImageResource(R.drawable.nanjue);
                    break;
                case 200:
                    nobleView.setImageResource(R.drawable.zijue);
                    break;
                case 300:
                    nobleView.setImageResource(R.drawable.bojue);
                    break;
                case 400:
                    nobleView.setImageResource(R.drawable.houjue);
                    break;
                case 500:
                    nobleView.setImageResource(R.drawable.gongjue);
                    break;
                case 600:
                    nobleView.setImageResource(R.drawable.huangdi);
                    break;
                default:
                    break;
            }

        }else{
            nobleView.setVisibility(View.GONE);
        }
        // The avatar gets a 2.0 rounded border in pure white before the user is bound to it.
        avatarView.setRoundCorner(2.0f, HSingApplication.getResColor(R.color.pure_white));
        avatarView.setKRoomUser(kRoomUserInfo);
        nickLayout.setNick(kRoomUserInfo.getNick(), kRoomUserInfo.isVip());
        nickLayout.setNoble(kRoomUserInfo.getPropers().getIs_noble(),Integer.parseInt(kRoomUserInfo.getPropers().getNb_type()));
        // A sex value of 0 selects the man icon; every other value selects the woman icon.
        sexView.setBackgroundResource(kRoomUserInfo.getPropers().getSex() == 0 ? R.drawable.ic_man_42 : R.drawable.ic_woman_42);
        // Looks up the level drawable by name at run time. getIdentifier returns 0 when no
        // drawable with that name exists, and a background resource of 0 clears the background.
        int id = HSingApplication.getContext().getResources().getIdentifier("song_friends_o"+ PageUtils.pageCount(kRoomUserInfo.getSingerLv()),"drawable", HSingApplication.getContext().getPackageName());
        singerLevelView.setBackgroundResource(id);
        // The title drawable name is song_friends_ followed by the raw title level, so level 3
        // looks up song_friends_3.
        id = HSingApplication.getContext().getResources().getIdentifier("song_friends_"+kRoomUserInfo.getSingerTitleLv(),"drawable", HSingApplication.getContext().getPackageName());
        singerTitleView.setBackgroundResource(id);
        // Locale.US keeps the fans number in ASCII digits regardless of the device locale.
        fansText.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.fans_count_d2), kRoomUserInfo.getFansNum()));
        areaText.setText(kRoomUserInfo.getZone());
        // A null or empty sign shows the placeholder text. Otherwise each run of newlines becomes
        // one space, so "a\n\nb" shows as "a b".
        if (TextUtils.isEmpty(kRoomUserInfo.getSign())) {
            descText.setText(ResourceHelper.getInstance().getString(R.string.no_sign));
        } else {
            descText.setText(kRoomUserInfo.getSign().replaceAll("\n+", " "));
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) totalLayout.getLayoutParams();
        // The card for the current user is about 50 dp shorter: 273.33 dp, against 323.67 dp for
        // anyone else.
        if (kRoomUserInfo.getUid() == HSingApplication.getContext().getCurrentUid()) {
            params.height = DensityUtils.dp2px(273.33f);
        }  else {
            params.height = DensityUtils.dp2px(323.67f);
        }
        // The same params object is set back and layout is requested so that the new height takes
        // effect.
        totalLayout.setLayoutParams(params);
        totalLayout.requestLayout();

        // Follow state is resolved last, after the rest of the card is filled.
        resolveRole(kRoomUserInfo);
    }


    @Override
    public void renderUserInfoWithRole(KRoomUserInfo kRoomUserInfo, int roomRole) {
        // The bottom area is shown first; only role 1 hides it again.
        bottomLayout.setVisibility(View.VISIBLE);
        // Roles 2 and 3 hide the manager entry. Role 4 shows it unless the card user's own role is
        // 300, 400 or 500. Role 5 always shows it. Any other value leaves the manager entry as it
        // was.
        switch (roomRole) {
            case 2:
                managerText.setVisibility(View.GONE);
                break;
            case 3:
                managerText.setVisibility(View.GONE);
                break;
            case 4:
                if (kRoomUserInfo.getRole() == 500
                        || kRoomUserInfo.getRole() == 400
                        || kRoomUserInfo.getRole() == 300) {
                    managerText.setVisibility(View.GONE);
                } else {
                    managerText.setVisibility(View.VISIBLE);
                }
                break;

            case 5:
                managerText.setVisibility(View.VISIBLE);
                break;
            // Role 1 hides the bottom area and then falls through to default, which only breaks
            // out.
            case 1:
                bottomLayout.setVisibility(View.GONE);
            default:
                break;
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent busEvent) {
        // Events are ignored while the dialog is hidden, so a hidden card keeps its old button
        // state.
        if (!isShowing()) {
            return;
        }
        switch (busEvent.code) {
            // For the unfollow result, a true showToast flag resets the button to the plain follow
            // state. A false flag shows the failure toast and leaves the button unchanged.
            case 6104:
                if (busEvent.showToast) {
                    Drawable drawable= HSingApplication.getContext().getResources().getDrawable(R.drawable.kroom_card_focus_icon);
                    drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
                    if (Build.VERSION.SDK_INT >= 17) {
                        focusText.setCompoundDrawablesRelative(drawable, null, null, null);
                    } else {
                        focusText.setCompoundDrawablesRelative(drawable, null, null, null);
                    }
                    focusText.setText(ResourceHelper.getInstance().getString(R.string.focus));
                } else {
                    AppToast.showText(HSingApplication.getContext(), ResourceHelper.getInstance().getString(R.string.fail_cancel_focus));
                }
                break;
            case 6103:
                if (busEvent.showToast) {
                    // extraC must hold a uid as an Integer. Any other type fails the cast, and
                    // null fails the unboxing.
                    int uid = (Integer) busEvent.extraC;
                    // Friend status is read again at this point. A user who is now a friend gets
                    // the mutual follow icon and label; anyone else gets the already followed
                    // ones.
                    boolean isFriendNow = UserRelationManager.getInstance().isFriend(uid);
                    if (isFriendNow) {
                        Drawable drawable= HSingApplication.getContext().getResources().getDrawable(R.drawable.kroom_focused_each);
                        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
                        if (Build.VERSION.SDK_INT >= 17) {
                            focusText.setCompoundDrawablesRelative(drawable, null, null, null);
                        } else {
                            focusText.setCompoundDrawablesRelative(drawable, null, null, null);
                        }
                        focusText.setText(ResourceHelper.getInstance().getString(R.string.each_focus));
                    } else {
                        Drawable drawable= HSingApplication.getContext().getResources().getDrawable(R.drawable.kroom_has_foucsed);
                        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
                        if (Build.VERSION.SDK_INT >= 17) {
                            focusText.setCompoundDrawablesRelative(drawable, null, null, null);
                        } else {
                            focusText.setCompoundDrawablesRelative(drawable, null, null, null);
                        }
                        focusText.setText(ResourceHelper.getInstance().getString(R.string.already_focus));
                    }
                } else {
                    AppToast.showText(HSingApplication.getContext(), ResourceHelper.getInstance().getString(R.string.fail_focus));
                }
                break;
        }
    }
}
