/*
 * Shows the outcome of a two-seat arena round: winner and loser names and avatars, over a
 * background picked by which seat won. showResult must be called first. It reads the ticket counts
 * of the first two mic items, resolves both users through RoomFacade, sets resultType and adds
 * this fragment by a manual transaction. onActivityCreated then fills the views, or dismisses at
 * once when either user is null, and queues an empty message on mHandler with a 5000 ms delay that
 * dismissAllowingStateLoss removes.
 */
package com.quavovo.hsing.fragment;

import JNI.pack.RoomFacade;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.views.HeadPortraitView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ArenaResultDialog extends BasicFragment {

    private static final String TAG = "ArenaResultDialog";
    HeadPortraitView mWinImg;
    TextView mWinName;
    TextView mLoserName;
    HeadPortraitView mLoserImg;
    ImageView mKo;
    ConstraintLayout mContainer;
    private View rootView;
    private Unbinder unbinder;
    private KRoomUserInfo winner, loser;
    private Handler mHandler;

    private int resultType;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_fragment_arena_result, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checking and clearing unbinder makes a repeated call do nothing, instead of getting an
        // exception from unbind.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        final Window window = getDialog().getWindow();

        if (window == null) {
            LogUtil.error(TAG, "window can not be null.");
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.0f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = getActivity();
        if(activity == null) {
            LogUtil.error(TAG, "activity can not be null.");
            return;
        }
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog has a fixed size of 292 by 244 dp. Dim is enabled by the flag and set to 0.5
        // after the attributes are applied.
        params.width = DimenUtil.dp2px(292.0f);
        params.height = DimenUtil.dp2px(244.0f);
        window.setAttributes(params);
        window.setDimAmount(0.5f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.RoomRedEnvelopeDialog);
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();

        // mHandler is null until onActivityCreated assigns it, and updateViews can call this
        // method before that happens.
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        updateViews();

        mHandler = new DismissDialogHandler(this);
        mHandler.sendEmptyMessageDelayed(0, 5000);
    }


    public void showResult(FragmentManager fm, String tag, ArrayList<KMicItem> deviceInfos) {
        int selfCount = 0;
        int otherCount = 0;
        // Only indices 0 and 1 are read, so deviceInfos needs at least two items. The first item's
        // tickets go to selfCount and the second's to otherCount.
        for (int j = 0; j < 2; j++) {
            KMicItem roomDevice = deviceInfos.get(j);
            if (j == 0) {
                selfCount = roomDevice.getPropers().getTicket();
            }
            else {
                otherCount = roomDevice.getPropers().getTicket();
            }
        }

        // Ties go to the first item: 12 against 12 gives resultType 0, while 3 against 9 makes the
        // second item the winner with resultType 1.
        if (selfCount >= otherCount) {
            // A null from either lookup is handled later in updateViews, which then dismisses the
            // dialog.
            winner = RoomFacade.getUserInfo(deviceInfos.get(0).getUid());
            loser = RoomFacade.getUserInfo(deviceInfos.get(1).getUid());
            resultType = 0;
        } else {
            loser = RoomFacade.getUserInfo(deviceInfos.get(0).getUid());
            winner = RoomFacade.getUserInfo(deviceInfos.get(1).getUid());
            resultType = 1;
        }

        // Clears mDismissed and mShownByMe on the androidx DialogFragment superclass by
        // reflection, so this instance can be re-added after an earlier dismissal. A lookup
        // failure is printed, and the transaction still runs.
        try {
            Class<?> c = Class.forName("androidx.fragment.app.DialogFragment");
            Field dismissed = c.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shownByMe = c.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Removing and adding in one transaction re-attaches this instance under tag. State loss
        // is allowed, so the dialog is not restored after recreation.
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }


    private void updateViews() {
        // This is checked before any view is touched, so a dialog without both users closes
        // instead of showing empty slots.
        if (winner == null || loser == null){
            dismissAllowingStateLoss();
            return;
        }
        updateBackground();
        mKo.setImageResource(R.drawable.arena_result_ko);
        mWinName.setText(winner.getNick());
        mWinImg.setKRoomUser(winner);

        // Both avatars get the same 1.0 corner setting with the half-white color.
        mWinImg.setRoundCorner(1.0f, HSingApplication.getResColor(R.color.pure_white_50));

        mLoserName.setText(loser.getNick());
        mLoserImg.setKRoomUser(loser);

        mLoserImg.setRoundCorner(1.0f, HSingApplication.getResColor(R.color.pure_white_50));
    }


    private void updateBackground() {
        // resultType 0 means the first item won and uses the guard background; any other value
        // uses the kick background.
        if (resultType == 0){
            mContainer.setBackground(getResources().getDrawable(R.drawable.arena_result_guard_bg));
        }else {
            mContainer.setBackground(getResources().getDrawable(R.drawable.arena_result_kick_bg));
        }
    }
}
