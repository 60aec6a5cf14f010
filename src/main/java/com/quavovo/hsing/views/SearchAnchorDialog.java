/*
 * Dialog that searches users by a typed keyword, lists the results and lets a listed user's
 * room_anchor flag be changed. The keyboard search action calls search, which posts a SearchUser
 * request whose callback refills users and flags those whose uid is in anchorUids. The setLiver
 * button starts a change through KRadioJNI, and the resulting event 6904 updates both anchorUids
 * and the listed user. show subscribes to that event; dismissal unsubscribes and empties the
 * search.
 */
package com.quavovo.hsing.views;

import JNI.pack.KRadioJNI;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.KRoomUserActionAdapter;
import com.quavovo.hsing.callback.OnTripleValueListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchAnchorDialog extends Dialog implements View.OnClickListener, OnTripleValueListener, EventBus.Subscriber, DialogInterface.OnDismissListener {

    private RecyclerView recyclerView;
    private EditText searchInput;
    private TextView cancelView;
    private RelativeLayout searchLayout;
    private Activity activity;
    /**
     * The adapter wraps the users list itself, so changing users and then calling
     * notifyDataSetChanged is how the list on screen is refreshed.
     */
    KRoomUserActionAdapter adapter;
    ArrayList<KRoomUserInfo> users;
    /**
     * Uids currently flagged as anchors: seeded by setAnchorUids, kept in step by bindFooter and
     * read when search results arrive.
     */
    ArrayList<Integer> anchorUids;

    NoDataView2 noDataView;

    public SearchAnchorDialog(Activity context) {
        super(context, R.style.dialog_animation);
        this.activity = context;
        // Outside taps do not close the dialog, and the dialog is its own dismiss listener, so
        // onDismiss runs for each dismissal.
        this.setCanceledOnTouchOutside(false);
        this.setOnDismissListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel_tv) {
            this.dismiss();
        }
        // Tracking is reported for every click, after any dismissal.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_anchor_dialog);
        // initViews creates users, anchorUids and adapter, so the other methods depend on onCreate
        // having run.
        initViews();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventBus.getDefault().unsubscribe(this);
        // The next show starts with an empty input and an empty list, and no events are received
        // while hidden.
        searchInput.setText("");
        users.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void show() {
        super.show();
        // Unsubscribing first clears any registration left from an earlier show before subscribing
        // to event 6904.
        EventBus.getDefault().unsubscribe(this);
        EventBus.getDefault().subscribe(this, new int[]{6904});
    }

    private void initViews() {

        searchLayout = (RelativeLayout) findViewById(R.id.search_rl);
        cancelView = (TextView) findViewById(R.id.cancel_tv);
        cancelView.setText(StringResolver.getInstance().getString(R.string.cancel));
        searchInput = (EditText) findViewById(R.id.search_et);
        searchInput.setHint(StringResolver.getInstance().getString(R.string.please_input_nick_or_id));
        noDataView = (NoDataView2) findViewById(R.id.no_data_view);
        noDataView.setNoDataText(R.string.no_search_result);
        searchInput.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        cancelView.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.search_anchor_rv);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        users = new ArrayList<>();
        anchorUids = new ArrayList<>();
        adapter = new KRoomUserActionAdapter(activity, users, this, 3);
        recyclerView.setAdapter(adapter);
    }

    final void search() {
        String keyword = searchInput.getText().toString().trim();
        // The keyword is trimmed, so input of only spaces counts as empty: a toast is shown and no
        // request is sent.
        if (TextUtils.isEmpty(keyword)) {
            AppToast.showTextRes(HSingApplication.getInstance(), R.string.please_input_nick_or_id);
            return;
        }
        if (NetworkUtils.isAvailable()) {
            noDataView.hide();
            // This progress dialog is dismissed by SearchUserResponseCallback when the response
            // arrives.
            DialogHelper.showDefault(activity);
            HashMap<String, Object> map = new HashMap<>();
            map.put("action", "SearchUser");
            map.put("keyword", keyword);
            map.put("uid", HSingApplication.getInstance().getUid());
            map.put("token", HSingApplication.getInstance().getToken());


            HttpRequest.request(AppUrls.indexPhpUrl,
                    "SearchUser",
                    HttpRequest.HttpMethod.POST, map, new SearchUserResponseCallback(this), 0, null);
        } else {
            noDataView.showNoNetwork();
            AppToast.showTextRes(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
        }


    }

    @Override
    public void onTripleValue(int viewId, int position, Object object) {
        if (viewId == R.id.setLiver_btn) {
            // position indexes into users, the same list the adapter shows.
            KRoomUserInfo user = users.get(position);
            // Only users whose room_anchor is 0 start a change; the progress shown here is
            // dismissed in bindFooter.
            if (user.getPropers().getRoom_anchor() == 0) {
                DialogHelper.showDefault(activity);
                KRadioJNI.a(1, user, KRoomHandler.getInstance().getRoom());
            }

        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent busEvent) {
        // result of an anchor change started from this dialog
        if (busEvent.code == 6904) {
            DialogHelper.dismissCurrent();
            // payload carries the action and extraB the affected user; action 1 adds the uid, any
            // other value removes it.
            int action = (Integer) busEvent.payload;
            KRoomUserInfo info = (KRoomUserInfo) busEvent.extraB;
            if (action == 1) {
                anchorUids.add(info.getUid());
                for (KRoomUserInfo user : users) {
                    if (user.getUid() == info.getUid()) {
                        // Only the first listed user with that uid is updated.
                        user.getPropers().setRoom_anchor(String.valueOf(1));
                        break;
                    }
                }
            } else {
                // Integer.valueOf makes this remove the uid by value; a plain int would be taken
                // as a list index.
                anchorUids.remove(Integer.valueOf(info.getUid()));
                for (KRoomUserInfo user : users) {
                    if (user.getUid() == info.getUid()) {
                        user.getPropers().setRoom_anchor(String.valueOf(0));
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces anchorUids with the uids of the given users, leaving it empty for null. anchorUids
     * is created in onCreate, so call this after the dialog has been created.
     */
    public void setAnchorUids(ArrayList<KRoomUserInfo> users) {
        anchorUids.clear();
        if (users != null) {
            for (KRoomUserInfo info : users) {
                anchorUids.add(info.getUid());
            }
        }
    }

}
