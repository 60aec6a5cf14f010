/*
 * Lists the songs stored on the device and keeps each row's upload state and progress current from
 * event bus updates. onCreate wires the list once, and onResume reloads it from LocalSongManager
 * every time the screen comes back. bindFooter patches rows when upload events 204 and 207 arrive.
 * Every change edits the shared records list in place and is followed by notifyDataSetChanged.
 * onStop marks the adapter inactive, and onDestroy unsubscribes and releases it.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.LocalRecordAdapter;
import com.quavovo.hsing.background.SongUploader;
import com.quavovo.hsing.db.LocalSongManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.MySong;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalRecordActivity extends BasicActivity implements EventBus.Subscriber, ScreenAutoTracker {

    private RecyclerView recyclerView;
    /**
     * The adapter is built on this list, and the code only ever clears and refills it, never
     * reassigns it.
     */
    private ArrayList<MySong> records = new ArrayList<>();
    /**
     * Holds the latest result of getLocalSongs, which may be null.
     */
    private ArrayList<MySong> localSongs = new ArrayList<>();
    private LocalRecordAdapter adapter;
    private NoDataView2 noDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_record);
        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.local_record, retryListener);
        ArrayList<EventBus.BusEvent> subscribeList = new ArrayList<>();
        // The two SongUploader bus events are registered together with the numeric codes in one
        // call.
        subscribeList.add(SongUploader.getUploadState());
        subscribeList.add(SongUploader.getProgressState());
        // 204: upload finished, 207: upload progress
        EventBus.getDefault().subscribeWithList(this, subscribeList, new int[]{204, 207});
        if (HSingApplication.debugMode) {
            // In debug mode only, bus event 6605 is posted once per creation.
            EventBus.getDefault().post(new EventBus.BusEvent(6605));
        }
        // This must run before onResume, because loadRecords dereferences adapter and noDataView
        // without null checks.
        canFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing first stops new events. bindFooter's null check on adapter drops any event
        // that still arrives.
        EventBus.getDefault().unsubscribe(this);
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from storage every time the screen returns to the foreground, so the list
        // matches the store's current state.
        loadRecords();
    }

    @Override
    protected void onStop() {
        if (adapter != null) {
            adapter.setActive(false);
        }
        super.onStop();
    }

    private void canFinish() {
        recyclerView = findViewById(R.id.activity_local_record_rv);
        // The RecyclerView's own size does not change with its contents, so item changes do not
        // trigger a relayout of the whole view.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        noDataView = findViewById(R.id.activity_local_no_record);
        adapter = new LocalRecordAdapter(this, records);
        recyclerView.setAdapter(adapter);
    }

    public void loadRecords() {
        // Stays empty in the early-return branch, so that branch leaves records with zero rows.
        ArrayList<MySong> tempListToday = new ArrayList<>();
        LocalSongManager localSongManager = LocalSongManager.getInstance(LocalRecordActivity.this);
        localSongs = localSongManager.getLocalSongs();

        // A null or empty store shows the no-data text and returns before any song is inspected.
        if (localSongs == null || localSongs.size() == 0) {
            records.clear();
            records.addAll(tempListToday);
            adapter.notifyDataSetChanged();
            noDataView.setNoDataText(ResourceHelper.getInstance().getString(R.string.record_no_data));
            noDataView.show();
            return;
        } else {
            noDataView.hide();
        }
        ArrayList<MySong> draftSongs = new ArrayList<>();
        ArrayList<MySong> uploadingSongs = new ArrayList<>();
        for (int i = 0; i < localSongs.size(); i++) {
            MySong localSong = localSongs.get(i);
            // Every loaded song is tagged with view type 102 before it is sorted into a list.
            localSong.viewType = 102;
            // Songs with isUpLoad 1 are gathered apart and never reach records; every other song
            // is listed.
            if (localSong.isUpLoad == 1) {
                uploadingSongs.add(localSong);
            } else {
                // A song marked 2 keeps that state only if its timeSpan matches
                // HSingApplication.uploadingSongId, and then takes the tracked progress.
                // Otherwise it is reset to 0 and written back.
                if (localSong.isUpLoad == 2) {
                    if (HSingApplication.uploadingSongId == localSong.timeSpan) {
                        localSong.progress = HSingApplication.uploadProgress;
                    } else {
                        localSong.isUpLoad = 0;
                        // Writing back through the application-wide manager means the next load
                        // does not see the stale 2 again.
                        LocalSongManager.getInstance(HSingApplication.getInstance()).update(localSong);
                    }
                }
                draftSongs.add(localSong);
            }
        }
        tempListToday.addAll(draftSongs);

        records.clear();
        records.addAll(tempListToday);
        // records can still be empty here if every stored song had isUpLoad 1, so the no-data view
        // is decided a second time.
        if (records.isEmpty()) {
            noDataView.setNoDataText(ResourceHelper.getInstance().getString(R.string.record_no_data));
            noDataView.show();
        } else {
            noDataView.hide();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // adapter is null after onDestroy, so late events are ignored.
        if (adapter == null) {
            return;
        }
        switch (event.code) {
            case 204:
                // Rows are matched by timeSpan, the same value loadRecords compares with
                // uploadingSongId.
                MySong eventSong = (MySong) event.extraC;
                // With showToast set, the matching row is removed. Without it, the row is reset to
                // isUpLoad 0 and stays in the list.
                if (event.showToast) {
                    MySong targetSong = null;
                    for (MySong song : records) {
                        if (song.timeSpan == eventSong.timeSpan) {
                            targetSong = song;
                            break;
                        }
                    }
                    // If no row matched, targetSong is still null, and ArrayList.remove(null)
                    // removes only a null element, so the songs are left as they were.
                    records.remove(targetSong);
                    adapter.notifyDataSetChanged();
                } else {
                    for (MySong song : records) {
                        if (song.timeSpan == eventSong.timeSpan) {
                            song.isUpLoad = 0;
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
            case 207:
                // extraB is a fraction scaled to a percent and truncated. For example, 0.456
                // becomes 45, and 1.02 becomes 102, which is then clamped to 100.
                int progress = (int) ((float) event.extraB * 100);
                if (progress > 100) {
                    progress = 100;
                }
                MySong targetSong = (MySong) event.extraC;
                for (MySong song : records) {
                    if (song.timeSpan == targetSong.timeSpan) {
                        song.uploadProgress = progress;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        // Reports how many rows are currently shown as the record_num analytics property.
        properties.put("record_num", records.size());
        return properties;
    }

    @Override
    public String getScreenUrl() {
        return null;
    }
}
