/*
 * Load-more list of K room users for one kind of management list, chosen by type. Each row shows
 * an avatar, nickname, title and level icons, and a cancel control. Row and cancel taps go to
 * listeners built with this adapter, and each view stores its row position as its tag. The action
 * dialog offers a cancel-role entry for the type plus a plain cancel. The confirm dialog calls
 * RoomFacade.setRole. The adapter holds both dialogs and the context it last inflated with.
 */
package com.quavovo.hsing.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.PageUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.ListDialogs;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class KRoomManageUserAdapter extends BaseLoadMoreAdapter<KRoomUserInfo> {

    /**
     * This is the same list handed to setItems, so positions from the base adapter index into it
     * directly.
     */
    private ArrayList<KRoomUserInfo> userList;
    private Boolean showCancelButton;
    private TipDialog confirmDialog;
    private Context context;
    /**
     * Role of the user whose action dialog was opened last; getRole exposes it.
     */
    private int role = 0;
    OnIdValueListener listener;
    /**
     * Picks the cancel-role text in showActionDialog: 0 manager, 1 vip, 2 black, 3 lock. Any other
     * value adds no cancel-role entry.
     */
    int type;
    private Activity activity;
    CountdownDialog actionDialog;

    public KRoomManageUserAdapter(ArrayList<KRoomUserInfo> userList, boolean showCancelButton, int type, OnIdValueListener listener, Activity activity) {
        this.userList = userList;
        this.showCancelButton = showCancelButton;
        this.type = type;
        this.listener = listener;
        this.activity = activity;
        setItems(this.userList);
    }

    /** The listener told of the actions on a user row. */
    public void setListener(OnIdValueListener listener) {
        this.listener = listener;
    }

    /** true once the whole list is loaded: the footer stops asking for more. */
    public void setLoadEnd(boolean end) {
        setHasMore(!end);
    }

    /**
     * Builds a new confirm dialog for the row at pos; back and outside touches do not close it.
     * Confirming cancels the dialog and then calls setRole with the position and 10. Each call
     * replaces the dialog stored in confirmDialog.
     */
    private TipDialog createConfirmDialog(int pos) {

        confirmDialog = new TipDialog(activity);

        confirmDialog.setGravity(Gravity.CENTER);
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);

        confirmDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), (dialog, which) -> {
            dialog.cancel();
        });

        confirmDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.confirm), (dialog, which) -> {
            dialog.cancel();
            JNI.pack.RoomFacade.setRole(pos, 10);
        });

        confirmDialog.setMessage(StringResolver.getInstance().getString(R.string.kroom_set_who_to_unlock_tip));
        return confirmDialog;
    }

    /**
     * Uses the context captured in onCreateItemViewHolder, so it must run only after at least one
     * row has been created. The item listener receives this adapter and the selected user.
     */
    final void showActionDialog(int pos) {

        final KRoomUserInfo user = userList.get(pos);
        role = user.getRole();
        int donateRoleStringRes = 0;

        if (type == 0) {
            donateRoleStringRes = R.string.cancel_manager;
        } else if(type == 1) {
            donateRoleStringRes = R.string.cancel_vip;
        } else if (type == 2) {
            donateRoleStringRes = R.string.cancel_black;
        } else if (type == 3) {
            donateRoleStringRes = R.string.cancel_lock;
        }

        List<ListDialogs.ListItem> options = new ArrayList<>();
        // With a type outside 0 to 3, the dialog has only the plain cancel entry.
        if (donateRoleStringRes != 0) {
            options.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(donateRoleStringRes), false, 0));
        }
        options.add(new ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.cancel), false, 0));

        actionDialog = ListDialogs.createListDialog(context, options, new UserMenuItemClickListener(this, user));
        actionDialog.show();

    }

    final void showConfirmDialog(int pos) {

        confirmDialog = createConfirmDialog(pos);
        if(!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * The field is cleared only when the dialog was showing; a dialog that is already closed stays
     * referenced.
     */
    private void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    @Override
    public void release() {
        actionDialog = null;
        dismissConfirmDialog();
    }

    public int getRole() {
        return role;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Captures the parent's context for the dialogs and for later resource lookups.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.kroom_adminvip_user_item, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        KRoomUserInfo user = userList.get(position);
        UserViewHolder uHolder = (UserViewHolder) holder;

        uHolder.portrait.setRoundCorner((float) 0.33, HSingApplication.getAppColor(R.color.bg_color));
        uHolder.portrait.setKRoomUser(user);
        uHolder.nameText.setText(user.getNick());
        // The title icon is resolved by name among the drawables; for example, title level 3 looks
        // up song_friends_3. A missing drawable gives 0, and the icon is then hidden but keeps its
        // space.
        int titleRes = context.getResources().getIdentifier("song_friends_" + user.getSingerTitleLv(), "drawable", context.getPackageName());
        if (titleRes != 0) {
            uHolder.titleIcon.setBackgroundResource(titleRes);
            uHolder.titleIcon.setVisibility(View.VISIBLE);
        } else {
            uHolder.titleIcon.setVisibility(View.INVISIBLE);
        }

        // The level icon name is the o prefix plus PageUtils.pageCount of the singer level; a
        // missing drawable hides the icon the same way.
        int levelRes = context.getResources().getIdentifier("song_friends_o" + PageUtils.pageCount(user.getSingerLv()), "drawable", context.getPackageName());
        if (levelRes != 0) {
            uHolder.levelIcon.setBackgroundResource(levelRes);
            uHolder.levelIcon.setVisibility(View.VISIBLE);
        } else {
            uHolder.levelIcon.setVisibility(View.INVISIBLE);
        }

        // Blacklist and lock lists always show the cancel control; the other lists follow
        // showCancelButton.
        if (type == 2 || type == 3) {
            uHolder.cancelLayout.setVisibility(View.VISIBLE);
        } else if (showCancelButton) {
            uHolder.cancelLayout.setVisibility(View.VISIBLE);
        }else {
            uHolder.cancelLayout.setVisibility(View.INVISIBLE);
        }

        // The position is stored as the tag for the click listeners to read; each bind overwrites
        // the tag and sets a new listener.
        uHolder.cancelLayout.setTag(position);
        uHolder.cancelLayout.setOnClickListener(new TagClickListener(this));

        uHolder.layout.setTag(position);
        uHolder.layout.setOnClickListener(new ActionClickListener(this));

    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        private View layout;
        private View cancelLayout;
        private HeadPortraitView portrait;
        private TextView nameText;
        private ImageView titleIcon;
        private ImageView levelIcon;

        UserViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.user_layout);
            portrait = (HeadPortraitView) itemView.findViewById(R.id.user_portrait_iv);
            nameText = (TextView) itemView.findViewById(R.id.user_name_tv);
            titleIcon = (ImageView) itemView.findViewById(R.id.user_singer_title_iv);
            levelIcon = (ImageView) itemView.findViewById(R.id.user_level_iv);
            cancelLayout = itemView.findViewById(R.id.cancel_layout);
        }
    }
}
