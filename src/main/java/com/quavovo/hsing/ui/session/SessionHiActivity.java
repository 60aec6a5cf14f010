package com.quavovo.hsing.ui.session;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;

/**
 * The "say hi" box of the message page: the chat sessions with users the current user does not
 * follow. A row opens the chat; a long press offers to delete the session. The list follows the
 * session store (SessionListManager). Optional extra "title" names the screen.
 */
public class SessionHiActivity extends BasicActivity implements SessionListManager.SessionPresenterCallback {

    private final ArrayList<SessionItem> sessions = new ArrayList<>();
    private HiAdapter adapter;
    private NoDataView2 emptyView;
    private TipDialog deleteDialog;
    private SessionListManager listManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_notice);
        String title = getIntent().getStringExtra("title");
        ToolbarHelper.showBackTitle(getToolbar(), this, title == null ? "" : title, retryListener);
        emptyView = findViewById(R.id.empty);
        emptyView.setNoDataText(ResourceHelper.getInstance().getString(R.string.no_msg));
        RecyclerView recyclerView = findViewById(R.id.notice_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HiAdapter();
        recyclerView.setAdapter(adapter);
        listManager = SessionListManager.getInstance(getApplicationContext());
        listManager.addCallback(this);
        listManager.loadSubSessions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listManager.removeCallback(this);
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    @Override
    public void onSessionsUpdated(ArrayList<SessionItem> subSessions) {
        sessions.clear();
        for (SessionItem item : subSessions) {
            if (item.mUid != 0 && !UserRelationManager.getInstance().isFocused(item.mUid)) {
                sessions.add(item);
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onSessionsChanged(ArrayList<SessionItem> all) {
        listManager.loadSubSessions();
    }

    private void openChat(SessionItem item) {
        Intent intent = new Intent(this, PrivateChatActivity.class);
        intent.putExtra("opposite_uid", item.mUid);
        ActivityLauncher.startActivity(this, intent);
    }

    private void confirmDelete(SessionItem item) {
        if (deleteDialog == null) {
            deleteDialog = new TipDialog(this);
            deleteDialog.setGravity(Gravity.CENTER);
            deleteDialog.setTitle(ResourceHelper.getInstance().getString(R.string.tip_hsing));
            deleteDialog.setMessage(ResourceHelper.getInstance().getString(R.string.delete_sure));
            deleteDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.no), (dialog, which) -> dialog.cancel());
        }
        deleteDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.yes), (dialog, which) -> {
            dialog.cancel();
            listManager.deleteSession(1, item);
        });
        deleteDialog.show();
    }

    private final class HiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = SessionListAdapter.newRow(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SessionItem item = sessions.get(position);
            SessionListAdapter.bindRow(holder.itemView, item);
            holder.itemView.setOnClickListener(v -> openChat(item));
            holder.itemView.setOnLongClickListener(v -> {
                confirmDelete(item);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return sessions.size();
        }
    }
}
