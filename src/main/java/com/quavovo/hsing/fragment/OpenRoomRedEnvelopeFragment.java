/*
 * Shows a room red envelope as a dialog and drives its whole open flow. setupEnvelopeView reads
 * the arguments and works out whether the current user sent the envelope, then takes one of three
 * paths: inner details for look-only or already opened envelopes, open buttons for the sender, or
 * a CheckFinish request that leads to either a "later" notice or the paid receive buttons. Opening
 * checks coins, switches to the inner layout, then posts GiftPacket.Open, whose result fills the
 * status area, the remain text and the receiver list. The envelope, isOwner, openCost, userInfo
 * and the adapter are shared across these steps, and the adapter must exist before any response
 * reaches setReceivers. Every network callback drops its result once the dialog is no longer
 * showing, and several outcomes mark the envelope opened and post it on the event bus.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.adapter.RedEnvelopeReceiveAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.RedEnvelopeDetailsModel;
import com.quavovo.hsing.model.RedEnvelopeOpenModel;
import com.quavovo.hsing.model.RedEnvelopeReceiverModel;
import com.quavovo.hsing.model.RoomRedEnvelope;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.ConfigCache;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.RoundImageView1;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import JNI.pack.RoomFacade;

/**
 * 弹出框
 *
 */
public class OpenRoomRedEnvelopeFragment extends BasicFragment {

    /**
     * Log tag passed to every LogUtil call in this fragment.
     */
    private static final String TAG = "OpenRoomRedEnvelopeFragment";

    /** An envelope to open, without dimming the room behind it. */
    public static OpenRoomRedEnvelopeFragment newInstance(RoomRedEnvelope envelope) {
        // Delegates with lookOnly and shadow both false, so the envelope is treated as openable
        // and the room behind stays undimmed.
        return newInstance(envelope, false, false);
    }

    /**
     * @param lookOnly the envelope is only looked at (already opened, or from the records)
     * @param shadow   dims the screen behind the dialog
     */
    public static OpenRoomRedEnvelopeFragment newInstance(RoomRedEnvelope envelope, boolean lookOnly, boolean shadow) {
        OpenRoomRedEnvelopeFragment fragment = new OpenRoomRedEnvelopeFragment();
        // These keys must match the ones read back in readArguments and onStart; the envelope goes
        // in as a Serializable.
        Bundle arguments = new Bundle();
        arguments.putSerializable("key_message", envelope);
        arguments.putBoolean("key_look", lookOnly);
        arguments.putBoolean("key_shadow", shadow);
        fragment.setArguments(arguments);
        return fragment;
    }
    /**
     * Cached so that onCreateView inflates the layout only while this is still null and reuses it
     * on later view creations.
     */
    private View rootView;
    private Unbinder unbinder;
    @BindView(R.id.hongbao_container)
    ConstraintLayout mContainer;
    @BindView(R.id.cancel)
    ImageView mCancel;
    @BindView(R.id.title_from_container)
    TextView mTitleFromTv;
    @BindView(R.id.head_img)
    RoundImageView1 mHeadImg;
    @BindView(R.id.hongbao_detail_rv)
    RecyclerView mDetailRecyclerView;
    @BindView(R.id.open)
    TextView mOpenTv;
    @BindView(R.id.later)
    TextView mLaterTv;
    @BindView(R.id.view_details)
    TextView mViewDetailsTv;
    @BindView(R.id.receive_paid_bg)
    View mReceivePaidBg;
    @BindView(R.id.receive_hongbao)
    TextView mReceiveHongbaoTv;
    @BindView(R.id.paid)
    TextView mPaidTv;
    @BindView(R.id.gold_beans_tasks)
    TextView mGoldBeansTasksTv;
    @BindView(R.id.group_inner)
    Group mGroupInner;
    @BindView(R.id.inner_title_from_container)
    TextView mInnerTitleFromTv;
    @BindView(R.id.inner_status)
    TextView mInnerStatusTv;
    @BindView(R.id.inner_tips)
    TextView mInnerTipsTv;
    @BindView(R.id.inner_gold_icon)
    ImageView mInnerGoldIcon;
    @BindView(R.id.inner_gold_num_tv)
    TextView mInnerGoldNumTv;
    @BindView(R.id.inner_info)
    TextView mInnerInfoTv;
    @BindView(R.id.inner_expire_recommend)
    TextView mInnerExpireRecommendTv;

