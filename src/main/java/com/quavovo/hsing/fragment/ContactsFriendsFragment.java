/*
 * Lists the user's friends from a full follow list, paged locally 20 at a time, plus a keyword
 * search whose pages come back over EventBus. Three lists cooperate. allFriends holds the whole
 * follow list from a 307 event. friends is what the adapter shows. loadedFriends is a snapshot of
 * the paged view, used to restore it when the search box is cleared. When the fragment is shown,
 * refreshFriendsList calls syncUser only while nothing has been loaded. A 310 event starts a
 * FocusListLoader for pageIndex, a 308 event's user info is merged into the newest page by
 * applyUserInfo, and a 311 event delivers search matches. onLoadMore either advances the local
 * page or the search offset, depending on whether a keyword is active.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.FriendsListAdapter;
import com.quavovo.hsing.background.FocusListLoader;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.model.UserItem;
import com.quavovo.hsing.utils.KeyboardUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsFriendsFragment extends Fragment implements EventBus.Subscriber, OnIdValueListener,
                                 TextWatcher, View.OnClickListener, LoadMoreListener {
    NoDataView2 emptyView;
    LoadingDialogView loadingView;
    private View rootView;
    /**
     * Dismissed and cleared in onDestroy.
     */
    private TipDialog dialog;
    private EditText searchEdit;
    private Button deleteButton;
    private FriendsListAdapter adapter;
    /**
     * Start index of the current search page: reset to 0 when the keyword changes and raised by 20
     * for each loaded page, so 0 marks the first page.
     */
    private int searchOffset;
    /**
     * 好友列表的显示列表，只分页显示
     */
    private ArrayList<UserItem> friends = new ArrayList<>();
    /**
     * 已加载显示过的好友，清空搜索时用来恢复列表
     */
    private ArrayList<UserItem> loadedFriends = new ArrayList<>();
    /**
     * 包含所有关注用户的列表
     */
    private ArrayList<UserItem> allFriends = new ArrayList<>();
    /**
     * 搜索关键词
     */
    private String searchKeyword = "";
    /**
     * 用于控制本地分页
     */
    private int pageIndex;

    public ContactsFriendsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again if the view is recreated. initViews
        // therefore removes the text watcher before re-adding it and adds the decoration only
        // once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_contacts_friends, container, false);
        }
        return rootView;
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can be called before the views exist, so loadingView is checked for null before use.
        if (isVisibleToUser) {
            if (friends == null || friends.size() == 0) {
                if (loadingView != null) {
                    loadingView.show();
                }
            }
            refreshFriendsList();
        } else {
            if (loadingView != null) {
                loadingView.hide();
            }
            KeyboardUtils.hideKeyboard(searchEdit);
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        EventBus.getDefault().subscribe(this, new int[]{308, 307, 310, 311});
        initViews();
    }

    /**
     * 如果是前20个，则是第一页
     */
    private boolean isFirstPage() {

        // searchOffset 0 means the first search page, so failures and empty results replace the
        // list instead of appending to it.
        return searchOffset == 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (friends == null || friends.size() == 0) {
            if (loadingView != null) {
                loadingView.show();
            }
        }
        refreshFriendsList();
    }

    final void refreshFriendsList() {
        // Once any page has been loaded, later visibility changes only hide the spinner and do not
        // sync again.
        if (loadedFriends.size() > 0) {
            if (loadingView != null) {
                loadingView.hide();
            }
        } else {
            if (NetworkUtils.isNetworkAvailable()) {
                UserRelationManager.getInstance().syncUser(3);
            } else {
                if (loadingView != null) {
                    loadingView.hide();
                }
                if (emptyView != null) {
                    emptyView.showNoData();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loadingView != null) {
            loadingView.hide();
        }

        KeyboardUtils.hideKeyboard(searchEdit);
    }

    private void initViews() {
        searchEdit = (EditText) rootView.findViewById(R.id.search_focus_friend_edittext);
        searchEdit.setHint(ResourceHelper.getInstance().getString(R.string.search_friends_nick));
        // Removing first keeps a reused rootView from receiving two watchers, which would run each
        // search twice.
        searchEdit.removeTextChangedListener(this);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnClickListener(new SearchFriendClickListener(this));

        deleteButton = (Button) rootView.findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(View.INVISIBLE);

        emptyView = (NoDataView2) rootView.findViewById(R.id.emptyview);
        emptyView.setNoDataText(R.string.no_friends);
        emptyView.setOnClickListener(new ResetFriendsClickListener(this));
        loadingView = (LoadingDialogView) rootView.findViewById(R.id.loading_view);

        adapter = new FriendsListAdapter(friends, this);
        adapter.setLoadMoreListener(this);
        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.listview);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);
        if (listView.getItemDecorationCount() == 0) {
            listView.addItemDecoration(new ItemSpacingDecoration(this));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only deleteButton uses this listener. Clearing the text fires afterTextChanged with an
        // empty keyword, which restores the paged list.
        searchEdit.setText("");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void bindFooter(EventBus.BusEvent tag) {
        // Codes handled: 308 user info, 311 search result, 310 starts a page load, 307 full follow
        // list. The showToast and showDialog flags choose the success or failure branch.
        switch (tag.code) {
            case 308:
                if (loadingView != null) {
                    loadingView.hide();
                }
                // extraB must be a SparseArray of UserInfo keyed by uid, as applyUserInfo looks
                // entries up by item.mUid.
                applyUserInfo((SparseArray<UserInfo>) tag.extraB);
                break;
            case 311:
                String keyword = (String)tag.extraE;
                // A result for an outdated keyword is dropped. For example, after typing "ab" then
                // "abc", the late "ab" reply is ignored.
                if (keyword.equals(searchKeyword) == false) {
                    break;
                }
                if (loadingView != null) {
                    loadingView.hide();
                }
                if (tag.showToast) {
                    ArrayList<UserItem> list = (ArrayList<UserItem>) tag.extraB;
                    // showSearchResult会清空list，先记下结果数
                    int resultCount = list.size();
                    showSearchResult(list, keyword);

                    // 神策统计视图
                    HashMap<String, String> propertyMap = new HashMap<>();
                    propertyMap.put("search_result", resultCount + "");
                    propertyMap.put("$screen_name", "好友页-搜索好友结果");
                    ReportUtil.trackScreenView(propertyMap);
                } else {
                    // A failed first page empties the list and shows the empty view; a failed
                    // later page keeps the rows and marks the footer as failed.
                    if (isFirstPage()) {
                        friends.clear();
                        emptyView.showNoData();
                    } else {
                        adapter.showLoadFailed();
                    }
                    adapter.refresh();
                }
                break;
            case 310:
                if (tag.showToast) {
                    // Success loads the current local page on a background thread; its user info
                    // later arrives as a 308 event.
                    ThreadManager.getInstance().executeLong(
                            new FocusListLoader(pageIndex, 3));
                } else {
                    if (loadingView != null) {
                        loadingView.hide();
                    }
                    emptyView.showNoData();
                }
                break;
            case 307:
                if (friends == null) {
                    friends = new ArrayList<>();
                }

                if (tag.showDialog) {
                    if (loadingView != null) {
                        loadingView.hide();
                    }

                    friends.clear();
                    adapter.refresh();
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // The shown list is emptied here and rebuilt only by applyUserInfo when user
                    // info arrives. With a null list and no netInvalid flag, nothing else changes.
                    friends.clear();
                    allFriends.clear();
                    if (tag.extraB != null) {
                        ArrayList<UserItem> list = (ArrayList<UserItem>) tag.extraB;
                        allFriends.addAll(list);
                        adapter.refresh();
                        emptyView.setVisibility(View.INVISIBLE);
                    } else if (tag.netInvalid) {
                        if (loadingView != null) {
                            loadingView.hide();
                        }
                        emptyView.showNoData();
                    }
                }
                break;
        }
    }

    /**
     * Skipped while a keyword is active, so search results on screen are not replaced by the paged
     * list.
     */
    private void applyUserInfo(SparseArray<UserInfo> infos) {
        if (! TextUtils.isEmpty(searchKeyword)) {
            return;
        }

        int fromIndex = pageIndex * 20;
        int size = allFriends.size();

        // Example: 45 friends, pageIndex 1 gives fromIndex 20 and toIndex 40, so 40 rows are
        // shown, info is merged into rows 20 to 39, and hasMore is true. With pageIndex 2, toIndex
        // is 45 and hasMore is false.
        int toIndex = Math.min(fromIndex + 20, size);
        List<UserItem> list = allFriends.subList(0, toIndex);

        friends.clear();
        friends.addAll(list);
        // 查询出的结果与关注列表同步
        for (int i = fromIndex; i < toIndex; i++) {
            UserItem item = friends.get(i);
            UserInfo info = infos.get(item.mUid);
            if (info != null) {
                item.mUserInfo = info;
            }
        }

        boolean hasMore = friends.size() < size;
        adapter.setHasMore(hasMore);
        adapter.setFooterHidden(hasMore == false);
        adapter.refresh();

        // This snapshot is what afterTextChanged restores when the search box is emptied.
        loadedFriends.clear();
        loadedFriends.addAll(friends);
    }

    @Override
    public void onActionSelected(int actionId, int data) {
        // 点击个人空间加页面浏览
        HashMap<String,String> propertyMap = new HashMap<>();
        // data is a row index into friends; an index past the end, or a row with no user info, is
        // ignored.
        if (data >= friends.size()) {
            return;
        }
        UserItem userItem = friends.get(data);
        UserInfo user = userItem.mUserInfo;
        if (user == null) {
            return;
        }
        switch (actionId) {
            case R.id.user_item_layout:

                Intent spaceIntent = new Intent(getActivity(), UserSpaceActivity.class);
                spaceIntent.putExtra("uid", user.uid);
                startActivity(spaceIntent);

                propertyMap.put("click_content", "好友页-点击头像跳个人页");
                ReportUtil.trackAppClick(propertyMap);
                break;
            case R.id.user_item_action_tv:
                // 跳入私信
                Intent chatIntent = new Intent(getActivity(), PrivateChatActivity.class);
                chatIntent.putExtra("opposite_uid", user.uid);
                chatIntent.putExtra("opposite_nick", user.nick);
                startActivity(chatIntent);

                propertyMap.put("click_content", "好友页-点击私信");
                ReportUtil.trackAppClick(propertyMap);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString().trim();
        // A changed keyword starts again at offset 0; retyping the same trimmed text keeps the
        // offset.
        if (keyword.equals(this.searchKeyword) == false) {
            searchOffset = 0;
        }
        this.searchKeyword = keyword;

        if (TextUtils.isEmpty(keyword)) {
            friends.clear();
            friends.addAll(loadedFriends);

            // More local pages exist while fewer rows are shown than allFriends holds.
            boolean hasMore = friends.size() < allFriends.size();
            adapter.setHasMore(hasMore);
            adapter.setFooterHidden(hasMore == false);
            adapter.setKeyword(null);
            adapter.refresh();
        } else {
            // The third argument here is searchOffset + 20, while onLoadMore passes 20 for later
            // pages.
            UserRelationManager.getInstance().searchFriends(keyword, searchOffset, searchOffset + 20);
        }
        if (TextUtils.isEmpty(keyword)) {
            deleteButton.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    private void showSearchResult(ArrayList<UserItem> list, String keyword) {
        // A page of 20 or more matches is taken as a sign that more may follow. An empty page
        // beyond the first leaves the rows and only hides the footer.
        boolean hasMore = list.size() >= 20;
        adapter.setHasMore(hasMore);
        adapter.setFooterHidden(hasMore == false);
        if (list.size() > 0) {
            adapter.setKeyword(keyword);
            if (isFirstPage()) {
                friends.clear();
            }
            friends.addAll(list);
        } else if (isFirstPage()) {
            friends.clear();
            emptyView.setNoDataText(R.string.cant_find_friend);
            emptyView.showEmptySearch();
        }

        adapter.refresh();
        // The event's list is emptied after its items are copied into friends.
        list.clear();
    }

    @Override
    public void onLoadMore() {
        // Without a keyword the next local page is loaded; with one, the search offset moves 20
        // forward and the same keyword is searched again.
        if (TextUtils.isEmpty(searchKeyword)) {
            pageIndex++;
            ThreadManager.getInstance().executeLong(
                    new FocusListLoader(pageIndex, 3));
        } else {
            searchOffset += 20;
            UserRelationManager.getInstance().searchFriends(searchKeyword, searchOffset, 20);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing before the lists are set to null below stops bus events from running
        // against them afterwards.
        EventBus.getDefault().unsubscribe(this);

        if (loadingView != null) {
            loadingView.hide();
            loadingView = null;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (friends != null) {
            friends.clear();
            friends = null;
        }
        if (loadedFriends != null) {
            loadedFriends.clear();
            loadedFriends = null;
        }
        if (allFriends != null) {
            allFriends.clear();
            allFriends = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This and the two overrides below only pass lifecycle callbacks to the Sensors Analytics
        // tracker after calling super.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }
}
