package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ActivityActivity;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.ListenersActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.activity.SearchFriendActivity;
import com.quavovo.hsing.activity.SessionClanActivity;
import com.quavovo.hsing.db.MessageStore;
import com.quavovo.hsing.model.ListenerItem;
import com.quavovo.hsing.model.MessageItem;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.ui.session.SessionCommentActivity;
import com.quavovo.hsing.ui.session.SessionFansActivity;
import com.quavovo.hsing.ui.session.SessionGiftActivity;
import com.quavovo.hsing.ui.session.SessionHiActivity;
import com.quavovo.hsing.ui.session.SessionListAdapter;
import com.quavovo.hsing.ui.session.SessionMessageManager;
import com.quavovo.hsing.ui.session.SessionNoticeActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ImMessageSender;
import com.quavovo.hsing.utils.ListenerManager;
import com.quavovo.hsing.utils.NotificationSettingHelper;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SessionItemComparator;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.FrameLayoutMsgView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 会话列表
 */
public class NewMsgListFragment extends BasicLazyLoadFragment implements SessionMessageManager.SessionMessageListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, ListenerManager.VipSongCallback {

    private ListView listView;
    private NoDataView2 emptyView;
    private SessionListAdapter sessionAdapter;

    private ArrayList<SessionItem> sessionItems;
    SessionMessageManager sessionManager;
    private TipDialog mDialog;
    private View headerView;

    private SessionItemComparator sessionComparator;

    private FrameLayoutMsgView talkView;
    private FrameLayoutMsgView goodView;
    private FrameLayoutMsgView giftView;
    FrameLayoutMsgView listenView;

    private int sessionId;
    private NotificationSettingHelper reminder;

    int sessionType;

    public NewMsgListFragment() {
        sessionComparator = new SessionItemComparator();
        sessionType = 0;
    }

    private void initEmptyView() {
        emptyView = (NoDataView2) getView().findViewById(R.id.empty);
        emptyView.setNoDataText(StringResolver.getInstance().getString(R.string.no_msg2));
        emptyView.setShowIcon(true);
        listView = (ListView) getView().findViewById(R.id.listview);
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    private void initAdapter() {
        sessionId = getActivity().getIntent().getIntExtra("extra_session_id", 0);
        sessionItems = new ArrayList<SessionItem>();
        if (sessionType != 1) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.head_message_item, listView, false);
            talkView = (FrameLayoutMsgView) headerView.findViewById(R.id.msg_talk);
            goodView = (FrameLayoutMsgView) headerView.findViewById(R.id.msg_good);
            giftView = (FrameLayoutMsgView) headerView.findViewById(R.id.msg_gift);
            listenView = (FrameLayoutMsgView) headerView.findViewById(R.id.msg_listen);
            talkView.setPicId(R.drawable.news_talk);
            goodView.setPicId(R.drawable.news_good);
            giftView.setPicId(R.drawable.icn_my_gift);
            listenView.setPicId(R.drawable.news_listeners);
            talkView.setTitle(HSingApplication.getResString(R.string.comment));
            goodView.setTitle(HSingApplication.getResString(R.string.praise));
            giftView.setTitle(HSingApplication.getResString(R.string.gift));
            listenView.setTitle(HSingApplication.getResString(R.string.recent_audience));

            talkView.setOnClickListener(this);
            goodView.setOnClickListener(this);
            giftView.setOnClickListener(this);
            listenView.setOnClickListener(this);
            listView.addHeaderView(headerView);
        }

