/*
 * Lets the user search one clan's members by keyword and act on the results, in one of two modes
 * chosen by the "isChooseLeader" extra. search sends a paged request through ClanManager and
 * returns at once. Results arrive later through bindFooter for the subscribed event codes, which
 * fills peopleList and refreshes the adapter. searchOffset and loadedCount carry the paging state
 * between those two steps. In normal mode a tap opens a user space or a member menu, depending on
 * clanType and the member's type; in choose-leader mode a tap asks for confirmation and can hand
 * the member back with result code 7.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.ClanPeopleAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.model.ClanPeople;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.KeyboardUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.ListDialogs;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchClanPeopleActivity extends BasicActivity implements View.OnClickListener, EventBus.Subscriber, LoadMoreListener {

    /**
     * Sent as the page size with every request; a reply with fewer rows than this tells bindFooter
     * there is no further page.
     */
    private final static int PAGE_SIZE = 10;

    private EditText searchInput;

    private RecyclerView peopleRecyclerView;
    private ArrayList<ClanPeople> peopleList;
    private ClanPeopleAdapter peopleAdapter;

    private NoDataView2 noDataView;

    private LoadingDialog loadingDialog;

    private TipDialog tipDialog;
    /**
     * Holds the member menu from showMemberMenu so onDestroy can dismiss it and clear the
     * reference.
     */
    CountdownDialog popupDialog;

    private MenuItem searchMenuItem;

    private Clan clan;
    private Clan.ClanUserInfo clanUserInfo;
    /**
     * Copied from clanUserInfo.type in onCreate; onClick and showMemberMenu branch on the values 1
     * and 2, and any other value only opens user spaces.
     */
    int clanType;
    /**
     * Copied from clan.fid in onCreate and passed with every search request in both modes.
     */
    int clanId;
    /**
     * Both are reset to 0 by a fresh search. On load-more the offset is set to loadedCount, so the
     * first load-more after a full page of 10 requests offset 10.
     */
    private int searchOffset = 0;
    private int loadedCount = 0;

    /**
     * Read once in onCreate; it picks the views bound, the request method, the empty state shown
     * and what a tap on a member does.
     */
    private boolean chooseLeaderMode;
    private LinearLayout transferLayout;
    private HSingTextXView noDataTv;
    private HSingTextXView transferConditionTipTv;
    private HSingTextXView transferConditionTv;

    /**
     * Puts the search box in the toolbar, sends editor actions to SearchEditorActionListener and
     * asks for the keyboard after a delay.
     */
    private void initSearchInput() {
        searchInput = ToolbarHelper.showSearchBar(getToolbar(), this, retryListener);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.setHint(StringResolver.getInstance().get(R.string.search_clan_member));
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        KeyboardUtils.showKeyboardDelayed(searchInput);

    }
    /**
     * Binds the transfer views and sets their texts. It is called only in choose-leader mode, and
     * search and bindFooter touch transferLayout only in that mode, so the field is set whenever
     * it is used.
     */
    private void canFinish(){
        transferLayout = findViewById(R.id.transfer_ll);
        noDataTv = findViewById(R.id.no_data_tv);
        transferConditionTipTv = findViewById(R.id.transfer_clan_condition_tip_tv);
        transferConditionTv = findViewById(R.id.transfer_clan_condition_tv);
        transferConditionTipTv.setText(StringResolver.getInstance().get(R.string.transfer_clan_condition_tip));
        transferConditionTv.setText(StringResolver.getInstance().get(R.string.transfer_clan_condition));
        noDataTv.setText(StringResolver.getInstance().get(R.string.no_member_to_transfer));
    }

    /**
     * Returns true only when the trimmed keyword is empty: a toast is shown and nothing is sent.
     * Otherwise it returns false, also when there is no network. The results do not come back here
     * but later in bindFooter.
     */
    final boolean search(boolean isLoadMore) {

        boolean ret = false;

        if (NetworkUtils.isNetworkAvailable()) {
            String keyword = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                AppToast.showFull(HSingApplication.getInstance(), null, null,  StringResolver.getInstance().get(R.string.input_clan_id_or_name));
                ret = true;
                return ret;
            }
            // While a request runs, choose-leader mode hides the transfer empty state and normal
            // mode puts the no-data view into its loading state.
            if (chooseLeaderMode){
                transferLayout.setVisibility(View.GONE);
            }else {
                noDataView.showLoading();
            }

            if (null != loadingDialog) {
                loadingDialog.show();
            }

            hideKeyboard(searchInput);
            // Load-more resumes after the rows already received. A fresh search resets both
            // counters, and the zero offset then makes bindFooter clear the old list when the
            // reply arrives. Example: after two full pages loadedCount is 20, so the next
            // load-more asks for offset 20.
            if (isLoadMore) {
                searchOffset = loadedCount;
            } else {
                searchOffset = 0;
                loadedCount = 0;
            }
            // Both calls pass page size 10 and the constant 1, but in a different argument order.
            if (chooseLeaderMode){
                ClanManager.getInstance().searchMembersByFid(clanId, searchOffset, PAGE_SIZE, 1, keyword);
            }else {
                ClanManager.getInstance().searchMembersByKeyword(keyword, clanId, searchOffset, PAGE_SIZE, 1);
            }
        } else {
            AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().get(R.string.net_is_invalid_tip));
        }
        return ret;
    }

    /**
     * Called for the next page. The keyword is read again from the box, so text edited since the
     * last search is used for this page.
     */
    @Override
    public void onLoadMore() {
        search(true);
    }

    /**
     * Applies a membership change to the first row whose uid matches: types 0 and 1 are stored on
     * the member and 2 removes the row. Any other type leaves the row as it is but still refreshes
     * the adapter. The method returns right after that row, so the removal inside the for-each
     * loop is never followed by another iteration. An unknown uid changes nothing and triggers no
     * refresh.
     */
    public void updateMemberType(int uid, int type) {
        for (ClanPeople p : peopleList) {
            if (p.getUid() == uid) {
                if (type == 0) {
                    p.setType(type);
                } else if (type == 1) {
                    p.setType(type);
                } else if (type == 2) {
                    peopleList.remove(p);
                }
                peopleAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * The tapped member is read from the view's tag. Choose-leader mode always goes to
     * confirmTransfer. Otherwise the user's own row opens their space; clanType 1 opens the space
     * for member types 1 and 2 and the menu for the rest; clanType 2 always opens the menu; any
     * other clanType opens the space.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // action click
        ClanPeople user = (ClanPeople) v.getTag();
        if (chooseLeaderMode){
            confirmTransfer(user);
        }else {
            // This branch returns early, so it records the click itself; the tracking call at the
            // end of the method is not reached from here.
            if (user.getUid() == HSingApplication.getInstance().getUserId()) {
                Intent intent = new Intent(this, UserSpaceActivity.class);
                intent.putExtra("uid", user.getUid());
                ActivityLauncher.launch(this, intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (clanType == 1) {
                if (user.getType() == 2 || user.getType() == 1) {
                    Intent intent = new Intent(this, UserSpaceActivity.class);
                    intent.putExtra("uid", user.getUid());
                    ActivityLauncher.launch(this, intent);
                } else {
                    showMemberMenu(user);
                }
            } else if (clanType == 2) {
                showMemberMenu(user);
            } else {
                Intent intent = new Intent(this, UserSpaceActivity.class);
                intent.putExtra("uid", user.getUid());
                ActivityLauncher.launch(this, intent);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Subscribes to events, sets up the search box, reads the mode and the clan extras, builds the
     * list and leaves the no-data view loading until the first reply. Both clan extras are
     * required: getSerializableExtra returns null for a missing extra, and the lines that read
     * .type and .fid would then throw a NullPointerException.
     */
    @Override
    protected void onCreate(Bundle onSaveInstance) {
        super.onCreate(onSaveInstance);
        setContentView(R.layout.activity_search_clan_people);
        // These are the codes bindFooter handles; onDestroy unsubscribes.
        EventBus.getDefault().subscribe(this, new int[]{6806, 6811, 6812, 6834});

        initSearchInput();
        chooseLeaderMode = getIntent().getBooleanExtra("isChooseLeader",false);
        clan = (Clan) getIntent().getSerializableExtra(ClanPeopleActivity.EXTRA_CLAN);
        clanUserInfo = (Clan.ClanUserInfo) getIntent().getSerializableExtra(ClanPeopleActivity.EXTRA_CLAN_USERINFO);
        clanType = clanUserInfo.type;
        clanId = clan.fid;
        peopleList = new ArrayList<>();
        // The adapter is given peopleList itself, so bindFooter and updateMemberType change this
        // list and then notify the adapter.
        peopleAdapter = new ClanPeopleAdapter(this, this, peopleList);
        peopleAdapter.setActionListener(this);
        peopleRecyclerView = findViewById(R.id.search_clan_people_rv);
        peopleRecyclerView.setAdapter(peopleAdapter);
        peopleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        peopleRecyclerView.setHasFixedSize(true);
        loadingDialog = new LoadingDialog(this);
        noDataView = findViewById(R.id.no_data_view);
        if (chooseLeaderMode){
            canFinish();
        }else {
            noDataView.setNoDataText(StringResolver.getInstance().get(R.string.no_clan_member));
        }
        // The loading state is set here in both modes; in choose-leader mode it stays until the
        // first reply hides it.
        noDataView.showLoading();

    }

    /**
     * Adds the search action with id search_id, always shown with its text; onOptionsItemSelected
     * turns a tap on it into a fresh search.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        searchMenuItem = menu.add(Menu.NONE, R.id.search_id, Menu.NONE, StringResolver.getInstance().get(R.string.search));
        MenuItemCompat.setShowAsAction(searchMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        searchMenuItem.setEnabled(true);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
    }

    /**
     * Home finishes the screen and search_id starts a fresh search at offset 0. Every item, known
     * or not, is reported as handled by returning true.
     */
    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.search_id:
                search(false);
                break;
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }

    /**
     * Builds the menu rows: "see user space" first, then for clanType 2 only, a remove_leader2 row
     * for member type 1 or a set_leader2 row for any other type, then remove and cancel. Because
     * of that middle row, the remove and cancel rows sit one position later for clanType 2 than
     * for other clan types.
     */
    private void showMemberMenu(ClanPeople user) {
        List<ListDialogs.ListItem> itemList = new ArrayList<>();
        itemList.add(new ListDialogs.ListItem(StringResolver.getInstance().get(R.string.see_user_space), false, 0));

        if (clanType == 2) {
            if (user.getType() == 1) {
                itemList.add(new ListDialogs.ListItem(StringResolver.getInstance().get(R.string.remove_leader2), false, 0));
            } else {
                itemList.add(new ListDialogs.ListItem(StringResolver.getInstance().get(R.string.set_leader2), false, 0));
            }
        }

        itemList.add(new ListDialogs.ListItem(StringResolver.getInstance().get(R.string.remove_user), false, 0));
        itemList.add(new ListDialogs.ListItem(StringResolver.getInstance().get(R.string.cancel), false, 0));

        popupDialog = ListDialogs.createListDialog(this, itemList, new ClanPeopleItemClickListener(this, user));
        popupDialog.show();
    }

    /**
     * Does nothing for a null field; otherwise hides the soft keyboard for the field's window.
     */
    protected void hideKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager emm = (InputMethodManager)getApplicationContext().getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
        emm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Shows the transfer confirmation, with the member's nick formatted into ensure_transfer_tip.
     * Confirm goes to SearchClanPeopleItemListener together with the member, and cancel goes to
     * SearchClanPeopleDismissListener.
     */
    private void confirmTransfer(ClanPeople people) {
        ItemSelectListener cancel = new SearchClanPeopleDismissListener(this);
        ItemSelectListener confirm = new SearchClanPeopleItemListener(this, people);
        TipDialog dialog = createConfirmDialog(StringUtils.format2(StringResolver.getInstance().get(R.string.ensure_transfer_tip), people.nick),
                StringResolver.getInstance().get(R.string.cancel), StringResolver.getInstance().get(R.string.confirm), cancel, confirm);
        dialog.show();
    }

    /**
     * Builds a centered TipDialog with the tip title and both buttons; the caller shows it.
     */
    private TipDialog createConfirmDialog(String msg, String cancel, String confirm,
                                          ItemSelectListener cancelListener, ItemSelectListener confirmListener) {
        TipDialog ret = null;
        ret = new TipDialog(this);
        ret.setGravity(Gravity.CENTER);
        ret.setMessage(msg);

        ret.setTitle(StringResolver.getInstance().get(R.string.tip));
        ret.setNegativeButton(cancel, cancelListener);
        ret.setPositiveButton(confirm, confirmListener);
        return ret;
    }

    /**
     * Adds the chosen member under "user" to the launching intent, sets result code 7 and
     * finishes.
     */
    public void returnSelectedPeople(ClanPeople people){
        Intent intent = getIntent();
        intent.putExtra("user",people);
        setResult(7,intent);
        finish();
    }

    /**
     * The dialog is built once: centered, not cancelable by back or outside touch, with a fixed
     * negative button. The message and the positive listener are set again on every call, so OK
     * always acts on the latest action and uid.
     */
    final void showTipDialog(final String tip, final int action, final int uid) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(this);
            tipDialog.setGravity(Gravity.CENTER);
            tipDialog.getWindow().setType(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW);
            tipDialog.setCancelable(false);
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.setNegativeButton(StringResolver.getInstance().get(R.string.i_think), new SearchClanPeopleCancelListener(this));
        }
        tipDialog.setMessage(tip);
        tipDialog.setPositiveButton(StringResolver.getInstance().get(R.string.ok), new ClanPeopleActionListener(this, action, uid));
        tipDialog.show();
    }

    /**
     * The loading dialog is dismissed first for every event, also for null events and for codes
     * not handled below.
     */
    @Override
    public void bindFooter(EventBus.BusEvent event) {

        loadingDialog.dismiss();
        if (event != null) {
            switch (event.code) {
                case 6806:
                case 6834:
                    // When showToast is set, extraB is the page of members. Example: a fresh
                    // search gets 10 rows, so the list is cleared, loadedCount becomes 10 and
                    // hasMore is true. A load-more at offset 10 then gets 4 rows, which are
                    // appended; loadedCount becomes 14 and hasMore turns false.
                    if (event.showToast) {
                        ArrayList<ClanPeople> userArrayList = (ArrayList<ClanPeople>) event.extraB;
                        loadedCount += userArrayList.size();
                        if (searchOffset == 0) {
                            peopleList.clear();
                        }
                        if (userArrayList.size() < PAGE_SIZE) {
                            peopleAdapter.setHasMore(false);
                        } else {
                            peopleAdapter.setHasMore(true);
                        }
                        peopleList.addAll(userArrayList);
                        peopleAdapter.notifyDataSetChanged();
                        // The no-data view is hidden after every page, and an empty state comes
                        // back only when the whole list is empty; in choose-leader mode that empty
                        // state is the transfer layout.
                        noDataView.hide();
                        if (peopleList.isEmpty()) {
                            if (chooseLeaderMode){
                                transferLayout.setVisibility(View.VISIBLE);
                            }else {
                                noDataView.showNoData();
                            }
                        }
                    }else if (peopleList.isEmpty()) {
                        if (chooseLeaderMode){
                            transferLayout.setVisibility(View.VISIBLE);
                        }else {
                            noDataView.showNoData();
                        }
                    }
                    break;
                case 6811:
                case 6812:
                    // For these codes, payload is the uid and extraB equal to 1 means success. On
                    // success, 6811 stores member type 0 when extraA is 0 and type 1 otherwise,
                    // while 6812 removes the member.
                    if (event.showToast) {
                        int uid = (int) event.payload;
                        boolean isSuccess = (int) event.extraB == 1;
                        if (isSuccess) {
                            if (event.code == 6811) {
                                if ((int) event.extraA == 0) {
                                    updateMemberType(uid, 0);
                                } else {
                                    updateMemberType(uid, 1);
                                }
                            } else {
                                updateMemberType(uid, 2);
                            }
                        }
                    }
                    break;
            }
        }
    }
}
