/*
 * Lists a clan's people in one of two modes, chosen by the "isChooseLeader" extra. In the normal
 * roster, tapping a person opens their space or a management menu, depending on the viewer's role.
 * In the choose-new-leader list, tapping asks the user to confirm a transfer. Pages of ten are
 * requested through ClanManager and arrive later as EventBus events in bindFooter, which sorts
 * each person by type into the owners, admins or members list and refreshes the adapter. Role
 * changes and removals reported by events 6811 and 6812 go through updateMemberRole, which keeps
 * the clan's adminNum and memberNum and the adapter's counts in step.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.adapter.ClanAdminAdapter;
import com.quavovo.hsing.adapter.ClanMemberAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.model.ClanPeople;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.ListDialogs;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.TipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Clan people info.
 */
public class ClanPeopleActivity extends BasicActivity implements LoadMoreListener, View.OnClickListener, EventBus.Subscriber {
    /**
     * Intent extra keys read in onCreate; the launcher must supply both, because onCreate reads
     * fields of each one straight away.
     */
    public static String EXTRA_CLAN = "extra_clan";
    public static String EXTRA_CLAN_USERINFO = "extra_clan_userinfo";
    Clan clan;
    Clan.ClanUserInfo clanUserInfo;
    int clanFid; //家族FID
    int userType;//用户在家族中的权限
    /**
     * Offset for the next page request and the key used to reject stale pages; it grows by the
     * size of each accepted page and is never reset here.
     */
    private int loadedCount = 0;
    private BaseLoadMoreAdapter adapter;
    private RecyclerView recyclerView;
    private NoDataView2 noDataView;
    /**
     * People go into these three lists by type as pages arrive: 2 to owners, 1 to admins, 0 to
     * members; a person of any other type is not kept.
     */
    private ArrayList<ClanPeople> owners;
    private ArrayList<ClanPeople> admins;
    private ArrayList<ClanPeople> members;
    private LoadingDialogView loadingView;
    /**
     * Kept so that onDestroy can dismiss a member menu that is still open.
     */
    CountdownDialog menuDialog;
    /**
     * Created on the first showMessageDialog call and reused by every later call.
     */
    private TipDialog messageDialog;
    private RelativeLayout searchLayout;

    /**
     * Choose-leader mode gets a ClanAdminAdapter; otherwise a ClanMemberAdapter also gets the
     * viewer's type and two counts, clan.adminNum - 1 and clan.memberNum - clan.adminNum, so
     * adminNum 3 and memberNum 20 give 2 and 17. It needs userType, clan and the three lists set
     * first.
     */
    private void createAdapter() {
        if (chooseLeaderMode) {
            adapter = new ClanAdminAdapter(this, this, owners, admins, members);
        } else {
            adapter = new ClanMemberAdapter(this, this, userType, owners, admins, members, clan.adminNum - 1, (clan.memberNum - clan.adminNum));
        }
    }

    private LinearLayout transferLayout;
    private HSingTextXView transferConditionTipTv;
    private HSingTextXView transferConditionTv;
    private HSingTextXView noDataTv;
    /**
     * Read from the launch intent in onCreate before initViews, because the adapter class, the
     * transfer panel, the page request and the click handling all branch on it.
     */
    boolean chooseLeaderMode;

    /**
     * Called only in choose-leader mode; sets up the transfer-condition panel that bindFooter
     * shows when the first load fails and nobody is listed.
     */
    private void bindViews() {
        transferLayout = (LinearLayout) findViewById(R.id.transfer_ll);
        noDataTv = (HSingTextXView) findViewById(R.id.no_data_tv);

        transferConditionTipTv = (HSingTextXView) findViewById(R.id.transfer_clan_condition_tip_tv);
        transferConditionTv = (HSingTextXView) findViewById(R.id.transfer_clan_condition_tv);
        transferConditionTipTv.setText(ResourceHelper.getInstance().getString(R.string.transfer_clan_condition_tip));
        transferConditionTv.setText(ResourceHelper.getInstance().getString(R.string.transfer_clan_condition));
        noDataTv.setText(ResourceHelper.getInstance().getString(R.string.no_member_to_transfer));
    }

