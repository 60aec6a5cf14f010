/*
 * Shows one list of the user's rooms. The 6139 reply fills it, and each 6140 reply adds a page
 * whenever the adapter asks for more. onCreate subscribes to both codes and sends the first
 * request. bindFooter then replaces or extends rooms, keeps focusCount as the offset for the next
 * followed page, and picks between the list, a no-data view and a network-error view. The menu
 * item switches the adapter in and out of delete mode.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.adapter.RecentVisitAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;

/**
 * "Mine" of the Rooms tab: the rooms the user created, manages and follows (KTV.GetMyRoomV3, event
 * 6139), the followed ones paged with KTV.GetFocusRoom (6140). A room opens through 6601 (the
 * adapter); in edit mode followed rooms can be unfollowed (6136 removes them).
 */
public class MyRoomActivity extends BasicActivity implements EventBus.Subscriber, LoadMoreListener {
    /**
     * The list handed to the adapter; bindFooter changes it and then notifies the adapter.
     */
    private final ArrayList<KRoom> rooms = new ArrayList<>();
    private RecentVisitAdapter adapter;
    private NoDataView2 noDataView;
    private LoadingDialogView loadingView;
    private MenuItem editItem;
    /**
     * Toggled by the edit menu item and passed to adapter.setDeleteMode.
     */
    private boolean editMode;
    /** Followed rooms received so far: the start of the next followed page. */
    private int focusCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_room);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.live_mine, retryListener);
        noDataView = findViewById(R.id.no_data_view);
        loadingView = findViewById(R.id.loading_view);
        RecyclerView recyclerView = findViewById(R.id.my_room_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecentVisitAdapter(rooms, null, 3);
        adapter.setLoadMoreListener(this);
        // Load-more stays off until the 6139 reply's payload says there are more followed rooms.
        adapter.setHasMore(false);
        recyclerView.setAdapter(adapter);
        // Subscribing before the request below keeps its reply from arriving before anyone
        // listens.
        EventBus.getDefault().subscribe(this, 6139, 6140);
        noDataView.hide();
        loadingView.show();
        KRoomManager.getInstance().requestMyRoom();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing first stops further events from reaching bindFooter once the adapter is
        // released.
        EventBus.getDefault().unsubscribe(this);
        adapter.release();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        editItem = menu.add(Menu.NONE, R.id.done_menu_id, 0, ResourceHelper.getInstance().getString(R.string.edit));
        editItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each press flips the mode; the title shows what the next press does (cancel while
        // editing).
        if (item.getItemId() == R.id.done_menu_id) {
            editMode = !editMode;
            item.setTitle(ResourceHelper.getInstance().getString(editMode ? R.string.cancel : R.string.edit));
            adapter.setDeleteMode(editMode);
        }
        // Every item, the edit one included, still goes to the superclass and is tracked.
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }

    @Override
    public void onLoadMore() {
        // Example: after a 6139 reply with extraA 10, this asks for followed rooms from offset 10.
        KRoomManager.getInstance().requestFocusRooms(focusCount);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Events can still arrive while the activity closes; its views are then left alone.
        if (isFinishing()) {
            return;
        }
        switch (event.code) {
            case 6139:
                loadingView.hide();
                // showDialog marks a usable reply; otherwise the list stays as it was and only the
                // loading view goes.
                if (event.showDialog) {
                    rooms.clear();
                    rooms.addAll((ArrayList<KRoom>) event.extraB);
                    rooms.addAll((ArrayList<KRoom>) event.extraC);
                    rooms.addAll((ArrayList<KRoom>) event.extraD);
                    // extraA becomes the offset onLoadMore sends.
                    focusCount = (Integer) event.extraA;
                    // payload is true while the server has more followed rooms.
                    adapter.setHasMore((Boolean) event.payload);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 6140:
                if (event.showDialog) {
                    // Appended after the rooms already shown; focusCount grows by extraA, e.g. 10
                    // + 10 = 20 for the next page.
                    rooms.addAll((ArrayList<KRoom>) event.extraD);
                    focusCount += (Integer) event.extraA;
                    adapter.setHasMore((Boolean) event.payload);
                    adapter.notifyDataSetChanged();
                } else {
                    // A failed page turns load-more off; the rooms already shown stay.
                    adapter.setHasMore(false);
                }
                break;
        }
        // Runs for both codes: an empty list shows the network error if the reply failed to arrive
        // or parse, else the no-data view.
        if (rooms.isEmpty()) {
            if (event.netInvalid || event.parseFailed) {
                noDataView.showNetError();
            } else {
                noDataView.showNoData();
            }
        } else {
            noDataView.hide();
        }
    }
}
