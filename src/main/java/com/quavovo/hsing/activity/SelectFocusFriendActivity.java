/*
 * Lets the user pick one of the accounts they follow, either to open a private chat or to hand the
 * chosen user to an InviteShareHelper, depending on the select_type extra. onCreate builds the
 * list, subscribes to bus codes 306, 307 and 308, and starts FocusListLoader on a long-running
 * thread. Code 307 fills shownFriends, the list the adapter shows, and 306/308 patch user info
 * into rows already shown. Typing in the search box filters a snapshot kept in allFriends by
 * nickname and writes the matches back into shownFriends. onDestroy unsubscribes from the bus and
 * closes any open share dialog.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.adapter.FocusFriendAdapter;
import com.quavovo.hsing.background.FocusListLoader;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.FocusUser;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.InviteShareHelper;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SwipeRefreshScrollListener;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.NoDataView2;

import java.util.ArrayList;

public class SelectFocusFriendActivity extends BasicActivity implements
		FocusFriendAdapter.OnItemClickListener, EventBus.Subscriber, TextWatcher, View.OnClickListener {

	/**
	 * Values of the select_type extra: CHAT opens a private chat on tap, and every other value
	 * sends the tap through the InviteShareHelper; they also pick which toolbar title onCreate
	 * shows.
	 */
	private static final int SELECT_TYPE_CHAT = 1;
	private static final int SELECT_TYPE_SHARE_CORPS = 2;
	private static final int SELECT_TYPE_INVITE_CORPS = 3;
	private static final int SELECT_TYPE_INVITE_OPEN_PLAY = 4;
	private static final int SELECT_TYPE_SHARE_SONG = 5;
	private static final int SELECT_TYPE_SHARE_COMPETITION = 6;
	private static final int SELECT_TYPE_SHARE_PLAY = 7;
	private static final int SELECT_TYPE_SHARE_PERSONAL = 8;
	private static final int SELECT_TYPE_INVITE_COMMENT = 9;

	private EditText searchEditText;
	private Button deleteButton;
	private RecyclerView recyclerView;
	private NoDataView2 emptyView;
	private FocusFriendAdapter adapter;
	private ArrayList<FocusUser> allFriends; // 用于搜索时用
	private ArrayList<FocusUser> shownFriends; // adapter显示的数据源
	private InviteShareHelper selector;
	/**
	 * Stays CHAT when the launching intent carries no select_type.
	 */
	private int selectType = SELECT_TYPE_CHAT;

	private void initViews() {
		searchEditText = (EditText) findViewById(R.id.search_focus_friend_edittext);
		searchEditText.setHint(ResourceHelper.getInstance().getString(R.string.search_friends_nick));
		deleteButton = (Button) findViewById(R.id.delete_btn);
		recyclerView = (RecyclerView) findViewById(R.id.focus_friend_recyclerview);
		recyclerView.setHasFixedSize(true)	;
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		emptyView = (NoDataView2) findViewById(R.id.focus_friend_emptyview);
		emptyView.setNoDataText(ResourceHelper.getInstance().getString(R.string.no_focus_user_tip));
		allFriends = new ArrayList<FocusUser>();
		shownFriends = new ArrayList<FocusUser>();
		// shownFriends is handed to the adapter here and is never reassigned; the code below edits
		// it in place and then calls refreshList or refreshItem.
		adapter = new FocusFriendAdapter(shownFriends);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);

		recyclerView.setOnScrollListener(new SwipeRefreshScrollListener());
		searchEditText.addTextChangedListener(this);
		deleteButton.setOnClickListener(this);
	}

	private void openChat(FocusUser friend) {
		if (friend != null) {
			Intent intent = new Intent(this, PrivateChatActivity.class);
			intent.putExtra("opposite_uid", friend.mUid);
			// A user whose info has not loaded yet still opens a chat, with a null nick.
			intent.putExtra("opposite_nick", friend.mUserInfo != null ? friend.mUserInfo.nick : null);
			ActivityLauncher.start(this, intent);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.delete_btn:
				// Clearing the text fires onTextChanged with an empty keyword, which restores the
				// full list and hides this button.
				searchEditText.setText("");
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_focus_friend);

		initViews();

		EventBus.getDefault().subscribe(this, new int[] {307, 308, 306});

		// Runs in the background, so shownFriends stays empty until a 307 event fills it; while
		// both lists are empty, onTextChanged returns at once.
		ThreadManager.getInstance().executeLong(new FocusListLoader(-100, 3));

		selector = new InviteShareHelper();
		selector.readIntentExtras(getIntent());
		selector.setCallback(new SelectFocusFriendFinishListener(this));

		selectType = getIntent().getIntExtra("select_type", SELECT_TYPE_CHAT);
		// A select_type value that matches no case leaves the toolbar without a back title.
		switch (selectType) {
			case SELECT_TYPE_CHAT: {
				ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.send_message, retryListener);
			}
			break;
			case SELECT_TYPE_SHARE_CORPS:
			case SELECT_TYPE_SHARE_SONG:
			case SELECT_TYPE_SHARE_COMPETITION:
			case SELECT_TYPE_SHARE_PLAY:
			case SELECT_TYPE_SHARE_PERSONAL: {
				ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.share_to_a_user, retryListener);
			}
			break;
			case SELECT_TYPE_INVITE_CORPS:
			case SELECT_TYPE_INVITE_OPEN_PLAY:
			case SELECT_TYPE_INVITE_COMMENT: {
				ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.invite_friend, retryListener);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unsubscribe(this);
		selector.dismissShareDialog();
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Nothing has loaded yet, so the button and the list stay as they are.
		if (shownFriends.size() == 0 && allFriends.size() == 0) {
			return;
		}
		String keyword = s.toString().trim();
		// allFriends is filled only while it is empty, so it keeps the list as it stood at the
		// first edit after loading. addAll copies references, so both lists share the same
		// FocusUser objects.
		if (allFriends.size() == 0) {
			allFriends.addAll(shownFriends);
		}
		// The keyword is trimmed, so input made only of spaces counts as empty and restores the
		// full list.
		if (keyword.length() > 0) {
			deleteButton.setVisibility(View.VISIBLE);
			if (allFriends.size() > 0) {
				ArrayList<FocusUser> searchList = new ArrayList<FocusUser>();
				for (FocusUser user : allFriends) {
					UserInfo UserInfo = user.mUserInfo;
					if (UserInfo != null) {
						// Case-sensitive substring test: keyword "an" keeps "Dana" but not "ANNA".
						// Users without UserInfo never match.
						if (UserInfo.nick.contains(keyword)) {
							searchList.add(user);
						}
					}
				}

				if (searchList.size() > 0) {
					// The adapter gets the keyword only in this branch; the no-match branch below
					// just empties the list.
					adapter.setKeyword(keyword);
					shownFriends.clear();
					shownFriends.addAll(searchList);
					adapter.refreshList();
				} else {
					shownFriends.clear();
					adapter.refreshList();
				}
			}
		} else {
			deleteButton.setVisibility(View.GONE);
			adapter.setKeyword((String) null);
			shownFriends.clear();
			shownFriends.addAll(allFriends);
			adapter.refreshList();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void bindFooter(EventBus.BusEvent event) {
		// Events that arrive while the activity is finishing are dropped.
		if (isFinishing()) {
			return;
		}
		switch (event.code) {
			case 307: {
				// showDialog or a missing payload counts as no data, so the list is cleared and
				// the empty view shown. Otherwise extraB is the full FocusUser list and replaces
				// what is shown; allFriends is not touched here.
				if (event.showDialog || (event.extraB == null)) {
					shownFriends.clear();
					adapter.refreshList();
					emptyView.setVisibility(View.VISIBLE);
				} else {
					shownFriends.clear();
					shownFriends.addAll((ArrayList<FocusUser>) event.extraB);
					adapter.refreshList();
					emptyView.setVisibility(View.GONE);
				}
			}
			break;
			case 306:
			case 308: {
				// Codes 306 and 308 carry a SparseArray of UserInfo keyed by uid.
				SparseArray<UserInfo> cacheMap = (SparseArray<UserInfo>) event.extraB;
				updateUserInfo(cacheMap);
			}
			break;
		}
	}

	/**
	 * Walks only shownFriends and replaces mUserInfo for each user whose uid is in cacheMap,
	 * refreshing just that row; users missing from the map keep their old info. Example: shown
	 * uids [5, 9] with a map holding 9 refresh row 1 only.
	 */
	private void updateUserInfo(SparseArray<UserInfo> cacheMap) {
		int size = shownFriends.size();
		for (int i = 0; i<size; ++i) {
			FocusUser user = shownFriends.get(i);
			UserInfo userInfo = cacheMap.get(user.mUid);
			if (userInfo != null) {
				user.mUserInfo = userInfo;
				adapter.refreshItem(i);
			}
		}
	}

	@Override
	public void onItemClick(View v, int position) {
		// position indexes shownFriends, the list the adapter shows, so it points at the right
		// user even after filtering.
		FocusUser focusUser = shownFriends.get(position);
		if (selectType == SELECT_TYPE_CHAT) {
			openChat(focusUser);
		} else if (focusUser.mUserInfo != null) {
			selector.show(this, focusUser.mUid, focusUser.mUserInfo.nick);
		}
	}
}
