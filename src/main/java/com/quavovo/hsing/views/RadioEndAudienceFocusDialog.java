/*
 * Dialog shown to a listener when a radio room has ended. It shows the host with a follow button
 * and a three-column grid of recommended radio rooms. The call order is show(), which creates the
 * views and subscribes to bus events 6103, 6104 and 6906, then bindUser, which fills in the host
 * and requests recommendations. Follow and unfollow clicks start async requests and show a loading
 * dialog. bindFooter receives the matching bus events, hides the loader and updates the button or
 * the room list. Picking a room posts event 6601 with its id and name and closes the dialog.
 * Dismissing the dialog unsubscribes it from the bus.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.adapter.RadioRoomAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.UserRelationManager;

import java.util.ArrayList;

public class RadioEndAudienceFocusDialog extends Dialog implements View.OnClickListener, RadioRoomAdapter.OnRoomClickListener, EventBus.Subscriber, DialogInterface.OnDismissListener {
    private LinearLayout centerLayout;
    private HeadPortraitView avatarView;
    private RecyclerView recyclerView;
    private RelativeLayout closeLayout;
    private UserNickTextView nickView;
    private RadioRoomAdapter adapter;
    private KRoomUserInfo userInfo;
    private ArrayList<KRoom> rooms;
    private Activity activity;
    private int state = 1;
    private FocusBtn focusBtn;
    private int sourceType;

    public RadioEndAudienceFocusDialog(Activity context) {
        super(context, R.style.dialog);

        this.activity = context;
        setCanceledOnTouchOutside(false);

        // The dialog is its own dismiss listener, so every way of closing it ends in onDismiss and
        // removes the bus subscription.
        setOnDismissListener(this);
    }

    /**
     * This uses views assigned in initViews, so it must be called after the dialog is created. It
     * must also run before any bus event arrives, because bindFooter reads userInfo.
     */
    public void bindUser(final KRoomUserInfo userInfo, int sourceType) {
        this.userInfo = userInfo;
        this.sourceType = sourceType;
        avatarView.setKRoomUser(userInfo);
        nickView.setNickText(this.userInfo.getNick(), userInfo.isVip());

        boolean isFoucs = UserRelationManager.getInstance().isFocused(this.userInfo.getUid());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
        // A host who is already followed gets no follow button, and the larger margins fill the
        // space the button would take. Otherwise the button is shown in its unfollowed state with
        // smaller margins.
        if(isFoucs) {
            params.topMargin = DimenUtil.dpToPx(36.0f);
            params.bottomMargin = DimenUtil.dpToPx(35.67f);
            focusBtn.setVisibility(View.GONE);
        } else {
            params.topMargin = DimenUtil.dpToPx(16.67f);
            params.bottomMargin = DimenUtil.dpToPx(0.0f);
            focusBtn.setVisibility(View.VISIBLE);
            focusBtn.showFocus();
        }
        // The center layout's params object is edited in place. It is set back and a layout is
        // requested so that the new margins take effect.
        centerLayout.setLayoutParams(params);
        centerLayout.requestLayout();
        // The recommended rooms come back on the bus as event 6906, which bindFooter applies to
        // the grid.
        KRoomManager.getInstance().requestRadioRecom(sourceType);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.close_rl:
                dismiss();
                break;

            case R.id.focus_total_rl:
                // The follow state is read again at click time, so the click toggles the current
                // relation and not the one shown at bindUser.
                boolean isFoucs = UserRelationManager.getInstance().isFocused(userInfo.getUid());
                // This loading dialog stays up until bindFooter calls DialogHelper.dismissCurrent
                // for a matching 6103 or 6104 event.
                DialogHelper.showDefault(activity);
                if(isFoucs) {
                    // 6104 for unfollow and 6103 for follow are the same numbers as the event
                    // codes subscribed in show and handled in bindFooter.
                    UserRelationManager.getInstance().unfocusAsync(userInfo.getUid(), 6104);
                } else {
                    UserRelationManager.getInstance().focusAsync(userInfo.getUid(), 6103);
                }
                break;

            default:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.radio_end_audience_focus_dialog);
        initViews();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    public void show() {
        super.show();
        // Unsubscribing right before subscribing means each show starts from no registration.
        EventBus.getDefault().unsubscribe(this);
        EventBus.getDefault().subscribe(this, new int[] {
                6103,
                6104,
                6906
        });
    }

    private void initViews() {
        ((TextView)findViewById(R.id.other_live_tip)).setText(StringResolver.getInstance().getString(R.string.listen_other_radio));
        ((TextView)findViewById(R.id.dialog_ended)).setText(StringResolver.getInstance().getString(R.string.radio_has_ended));
        closeLayout = findViewById(R.id.close_rl);
        closeLayout.setOnClickListener(this);
        avatarView = findViewById(R.id.dialog_avatar);
        nickView = findViewById(R.id.dialog_nick);
        recyclerView = findViewById(R.id.dialog_rv);
        centerLayout = findViewById(R.id.center_ll);

        focusBtn = findViewById(R.id.focus_btn);
        focusBtn.setOnFocusClick(this);

        // The same rooms list object is passed to the adapter, so bindFooter can replace its
        // contents in place and only needs to call notifyDataSetChanged.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RadioEndItemDecoration(this));
        rooms = new ArrayList<>();
        adapter = new RadioRoomAdapter(activity, rooms, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int pos) {
        // pos must be a valid index into rooms, which holds whatever the last 6906 event supplied.
        KRoom radioRoom = rooms.get(pos);
        Bundle bundle = new Bundle();
        bundle.putInt("extra_kroom_id", radioRoom.getRid());
        bundle.putString("extra_kroom_name", radioRoom.getRname());
        // The chosen room's id and name travel to the subscribers of event 6601 in a Bundle in
        // extraA. The dialog then closes itself.
        EventBus.BusEvent event = new EventBus.BusEvent(6601);
        event.extraA = bundle;
        EventBus.getDefault().post(event);
        dismiss();
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // The two follow events carry the uid in different fields, extraA for 6104 and extraC for
        // 6103. Each cast to int needs an Integer there and throws otherwise. An event for another
        // uid is ignored, and the button changes only when showToast is set.
        switch (event.code) {
            case 6104: {
                if (userInfo.getUid() == (int)event.extraA) {
                    DialogHelper.dismissCurrent();
                    if (event.showToast) {
                        focusBtn.showFocus();
                    }
                }
            }
            break;

            case 6103: {
                if (event.extraC == null) {
                    return;
                }
                if (userInfo.getUid() == (int)event.extraC) {
                    DialogHelper.dismissCurrent();
                    if (event.showToast) {
                        // The friend check chooses the mutual-follow look over the plain followed
                        // look for the same uid.
                        boolean isFreind = UserRelationManager.getInstance().isFriend((int)event.extraC);
                        if(isFreind) {
                            focusBtn.showEachFocus();
                        } else {
                            focusBtn.showHasFocused();
                        }
                    }
                }
            }
            break;

            case 6906: {
                // The room list is replaced only when showToast is set and extraB holds a list. A
                // null list keeps the current grid.
                if (event.showToast) {
                    ArrayList<KRoom> rooms = (ArrayList<KRoom>) event.extraB;
                    if (rooms != null) {
                        this.rooms.clear();
                        this.rooms.addAll(rooms);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            break;
        }
    }
}