        sessionAdapter = new SessionListAdapter(getActivity(), sessionItems);
        listView.setAdapter(sessionAdapter);
        sessionManager = SessionMessageManager.getInstance(getActivity().getApplicationContext());
        sessionManager.addListener(this);
        ListenerManager.getInstance().addCallback(this);
    }

    private void syncSessionIds() {
        ArrayList<Integer> sessionIds = new ArrayList<Integer>();
        for (SessionItem sessionItem : sessionItems)
            sessionIds.add(sessionItem.mUid);
        sessionManager.loadUserInfos(sessionIds);
    }

    private void showGuideIfNeeded() {
        FrameLayout bottom = listenView;
        if (bottom == null) {
            return;
        }
        int[] location = new int[2];
        bottom.getLocationOnScreen(location);
        if (location[1] <= 0) {
            return;
        }
        boolean showGuide = SettingsStore.getInstance().getBoolean("is_show_guide_audience_move", true);
        if (!showGuide)
            return;
        bottom.getViewTreeObserver().addOnGlobalLayoutListener(new NewMsgListGuideLayoutListener(this, location));
    }

    private void showReminder() {
        if (reminder == null) {
            reminder = new NotificationSettingHelper(getActivity());
        }
        reminder.show();
    }


    @Override
    public void onMessageDeleted(MessageItem messageItem) {
        sessionManager.refreshSessions();

    }


    //更新gift,good,talk的未读消息数通知
    @Override
    public void onSubSessionsLoaded(ArrayList<SessionItem> sessionItems) {
        if (sessionItems != null) {
            if (sessionType == 1) {
                ArrayList<SessionItem> filterItems = new ArrayList<>();
                for (SessionItem item : sessionItems) {
                    if (item.mType == 101 || item.mType == 106
                            || item.mType == 102 || item.mType == 103) {

                        switch (item.mType) {
                            case 102:
                                giftView.setTips(item.mUnReadCount);
                                giftView.setTag(item.mId);
                                break;
                            case 101:
                            case 106:
                                talkView.setTips(item.mUnReadCount);
                                talkView.setTag(item.mId);
                                break;
                            case 103:
                                goodView.setTips(item.mUnReadCount);
                                goodView.setTag(item.mId);
                                break;
                        }
                    } else
                        filterItems.add(item);
                }
                this.sessionItems.clear();
                this.sessionItems.addAll(filterItems);
                sessionAdapter.notifyDataSetChanged();
                syncSessionIds();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initEmptyView();
        initAdapter();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.msg_talk:
                if (talkView.getTag() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                intent = new Intent(getActivity(), SessionCommentActivity.class);
                intent.putExtra("extra_session_id", (int) talkView.getTag());
                ActivityLauncher.startActivity(getActivity(), intent);
                ReportUtil.setViewContent(v, "讯息-点击评论");
                break;
            case R.id.msg_good:
                if (goodView.getTag() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                intent = new Intent(getActivity(), SessionNoticeActivity.class);
                intent.putExtra("extra_session_id", (int) goodView.getTag());
                intent.putExtra("extra_activity", 0);
                ActivityLauncher.startActivity(getActivity(), intent);
                ReportUtil.setViewContent(v, "讯息-点击赞");
                break;
            case R.id.msg_gift:
                if (giftView.getTag() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                intent = new Intent(getActivity(), SessionGiftActivity.class);
                intent.putExtra("extra_session_id", (int) giftView.getTag());
                ActivityLauncher.startActivity(getActivity(), intent);
                ReportUtil.setViewContent(v, "讯息-点击礼物");
                break;
            case R.id.msg_listen:
                intent = new Intent(getActivity(), ListenersActivity.class);
                intent.putExtra("from_activity", 1);
                ActivityLauncher.startActivity(getActivity(), intent);
                ReportUtil.setViewContent(v, "讯息-点最近听众");
                break;
            default:
                sessionManager.refreshSessions();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        ListenerManager.getInstance().removeCallback(this);
        sessionManager.removeListener(this);
        sessionManager = null;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (sessionType == 1 || position != 0) {
            SessionItem item = sessionItems.get(position - listView.getHeaderViewsCount());
            Intent intent;
            switch (item.mType) {
                case 96:
                    intent = new Intent(getActivity(), SessionNoticeActivity.class);
                    intent.putExtra("extra_activity", 10);
                    break;
                case 95:
                    ReportUtil.setViewContent(view, "讯息-点击官方公告");
                    intent = new Intent(getActivity(), BaseWebViewActivity.class);
                    intent.putExtra("base_webview_url", AppUrls.announceUrl);
                    MessageStore.getInstance(
                            getActivity().getApplicationContext()).setUnreadCount(item.mId, 0);
                    break;
                case 97:
                    ReportUtil.setViewContent(view, "讯息-点击新的粉丝");
                    intent = new Intent(getActivity(), SessionFansActivity.class);
                    break;
                case 105:
                    ReportUtil.setViewContent(view, "讯息-点击附近的人");
                    intent = new Intent(getActivity(), SearchFriendActivity.class);
                    intent.putExtra("extra_pos", 1);
                    break;
                case 104:
                    ReportUtil.setViewContent(view, "讯息-点击热门活动");
                    intent = new Intent(getActivity(), ActivityActivity.class);
                    break;
                case 99:
                    intent = new Intent(getActivity(), SessionHiActivity.class);
                    break;
                default:
                    ReportUtil.setViewContent(view, "讯息-点击私信");
                    intent = new Intent(getActivity(), PrivateChatActivity.class);
                    intent.putExtra("opposite_uid", item.mUid);
                    break;
                case 94:
                    intent = new Intent(getActivity(), SessionClanActivity.class);
                    break;
            }
            intent.putExtra("extra_session_id", item.mId);
            ActivityLauncher.startActivity(getActivity(), intent);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int pos = position - ((ListView) parent).getHeaderViewsCount();
        if (pos < 0 || sessionItems.size() <= pos) {
            return true;
        }
        final SessionItem item = sessionItems.get(pos);
        if (item.mType == 101 ||
                item.mType == 106 ||
                item.mType == 102 ||
                item.mType == 103) {

        } else {
            if (mDialog == null) {
                mDialog = new TipDialog(getActivity());
                mDialog.setMessageGravity(Gravity.CENTER);
                mDialog.setTitle(StringResolver.getInstance().getString(R.string.tip_hsing));
                mDialog.setMessage(StringResolver.getInstance().getString(R.string.confirm_delete_this_msg));
                mDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.no), new NewMsgListCancelDialogListener(this));
            }
            mDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.yes), new NewMsgListDeleteConfirmListener(this, item));
            mDialog.show();
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sessionType == 1) {
            int unReadCount = MessageStore.getInstance(getActivity().getApplicationContext()).getUnreadCount();
            MessageStore.getInstance(getActivity().getApplicationContext()).setUnreadCount(sessionId, unReadCount);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        View friends = getCustomMenuItem(R.id.menu_friends);
        if (friends != null) {
            friends.setVisibility(View.VISIBLE);
        }
        View addFriends = getCustomMenuItem(R.id.menu_add_friends);
        if (addFriends != null) {
            addFriends.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sessionType == 0) {
            sessionManager.refreshSessions();
            sessionManager.refreshUnreadCounts();
        } else {
            sessionManager.refreshSubSessions();
        }
        ListenerManager.getInstance().requestUnreadCount(1);
        ImMessageSender.send(ImMessageSender.DEFAULT);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        if (visible) {
            showGuideIfNeeded();
            showReminder();
        }
    }

    @Override
    public void onSessionsChanged() {
        if(getActivity() == null || getActivity().isFinishing() || isDetached())
            return;
        if (sessionAdapter != null) {
            sessionAdapter.notifyDataSetChanged();
        }
        if (sessionItems.isEmpty()) {
            emptyView.showNoData();
        } else {
            emptyView.hideNoData();
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            sessionType = args.getInt("mSessionType");
        }
    }


    @Override
    public void onSessionAdded(SessionItem sessioniItem) {
        sessionManager.refreshSubSessions();
    }

    @Override
    public void onSessionRemoved(SessionItem sessionItem) {
        sessionManager.refreshSessions();
    }

    //总体通知
    @Override
    public void onSessionsLoaded(ArrayList<SessionItem> sessionItems) {
        if (sessionItems != null) {
            if (sessionType == 0) {
                ArrayList<SessionItem> filterItems = new ArrayList<>();
                for (SessionItem item : sessionItems) {
                    if (item.mType == 101 || item.mType == 106
                            || item.mType == 102 || item.mType == 103) {

                        switch (item.mType) {
                            case 102:
                                giftView.setTips(item.mUnReadCount);
                                giftView.setTag(item.mId);
                                break;
                            case 101:
                            case 106:
                                talkView.setTips(item.mUnReadCount);
                                talkView.setTag(item.mId);
                                break;
                            case 103:
                                goodView.setTips(item.mUnReadCount);
                                goodView.setTag(item.mId);
                                break;
                        }
                    } else
                        filterItems.add(item);
                }
                Collections.sort(filterItems, sessionComparator);
                this.sessionItems.clear();
                this.sessionItems.addAll(filterItems);
                sessionAdapter.notifyDataSetChanged();
                syncSessionIds();
            }
        }
    }


    @Override
    public void onMessageAdded(MessageItem messageItem) {

    }

    @Override
    public void onMessagesLoaded(ArrayList<MessageItem> messageItems) {

    }

    @Override
    public void onMessageReceived(MessageItem messageItem) {
        sessionManager.refreshSessions();
    }

    @Override
    public void onMessageSent(MessageItem messageItem) {
        sessionManager.refreshSessions();
    }

    @Override
    public void onMessagesAdded(ArrayList<MessageItem> messageItems) {
    }

    @Override
    public void onMessageUpdated(MessageItem messageItem) {
    }

    @Override
    public void onMessagesReceived(ArrayList<MessageItem> messageItems) {

    }

    @Override
    public void onMessagesDeleted(ArrayList<MessageItem> messageItems) {

    }

    @Override
    public void onMessagesUpdated(ArrayList<MessageItem> messageItems) {
    }

    @Override
    public void onListenerStateResult(boolean success, boolean updateCount, int op, int count) {
    }

    @Override
    public void onFansStateResult(boolean success, boolean updateCount, int op, int count) {
    }

    @Override
    public void onNewListenersResult(boolean success, int totalListenerCount, int newListenerCount,
                  ArrayList<ListenerItem> listeners) {
    }

    @Override
    public void onListenersPageResult(final int errCode, final int result, final int RevenueNoble, boolean more, long revenueP, ArrayList<ListenerItem> listeners) {
    }

    @Override
    public void onListenersResult(int errCode, int result, boolean more, long lastTime, ArrayList<ListenerItem> listeners) {
    }

    @Override
    public void onUnreadCountResult(boolean success, int result, int list_type) {
        if (getActivity() == null || getActivity().isFinishing() || !success) {
            return;
        }

        switch (list_type) {

            case 1:
                //设置消息页-最近听众 未读提示
                if (listenView != null) {
                    if (result <= 0) {
                        listenView.setTips(0);
                    } else {
                        listenView.setTips(result);
                    }

                }
                break;

            default:
                break;
        }
    }
}
