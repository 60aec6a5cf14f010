/*
 * Shows the user's message sessions in a list and opens the matching screen when one is tapped.
 * Data flows one way: a shared SessionListManager loads sessions and calls back into this
 * fragment, which copies them into sessionItems, refreshes the adapter and asks the manager for
 * the users behind them. The sessionType set through setArguments picks the mode: 0 loads and
 * syncs top-level sessions, 1 loads sub-sessions and stores an unread count when paused. Lifecycle
 * order matters, since views must be bound before initData attaches the adapter and registers the
 * callback, and onDestroy undoes that registration.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.activity.SessionClanActivity;
import com.quavovo.hsing.db.MessageStore;
import com.quavovo.hsing.model.MessageItem;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.ui.session.SessionCommentActivity;
import com.quavovo.hsing.ui.session.SessionFansActivity;
import com.quavovo.hsing.ui.session.SessionGiftActivity;
import com.quavovo.hsing.ui.session.SessionHiActivity;
import com.quavovo.hsing.ui.session.SessionListAdapter;
import com.quavovo.hsing.ui.session.SessionListManager;
import com.quavovo.hsing.ui.session.SessionNoticeActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ImMessageSender;
import com.quavovo.hsing.utils.SessionItemComparator;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class MsgListFragment
        extends Fragment
        implements SessionListManager.SessionPresenterCallback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    /**
     * Assigned in initData and set to null in onDestroy; every method that uses it assumes it runs
     * between those two points.
     */
    SessionListManager sessionManager;
    private SessionListAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps seeing the same list object.
     */
    private ArrayList<SessionItem> sessionItems;
    private ListView listView;
    private NoDataView2 emptyView;
    /**
     * Delete-confirmation dialog, built on the first long press and reused until onDestroy
     * dismisses it.
     */
    private TipDialog dialog;
    private SessionItemComparator comparator = new SessionItemComparator();
    /**
     * Read from the host activity's intent extra "extra_session_id", 0 when absent; used only to
     * store an unread count in sub-session mode.
     */
    private int sessionId;
    /**
     * 0 is top-level mode and 1 is sub-session mode; the value decides which manager callbacks are
     * accepted and what onResume and onPause do.
     */
    int sessionType = 0;

    public MsgListFragment() {

        this.sessionType = 0;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Must run after onCreateView, since it looks up views in getView(); item clicks and long
     * clicks are routed to this fragment.
     */
    private void initViews()
    {
        this.emptyView = ((NoDataView2) getView().findViewById(R.id.empty));
        this.emptyView.setNoDataText(StringResolver.getInstance().getString(R.string.no_msg));
        this.emptyView.setImageVisible(true);
        this.listView = ((ListView) getView().findViewById(R.id.listview));
        this.listView.setDivider(null);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
    }

    /**
     * Depends on initViews having set listView. Registering the callback last means the manager
     * can only report once the adapter exists.
     */
    private void initData()
    {
        this.sessionId = getActivity().getIntent().getIntExtra("extra_session_id", 0);
        this.sessionItems = new ArrayList();
        this.adapter = new SessionListAdapter(getActivity(), this.sessionItems);
        this.listView.setAdapter(this.adapter);
        this.sessionManager = SessionListManager.getInstance(getActivity().getApplicationContext());
        this.sessionManager.addCallback(this);
    }

    /**
     * Collects each item's mUid in list order, keeping duplicates, and asks the manager to fetch
     * the matching user infos.
     */
    private void sendSessionIds()
    {
        ArrayList uids = new ArrayList();
        Iterator iterator = this.sessionItems.iterator();
        while (iterator.hasNext())
        {
            SessionItem sessionItem = (SessionItem)iterator.next();
            uids.add(Integer.valueOf(sessionItem.mUid));
        }
        this.sessionManager.requestUserInfos(uids);
    }

    @Override
    public void onDataChanged()
    {
        // Ignores calls arriving while the activity is gone or finishing or the fragment is
        // detached, then redraws rows so newly fetched user info appears.
        if ((getActivity() == null) || (getActivity().isFinishing()) || (isDetached())) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMessageAdded(MessageItem messageItem) {}

    /**
     * Any message change reloads the whole session list rather than patching one row.
     */
    @Override
    public void onMessageChanged(MessageItem messageItem)
    {
        this.sessionManager.loadSessions();
    }

    @Override
    public void onMessagesLoaded(ArrayList<MessageItem> items) {}

    @Override
    public void onMoreMessagesLoaded(ArrayList<MessageItem> items) {}

    /**
     * A single session change reloads the sub-session list.
     */
    @Override
    public void onSessionItemChanged(SessionItem sessionItem)
    {
        this.sessionManager.loadSubSessions();
    }

    @Override
    public void onSessionRemoved(SessionItem sessionItem)
    {
        this.sessionManager.loadSessions();
    }

    @Override
    public void onMessageDeleted(MessageItem messageItem) {}

    /**
     * Only applies in top-level mode; items are sorted with the comparator before they replace the
     * list, and null input leaves the list unchanged.
     */
    @Override
    public void onSessionsLoaded(ArrayList<SessionItem> items)
    {
        if ((items == null) || (this.sessionType != 0)) {
            return;
        }
        Collections.sort(items, this.comparator);
        this.sessionItems.clear();
        this.sessionItems.addAll(items);
        this.adapter.notifyDataSetChanged();
        sendSessionIds();
    }

    /**
     * Sub-session counterpart of onSessionsLoaded: applies only when sessionType is 1 and keeps
     * the manager's order without sorting.
     */
    @Override
    public void onSessionsUpdated(ArrayList<SessionItem> items)
    {
        if ((items == null) || (this.sessionType != 1)) {
            return;
        }
        this.sessionItems.clear();
        this.sessionItems.addAll(items);
        this.adapter.notifyDataSetChanged();
        sendSessionIds();
    }

    @Override
    public void onHistoryLoaded(ArrayList<MessageItem> items) {}

    @Override
    public void onUnreadLoaded(ArrayList<MessageItem> items) {}

    @Override
    public void onPendingLoaded(ArrayList<MessageItem> items) {}

    /**
     * initViews has to come before initData, because initData attaches the adapter to the list
     * view that initViews looks up.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
    }

    /**
     * Reloads the top-level sessions.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        this.sessionManager.loadSessions();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_msg_list, container, false);
    }

    /**
     * Dismisses the dialog so its window does not outlive the fragment, then detaches from the
     * shared manager, which outlives this fragment.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (this.dialog != null)
        {
            this.dialog.dismiss();
            this.dialog = null;
        }
        this.sessionManager.removeCallback(this);
        this.sessionManager = null;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions include header views, so the header count is subtracted to index sessionItems;
        // with one header, position 3 maps to item 2.
        SessionItem sessionItem = this.sessionItems.get(position - ((ListView)parent).getHeaderViewsCount());
        Intent intent;
        // The session type picks the destination: 94 SessionClanActivity, 95 the web view, 96 and
        // 103 SessionNoticeActivity with extra_activity 10 and 0, 99 SessionHiActivity, 102
        // SessionGiftActivity, 101 and 106 SessionCommentActivity, 97 SessionFansActivity; any
        // other type opens a private chat with the other user's uid.
        switch (sessionItem.mType)
        {
            default:
                intent = new Intent(getActivity(), PrivateChatActivity.class);
                intent.putExtra("opposite_uid", sessionItem.mUid);
                break;
            case 94:
                intent = new Intent(getActivity(), SessionClanActivity.class);
                break;
            case 95:
                intent = new Intent(getActivity(), BaseWebViewActivity.class);
                intent.putExtra("base_webview_url", AppUrls.SESSION_WEB_URL);
                // Opening this session marks it read by setting its unread count to 0 before
                // leaving.
                MessageStore.getInstance(getActivity().getApplicationContext()).updateUnread(sessionItem.mId, 0);
                break;
            case 96:
                intent = new Intent(getActivity(), SessionNoticeActivity.class);
                intent.putExtra("extra_activity", 10);
                break;
            case 99:
                intent = new Intent(getActivity(), SessionHiActivity.class);
                break;
            case 103:
                intent = new Intent(getActivity(), SessionNoticeActivity.class);
                intent.putExtra("extra_activity", 0);
                break;
            case 102:
                intent = new Intent(getActivity(), SessionGiftActivity.class);
                break;
            case 101:
            case 106:
                intent = new Intent(getActivity(), SessionCommentActivity.class);
                break;
            case 97:
                intent = new Intent(getActivity(), SessionFansActivity.class);
        }
        // Every destination receives the session's id under the same key this fragment reads from
        // its own intent.
        intent.putExtra("extra_session_id", sessionItem.mId);
        ActivityLauncher.start(getActivity(), intent);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        SessionItem sessionItem = this.sessionItems.get(position - ((ListView)parent).getHeaderViewsCount());
        // Types 101, 102, 103 and 106 show no dialog; every other type asks for confirmation
        // before deleting. Returning true consumes the long press, so onItemClick does not also
        // fire.
        switch (sessionItem.mType)
        {
            default:
                if (this.dialog == null)
                {
                    this.dialog = new TipDialog(getActivity());
                    this.dialog.setGravity(17);
                    this.dialog.setTitle(StringResolver.getInstance().getString(R.string.tip_hsing));
                    this.dialog.setMessage(StringResolver.getInstance().getString(R.string.confirm_delete_this_msg));
                    this.dialog.setNegativeButton(StringResolver.getInstance().getString(R.string.no), new MsgListDialogCancelListener(this));
                }
                // The positive button is rebound on every long press so it deletes the session
                // just pressed, even though the dialog itself is reused.
                this.dialog.setPositiveButton(StringResolver.getInstance().getString(R.string.yes), new MsgListDeleteConfirmListener(this, sessionItem));
                this.dialog.show();
            case 106:
            case 101:
            case 102:
            case 103:
        }
        return true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // In sub-session mode, writes the count returned by getUnreadCount onto this fragment's
        // session id.
        if (this.sessionType == 1)
        {
            int unreadCount = MessageStore.getInstance(getActivity().getApplicationContext()).getUnreadCount();
            MessageStore.getInstance(getActivity().getApplicationContext()).updateUnread(this.sessionId, unreadCount);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // Requires the host's menu to contain menu_friends, because findItem returns null for a
        // missing id.
        menu.findItem(R.id.menu_friends).setVisible(true);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume()
    {
        super.onResume();
        // Top-level mode loads sessions and also syncs them; sub-session mode only reloads its
        // sub-sessions.
        if (this.sessionType == 0)
        {
            this.sessionManager.loadSessions();
            this.sessionManager.syncSessions();
        }
        else
        {
            this.sessionManager.loadSubSessions();
        }
        ImMessageSender.refresh(ImMessageSender.SESSION_TYPE);
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void setArguments(Bundle args)
    {
        super.setArguments(args);
        // args must not be null. A Bundle without "mSessionType" yields 0, which means
        // top-level mode.
        this.sessionType = args.getInt("mSessionType");
    }

    @Override
    public void onMessageUpdated(MessageItem messageItem)
    {
        this.sessionManager.loadSessions();
    }

    @Override
    public void onMessageSent(MessageItem messageItem)
    {
        this.sessionManager.loadSessions();
    }
}
