/*
 * Bottom sheet that lists the users signed up for the arena. showSignUpList shows the sheet, sets
 * whether rows show actions, and, when online, shows a loading view and asks the native layer for
 * the list. updateUsers replaces the list and hides the loading view. addUser, removeUser and
 * updateUserArena change single entries. Each of these four updates changes the shared users list
 * in place, notifies the adapter, refreshes the count in the title, and is ignored while the sheet
 * is hidden. Clicks are ignored while the loading view is visible; the cancel button withdraws the
 * sign-up and closes the sheet.
 */
package com.quavovo.hsing.dialog;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.JoinRingListAdapter;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DefaultCountdownDialog;
import com.quavovo.hsing.views.LoadingDialogView;

import java.util.ArrayList;
import java.util.Locale;

public class JoinRingListDialog extends DefaultCountdownDialog implements View.OnClickListener {

    private View rootView;

    private RecyclerView userRecycler;

    /**
     * This list is passed to the adapter at construction, and the update methods change it in
     * place rather than replacing it.
     */
    private ArrayList<KRoomUserInfo> users = new ArrayList<>();

    private JoinRingListAdapter userAdapter;

    private TextView cancelButton;

    private TextView titleText;

    private LoadingDialogView loadingView;

    public JoinRingListDialog(Context context) {
        super(context, R.style.dialog);

        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_join_ring_list, null);
        // White fill; the first two corner radii are 14dp and the last two are 0.
        BackgroundBuilder background = BackgroundBuilder.companion.bindView(rootView);
        background.setSolidBackground(HSingApplication.getAppColor(R.color.pure_white), 0.0F);
        background.setCornerRadii2(DimenUtil.dp2px(14.0F), DimenUtil.dp2px(14.0F), 0.0F, 0.0F);

        cancelButton = rootView.findViewById(R.id.ring_list_cancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setText(StringResolver.getInstance().getString(R.string.cancel_join));

        userRecycler = rootView.findViewById(R.id.ring_list_rv);
        userRecycler.setLayoutManager(new LinearLayoutManager(context));
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        userRecycler.setItemAnimator(null);

        userAdapter = new JoinRingListAdapter(context, users);

        userRecycler.setAdapter(userAdapter);

        loadingView = rootView.findViewById(R.id.loading);
        // The loading view stays hidden until showSignUpList starts a fetch.
        loadingView.hide();

        titleText = rootView.findViewById(R.id.ring_list_title);
    }

    public void updateUsers(ArrayList<KRoomUserInfo> list) {

        // Updates that arrive while the sheet is hidden are dropped, and showSignUpList fetches
        // again on each opening.
        if (!this.isShowing())
            return;

        loadingView.hide();
        users.clear();
        // A null or empty list leaves users empty, so the title shows 0.
        if (list != null && !list.isEmpty())
            users.addAll(list);
        userAdapter.notifyDataSetChanged();
        titleText.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.join_list_title_d), users.size()));
    }

    public void removeUser(KRoomUserInfo user) {

        if (!this.isShowing())
            return;

        // Only the first entry with a matching uid is removed. Breaking right after remove keeps
        // the for-each loop from going on over the changed list, which would throw
        // ConcurrentModificationException.
        for (KRoomUserInfo userInfo : users) {
            if (userInfo.getUid() == user.getUid()) {
                users.remove(userInfo);
                break;
            }
        }
        userAdapter.notifyDataSetChanged();
        titleText.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.join_list_title_d), users.size()));
    }

    public void addUser(KRoomUserInfo user) {

        if (!this.isShowing())
            return;

        // There is no uid check here, so adding a uid that is already present lists it twice.
        users.add(user);
        userAdapter.notifyDataSetChanged();
        titleText.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.join_list_title_d), users.size()));
    }

    public void updateUserArena(KRoomUserInfo user) {

        if (!this.isShowing())
            return;

        for (KRoomUserInfo userInfo : users) {
            if (userInfo.getUid() == user.getUid()) {
                // The arena count is copied onto the first matching entry as a string. A uid not
                // in the list changes nothing, but the rows and the title still refresh.
                userInfo.getPropers().setArena_num(user.getPropers().getArena_num() + "");
                break;
            }
        }
        userAdapter.notifyDataSetChanged();
        titleText.setText(String.format(Locale.US, StringResolver.getInstance().getString(R.string.join_list_title_d), users.size()));
    }

    public void showSignUpList(boolean showActions) {
        // The sheet is shown first so that isShowing is true when updateUsers delivers the fetched
        // list.
        super.show();

        userAdapter.setShowActions(showActions);
        // When rows show actions, the cancel-sign-up button is hidden; otherwise it is shown.
        if (showActions) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }

        // With no network, the loading view stays hidden and no fetch is made, so the list keeps
        // its previous contents.
        if (NetworkUtils.isConnected()) {
            loadingView.show();
            KRoomJNI.getArenaSignUpList();
        } else {
            AppToast.showTextRes(getContext(), R.string.no_network);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // While the loading view is visible, that is until updateUsers hides it after a fetch,
        // clicks do nothing except tracking.
        if (loadingView.getVisibility() != View.VISIBLE) {
            switch (v.getId()) {
                case R.id.ring_list_cancel:
                    if (NetworkUtils.isConnected()) {
                        KRoomJNI.cancelArenaSignUp();
                    } else {
                        AppToast.showTextRes(getContext(), R.string.no_network);
                    }
                    // The sheet closes whether or not the cancel request could be sent.
                    dismiss();
                    break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);

        Window win = getWindow();
        win.setContentView(rootView);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DimenUtil.dp2px(360.0f);
        // Full-width, 360dp-tall sheet at the bottom with no dim and a pop-window animation.
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0f;
        params.windowAnimations = R.style.popWindow_animation;
        win.setAttributes(params);
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
