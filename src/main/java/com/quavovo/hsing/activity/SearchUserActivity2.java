/*
 * Screen that looks up users by the nickname or id typed into the toolbar search field. searchUser
 * runs from the search menu item or from a tap on the no-data view. It empties the list, checks
 * the keyword and the network, shows a loading dialog and posts a SearchUser request whose reply
 * goes to SearchUserResponseHandler. The adapter is created in onCreate and is told about the
 * activity's pause, resume and destroy.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.UserAdapter;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.KeyboardUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查找用户
 */
public class SearchUserActivity2 extends BasicActivity implements View.OnClickListener {
    private EditText searchEditText;
    private RecyclerView recyclerView;
    private MenuItem searchMenuItem;
    NoDataView2 noDataView;
    UserAdapter adapter;
    LoadingDialog loadingDialog13;

    private void initSearchBar() {
        searchEditText = ToolbarHelper.showSearchBar(getToolbar(), this, retryListener);
        searchEditText.setOnEditorActionListener(new SearchUserEditorActionListener(this));
        searchEditText.setHint(StringResolver.getInstance().getString(R.string.search_user_by_id_hint));
        KeyboardUtils.showKeyboardDelayed(searchEditText);
    }

    private void initViews() {
        loadingDialog13 = new LoadingDialog(this);

        noDataView = (NoDataView2) findViewById(R.id.no_data_view);
        // The no-data view also acts as a retry button: a tap on its root layout id reaches
        // searchUser through onClick.
        noDataView.setNoDataText(R.string.no_find_user);
        noDataView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_data_root_layout:
                searchUser();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user2);
        // initViews runs first so the loading dialog and the no-data view exist before the search
        // bar is set up.
        initViews();
        initSearchBar();

        adapter = new UserAdapter(this);
        recyclerView = (RecyclerView) findViewById(R.id.activity_search_user2_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item uses cancel_id even though its label is the search string;
        // onOptionsItemSelected matches that id to run a search.
        searchMenuItem = menu.add(0, R.id.cancel_id, 0, StringResolver.getInstance().getString(R.string.search));
        MenuItemCompat.setShowAsAction(searchMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        searchMenuItem.setEnabled(true);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.release();
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.cancel_id:
                searchUser();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        // Returns true for every item, which marks it as handled, including ids that are not
        // matched above.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.onResume();
    }

    /**
     * Clears the old results first, so a rejected keyword or a missing network leaves an empty
     * list. The keyword is trimmed, and an empty one only shows a prompt. Without a network the
     * no-data view shows its network error, a toast appears and no request is sent.
     */
    final void searchUser() {
        adapter.setItems(new ArrayList<UserInfo>());
        if (noDataView != null) {
            noDataView.hide();
        }
        String keyword = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.please_input_nick_or_id));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            noDataView.showNetError();
            AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
            return;
        }
        if (loadingDialog13 != null)
            loadingDialog13.show();
        // The request carries the trimmed keyword plus the signed-in user's uid and token. The
        // action name is sent both as a parameter and as the request tag.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "SearchUser");
        params.put("keyword", keyword);
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        HttpRequest.request(AppUrls.indexPhpUrl,
                "SearchUser", HttpRequest.HttpMethod.POST, params,
                new SearchUserResponseHandler(this), 0, null);
    }
}
