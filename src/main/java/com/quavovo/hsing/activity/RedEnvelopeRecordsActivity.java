/*
 * Shows the current user's red-envelope sending history: an avatar and name, the number of
 * envelopes, bean and coin totals, and a list of records. onCreate subscribes to bus event 411 and
 * then runs initialize. initialize reads a source type and room id from the intent, shows zero
 * placeholders and asks KolUserStatsApi for the records. The answer arrives later as event 411 in
 * bindFooter, which fills the totals and the adapter. fromType also decides which dialog opens
 * when a row's look button is clicked. The subscription is removed in onDestroy.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RedEnvelopeRecordAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.OpenRoomRedEnvelopeFragment;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.model.RedEnvelopeUserRecordModel;
import com.quavovo.hsing.model.RedEnvelopeUserRecordResponse;
import com.quavovo.hsing.model.RoomRedEnvelope;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;
import com.quavovo.hsing.room.live.dialog.LiveRedPacketOpenDialog;
import com.quavovo.hsing.utils.KolUserStatsApi;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.views.HeadPortraitView;

public class RedEnvelopeRecordsActivity extends BasicActivity implements EventBus.Subscriber {

    private static final String TAG = "RedEnvelopeRecordsActivity";
    TextView mUserNameTv;
    RecyclerView mRecordsView;
    HeadPortraitView mUserHeadImg;
    TextView mSendGiftRedEnvelope;
    TextView mTotalValue;
    TextView mSendNum;
    TextView mBeanValue;
    TextView mGoldValue;
    /**
     * fromType comes from the "type_from" extra (0, 1 or 2 are handled) and roomId from
     * "type_rid"; both default to 0 when the extra is missing.
     */
    private int fromType = 0, roomId = 0;
    private RedEnvelopeRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_envelope_records);
        ButterKnife.bind(this);
        ToolbarHelper.showBackTitle(getToolbar(), this,
                StringResolver.getInstance().getString(R.string.red_envelope_records), retryListener);
        // The subscription has to exist before initialize sends the request, or a fast 411 reply
        // could arrive with no subscriber to receive it.
        EventBus.getDefault().subscribe(this, new int[]{411});
        initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops later 411 events from reaching views that have already been
        // destroyed.
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ReportUtil.reportEventLater(100233);
    }

    private void initialize() {
        // Must run before setupRecords and requestRecords, because both branch on fromType.
        fromType = getIntent().getIntExtra("type_from", 0);
        roomId = getIntent().getIntExtra("type_rid", 0);
        showUserInfo();
        showStaticTexts();
        setupRecords();
        requestRecords();
    }

    private void showStaticTexts() {
        mSendGiftRedEnvelope.setText(HSingApplication.getResString(R.string.send_gift_red_envelope));
        mTotalValue.setText(HSingApplication.getResString(R.string.total_value));
        // The count label is built as the number followed by the unit string, so it shows "0" plus
        // the unit until records arrive and showRecords replaces it.
        mSendNum.setText("0" + HSingApplication.getResString(R.string.number));
        mBeanValue.setText("0");
        mGoldValue.setText("0");
    }

    private void setupRecords() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecordsView.setLayoutManager(layoutManager);
        // The adapter starts with a null list and receives its data only later, from showRecords.
        adapter = new RedEnvelopeRecordAdapter(this, null, false);
        // Any other fromType value leaves the look button with no effect.
        adapter.setOnViewClickListener(R.id.look, (holder, model, position) -> {
            // 0 opens a room envelope, 1 and 2 a live-room packet
            switch (fromType) {
                case 0:
                    openRoomEnvelope(model);
                    break;
                case 1:
                case 2:
                    openLiveEnvelope(model);
                    break;
            }
        });
        mRecordsView.setAdapter(adapter);
        mRecordsView.setHasFixedSize(true);
    }

    /**
     * Copies the record's fields into a LiveRoomRedPacket and adds the packet password and the
     * current user, converted to LRoomUserInfo, so the packet can be shown in
     * LiveRedPacketOpenDialog.
     */
    private void openLiveEnvelope(RedEnvelopeUserRecordModel model) {
        LiveRoomRedPacket redEnvelope = new LiveRoomRedPacket();
        redEnvelope.setId(model.getId());
        redEnvelope.setUid(model.getUid());
        redEnvelope.setType(model.getType());
        redEnvelope.setFtype(model.getFtype());
        redEnvelope.setNum(model.getNum());
        redEnvelope.setBtime(model.getBtime());
        redEnvelope.setEtime(model.getEtime());
        redEnvelope.setGptype(model.getGptype());
        // getPropers() has to return an existing object here, because the password is set on it
        // directly.
        redEnvelope.getPropers().setPacket_passwd(model.getPacket_passwd());
        UserInfo myUserInfo = UserInfoManager.getInstance().getCurrentUser();
        LRoomUserInfo kroomMyUserInfo = new LRoomUserInfo();
        LRoomUserInfo.convertUserInfo(kroomMyUserInfo, myUserInfo);
        redEnvelope.setUserInfo(kroomMyUserInfo);
        LiveRedPacketOpenDialog dialog = new LiveRedPacketOpenDialog();
        // The second argument is true. openRoomEnvelope passes true to its own dialog in the same
        // way.
        dialog.setArgs(redEnvelope, true);
        dialog.show(getSupportFragmentManager(), "LiveRedPacketOpenDialog");
    }

    /**
     * Builds a RoomRedEnvelope in the same way as openLiveEnvelope. It does not copy ftype or the
     * packet password, and it converts the current user to KRoomUserInfo.
     */
    private void openRoomEnvelope(RedEnvelopeUserRecordModel model) {
        RoomRedEnvelope redEnvelope = new RoomRedEnvelope();
        redEnvelope.setId(model.getId());
        redEnvelope.setUid(model.getUid());
        redEnvelope.setType(model.getType());
        redEnvelope.setNum(model.getNum());
        redEnvelope.setBtime(model.getBtime());
        redEnvelope.setEtime(model.getEtime());
        redEnvelope.setGptype(model.getGptype());
        UserInfo myUserInfo = UserInfoManager.getInstance().getCurrentUser();
        KRoomUserInfo kroomMyUserInfo = new KRoomUserInfo();
        KRoomUserInfo.convertKroomFromUserInfo(kroomMyUserInfo, myUserInfo);
        redEnvelope.setUserInfo(kroomMyUserInfo);
        // Both flags passed to newInstance are true.
        OpenRoomRedEnvelopeFragment.newInstance(redEnvelope, true, true)
                .show(getSupportFragmentManager(), "OpenRoomRedEnvelopeFragment");
    }

    private void showUserInfo() {
        UserInfo userInfo = UserInfoManager.getInstance().getCurrentUser();
        if (userInfo == null) {
            LogUtil.error(TAG, "userInfo is null.");
        } else {
            mUserHeadImg.setUser(userInfo);
            // Shows nick when it is set and falls back to fbName when nick is null or empty.
            mUserNameTv.setText(TextUtils.isEmpty(userInfo.nick) ? userInfo.fbName : userInfo.nick);
        }
    }

    private void requestRecords() {
        showLoading();
        // fromType 0 and 1 call requestUserSend with that value, and 2 calls requestAnchorSendList
        // for roomId. Any other value sends no request after showLoading.
        switch (fromType) {
            case 0:
            case 1:
                KolUserStatsApi.getInstance().requestUserSend(fromType);
                break;
            case 2:
                KolUserStatsApi.getInstance().requestAnchorSendList(roomId);
                break;
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        switch (event.code) {
            case 411: {
                dismissLoadingDialog();
                // The loading dialog closes on every 411 event, but the records are shown only
                // when event.showToast is set. In that case extraB must hold a
                // RedEnvelopeUserRecordResponse.
                if (event.showToast) {
                    showRecords((RedEnvelopeUserRecordResponse) event.extraB);
                }
                break;
            }
        }
    }

    private void showRecords(RedEnvelopeUserRecordResponse response) {
        // The count is the size of the returned list. For example, 3 records give "3" followed by
        // the unit string. getList() must not be null, because both this line and setList use it.
        mSendNum.setText(response.getList().size() + HSingApplication.getResString(R.string.number));
        mBeanValue.setText(String.valueOf(response.getSend_bean_total()));
        mGoldValue.setText(String.valueOf(response.getSend_coin_total()));
        adapter.setList(response.getList());
    }

}