    /**
     * The lists must exist before createAdapter receives them, and the adapter starts with no
     * further pages until the first result says otherwise.
     */
    public void initViews() {
        TextView tipText = (TextView) findViewById(R.id.tv_search);
        tipText.setText(ResourceHelper.getInstance().getString(R.string.search));
        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(new ClanPeopleSearchClickListener(this));
        owners = new ArrayList<>();
        admins = new ArrayList<>();
        members = new ArrayList<>();
        createAdapter();
        adapter.setLoadMoreListener(this);
        adapter.setHasMore(false);
        recyclerView = (RecyclerView) findViewById(R.id.clan_people_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        noDataView = (NoDataView2) findViewById(R.id.no_data_view);
        if (chooseLeaderMode) {
            bindViews();
        }
        noDataView.setNoDataText(R.string.no_data);
        noDataView.setOnClickListener(new ClanPeopleClickListener(this));
        loadingView = (LoadingDialogView) findViewById(R.id.loading_view);
    }

    /**
     * Asks for ten people starting at loadedCount; nothing comes back here, and the page reaches
     * bindFooter as one of the subscribed page events.
     */
    public void loadMembers() {
        if (chooseLeaderMode) {
            ClanManager.getInstance().fetchLeaderMembers(clanFid, loadedCount, 10, 1);
        } else {
            ClanManager.getInstance().fetchMembers(clanFid, loadedCount, 10, 1);
        }
    }


    @Override
    public void onLoadMore() {
        loadMembers();
    }

    private final int requestCode = 6;

    @Override
    protected void onActivityResult(int requestCodeReceive, int resultCode, Intent data) {
        super.onActivityResult(requestCodeReceive, resultCode, data);
        // Only results for request code 6 are handled; a returned "user" extra is passed on as the
        // selection, and returnSelectedUser ignores a null person or one with uid 0.
        if (requestCodeReceive == requestCode) {
            if (data != null) {
                ClanPeople user = (ClanPeople) data.getSerializableExtra("user");
                returnSelectedUser(user);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each item view carries its ClanPeople as the tag.
        ClanPeople user = (ClanPeople) v.getTag();
        if (chooseLeaderMode) {//选择新族长，点击弹出转让确认
            showTransferConfirm(user);
        } else {
            // Tapping oneself always opens one's own user space, whatever the viewer's role.
            if (user.getUid() == HSingApplication.getInstance().getUid()) {//跳转到自己的个人空间
                Intent intent = new Intent(this, UserSpaceActivity.class);
                intent.putExtra("uid", user.getUid());
                ActivityLauncher.launch(this, intent);
                return;
            }
            // A type 1 viewer can only open the space of type 1 or 2 people and gets the menu for
            // everyone else; a type 2 viewer gets the menu for anyone; any other type can only
            // open spaces.
            switch (userType) {
                case 1:
                    if (user.getType() == 2 || user.getType() == 1) {
                        Intent intent = new Intent(this, UserSpaceActivity.class);
                        intent.putExtra("uid", user.getUid());
                        ActivityLauncher.launch(this, intent);
                    } else {
                        showMemberMenu(user);
                    }
                    break;
                case 2:
                    showMemberMenu(user);
                    break;
                default:
                    Intent intent = new Intent(this, UserSpaceActivity.class);
                    intent.putExtra("uid", user.getUid());
                    ActivityLauncher.launch(this, intent);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_people);
        // Subscribed before the first load so that its result reaches bindFooter; onDestroy
        // unsubscribes.
        EventBus.getDefault().subscribe(this, new int[]{6804, 6811, 6830, 6812});
        // Must be read before initViews, since the adapter class and the transfer panel depend on
        // it.
        chooseLeaderMode = getIntent().getBooleanExtra("isChooseLeader", false);
        if (chooseLeaderMode) {
            ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.choose_member_transfer_clan, retryListener);
        } else {
            ToolbarHelper.showBackTitleRes(getToolbar(), this, R.string.clan_people, retryListener);
        }
        // Both extras must be present; userType and clanFid are copied out before initViews, which
        // needs them.
        clan = (Clan) getIntent().getSerializableExtra(EXTRA_CLAN);
        clanUserInfo = (Clan.ClanUserInfo) getIntent().getSerializableExtra(EXTRA_CLAN_USERINFO);
        userType = clanUserInfo.type;
        clanFid = clan.fid;
        initViews();
        // The loading view is hidden by the next event bindFooter receives, whether it succeeded
        // or not.
        loadingView.show();
        loadMembers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No help menu is shown in choose-leader mode.
        if (chooseLeaderMode) {
            return false;
        }
        getMenuInflater().inflate(R.menu.menu_question, menu);
        menu.findItem(R.id.menu_question).setTitle(ResourceHelper.getInstance().getString(R.string.question));
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps late page or role events from touching the views of a destroyed
        // activity.
        EventBus.getDefault().unsubscribe(this);
        if (menuDialog != null) {
            menuDialog.dismiss();
            menuDialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_question) {
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", AppUrls.familyPermissionUrl);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Confirm dialog naming the chosen person: cancel goes to a ClanPeopleDialogListener, and
     * confirm hands the person to ClanPeopleTransferConfirmListener.
     */
    private void showTransferConfirm(final ClanPeople user) {
        final ItemSelectListener backClickListener = new ClanPeopleDialogListener(this);

        final ItemSelectListener clickListener = new ClanPeopleTransferConfirmListener(this, user);

        StringBuilder sb = new StringBuilder();
        sb.append(StringUtils.format2(
                ResourceHelper.getInstance().getString(R.string.ensure_transfer_tip), user.nick));
        TipDialog dialog = buildConfirmDialog(sb.toString(),
                ResourceHelper.getInstance().getString(R.string.cancel),
                ResourceHelper.getInstance().getString(R.string.confirm), backClickListener, clickListener);
        dialog.show();
    }

    /**
     * The role entry appears only when the viewer is type 2; it reads remove-leader for a type 1
     * person and set-leader for anyone else. With it the menu has four entries, without it three,
     * so "remove user" moves up one place.
     */
    private void showMemberMenu(final ClanPeople user) {
        List<ListDialogs.ListItem> list = new ArrayList<>();
        list.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.see_user_space), false, 0));
        if (userType == 2) {
            //群主可以对群成员进行操作
            if (user.getType() == 1) {
                list.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.remove_leader2), false, 0));
            } else {
                list.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.set_leader2), false, 0));
            }
        }
        list.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.remove_user), false, 0));
        list.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.cancel), false, 0));
        // Stored in menuDialog so that onDestroy can dismiss it.
        menuDialog = ListDialogs.createTitledListDialog(this, list, true, user.getNick(), new ClanPeopleMenuItemClickListener(this, user));
        menuDialog.show();
    }

    private TipDialog buildConfirmDialog(String message, String negativeText, String positiveText, ItemSelectListener negativeSelectListener, ItemSelectListener positiveSelectListener) {
        TipDialog dialog = new TipDialog(this);
        dialog.setGravity(Gravity.CENTER);
        dialog.setMessage(message);
        dialog.setTitle(ResourceHelper.getInstance().getString(R.string.tip));
        dialog.setNegativeButton(negativeText, negativeSelectListener);
        dialog.setPositiveButton(positiveText, positiveSelectListener);
        return dialog;
    }


    /**
     * Returns the choice with result code 7 inside the launch intent and closes the activity; a
     * null person or uid 0 leaves it open.
     */
    public void returnSelectedUser(ClanPeople user) {
        if (user != null && user.uid != 0) {
            Intent intent = getIntent();
            intent.putExtra("user", user);
            setResult(7, intent);
            finish();
        }
    }

    /**
     * 族长操作族员的提示框
     */
    final void showMessageDialog(String message, final int op, final int targetUid, final boolean isAdmin) {
        // The dialog and its negative button are built once; later calls only replace the message
        // and the positive listener, so confirming acts on the latest op, targetUid and isAdmin.
        if (messageDialog == null) {
            messageDialog = new TipDialog(this);
            messageDialog.setGravity(Gravity.CENTER);
            messageDialog.getWindow().setType(99);
            // Neither back nor an outside touch dismisses it, so the user must press one of its
            // two buttons.
            messageDialog.setCancelable(false);
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.i_think), new ClanPeopleDialogCallback(this));
        }
        messageDialog.setMessage(message);
        messageDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.ok), new ClanPeopleMemberConfirmListener(this, op, targetUid, isAdmin));
        messageDialog.show();
    }

    @Override
    public void bindFooter(EventBus.BusEvent busEvent) {
        // Runs first for every event, including a null one, which ends the initial loading view.
        loadingView.hide();
        if (busEvent == null) {
            return;
        }
        switch (busEvent.code) {
            case 6804:
            case 6830: {
                // A failed page shows an empty state only when nothing has been loaded yet; in
                // choose-leader mode that state is the transfer panel instead of noDataView.
                if (!busEvent.success) {
                    if (owners.isEmpty() && admins.isEmpty() && members.isEmpty()) {
                        if (chooseLeaderMode) {
                            transferLayout.setVisibility(View.VISIBLE);
                        } else {
                            noDataView.showEmpty();
                        }
                    }
                    return;
                }
                // This local list shadows the members field, so this.members below refers to the
                // field.
                ArrayList<ClanPeople> members = (ArrayList<ClanPeople>) (busEvent.extraB);
                // payload holds the offset the page was requested at; a page whose offset differs
                // from loadedCount is dropped, such as a late answer for offset 0 after
                // loadedCount has reached 10.
                int myLoadIndex = (Integer) busEvent.payload;
                if (myLoadIndex != loadedCount) {//不是当前页
                    return;
                }
                loadedCount += members.size();
                for (int i = 0; i < members.size(); i++) {
                    ClanPeople people = members.get(i);
                    if (people.getType() == 2) {
                        owners.add(people);
                    } else if (people.getType() == 1) {
                        admins.add(people);
                    } else if (people.getType() == 0) {
                        this.members.add(people);
                    }
                }
                // A short page ends paging: a page of 7 people stops further loads, while exactly
                // 10 allows another request at the new offset.
                if (members.size() < 10) {
                    adapter.setHasMore(false);
                } else {
                    adapter.setHasMore(true);
                }
                adapter.refresh();
            }
            break;
            case 6811:
            case 6812: {
                if (!busEvent.success) {
                    return;
                }
                // payload is the target uid and extraB the result, where only 1 counts as success.
                int userId = (Integer) busEvent.payload;
                int opReturn = (Integer) busEvent.extraB;
                if (opReturn == 1) {
                    // Event 6811 carries the op type in extraA and maps it to updateMemberRole
                    // type 0 or 1; event 6812 carries in extraA whether the removed person was an
                    // admin.
                    if (busEvent.code == 6811) {
                        int opType = (Integer) busEvent.extraA;
                        if (opType == 0) {//移除管理员权限
                            AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.remove_leader2_success));
                            updateMemberRole(userId, 0, true);
                        } else {//给予管理员
                            AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.set_leader2_success));
                            updateMemberRole(userId, 1, false);
                        }
                    } else {
                        boolean isAdmin = (Boolean) busEvent.extraA;
                        AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.remove_member_success));
                        updateMemberRole(userId, 2, isAdmin);
                    }
                } else {
                    AppToast.showText(this, ResourceHelper.getInstance().getString(R.string.deal_error));
                }
            }
            break;
        }
    }

    /**
     * optype 0 moves an admin to the members list, 1 moves a member to the admins list, and 2
     * removes the person; other values do nothing. For 0 and 1, a uid that is not in the expected
     * list changes nothing.
     */
    public void updateMemberRole(int uid, int optype, boolean wasAdmin) {
        if (optype == 0) {
            for (ClanPeople clanPeople : admins) {
                if (clanPeople.getUid() == uid) {
                    clanPeople.setType(0);
                    // Returning right after the removal stops the for-each loop from advancing
                    // over the list it just changed, which would throw
                    // ConcurrentModificationException.
                    admins.remove(clanPeople);
                    members.add(clanPeople);
                    clan.adminNum--;
                    // The cast holds only outside choose-leader mode, where createAdapter built a
                    // ClanMemberAdapter; the counts come from the updated adminNum, so adminNum
                    // going from 3 to 2 with memberNum 20 gives 1 and 18.
                    if (!chooseLeaderMode) {
                        ((ClanMemberAdapter) adapter).setCounts(clan.adminNum - 1, (clan.memberNum - clan.adminNum));
                    }
                    adapter.refresh();
                    return;
                }
            }
        } else if (optype == 1) {
            for (ClanPeople clanPeople : members) {
                if (clanPeople.getUid() == uid) {
                    clanPeople.setType(1);
                    members.remove(clanPeople);
                    admins.add(clanPeople);
                    clan.adminNum++;
                    if (!chooseLeaderMode) {
                        ((ClanMemberAdapter) adapter).setCounts(clan.adminNum - 1, (clan.memberNum - clan.adminNum));
                    }
                    adapter.refresh();
                    return;
                }
            }
        } else if (optype == 2) {
            if (wasAdmin) {
                for (ClanPeople clanPeople : admins) {
                    if (clanPeople.getUid() == uid) {
                        // Breaking right after the removal avoids advancing the iterator over the
                        // changed list.
                        admins.remove(clanPeople);
                        clan.adminNum--;
                        break;
                    }
                }
            } else {
                for (ClanPeople clanPeople : members) {
                    if (clanPeople.getUid() == uid) {
                        members.remove(clanPeople);
                        break;
                    }
                }
            }
            // memberNum drops even when the uid was not found, while adminNum drops only when an
            // admin entry was removed.
            clan.memberNum--;
            if (!chooseLeaderMode) {
                ((ClanMemberAdapter) adapter).setCounts(clan.adminNum - 1, (clan.memberNum - clan.adminNum));
            }
            adapter.refresh();
        }
    }

}
