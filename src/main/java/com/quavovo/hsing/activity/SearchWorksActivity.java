/*
 * Searches the song works of one singer by a typed keyword, loading up to 20 items per request
 * into the shared items list; the singer's uid comes from the launching intent. loadWorks builds
 * each paged request and passes its start offset to SearchWorksLoadCallback, and the adapter's
 * load-more callback calls it again with the current item count. An item action either opens
 * FriendsSongActivity with every loaded song id or shows a delete confirmation. EventBus events
 * 201 and 211 reach bindFooter, which removes the item at the position stored by the last action.
 * Manage controls are shown only when the uid matches the signed-in user.
 */
package com.quavovo.hsing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.SongFriendsWorkAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.KeyboardUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchWorksActivity extends BasicUmengReportActivity implements LoadMoreListener, OnIdValueListener, EventBus.Subscriber {
    SongFriendsWorkAdapter adapter;
    private EditText searchEditText;
    private RecyclerView recyclerView;
    NoDataView2 noDataView;
    private RelativeLayout noDataLayout;
    /**
     * The singer whose works are searched; it is 0 when the intent has no uid extra.
     */
    private int uid;
    /**
     * Index of the item whose action was selected last. bindFooter removes this index later, so it
     * must still point at that item.
     */
    int position;
    ArrayList<SongFriendsCircleItem> items;
    private TipDialog dialog;

    /**
     * Left empty, so calls from the base class do nothing in this activity; canFinish below works
     * the same way.
     */
    @Override
    protected void unregisterLogoutReceiver() {

    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the closing transition with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onLoadMore() {
        // The next page starts at the number of items already loaded; for example, with 20 loaded
        // the start is 20.
        loadWorks(items.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_works);
        // Subscribes to two event ids. The matching unsubscribe is in onDestroy.
        EventBus.getDefault().subscribe(this, new int[]{201, 211});
        uid = getIntent().getIntExtra("uid", 0);
        initSearchBar();
        initRecyclerView();
    }

    @Override
    protected void canFinish() {
    }

    private void initSearchBar() {
        searchEditText = ToolbarHelper.showSearchBar(getToolbar(), this, super.retryListener);
        searchEditText.setOnEditorActionListener(new SearchWorksEditorActionListener(this));
        searchEditText.setHint(StringResolver.getInstance().getString(R.string.input_search2));
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        KeyboardUtils.showKeyboardDelayed(searchEditText);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.search_rv);
        items = new ArrayList<>();
        // Both branches build the adapter the same way. Only the manage controls differ, and they
        // are shown when this singer is the signed-in user.
        if (uid == HSingApplication.getInstance().getUid()) {
            adapter = new SongFriendsWorkAdapter(items, 9);
            adapter.setShowManage(true);
        } else {
            adapter = new SongFriendsWorkAdapter(items, 9);
            adapter.setShowManage(false);
        }
        setResumeListener(adapter);
        adapter.setLoadMoreListener(this);
        adapter.setOnIdValueListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(SearchWorksActivity.this));
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_rl);

        noDataView = (NoDataView2) findViewById(R.id.search_no_data);
        noDataView.setNoDataText(R.string.no_works);
        noDataView.setBackgroundImg(R.drawable.load_no_search);
        // Hidden at first; bindFooter shows it when a delete leaves the list empty.
        noDataView.hide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.add(0, R.id.cancel_id, 0, StringResolver.getInstance().getString(R.string.search));
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        menuItem.setEnabled(true);

        return true;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.cancel_id:
                // The cancel_id item starts a new search from offset 0.
                loadWorks(0);
                break;
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }

    /**
     * Sends one request for the singer uid with the trimmed keyword, the offset and a page size of
     * 20, plus the caller's uid and token. An empty keyword only shows a toast. The callback also
     * receives the offset, so it knows which start the reply belongs to.
     */
    final void loadWorks(int startPosition) {
        String keyword = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            AppToast.showText(SearchWorksActivity.this, HSingApplication.getStringById(R.string.input_works_name));
            return;
        }

        hideKeyboard(searchEditText);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("singerUid", uid);
        params.put("start", startPosition);
        params.put("pageSize", 20);
        params.put("keyword", keyword);
        params.put("action", "song.searchSong");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        HttpRequest.request(AppUrls.indexPhpUrl,
                "song.searchSong", HttpRequest.HttpMethod.POST, params,
                new SearchWorksLoadCallback(this, startPosition), 0, null);
    }

    protected void hideKeyboard(EditText searchEditText) {
        if (searchEditText == null)
            return;
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    @Override
    public void onActionSelected(int action, int position) {
        // The position is stored before dispatching so the delete path can still use it after the
        // dialog is confirmed. The last argument to openFriendsSong is 2 for comment, 1 for gift
        // and 0 for the item body.
        this.position = position;
        switch (action) {
            case R.id.song_friends_item_comment:
                openFriendsSong(position, 2);
                break;
            case R.id.song_friends_item_gift:
                openFriendsSong(position, 1);
                break;
            case R.id.song_friends_layout:
                openFriendsSong(position, 0);
                break;
            case R.id.song_friends_delete:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Does nothing for a negative position. It passes the ids of all loaded items in list order,
     * together with the tapped position. myself is true when the searched singer is the signed-in
     * user.
     */
    public void openFriendsSong(int position, int songFriendsItemComment) {
        if (position < 0)
            return;
        ArrayList<Integer> ids = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ids.add(items.get(i).mSong.SongId);
            }
        }
        boolean myself = uid == HSingApplication.getInstance().getUid();
        Intent i = new Intent(this, FriendsSongActivity.class);
        i.putExtra("extra_ids", ids);
        i.putExtra("extra_position", position);
        i.putExtra("extra_myself", myself);
        i.putExtra("extra_type", songFriendsItemComment);
        ActivityLauncher.launch(this, i);
    }

    private TipDialog createDeleteDialog(Activity context) {
        dialog = new TipDialog(context);
        dialog.setGravity(Gravity.CENTER);
        dialog.setTitle(StringResolver.getInstance().getString(R.string.confirm_delete));
        dialog.setMessage(StringResolver.getInstance().getString(R.string.you_will_lost_praise_and_comment));
        dialog.setNegativeButton(StringResolver.getInstance().getString(R.string.no), new SearchWorksCancelListener(this));
        dialog.setPositiveButton(StringResolver.getInstance().getString(R.string.yes), new SearchWorksDeleteConfirmListener(this));
        return dialog;
    }

    public void showDeleteDialog() {
        // The dialog is created once and then reused; its confirm and cancel listeners hold this
        // activity.
        if (dialog == null) {
            dialog = createDeleteDialog(SearchWorksActivity.this);
        }
        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Closes the dialog tracked by DialogHelper before handling the event.
        DialogHelper.dismissCurrent();
        // A true showToast is treated as success: the stored position is removed, the list is
        // redrawn and the empty view is shown once nothing remains. An out-of-range position is
        // only logged. Otherwise a delete-failure toast is shown.
        if (event.showToast) {
            try {
                items.remove(position);
                adapter.notifyDataSetChanged();
                if (items.size() == 0)
                    noDataView.showNoData();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else
            AppToast.showText(SearchWorksActivity.this, StringResolver.getInstance().getString(R.string.delete_fail));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
        // Dismisses the dialog so its window does not outlive the activity, then drops the
        // reference.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        adapter.release();
    }
}
