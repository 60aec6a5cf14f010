/*
 * Right-hand drawer that lists the room's audience. Users are cached in allUsers and copied into
 * displayedUsers, the adapter's list, only by refreshDisplayedUsers, which runs when the drawer
 * opens or when addOnlineUsers adds new users. replaceUsers overwrites the cache only while
 * syncEnabled is true. The drawer callbacks keep syncEnabled false while the drawer is open or
 * partly dragged, so the shown list does not change under the user. Scrolling to the end asks
 * RoomFacade for the next page, and tapping a row opens a user menu or a user card through the
 * presenter.
 */
package com.quavovo.hsing.views;

import JNI.pack.RoomFacade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.adapter.KRoomUserAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class KRoomDrawerLayout extends DrawerLayout implements AdapterView.OnItemClickListener, LoadMoreListener, DrawerLayout.DrawerListener {
	private ArrayList<KRoomUserInfo> allUsers;
	/**
	 * The adapter is built on this list, so refreshDisplayedUsers edits it in place and the
	 * adapter keeps the same reference.
	 */
	private ArrayList<KRoomUserInfo> displayedUsers;
	private KRoomUserAdapter adapter;
	private boolean syncEnabled = true;
	private TextView onlineCountView;
	private Context context;
	private KRoomPresenter presenter;

	public KRoomDrawerLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * Finds the count label and the list by id, so these child views must already exist. For XML
	 * inflation that holds in onFinishInflate, which calls this method.
	 */
	private void initViews() {
		addDrawerListener((DrawerLayout.DrawerListener) this);
		allUsers = new ArrayList<>();
		displayedUsers = new ArrayList<>();
		adapter = new KRoomUserAdapter(displayedUsers);
		adapter.setHasMore(true);
		adapter.setLoadMoreListener(this);
		adapter.setOnItemClickListener(this);

		onlineCountView = findViewById(R.id.right_menu_online_tv);
		onlineCountView.setText(
				String.format(
						Locale.US,
						ResourceHelper.getInstance().getString(R.string.online_num_d),
						0));
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.right_menu_listview);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);
	}

	private void refreshDisplayedUsers() {
		displayedUsers.clear();
		displayedUsers.addAll(allUsers);
		adapter.refresh();
		// More pages exist while fewer users are shown than RoomFacade reports. For example, 40
		// shown of 55 keeps load-more on, and 55 of 55 turns it off.
		if (displayedUsers.size() < RoomFacade.getUserNum()) {
			adapter.setHasMore(true);
		} else {
			adapter.setHasMore(false);
		}
	}

	/**
	 * Add list of users that joined the room to cached list and display list.
	 * @param list a set of users that joined the room.
	 */
	public void addOnlineUsers(List<KRoomUserInfo> list) {
		onlineCountView.setText(String.format(
				Locale.US,
				ResourceHelper.getInstance().getString(R.string.online_num_d),
				RoomFacade.getUserNum()));
		boolean uniqueUser;
		List<KRoomUserInfo> siftedList = new ArrayList<>();
		// Keeps only users whose uid is not yet in allUsers. Uids are not compared within the list
		// itself, so a uid given twice in one call is added twice.
		for (KRoomUserInfo user : list) {
			uniqueUser = true;
			for (int i = 0; i < allUsers.size(); i++) {
				if (allUsers.get(i).getUid() == user.getUid()) {
					uniqueUser = false;
					break;
				}
			}
			if (uniqueUser) {
				siftedList.add(user);
			}
		}
		// If no user was new, load-more stops and the shown list is left as it was.
		if (siftedList.size() == 0) {
			adapter.setHasMore(false);
			return;
		}
		allUsers.addAll(siftedList);
		refreshDisplayedUsers();
	}

	/**
	 * replace the cached list of users that joined the room,
	 * unless the drawer is open or being dragged.
	 * @param list a set of users that joined the room.
	 */
	public void replaceUsers(final List<KRoomUserInfo> list) {
		// Only the cache changes; the shown list picks up the change at the next
		// refreshDisplayedUsers.
		if (syncEnabled) {
			allUsers.clear();
			allUsers.addAll(list);
		}
	}

	/** The room's user list arrived, as replaceUsers. */
	public void updateUsers(List<KRoomUserInfo> list) {
		replaceUsers(list);
	}

	/** A page of the room's users arrived (the one onLoadMore asks for): added as addOnlineUsers. */
	public void updateSeats(List<?> users) {
		addOnlineUsers((List<KRoomUserInfo>) users);
	}

	/** Opens the drawer on the given side (a Gravity). */
	public void openPanel(int gravity) {
		openDrawer(gravity);
	}

	/** Closes the drawer on the given side (a Gravity). */
	public void closePanel(int gravity) {
		closeDrawer(gravity);
	}

	/** The room closes: the drawer stops listening and drops its users. */
	public void release() {
		unregisterDrawerListener();
		allUsers.clear();
		displayedUsers.clear();
		adapter.refresh();
	}

	public void unregisterDrawerListener() {
		removeDrawerListener((DrawerLayout.DrawerListener) this);
	}

	/**
	 * Pages continue from the number of users already shown, 20 at a time; with 40 shown it asks
	 * for offset 40 and count 20.
	 */
	@Override
	public void onLoadMore() {
		int offset = displayedUsers.size();
		int count = 20;
		RoomFacade.getUserListMore(offset, count);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * The presenter must be set through setPresenter before a row is tapped. The row's uid is
	 * looked up again in RoomFacade so that the current info is used. The menu opens only when the
	 * mic is on, the channel is joined and the user is not the local user from
	 * RoomFacade.getMyUid; otherwise the card opens. Every return path records the click with
	 * trackListView.
	 */
	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ReportUtil.setViewContent(view, "K房页面-观众列表点击头像");
		KRoomUserInfo user = displayedUsers.get(position);
		if (user == null) {
			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			return;
		}
		presenter.prepareUserInfo();

		KRoomUserInfo userInfo = RoomFacade.getUserInfo(user.getUid());
		if (userInfo == null) {
			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			return;
		}
		if (RoomModuleHub.getAgoraService().isMicOn()
				&& RoomModuleHub.getAgoraService().isChannelJoined()
				&& userInfo.getUid() != RoomFacade.getMyUid()) {
			presenter.showUserMenu(userInfo);
		} else {
			presenter.showUserCard(userInfo);
		}
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	/**
	 * Turns both specs into EXACTLY with the offered sizes. The layout then fills what its parent
	 * offers, and DrawerLayout, which expects exact specs, can be measured inside parents that
	 * pass other modes.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(widthSpec, heightSpec);
	}

	public KRoomDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPresenter(KRoomPresenter presenter) {
		this.presenter = presenter;
	}

	/**
	 * Sync is allowed only at an offset of exactly zero, when the drawer is fully closed; any
	 * partial drag blocks replaceUsers.
	 */
	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		syncEnabled = slideOffset == 0f;
	}

	@Override
	public void onDrawerStateChanged(int newState) {

	}

	/**
	 * Freezes the cache, then updates the count and shows the cached users before recording the
	 * open event.
	 */
	@Override
	@SensorsDataInstrumented
	public void onDrawerOpened(View drawerView) {
		syncEnabled = false;
		onlineCountView.setText(String.format(
				Locale.US,
				ResourceHelper.getInstance().getString(R.string.online_num_d),
				RoomFacade.getUserNum()));
		refreshDisplayedUsers();
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("click_content", "K房页面-点击查看观众列表");
		ReportUtil.trackAppClick(hashMap);
		SensorsDataAutoTrackHelper.trackDrawerOpened(drawerView);
	}

	/**
	 * Re-enables replaceUsers; the shown rows keep their contents until the next refresh.
	 */
	@Override
	@SensorsDataInstrumented
	public void onDrawerClosed(View drawerView) {
		syncEnabled = true;
		SensorsDataAutoTrackHelper.trackDrawerClosed(drawerView);

	}
}
