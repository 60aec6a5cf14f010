/*
 * Clan search screen: onCreate puts a search field into the toolbar and then adds a
 * SearchClanFragment to the frame layout. Both the keyboard's search action and a toolbar search
 * menu item call loadClans(true) on that fragment. getSearchInput gives other code access to the
 * field. searchFragment stays null until canFinish has created the fragment, so both triggers
 * check it first.
 */
package com.quavovo.hsing.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.fragment.SearchClanFragment;
import com.quavovo.hsing.utils.KeyboardUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;

public class SearchClanActivity extends BasicActivity {
    private SearchClanFragment searchFragment;
    private EditText searchInput;
    private MenuItem searchMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        initSearchInput();
        // Here canFinish builds and adds the search fragment; it runs after initSearchInput, so
        // the field exists before the fragment does.
        canFinish();
        unregisterLogoutReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        searchMenuItem = menu.add(Menu.NONE, R.id.search_id, Menu.NONE, StringResolver.getInstance().getString(R.string.search));
        // Always shown as a text action in the toolbar, beside the search field.
        MenuItemCompat.setShowAsAction(searchMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        searchMenuItem.setEnabled(true);
        return true;
    }

    @SensorsDataInstrumented
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                break;
            case R.id.search_id:
                searchClans();
                break;
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        // Every item counts as handled, including ids not matched above, after it has been
        // tracked.
        return true;
    }

    public EditText getSearchInput() {
        return searchInput;
    }

    public void unregisterLogoutReceiver() {

    }

    private void initSearchInput() {
        // The helper places the field in the toolbar and returns it; the keyboard is opened after
        // a delay at the end of this method.
        searchInput = ToolbarHelper.addSearchInput(getToolbar(), this, super.retryListener);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH && searchFragment != null) {
                    searchFragment.loadClans(true);
                }
                // Returning false reports the action as not consumed, so the framework's default
                // handling still runs.
                return false;
            }
        });
        searchInput.setHintTextColor(getResources().getColor(R.color.font_gray_80));
        searchInput.setHint(R.string.input_clan_id_or_name);
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        KeyboardUtils.showKeyboardDelayed(searchInput);
    }

    private void searchClans() {
        if (searchFragment != null) {
            searchFragment.loadClans(true);
        }
    }

    public void canFinish() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        searchFragment = new SearchClanFragment();
        fragmentTransaction.add(R.id.frame_layout, searchFragment, "SearchClanFragment");
        // commitAllowingStateLoss goes ahead even after state has been saved, at the cost of
        // dropping this add on restore; each call adds another instance and points searchFragment
        // at the newest.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
