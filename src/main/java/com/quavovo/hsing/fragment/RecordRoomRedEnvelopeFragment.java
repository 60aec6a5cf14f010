/*
 * Shows, as a dialog window, the red envelopes posted in the current room and lets the user open
 * one. Once the activity exists, init reads per-envelope auth tokens from the arguments, prepares
 * the list, subscribes to bus code 6137 and posts a request for the first 20 records. A successful
 * response sets the total, stamps each record with the server time and the local receipt time, and
 * hands the list to the adapter. Tapping an item's look view turns it into a RoomRedEnvelope
 * carrying its token and shows OpenRoomRedEnvelopeFragment, while a 6137 event marks the matching
 * records opened.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.google.gson.Gson;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.GiftRedEnvelopeRecordAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.GiftRedEnvelopeInfoModel;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.RedEnvelopeRoomRecordModel;
import com.quavovo.hsing.model.RoomRedEnvelope;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.AuthTokens;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordRoomRedEnvelopeFragment extends BasicFragment implements EventBus.Subscriber {

    private static final String TAG = RecordRoomRedEnvelopeFragment.class.getSimpleName();

    private View rootView;
    private Unbinder unbinder;
    /**
     * Set by the ButterKnife-generated RecordRoomRedEnvelopeFragment_ViewBinding when onCreateView
     * binds the root view; null before that and after unbind.
     */
    TextView mTitle;
    TextView mTitleNums;
    TextView mNums;
    RecyclerView mDetailRecyclerView;
    ConstraintLayout mContainer;

    /**
     * Records from the last successful response, or null before one arrives; bindFooter changes
     * their opened flag in place and then refreshes the adapter.
     */
    private List<GiftRedEnvelopeInfoModel> envelopes;

    private GiftRedEnvelopeRecordAdapter adapter;

    /**
     * Per-envelope auth tokens keyed by envelope id, passed in through newInstance; stays null
     * when no arguments were given.
     */
    private Map<String, String> authTokens;

    /**
     * init runs here rather than in onCreate because it writes to the views bound in onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        setStyle(STYLE_NO_TITLE, R.style.RoomRedEnvelopeDialog);
    }

    /**
     * The inflated root is kept in rootView, so when the view is recreated the same root is bound
     * again instead of inflating a new one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_fragment_room_record_red_envelope, container, false);
        }
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Ends the bus subscription made in init, so no 6137 event touches the list once its views are
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unsubscribe(this);
    }

    /**
     * Sizes the dialog window each time the fragment starts: 269 dp wide, with a height that wraps
     * the content. If the window or the activity is missing it logs and returns, leaving the
     * window attributes as they were.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow == null) {
            LogUtil.error(TAG, "window can not be null.");
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dim flag is on but with amount 0, so whatever is behind the dialog is not darkened.
        lp.dimAmount = 0f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = getActivity();
        if (activity == null) {
            LogUtil.error(TAG, "activity can not be null.");
            return;
        }
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = DimenUtil.dp2px(269.0f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * The order matters: tokens must be read before any item can be opened, and setupRecycler must
     * create the adapter before the response calls showRecords. The count shows 0 until a response
     * replaces it.
     */
    private void init() {
        readArguments();
        mTitle.setText(StringResolver.getInstance().getString(R.string.room_red_envelope_records));
        mTitleNums.setText(StringResolver.getInstance().getString(R.string.accumulative_nums));
        mNums.setText("0");
        setupRecycler();
        // 6137 is the only code this fragment subscribes to; bindFooter handles it.
        EventBus.getDefault().subscribe(this, new int[]{6137});
        requestRecords();
    }

    /**
     * With no arguments, or no AuthTokens under key_authtokens, authTokens stays null and
     * toRoomEnvelope attaches no token.
     */
    private void readArguments() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            AuthTokens tokens = (AuthTokens) bundle.get("key_authtokens");
            if (tokens != null) {
                authTokens = tokens.getTokens();
            }
        }
    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        mDetailRecyclerView.setLayoutManager(layoutManager);
        adapter = new GiftRedEnvelopeRecordAdapter(getContext(), null);
        mDetailRecyclerView.setAdapter(adapter);
        mDetailRecyclerView.setHasFixedSize(true);
        // Only clicks on the look view inside a row open the envelope.
        adapter.addChildClickListener(R.id.look, (view, info, position) -> openEnvelope(info));
    }

    /**
     * Posts GiftPacket.GetRoomGPInfo with the user id, login token and current room id, asking for
     * 20 records from offset 0; nothing here loads further pages.
     */
    private void requestRecords() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "GiftPacket.GetRoomGPInfo");
        params.put("uid",  String.valueOf(HSingApplication.getInstance().getUid()));
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("rid", String.valueOf(KRoomHandler.getInstance().getCurrentRoom().getRid()));
        params.put("start", "0");
        params.put("num", "20");
        HttpRequest.request(AppUrls.indexPhpUrl, "GiftPacket.GetRoomGPInfo", HttpRequest.HttpMethod.POST, params,
                (responseCode, responseContent, tag, exception) -> {
                    // A response that arrives after the dialog is gone is dropped, so no views are
                    // written.
                    if (!isShowing()) {
                        return;
                    }
                    // Non-200 codes, an empty body and parse failures all leave the list and count
                    // unchanged; a parse exception is only printed.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        try {
                            if (TextUtils.isEmpty(responseContent)) {
                                LogUtil.error(TAG, "RedPacket.GetRoomRPInfo response content is null.");
                                return;
                            }
                            Gson gson = new Gson();
                            RedEnvelopeRoomRecordModel model = gson.fromJson(responseContent,
                                    RedEnvelopeRoomRecordModel.class);
                            // Records are shown only when the response status carries no error
                            // text.
                            if (TextUtils.isEmpty(model.getResponse_status().getError())) {
                                showRecords(model.getResponse_data());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0, null);
    }

    /**
     * Wraps the token map in a serializable AuthTokens under key_authtokens, the key that
     * readArguments reads back.
     */
    public static RecordRoomRedEnvelopeFragment newInstance(Map<String, String> authTokens) {
        RecordRoomRedEnvelopeFragment fragment = new RecordRoomRedEnvelopeFragment();
        Bundle bundle = new Bundle();
        AuthTokens tokens = new AuthTokens<>();
        tokens.setTokens(authTokens);
        bundle.putSerializable("key_authtokens", tokens);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Types 2 and 3 can only be opened once their start time btime has passed. Seconds left =
     * btime − server time at load − whole seconds elapsed locally since load. Example: btime 1000,
     * svrtime 940 and 20 500 ms elapsed give 1000 − 940 − 20 = 40, so the tap is ignored; after 60
     * s the result is 0 and the envelope opens. Other types open at once.
     */
    private void openEnvelope(GiftRedEnvelopeInfoModel info) {
        if (info.getType() == 2
                || info.getType() == 3) {
            long leftTimeSeconds = info.getBtime() - info.getSvrtime() -
                    (System.currentTimeMillis() - info.getLoctime()) / 1000;
            if (leftTimeSeconds > 0 && info.getBtime() >= info.getSvrtime()) {
                //不在领取时间内.
                return;
            }
        }
        // The open dialog is shown only when a fragment manager is available, but event 100234 is
        // reported for any unopened envelope either way.
        RoomRedEnvelope red = toRoomEnvelope(info);
        FragmentManager fragmentManager = getFragmentManager();
        if (null != fragmentManager) {
            OpenRoomRedEnvelopeFragment openRedEnvelopeFragment = OpenRoomRedEnvelopeFragment.newInstance(
                    red,
                    red.getOpened(),
                    false);
            openRedEnvelopeFragment.show(fragmentManager, "OpenRoomRedEnvelopeFragment");
        }

        if (!red.getOpened()) {
            ReportUtil.reportEventLater(100234);
        }
    }

    /**
     * Copies the list record into the model that the open dialog takes. User info is converted
     * only when present, and the token is looked up by envelope id, giving null for an id that is
     * not in the map.
     */
    private RoomRedEnvelope toRoomEnvelope(GiftRedEnvelopeInfoModel gpInfo) {
        RoomRedEnvelope red = new RoomRedEnvelope();
        red.setId(gpInfo.getId());
        red.setUid(gpInfo.getUid());
        red.setType(gpInfo.getType());
        red.setGptype(gpInfo.getGptype());
        red.setNum(gpInfo.getNum());
        red.setBtime(gpInfo.getBtime());
        red.setEtime(gpInfo.getEtime());
        red.setOpened(gpInfo.isOpended());
        UserInfo info = gpInfo.getUinfo();
        if (null != info) {
            KRoomUserInfo roomUserInfo = new KRoomUserInfo();
            KRoomUserInfo.convertKroomFromUserInfo(roomUserInfo, info);
            red.setUserInfo(roomUserInfo);
        }
        //原始鉴权信息
        if (null != authTokens) {
            red.setAuthtoken(authTokens.get(gpInfo.getId()));
        }
        return red;
    }

    /**
     * The count shows total_num from the server, not the size of the returned list. Each record
     * gets the server time and the current local millis, which openEnvelope combines to estimate
     * the time left. A null list is passed to the adapter as is.
     */
    private void showRecords(RedEnvelopeRoomRecordModel.RedEnvelopeDatas data) {
        mNums.setText(String.valueOf(data.getTotal_num()));
        envelopes = data.getGplist();
        if (envelopes != null) {
            for (GiftRedEnvelopeInfoModel info : envelopes) {
                info.setSvrtime(data.getSvrtime());
                info.setLoctime(System.currentTimeMillis());
            }
        }
        adapter.setData(this.envelopes);
    }

    /**
     * Only the cancel view's id dismisses the dialog; any other id is ignored.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Bus callback: for code 6137 the payload is the envelope just opened, and every record with
     * the same id is marked opened (1) before the whole list is redrawn. Events that arrive before
     * the first response find envelopes null and are ignored.
     */
    @Override
    public void bindFooter(EventBus.BusEvent busEvent) {
        if (busEvent.code == 6137) {
            RoomRedEnvelope red = (RoomRedEnvelope) busEvent.payload;
            if (envelopes != null) {
                for (int i = 0; i < envelopes.size(); i++) {
                    if (envelopes.get(i).getId().equals(red.getId())) {
                        envelopes.get(i).setOpened(1);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