    /**
     * Filled from the arguments in readArguments; most methods below dereference it without a
     * check, so a non-null envelope argument is a precondition.
     */
    private RoomRedEnvelope envelope;
    private boolean lookOnly;
    /**
     * True when the current uid equals the envelope's sender uid; it chooses between the free open
     * button and the paid receive button.
     */
    private boolean isOwner;
    /**
     * Created in setupRecyclerView; every request whose callback reaches setReceivers is started
     * only after setupInnerView, so it exists by then.
     */
    private RedEnvelopeReceiveAdapter adapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because the ButterKnife-bound views from onCreateView and the arguments are
        // both available at this point.
        setupEnvelopeView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title bar and applies the envelope dialog theme.
        setStyle(STYLE_NO_TITLE, R.style.RoomRedEnvelopeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_fragment_room_open_red_envelope, container,
                    false);
        }
        // Binds again on each view creation, because rootView may be a reused view.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null)  {
            // 不在此处解绑
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window==null) {
            LogUtil.error(TAG, "window can not be null.");
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置对话框的透明度
        lp.dimAmount = 0f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // 设置对话框的大小
        // 完美适配红包背景
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = getActivity();
        if (activity==null) {
            LogUtil.error(TAG, "activity can not be null.");
            return;
        }
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);;
        // The dialog gets a fixed 269x373 dp size, converted to pixels, whatever the screen size.
        lp.width = DensityUtils.dp2px(269f);
        lp.height = DensityUtils.dp2px(373f);
        // Attributes are applied before the shadow check, so setDimAmount(0.5f) then overrides the
        // zero dim.
        window.setAttributes(lp);
        Bundle arguments = getArguments();
        if (arguments!=null&& arguments.getBoolean("key_shadow")) {
            window.setDimAmount(0.5f);
        }
    }

    /**
     * Snapshot of the current user taken in updateOwnerState; showReceiveButtons compares its coin
     * count to openCost.
     */
    private UserInfo userInfo;

    /**
     * 领取红包所需的金豆数
     */
    private int openCost;

    /**
     * A cost of 0 or less passes with no lookup. Otherwise the current user is read fresh rather
     * than from the cached field. For example, with cost 5 and coin 3 it shows a toast and returns
     * false, and openEnvelope does nothing.
     */
    private boolean hasEnoughCoin() {
        if (openCost <= 0) return true;

        UserInfo userInfo = UserInfoManager.getInstance().getCurrentUser();
        if (userInfo.coin < openCost) {
            Toast.makeText(getContext(), StringResolver.getInstance().getString(R.string.red_envelope_gold_beans_is_not_enough), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 更新拥有者类型.
     */
    private void updateOwnerState() {
        this.userInfo = UserInfoManager.getInstance().getCurrentUser();
        // Compared with envelope.getUid(), so the envelope must already be read; a missing
        // envelope counts as not owned.
        int uid = HSingApplication.getInstance().getUid();
        if (envelope!=null) {
            isOwner = uid==envelope.getUid();
        }else {
            isOwner = false;
        }
    }

    /**
     * 设置下红包界面.
     */
    private void setupEnvelopeView() {
        // Asks UserInfoManager to fetch the current user's info before setup reads it.
        UserInfoManager.getInstance().fetchMyselfInfo(null);
        // Must come before updateOwnerState, which compares the uid against the envelope read
        // here.
        readArguments();
        updateOwnerState();

        // Outer face background; showInnerLayout later swaps it for the inner bitmap.
        Bitmap bitmap = BitmapUtils.decodeBitmap(getResources(), R.drawable.hongbao_bg, null);
        mContainer.setBackground(new BitmapDrawable(getResources(), bitmap));
        KRoomUserInfo userInfo = envelope.getUserInfo();
        // With no attached user info, the title falls back to the uid name and the avatar to a
        // default drawable.
        if (userInfo == null) {
            // The format takes the sender name and a suffix, which is empty for type 0 and the
            // luck label for any other type.
            mTitleFromTv.setText(String.format(Locale.US,
                    StringResolver.getInstance().getString(R.string.red_envelope_from),
                    // 用户昵称
                    envelope.getUidName(),
                    // 是否为拼手气红包
                    envelope.getType() == 0 ? "" : StringResolver.getInstance().getString(R.string.depend_luck)));
            mHeadImg.setImageResource(R.drawable.login_ic_hp_nor);
        } else {
            mTitleFromTv.setText(String.format(Locale.US,
                    StringResolver.getInstance().getString(R.string.red_envelope_from),
                    // 用户昵称
                    envelope.getUserInfo().getNick(),
                    // 是否为拼手气红包
                    envelope.getType() == 0 ? "" : StringResolver.getInstance().getString(R.string.depend_luck)));
            ImageLoader.getInstance().displayUrl(mHeadImg,
                    // 用户头像
                    envelope.getUserInfo().getSmallHeadImg(),
                    ImageOptions.loginAvatarOptions);
        }
        // 仅查看或已领取时，显示出内层画面；
        if (lookOnly || envelope.getOpened()) showOpenedDetails();
        // 自己发的红包，展开领取界面
        else if (isOwner) showReceiveButtons();
        // 别人发的，网络请求确认领取状态
        else requestCheckFinish();

    }

    /**
     * 读取传递过来的数据
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing bundle leaves envelope null and lookOnly false.
            envelope = (RoomRedEnvelope) arguments.getSerializable("key_message");
            lookOnly = arguments.getBoolean("key_look");
        }
    }

    /**
     * 设置领取者列表
     */
    private void setupRecyclerView() {
        // Vertical, non-reversed list of receivers.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mDetailRecyclerView.setLayoutManager(mLayoutManager);
        // Starts with no data; setReceivers fills it once a response arrives.
        adapter = new RedEnvelopeReceiveAdapter(getContext(), null, false);
        mDetailRecyclerView.setAdapter(adapter);
        // Tells RecyclerView that its own size does not depend on adapter content changes.
        mDetailRecyclerView.setHasFixedSize(true);
    }

    /**
     * 显示领取内层界面
     */
    private void setupInnerView() {
        // The inner layout is shown before the list is set up, and both happen before any request
        // that fills them is sent.
        showInnerLayout();
        setupRecyclerView();
    }

    /**
     * 显示内层界面.
     */
    private void showInnerLayout() {
        // Hides every outer-face control and shows the inner Group, whose visibility applies to
        // all the views it references.
        mTitleFromTv.setVisibility(View.GONE);
        mHeadImg.setVisibility(View.GONE);
        mReceivePaidBg.setVisibility(View.GONE);
        mReceiveHongbaoTv.setVisibility(View.GONE);
        mPaidTv.setVisibility(View.GONE);
        mCancel.setVisibility(View.GONE);
        mTitleFromTv.setVisibility(View.GONE);
        mOpenTv.setVisibility(View.GONE);
        mLaterTv.setVisibility(View.GONE);
        mViewDetailsTv.setVisibility(View.GONE);
        mGroupInner.setVisibility(View.VISIBLE);
        Bitmap bitmap = BitmapUtils.decodeBitmap(getResources(), R.drawable.hongbao_inner_bg, null);
        mContainer.setBackground(new BitmapDrawable(getResources(), bitmap));
        // Same nickname fallback as the outer title: uid name when no user info is attached.
        String senderNick = envelope.getUserInfo()==null? envelope.getUidName() : envelope.getUserInfo().getNick();
        mInnerTitleFromTv.setText(String.format(Locale.US,
                StringResolver.getInstance().getString(R.string.red_envelope_from),
                senderNick,
                envelope.getType() == 0 ? "" : StringResolver.getInstance().getString(R.string.depend_luck)));
    }

    /**
     * 显示领取详情
     */
    private void showOpenedDetails() {
        setupInnerView();
        // The layout switches first so that the callback finds the inner views and the adapter
        // ready.
        requestOpenDetail();
    }

    /**
     * 网络请求红包详情
     */
    private void requestOpenDetail() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("action", "GiftPacket.GetOpenDetail");
        paramMap.put("uid", String.valueOf(HSingApplication.getInstance().getUid()));
        paramMap.put("token", HSingApplication.getInstance().getToken());
        paramMap.put("id", envelope.getId());
        // Requests the receiver records from index 0, at most 100 of them.
        paramMap.put("start", "0");
        paramMap.put("num", "100");
        HttpRequest.request(AppUrls.indexPhpUrl, "GiftPacket.GetOpenDetail", HttpRequest.HttpMethod.POST, paramMap, (statusCode, response, headers, id) -> {
            // Results that arrive after the dialog stops showing are dropped, so no views of a
            // dismissed dialog are touched.
            if (isShowing() == false) return;
            if (statusCode == 200) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        LogUtil.error(TAG, "RedPacket.GetOpenDetail response content is null.");
                        return;
                    }
                    // Any exception from parsing or from binding is caught below and only printed,
                    // leaving the inner face without data.
                    RedEnvelopeDetailsModel detailsModel = new Gson().fromJson(response, RedEnvelopeDetailsModel.class);
                    bindDetails(detailsModel.getResponse_data());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, null);
    }

    /**
     * 绑定一级详情数据。
     * @param redEnvelopeDatas 红包数据
     */
    private void bindDetails(@NonNull RedEnvelopeDetailsModel.RedEnvelopeDatas redEnvelopeDatas) {
        // 先判定包状态，具体处理呈现
        if(redEnvelopeDatas.isOpened()) showOpenedGift(redEnvelopeDatas.getOpened_giftid());
        else {
            // Reached only when this user has not opened the envelope: status 0 means not yet
            // received, 1 means empty, 2 means expired. Any other value leaves the status views
            // unchanged.
            switch (redEnvelopeDatas.getGpinfo().getStatus()) {
                case 0:
                    showInnerTips(StringResolver.getInstance().getString(R.string.red_envelope_have_not_reveive));
                    break;
                case 1:
                    showInnerTips(StringResolver.getInstance().getString(R.string.red_envelope_already_empty));
                    break;
                case 2:
                    showExpired();
                    // 若过期了，则标记为已打开并发送更新事件
                    notifyEnvelopeOpened();
                    break;
            }
        }
        // 再快速构建二级呈现
        showRemainInfo(redEnvelopeDatas.getRemain(), redEnvelopeDatas.getGpinfo().getNum(), redEnvelopeDatas.getGpinfo().getTimecost());
        // Remain text and the receiver list are filled whichever status branch ran.
        setReceivers(redEnvelopeDatas.getGpinfo().getType(), redEnvelopeDatas.getList());
    }

    /**
     * 处理红包领取状态。
     * @param status 红包状态值
     * @param giftId 送出的礼物id
     */
    private void handleOpenStatus(boolean hasOpened, int status, int giftId) {
        // Status 0 shows the gift. Status 1 shows the gift if the user had already opened the
        // envelope or a gift id came back, and otherwise shows the empty tip. For example, status
        // 1 with hasOpened false and giftId 0 gives the empty tip plus a report. Status 2 shows
        // expiry.
        switch (status) {
            case 0:
                // 领取之后钱会自动转入用户钱包
                showOpenedGift(giftId);
                break;
            case 1:
                if(hasOpened || giftId > 0) showOpenedGift(giftId);
                else {
                    showInnerTips(StringResolver.getInstance().getString(R.string.red_envelope_already_empty));
                    ReportUtil.reportEventLater(100230);
                }
                break;
            case 2:
                showExpired();
                ReportUtil.reportEventLater(100231);
                break;
        }
        // Runs after the switch, so the envelope is marked opened and posted for every status,
        // including unknown ones.
        notifyEnvelopeOpened();
    }

    /**
     * 显示一级信息。
     * @param giftId 礼物id
     */
    private void showOpenedGift(int giftId) {
        // When no config entry matches the id, the icon is still made visible but keeps whatever
        // image it had.
        FriendsSongMenuGiftItem giftItemCfg = ConfigCache.getInstance().findHongbaoInfo(giftId, false);
        if(giftItemCfg!=null) ImageLoader.getInstance().displayUrl(mInnerGoldIcon, giftItemCfg.mImage, ImageOptions.giftPlaceholderOptions);
        mInnerGoldIcon.setVisibility(View.VISIBLE);
        mInnerGoldNumTv.setVisibility(View.VISIBLE);
        mInnerStatusTv.setVisibility(View.VISIBLE);
        // 显示 xx已存入钱包
        mInnerTipsTv.setVisibility(View.GONE);
        mInnerExpireRecommendTv.setVisibility(View.GONE);
        // 一般都为1
        mInnerGoldNumTv.setText("\u00D71");
        mInnerStatusTv.setText(StringResolver.getInstance().getString(R.string.deposited_in_wallet));
    }

    /**
     * 显示红包一级信息提示。
     * @param tips 提示内容
     */
    private void showInnerTips(String tips) {
        // Swaps the gift and status views for a single text tip.
        mInnerGoldIcon.setVisibility(View.GONE);
        mInnerGoldNumTv.setVisibility(View.GONE);
        mInnerStatusTv.setVisibility(View.GONE);
        mInnerTipsTv.setVisibility(View.VISIBLE);
        mInnerExpireRecommendTv.setVisibility(View.GONE);
        mInnerTipsTv.setText(tips);
    }

    /**
     * 处理红包过期状态
     */
    private void showExpired() {
        mInnerGoldIcon.setVisibility(View.GONE);
        mInnerGoldNumTv.setVisibility(View.GONE);
        mInnerStatusTv.setVisibility(View.GONE);
        mInnerTipsTv.setVisibility(View.VISIBLE);
        // Shows the expired text in the same tip view that showInnerTips uses.
        mInnerTipsTv.setText(StringResolver.getInstance().getString(R.string.red_envelope_has_expired));
    }

    /**
     * 设置红包领取记录。
     * @param type 红包类型
     * @param receiverModels 红包领取者数据
     */
    private void setReceivers(int type, List<RedEnvelopeReceiverModel> receiverModels) {
        // Replaces the adapter's data with the receiver list from the response.
        adapter.setData(receiverModels);
    }

    /**
     * 绑定领取得数据显示
     * @param redEnvelopeDatas 红包领取得数据
     */
    private void bindOpenResult(RedEnvelopeOpenModel.RedEnvelopeDatas redEnvelopeDatas) {
        boolean hasOpened = redEnvelopeDatas.isOpened();
        int status = redEnvelopeDatas.getGpinfo().getStatus();
        int giftId = redEnvelopeDatas.getGiftid();
        // Status handling runs first, then the remain text and receivers, mirroring bindDetails.
        handleOpenStatus(hasOpened, status, giftId);
        showRemainInfo(redEnvelopeDatas.getRemain(), redEnvelopeDatas.getGpinfo().getNum(), redEnvelopeDatas.getGpinfo().getTimecost());
        setReceivers(redEnvelopeDatas.getGpinfo().getType(), redEnvelopeDatas.getList());
        // Reports only when this call newly produced a gift: not opened before and a positive gift
        // id. A repeat open with hasOpened true sends nothing.
        if(!hasOpened && giftId > 0) {
            reportEnvelopeOpened();
            ReportUtil.reportEventLater(100228);
        }
    }

    private void showRemainInfo(int remain, int num, int timeCost) {
        // With num 10 and remain 3 the text gets 10 and 7 received. With remain 0 or less it gets
        // num and the formatted time cost instead, e.g. 125 seconds becomes 2 plus the minute
        // unit.
        if(remain>0) {
            mInnerInfoTv.setText(String.format(Locale.US,
                    StringResolver.getInstance().getString(R.string.n_red_envelope_m_reveived),
                    num, (num - remain)));
        }
        // 已经全部被领取了
        else {
            mInnerInfoTv.setText(String.format(Locale.US,
                    StringResolver.getInstance().getString(R.string.n_red_envelope_m_reveived_empty),
                    num, formatTimeCost(timeCost)));
        }
    }

    private void reportEnvelopeOpened() {
        // Sends a room notification to the envelope's sender uid with the constant 4.
        RoomFacade.sendNotify(envelope.getUid(),
                4);
    }

    /**
    * 标记红包已打开并发送更新事件
    */
    private void notifyEnvelopeOpened() {
        // Event 6137 carries the envelope, which is set opened before being attached, so the
        // payload has opened true.
        EventBus.BusEvent event = new EventBus.BusEvent(6137);
        this.envelope.setOpened(true);
        event.payload = this.envelope;
        EventBus.getDefault().post(event);
    }

    /**
     * 格式化有效时长
     * @param second 有效时长单位为秒
     * @return 转换后的有效时长，含单元位（日、时、分、秒）
     */
    private String formatTimeCost(int second) {
        // Picks the largest unit that fits and uses integer division: 59 gives 59 seconds, 3599
        // gives 59 minutes, 3600 gives 1 hour, 86399 gives 23 hours, and 90000 gives 1 day.
        String valid = second+StringResolver.getInstance().getString(R.string.seconds);
        if(second < 60) {
            return valid;
        }
        if(second < 60*60) {
            valid = (second/60) + StringResolver.getInstance().getString(R.string.minute);
        } else if(second < 60*60*24) {
            valid = (second/60/60) + StringResolver.getInstance().getString(R.string.hour);
        } else {
            valid = (second/24/60/60) + StringResolver.getInstance().getString(R.string.day);
        }
        return valid;
    }

    /**
     * 请求确认红包是否被自己领取
     */
    private void requestCheckFinish() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("action", "GiftPacket.CheckFinish");
        paramMap.put("uid", String.valueOf(HSingApplication.getInstance().getUid()));
        paramMap.put("token", HSingApplication.getInstance().getToken());
        paramMap.put("authtoken", envelope.getAuthtoken());
        paramMap.put("id", envelope.getId());
        // Needs a current room in KRoomHandler to read the rid from.
        paramMap.put("rid", String.valueOf(KRoomHandler.getInstance().getRoom().getRid()));
        HttpRequest.request(AppUrls.indexPhpUrl, "GiftPacket.CheckFinish", HttpRequest.HttpMethod.POST, paramMap, (statusCode, response, headers, id) -> {
            if (isShowing() == false) return;
            if (statusCode == 200) {
                if (TextUtils.isEmpty(response)) {
                    LogUtil.error(TAG, "RedPacket.CheckFinish response content is null.");
                    return;
                }
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    // A missing response_status leaves the dialog unchanged. An empty error reads
                    // response_data, and a non-empty error is shown as the later message.
                    JSONObject responseJson = json.optJSONObject("response_status");
                    if (responseJson != null) {
                        String error = responseJson.optString("error");
                        if(TextUtils.isEmpty(error)) {
                            // optBoolean yields false when response_data is absent or not a
                            // boolean, which leads to the receive buttons.
                            boolean finish = json.optBoolean("response_data");
                            handleCheckFinish(finish);
                        } else {
                            // 有错误时显示错误信息
                            showOpenLater(error);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 0, null);
    }

    /**
     * 打开红包。
     */
    private void openEnvelope() {
        // When coins are short, the outer face stays and only the toast from hasEnoughCoin
        // appears.
        if (hasEnoughCoin()) {
            setupInnerView();
            requestOpenEnvelope();
        }
    }

    /**
     * 根据确认信息处理打开状态
     * @param finish 服务端返回的 response_data
     */
    private void handleCheckFinish(boolean finish) {
        // 为 true 时显示稍后领取提示
        if(finish) showOpenLater(StringResolver.getInstance().getString(R.string.open_hongbao_later));
        // 否则显示领取界面
        else showReceiveButtons();
    }

    /**
     * 网络请求领取红包
     */
    private void requestOpenEnvelope() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("action", "GiftPacket.Open");
        paramMap.put("uid", String.valueOf(HSingApplication.getInstance().getUid()));
        paramMap.put("token", HSingApplication.getInstance().getToken());
        paramMap.put("authtoken", envelope.getAuthtoken());
        paramMap.put("id", envelope.getId());
        // Same parameters as CheckFinish, so it also needs a current room.
        paramMap.put("rid", String.valueOf(KRoomHandler.getInstance().getRoom().getRid()));
        HttpRequest.request(AppUrls.indexPhpUrl, "GiftPacket.Open", HttpRequest.HttpMethod.POST, paramMap, (statusCode, response, headers, id) -> {
            if (isShowing() == false) return;
            try {
                if (statusCode == 200) {
                    if (TextUtils.isEmpty(response)) {
                        LogUtil.error(TAG, "RedPacket.Open response content is null.");
                        return;
                    }
                    RedEnvelopeOpenModel model = new Gson().fromJson(response, RedEnvelopeOpenModel.class);
                    // An empty error binds the result, and anything else goes to
                    // handleOpenErrorCode by code.
                    if(TextUtils.isEmpty(model.getResponse_status().getError())) {
                        bindOpenResult(model.getResponse_data());
                    }else {
                        handleOpenErrorCode(model.getResponse_status().getCode());
                    }
                } else {
                    // A non-200 reply only reports an event and leaves the inner layout already
                    // shown without data.
                    ReportUtil.reportEventLater(100229);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }, 0, null);
    }

    /**
     * 显示领取按钮
     */
    private void showReceiveButtons() {
        // The sender gets a free open button plus an underlined details link, with no cost shown.
        if (isOwner) {
            mReceivePaidBg.setVisibility(View.GONE);
            mReceiveHongbaoTv.setVisibility(View.GONE);
            mPaidTv.setVisibility(View.GONE);
            mOpenTv.setVisibility(View.VISIBLE);
            mViewDetailsTv.setVisibility(View.VISIBLE);
            mOpenTv.setText(StringResolver.getInstance().getString(R.string.receive_hongbao));
            mViewDetailsTv.setText(Html.fromHtml("<u>"+StringResolver.getInstance().getString(R.string.view_collection_details)+"</u>"));
        } else {
            mReceivePaidBg.setVisibility(View.VISIBLE);
            mReceiveHongbaoTv.setVisibility(View.VISIBLE);
            mOpenTv.setVisibility(View.GONE);
            mViewDetailsTv.setVisibility(View.GONE);
            mReceiveHongbaoTv.setText(StringResolver.getInstance().getString(R.string.receive_hongbao));
            // openCost takes the "openCost" limit only when it is positive; otherwise it keeps its
            // earlier value, which starts at 0.
            Map<String, Integer> limit = ConfigCache.getInstance().getLimits();
            if(limit != null) {
                Integer limitValue = limit.get("openCost");
                if(limitValue != null && limitValue > 0) openCost = limitValue;
            }
            if (openCost > 0) {
                mPaidTv.setVisibility(View.VISIBLE);
                mPaidTv.setText(String.format(Locale.US,
                        StringResolver.getInstance().getString(R.string.red_envelope_paid_five),
                        openCost));
                Drawable drawable = getResources().getDrawable(R.drawable.red_envelope_gold_beans);
                // Bounds must be set by hand, because setCompoundDrawablesRelative does not size
                // the drawable itself.
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                mPaidTv.setCompoundDrawablesRelative(null,null,drawable,null);
            } else {
                mPaidTv.setVisibility(View.GONE);
            }
            // Uses the userInfo snapshot from updateOwnerState. For example, cost 5 with coin 0
            // greys the button and shows the task link. The button stays clickable, and
            // hasEnoughCoin checks again on click. A cost of 0 never greys it.
            if(userInfo.coin < openCost) {
                mReceivePaidBg.setBackgroundResource(R.drawable.hongbao_receive_unable_bg);
                mReceiveHongbaoTv.setTextColor(getResources().getColor(R.color.gray));
                mGoldBeansTasksTv.setVisibility(View.VISIBLE);
                mGoldBeansTasksTv.setText(Html.fromHtml("<u>" + StringResolver.getInstance().getString(R.string.red_envelope_gold_beans_tasks) + "</u>"));
            }
        }
    }

    /**
     * 显示稍后领取提示。
     */
    private void showOpenLater(String message) {
        // Hides every receive control, shows the message with the details link, and marks the
        // envelope opened.
        mReceivePaidBg.setVisibility(View.GONE);
        mReceiveHongbaoTv.setVisibility(View.GONE);
        mPaidTv.setVisibility(View.GONE);
        mOpenTv.setVisibility(View.GONE);
        mLaterTv.setVisibility(View.VISIBLE);
        mViewDetailsTv.setVisibility(View.VISIBLE);
        mLaterTv.setText(message);
        mViewDetailsTv.setText(Html.fromHtml("<u>"+StringResolver.getInstance().getString(R.string.view_collection_details)+"</u>"));
        notifyEnvelopeOpened();
    }

    @OnClick({R.id.cancel, R.id.inner_cancel, R.id.gold_beans_tasks, R.id.open, R.id.paid,
            R.id.receive_hongbao, R.id.receive_paid_bg, R.id.view_details})
    public void onViewClicked(View v) {
        // The three paid-button ids share one open path and report, the sender's open button
        // reports separately, and both cancel ids dismiss.
        switch (v.getId()) {
            case R.id.receive_paid_bg:
            case R.id.paid:
            case R.id.receive_hongbao:
                openEnvelope();
                ReportUtil.reportEventLater(100226);
                break;
            case R.id.open:
                openEnvelope();
                ReportUtil.reportEventLater(100227);
                break;
            case R.id.view_details:
                showOpenedDetails();
                ReportUtil.reportEventLater(100232);
                break;
            case R.id.cancel:
            case R.id.inner_cancel:
                this.dismiss();
                ReportUtil.reportEventLater(100225);
                break;
            case R.id.gold_beans_tasks:
                // Opens the task page in a web view and then dismisses the dialog.
                Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                intent.putExtra("base_webview_url", AppUrls.taskUrl);
                startActivity(intent);
                this.dismiss();
                break;
        }
    }

    /**
     * 处理领取红包返回的错误码
     * @param statusCode 错误码
     */
    private void handleOpenErrorCode(int statusCode) {
        // Codes 40010 and 40011 fall back to loading the details into the already shown inner
        // layout; any other code is only logged.
        LogUtil.info(TAG, "handleOpenRedEnvelopeCode "+statusCode);
        switch (statusCode) {
            case 40010:
            case 40011:
                requestOpenDetail();
                break;
            default:
        }
    }

}
