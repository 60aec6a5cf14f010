/*
 * Puts a search box in the toolbar over a KRoomListFragment, which onCreate adds with
 * "key_from_where" set to 1. Editor actions in the box go to SearchKRoomEditorActionListener, and
 * the toolbar search action calls the fragment's search(true). getSearchInput gives other code
 * access to the box.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.fragment.KRoomListFragment;
import com.quavovo.hsing.utils.KeyboardUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;

public class SearchKRoomActivity extends BasicActivity {

    private EditText searchInput;

    private MenuItem searchMenuItem;

    /**
     * Set by canFinish during onCreate; until then searchRooms does nothing.
     */
    KRoomListFragment roomListFragment;

    private void initSearchInput() {
        searchInput = ToolbarHelper.showSearchBar(getToolbar(), this, retryListener);
        searchInput.setOnEditorActionListener(new SearchKRoomEditorActionListener(this));
        searchInput.setHint(R.string.hint_search_kroom);
        KeyboardUtils.showKeyboardDelayed(searchInput);
    }


    private void searchRooms() {
        if (null != roomListFragment) {
            roomListFragment.search(true);
        }
    }

    public EditText getSearchInput() {
        return searchInput;
    }

    /**
     * Adds a new fragment to frame_layout under the tag "SearchKRoomFragment".
     * commitAllowingStateLoss does not throw if the state has already been saved.
     */
    public void canFinish(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        roomListFragment = new KRoomListFragment();
        Bundle args = new Bundle();
        args.putInt("key_from_where", 1);
        roomListFragment.setArguments(args);
        transaction.add(R.id.frame_layout, roomListFragment, "SearchKRoomFragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * The search box is set up before the fragment is added.
     */
    @Override
    public void onCreate(Bundle onSaveInstance) {
        super.onCreate(onSaveInstance);
        setContentView(R.layout.activity_base);

        initSearchInput();

        canFinish();
        unregisterLogoutReceiver();
    }

    /**
     * Adds the menu_search action, always shown with its text; onOptionsItemSelected sends it to
     * searchRooms.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        searchMenuItem = menu.add(Menu.NONE, R.id.menu_search, Menu.NONE, StringResolver.getInstance().get(R.string.search));
        MenuItemCompat.setShowAsAction(searchMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        searchMenuItem.setEnabled(true);
        return true;
    }


    /**
     * Home finishes the screen and menu_search runs the fragment search. Every item, known or not,
     * is reported as handled.
     */
    @SensorsDataInstrumented
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_search:
                searchRooms();
                break;
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }

    public void unregisterLogoutReceiver() {
    }
}
