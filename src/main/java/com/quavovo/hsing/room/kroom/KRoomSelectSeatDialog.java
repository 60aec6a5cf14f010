/*
 * Bottom-anchored dialog fragment that shows the radio room's seats in a four-column grid and acts
 * on the seat the user taps. newInstance10 stores the target user and a type in the arguments.
 * onCreateView inflates the layout and binds views through ButterKnife, onActivityCreated reads
 * the arguments and fills the views, and onStart styles the window. When the seat adapter reports
 * a tap, the dialog dismisses itself and calls KRoomJNI to confirm the user's application (type 1)
 * or to invite the user (type 2), then passes the native result to the optional listener.
 */
package com.quavovo.hsing.room.kroom;

import JNI.pack.KRoomJNI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.adapter.KRoomSeatNumberAdapter;
import com.quavovo.hsing.room.kroom.bean.KRoomRadioSeatInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.views.HSingTextXView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Class： KRoomSelectSeatDialog
 * 选择上车座位 对话框
 */
public class KRoomSelectSeatDialog extends BasicFragment implements
        KRoomSeatNumberAdapter.OnSeatSelectListener{
    private static final String TAG = "KRoomSelectSeatDialog";
    /**
     * Read from the arguments; it must be present because initViews and onSeatSelected both
     * dereference it.
     */
    private KRoomUserInfo userInfo;
    private Unbinder unbinder;
    /**
     * The views are package-private so that the binding class in the same package can assign and
     * clear them.
     */
    HSingTextXView mTitle;
    RecyclerView mRvSeats;
    View mLine;
    HSingTextXView mCancel;
    /**
     * The adapter is given this same list instance, and initViews refills it in place from
     * RoomModuleHub.
     */
    private List<KRoomRadioSeatInfo> seats = new ArrayList<>();
    private SelectSeatResultListener listener;
    /**
     * Set in onAttach and used as the context for the grid layout manager and the adapter.
     */
    private Context context;
    /**
     * 类型 1，上车申请 2，邀请上车
     */
    private int seatType;

    /**
     * The keys "KRoomUserInfo" and "type" must match the ones readArguments reads. Keeping the
     * values in the Bundle lets them survive fragment recreation.
     */
    public static KRoomSelectSeatDialog newInstance10(KRoomUserInfo item, int seatType) {
        KRoomSelectSeatDialog fragment = new KRoomSelectSeatDialog();
        Bundle args = new Bundle();
        args.putSerializable("KRoomUserInfo", item);
        args.putInt("type", seatType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(SelectSeatResultListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        // 标题
        mTitle.setText(String.format(Locale.US,
                HSingApplication.getResString(R.string.please_select_seat), userInfo.getName()));
        // 取消按钮
        mCancel.setText(HSingApplication.getResString(R.string.cancel));
        // 座位
        ArrayList<KRoomRadioSeatInfo> list = (RoomModuleHub.getRadioSeats().getSeatList());
        // Clearing first keeps a repeated initViews call from appending the seats a second time.
        seats.clear();
        seats.addAll(list);
        // Four columns, so for example eight seats fill two rows.
        mRvSeats.setLayoutManager(new GridLayoutManager(context, 4));
        KRoomSeatNumberAdapter adapter = new KRoomSeatNumberAdapter(context, seats);
        adapter.setOnSeatSelectListener(this);
        mRvSeats.setAdapter(adapter);
        mRvSeats.setHasFixedSize(true);
        mRvSeats.addItemDecoration(new GridSpacingItemDecoration(0, 0,
                DimenUtil.dpToPx(19.2f), DimenUtil.dpToPx(9.6f),
                4));
    }

    /**
     * Without arguments, userInfo stays null and seatType stays 0, and a seat tap would then reach
     * the default branch of the switch and throw.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null){
            return;
        }
        userInfo = (KRoomUserInfo) args.getSerializable("KRoomUserInfo");
        seatType = args.getInt("type");
    }

    /**
     * Only the Bundle is rewritten. The userInfo field and the title keep the old user until
     * readArguments and initViews run again.
     */
    public void updateUserInfo(KRoomUserInfo info) {
        Bundle args = getArguments();
        if (args == null){
            return;
        }
        args.putSerializable("KRoomUserInfo", info);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must be read first because initViews formats the title with userInfo's
        // name.
        readArguments();
        initViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.KRoomModeDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_layout_kroom_select_seat, container,false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field is cleared before unbind is called, so a repeated onDestroyView skips the
        // second unbind, which would otherwise throw.
        Unbinder unbinder = this.unbinder;
        if (unbinder != null) {
            this.unbinder = null;
            unbinder.unbind();
        }
    }

    @Override public void onStart() {
        super.onStart();
        // There is no dialog when the fragment is shown embedded; the window is then left
        // unstyled.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if(window == null){
            LogUtil.error(TAG, "window can not be null.");
            return;
        }
        WindowManager.LayoutParams win = window.getAttributes();
        // 设置背景不变暗
        win.dimAmount = 0f;
        // 启用背景变暗标志
        win.flags = win.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // 设置宽度为屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics();
        // Without an activity the method returns before setAttributes, so none of the width or
        // gravity changes apply.
        Activity activity = getActivity();
        if(activity == null){
            LogUtil.error(TAG, "activity can not be null.");
            return;
        }
        activity.getWindowManager()
                .getDefaultDisplay().getMetrics(dm);
        // Full width and content height; combined with bottom gravity, the dialog sits along the
        // bottom edge of the screen.
        win.width = ViewGroup.LayoutParams.MATCH_PARENT;
        win.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(win);
        window.setGravity(Gravity.BOTTOM);
        // 设置背景透明度
        window.setDimAmount(0.2f);
    }

    /**
     * This is the cancel handler named in the binding's description for the cancel view; it closes
     * the dialog without any native call.
     */
    public void onViewClicked() {
        dismiss();
    }

    /**
     * The dialog is dismissed before the native call. Example: seatType 2, uid 42, seat 3 leads to
     * inviteSeat(42, 3). With seatType 1 the same values lead to confirmApply(42, 1, 3).
     */
    @Override public void onSeatSelected(int seatNo) {
        dismiss();

        boolean ret = false;
        int userId = userInfo.getUid();
        switch (seatType) {
            case 1://上车申请
                ret = KRoomJNI.confirmApply(userId, 1, seatNo);
                break;
            case 2://邀请上车
                ret = KRoomJNI.inviteSeat(userId, seatNo);
                break;
            // Any other type throws after the dialog is dismissed, and the listener is not called.
            default:
                throw new IllegalArgumentException("KRoomSelectSeatDialog -> no such type : " +
                        seatType);
        }
        // The listener is optional. seatType is passed as the third argument, which the interface
        // calls reason.
        if (listener != null) {
            listener.onResult(ret, userInfo, seatType);
        }
    }

    public interface SelectSeatResultListener {
        void onResult(boolean ret, KRoomUserInfo userInfo, int reason);
    }
}
