/*
 * Shows a session's clan notices in a list and lets the user act on them. onCreate registers with
 * the event bus for code 6822 and with ClanMsgManager, clears the session's unread count, builds
 * the list and asks the manager to load. Results arrive through onClanMessages and are appended to
 * clanMsgItems, which the adapter reads directly. Row buttons and taps call back into
 * onActionSelected, and long presses open a delete confirmation. Bus events update an answered
 * item both on screen and in the database.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.db.ClanMessageDatabase;
import com.quavovo.hsing.db.MessageStore;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.ClanMsgItem;
import com.quavovo.hsing.ui.session.ClanMsgAdapter;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.ClanMsgManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;

public class SessionClanActivity extends BasicActivity implements AdapterView.OnItemLongClickListener,
        OnIdValueListener, ClanMsgManager.ClanMsgListener, EventBus.Subscriber {


    /**
     * Backing list shared with clanMsgAdapter, which is built on this same list, so appending here
     * and calling notifyDataSetChanged is how rows appear. Positions from the list view and from
     * adapter callbacks index into it.
     */
    ArrayList<ClanMsgItem> clanMsgItems;
    ClanMsgAdapter clanMsgAdapter;
    private ListView listView;
    /**
     * Session whose unread count is reset on open; it is 0 when the starting intent carries no
     * extra_session_id.
     */
    private int sessionId;
    /**
     * Built on the first long press and reused after that.
     */
    private TipDialog optionsDialog;
    NoDataView2 emptyView;


    private void initViews() {
        clanMsgItems = new ArrayList<>();
        listView = (ListView) findViewById(R.id.ptr_recyclerview);
        // Passing this as the third argument makes the adapter report row button taps and row taps
        // to onActionSelected.
        clanMsgAdapter = new ClanMsgAdapter(this, clanMsgItems, this);
        listView.setDivider(null);
        listView.setAdapter(clanMsgAdapter);
        listView.setOnItemLongClickListener(this);
        emptyView = (NoDataView2) findViewById(R.id.empty);
        emptyView.setNoDataText(StringResolver.getInstance().getString(R.string.no_notice));
    }

    private void loadClanNotices() {
        ClanMsgManager.getInstance().loadClanMessages(0);
    }

    @Override
    public void onClanMessages(ArrayList<ClanMsgItem> msgList) {
        // New messages are appended and never replace what is already shown, so each callback
        // grows the list.
        if (msgList != null && !msgList.isEmpty()) {
            emptyView.setVisibility(View.INVISIBLE);
            clanMsgItems.addAll(msgList);
            clanMsgAdapter.notifyDataSetChanged();
        }
        // The empty view is shown only when nothing has been loaded at all. For example, a first
        // callback with null leaves the list empty and shows the view, while a later empty
        // callback after earlier messages keeps it hidden.
        if (clanMsgItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_clan);

        ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.clan_notice, retryListener);
        EventBus.getDefault().subscribe(this, new int[]{6822});
        ClanMsgManager.getInstance().addListener(this);
        Intent intent = getIntent();
        sessionId = intent.getIntExtra("extra_session_id", 0);
        MessageStore.getInstance(getApplicationContext()).setUnreadCount(sessionId, 0);

        initViews();

        // Loading comes last, because onClanMessages writes to clanMsgItems and emptyView, and
        // needs the listener registered and both of those built.
        loadClanNotices();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus and the manager from calling back into this finished screen.
        EventBus.getDefault().unsubscribe(this);
        ClanMsgManager.getInstance().removeListener(this);
        if (clanMsgItems != null) {
            clanMsgItems.clear();
            clanMsgItems = null;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Title, message and the No button are set only once. The Yes button is replaced on every
        // long press so that its listener carries the pressed position; for example, pressing row
        // 3 builds a delete listener for index 3.
        if (optionsDialog == null) {
            optionsDialog = new TipDialog(this);
            optionsDialog.setGravity(Gravity.CENTER);
            optionsDialog.setTitle(StringResolver.getInstance().getString(R.string.tip_hsing));
            optionsDialog.setMessage(StringResolver.getInstance().getString(R.string.delete_sure));
            optionsDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.no),
                    new SessionClanDismissListener(this));
        }
        optionsDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.yes),
                new ClanMsgDeleteDialogListener(this, i));
        optionsDialog.show();
        // Returning true consumes the long press, so the row does not also get a normal click.
        return true;
    }

    @Override
    public void onActionSelected(int actionId, int index) {
        if (actionId == R.id.msg_list_item_answer_agree_btn) {
            // Accept and reject send the same message id, clan id and applicant uid, and differ
            // only in the final flag.
            ClanMsgItem item = clanMsgItems.get(index);
            ClanManager.getInstance().replyJoinApply(item.mId, item.mClanId, item.mUid, true);
        } else if (actionId == R.id.msg_list_item_answer_reject_btn) {
            ClanMsgItem item = clanMsgItems.get(index);
            ClanManager.getInstance().replyJoinApply(item.mId, item.mClanId, item.mUid, false);
        } else if (actionId == R.id.session_clan_item) {
            ClanMsgItem item = clanMsgItems.get(index);
            // Sub types 1 and 2 open the user's space by uid. Every other sub type opens the
            // clan's space, and sub type 11 also asks for tab 0.
            if (item.mSubType != 1 &&
                    item.mSubType != 2) {
                // open clan page
                Intent intent = new Intent(SessionClanActivity.this, ClanSpaceActivity.class);
                intent.putExtra("extra_clan_id", item.mClanId);
                if (item.mSubType == 11) {
                    intent.putExtra("extra_default_tab_index", 0);
                }
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, UserSpaceActivity.class);
                intent.putExtra("uid", item.mUid);
                startActivity(intent);
            }
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Events can still arrive while the screen is closing; nothing is updated then.
        if (isFinishing()) {
            return;
        }

        // Errors are shown for every delivered event, before the code is checked.
        event.showErrorIfAny();
        // answer to a clan application
        if (event.code == 6822 && event.showToast) {
            // find the item which matches the message id
            for (ClanMsgItem item : clanMsgItems) {
                // payload holds the message id as an Integer, extraC the answer text and extraA
                // optional toast text. Only the first item with that id is updated. The change is
                // redrawn and also written to ClanMessageDatabase so that it persists.
                if (item.mId == ((Integer) event.payload).intValue()) {
                    item.mAnswer = (String) event.extraC;
                    if (!TextUtils.isEmpty((String) event.extraA)) {
                        AppToast.showText(getApplicationContext(), (CharSequence) event.extraA);
                    }
                    clanMsgAdapter.notifyDataSetChanged();
                    ClanMessageDatabase.getInstance(getApplicationContext()).updateMessage(item);
                    break;
                }
            }
        }
    }
}
