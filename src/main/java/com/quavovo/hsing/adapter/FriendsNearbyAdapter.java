/*
 * Shows a paged list of nearby users, each row with avatar, nickname badges, a distance label and
 * one action button. The button follows the user or, once the user is followed, opens a private
 * chat. Pages are added through appendItems and bound from the FriendsNearby items held by the
 * base adapter. The constructor subscribes to relation events on the shared EventBus, and release
 * must later unsubscribe. Each received event ends in a refresh in bindFooter, so labels chosen at
 * bind time catch up with follow results. Each row gets its own view type equal to its position,
 * which the holder reads back to know which item its click handlers act on.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.FriendsNearby;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.ui.util.CommonExtKt;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendsNearbyAdapter extends BaseLoadMoreAdapter<FriendsNearby> implements EventBus.Subscriber {
    private Context context;
    /**
     * Fixed width in pixels for the action button, computed once by measureButtonWidth so the
     * button keeps one size when its label switches between the two strings.
     */
    private float textWidth;

    public FriendsNearbyAdapter(Context context) {
        this.context = context;
        // Installs an empty ArrayList so appendItems has a list to add to before the first page
        // arrives.
        setItems(new ArrayList<FriendsNearby>());

        // Event codes whose arrival makes bindFooter refresh the rows; only 3104 has its error
        // checked first.
        int[] sub = {
                3104,
                3103,
                3203,
                3105
        };
        // Code 3104 is the same code passed to focusAsync in the button handler, so follow results
        // come back through bindFooter.
        EventBus.getDefault().subscribe(this, sub);
        Drawable drawable = (HSingApplication.getInstance().getResources())
                .getDrawable(R.drawable.add_focus_white);
        drawable.setBounds(new Rect(0, 0, DensityUtils.dpToPx(HSingApplication.getInstance(),
                11.67f), DensityUtils.dpToPx(HSingApplication.getInstance(), 11.67f)));
        measureButtonWidth();
    }

    /**
     * Measures both button labels at a 13dp text size, keeps the wider one and adds 5dp on each
     * side; for example, if 5dp is 15px, labels of 40px and 52px give 52 + 30 = 82px.
     */
    private void measureButtonWidth() {
        Paint paint = new Paint();
        paint.setTextSize(DensityUtils.dpToPx(13.0f));
        String pMsg = ResourceHelper.getInstance().getStringById(R.string.private_message);
        float pMsgWidth = paint.measureText(pMsg);
        String focus = ResourceHelper.getInstance().getStringById(R.string.add_focus);
        float focusWidth = paint.measureText(focus);
        float textwidth = pMsgWidth < focusWidth ? focusWidth : pMsgWidth;
        textWidth = textwidth + (2 * DensityUtils.dpToPx(5.0f));
    }

    /**
     * Adds the next page to the end of the current list and redraws the rows.
     */
    public void appendItems(List<FriendsNearby> items) {
        getItems().addAll(items);
        refresh();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Stores the view type, which is the row position, on the view before the holder is built,
        // because FriendViewHolder's constructor reads it back from the tag.
        View v = LayoutInflater.from(context).inflate(R.layout.item_friend_rec, parent, false);
        v.setTag(viewType);
        return new FriendViewHolder(v);
    }

    @Override
    public void release() {
        // Undoes the constructor's EventBus subscription; until this runs, the adapter keeps
        // receiving events and refreshing.
        EventBus.getDefault().unsubscribe(this);
    }

    public List<FriendsNearby> getItems3() {
        return getItems();
    }

    /**
     * Fills the avatar, nickname, VIP, identity tag and noble badges, then sets up the action
     * button: hidden on the viewer's own row, an orange outlined chat label when followed, and a
     * gradient follow label otherwise.
     */
    private void bindUserInfo(FriendViewHolder viewHolder, UserInfo user) {
        viewHolder.headImg.setUser(user);
        viewHolder.nickLayout.setNick(user.nick, user.isVip());
        viewHolder.nickLayout.setIdentity(user.mTagImg);
        viewHolder.actionText.setWidth((int) textWidth);
        viewHolder.nickLayout.setNoble(user.isNoble(), user.nb_type);
        if (user.uid != HSingApplication.getInstance().getCurrentUid()) {
            viewHolder.actionText.setVisibility(View.VISIBLE);
            // The label follows the relation state at bind time, so bindFooter refreshes after follow
            // changes.
            if (UserRelationManager.getInstance().isFocused(user.uid)) {
                viewHolder.actionText.setText(ResourceHelper.getInstance().getStringById(R.string.private_message));
                viewHolder.actionText.setBackgroundResource(R.drawable.selector_orange_btn_stroke);
                viewHolder.actionText.setTextColor(context.getResources().getColor(R.color.orange));
            } else {
                viewHolder.actionText.setText(ResourceHelper.getInstance().getStringById(R.string.add_focus));
                // Unfollowed rows get the theme's start-to-end colour gradient as their background
                // instead of the outlined selector.
                BackgroundBuilder.Companion.bindView(viewHolder.actionText)
                .setGradientBackground(new int[]{HSingApplication.getColorById(R.color.zhuti_jianbian_start), HSingApplication.getColorById(R.color.zhuti_jianbian_end)},
                        GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dpToPxFloat(13.0f), 0, 0);
                viewHolder.actionText.setTextColor(context.getResources().getColor(R.color.pure_white));
            }
        } else {
            viewHolder.actionText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        FriendViewHolder viewHolder = (FriendViewHolder) holder;
        int dis = getItem2(position).getDis();
        UserInfo user = getItem2(position).getUserInfo();
        bindUserInfo(viewHolder, user);
        String disText;
        // Distances are in metres: 51 to 999 print as they are (320 gives "320m"), 1000 and up
        // become kilometres with one decimal (1500 becomes 1.5 before formatting), and 50 or
        // below, including zero and negatives, shows "50m".
        if (dis > 50 && dis < 1000) {
            disText = dis + "m";
        } else if (dis >= 1000) {
            float disKm = dis / 1000.0f;
            disText = CommonExtKt.formatFloat(disKm, 1) + "km";
        } else {
            disText = "50m";
        }
        viewHolder.zoneText.setText(disText);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // The context must be a BasicActivity for this cast; events that arrive after the activity
        // has started finishing are ignored, so a closing screen is not redrawn.
        if (((BasicActivity) context).isFinishing()) {
            return;
        }

        boolean isShowError = false;
        // Only follow results (3104) are checked for an error, and the refresh is skipped when
        // showErrorIfAny returns true; 3103, 3203 and 3105 always refresh.
        switch (event.code) {
            case 3104:
                isShowError = event.showErrorIfAny();
                break;
        }

        if (isShowError) {
            return;
        }

        refresh();
    }

    @Override
    protected int getItemType(int position) {
        return position;
    }

    /**
     * Holds one row's views and wires both click handlers once, against the position read from the
     * view tag.
     */
    public class FriendViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private HeadPortraitView headImg;
        private NickLayout nickLayout;
        private TextView zoneText;
        private TextView actionText;


        public FriendViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.search_userinfo_item_layout);
            headImg = itemView.findViewById(R.id.search_userinfo_item_head_img);
            nickLayout = itemView.findViewById(R.id.nick_layout);
            zoneText = itemView.findViewById(R.id.search_userinfo_item_zone);
            actionText = itemView.findViewById(R.id.search_userinfo_item_action_tv);

            // The tag was set in onCreateItemViewHolder; this position stays correct only while
            // each position has its own view type.
            final int position = (Integer) itemView.getTag();

            // A tap anywhere on the row opens the user's space page keyed by uid and records the
            // click through both analytics calls.
            itemLayout.setOnClickListener(v -> {
                UserInfo user = getItem2(position).getUserInfo();
                final Intent intent = new Intent(context, UserSpaceActivity.class);
                intent.putExtra("uid", user.uid);
                ActivityLauncher.start(context, intent);

                HashMap<String, String> data = new HashMap<String, String>();
                data.put("click_content", "找歌友-点击附近的人进入主页");
                ReportUtil.trackAppClick(data);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            //focus or private message
            actionText.setOnClickListener(v -> {

                UserInfo user = getItem2(position).getUserInfo();

                // The follow state is checked again at tap time, so a follow that completed after
                // binding already opens the chat even if the label has not refreshed yet.
                if (UserRelationManager.getInstance().isFocused(user.uid)) {
                    openPrivateChat(user);
                } else {
                    // The result is delivered as event 3104, which bindFooter handles before
                    // refreshing.
                    UserRelationManager.getInstance().focusAsync(user.uid, 3104);
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("click_content", "找歌友-关注附近的人");
                    ReportUtil.trackAppClick(data);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

        }


        /**
         * Does nothing for a null user; otherwise opens the chat screen with the other user's uid
         * and nick as extras.
         */
        private void openPrivateChat(UserInfo user) {
            if (user != null) {
                Intent intent = new Intent(context, PrivateChatActivity.class);
                intent.putExtra("opposite_uid", user.uid);
                intent.putExtra("opposite_nick", user.nick);
                ActivityLauncher.start(context, intent);

            }
        }
    }
}
