/*
 * Flattens the owner, manager and member lists into one rows list of ClanPeople and String section
 * titles, which the load-more base adapter shows. rebuild makes rows from the three lists and the
 * counts. The constructor, setCounts and refresh each call rebuild, so a change to the lists shows
 * only after one of them runs. The row type follows the element's class, and person rows go
 * through the createPeopleHolder and bindPeople hooks that ClanAdminAdapter overrides.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.ClanPeople;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A clan's people in sections: the owner, then "manager (n)" with the managers, then
 * "member (n)" with the members. The three lists belong to the screen, which changes them and then
 * calls refresh(); setCounts gives the section counts (which may be larger than the loaded
 * pages). A person's tap goes to the click listener with the ClanPeople as the view's tag.
 */
public class ClanMemberAdapter extends BaseLoadMoreAdapter<Object> {
    /**
     * Row types from getItemType: a String row is a section title, anything else a person.
     */
    private static final int TYPE_PEOPLE = 0;
    private static final int TYPE_HEADER = 1;

    final Context context;
    View.OnClickListener clickListener;
    /**
     * Kept only for getUserType; ClanAdminAdapter passes 2.
     */
    private final int userType;
    private final ArrayList<ClanPeople> owners;
    private final ArrayList<ClanPeople> admins;
    private final ArrayList<ClanPeople> members;
    /**
     * The one list handed to setItems; rebuild clears and refills it rather than replacing it.
     */
    private final ArrayList<Object> rows = new ArrayList<>();
    /**
     * Section counts from setCounts, shown when larger than the loaded list.
     */
    private int adminCount;
    private int memberCount;
    /**
     * False for ClanAdminAdapter, whose rows leave out the owners list.
     */
    private final boolean showOwners;

    public ClanMemberAdapter(Context context, View.OnClickListener clickListener, int userType,
                             ArrayList<ClanPeople> owners, ArrayList<ClanPeople> admins, ArrayList<ClanPeople> members,
                             int adminCount, int memberCount) {
        this(context, clickListener, userType, owners, admins, members, adminCount, memberCount, true);
    }

    /**
     * Package-private so ClanAdminAdapter can hide the owners; the public constructor shows them.
     */
    ClanMemberAdapter(Context context, View.OnClickListener clickListener, int userType,
                      ArrayList<ClanPeople> owners, ArrayList<ClanPeople> admins, ArrayList<ClanPeople> members,
                      int adminCount, int memberCount, boolean showOwners) {
        this.context = context;
        this.clickListener = clickListener;
        this.userType = userType;
        this.owners = owners;
        this.admins = admins;
        this.members = members;
        this.adminCount = adminCount;
        this.memberCount = memberCount;
        this.showOwners = showOwners;
        // Set before rebuild fills rows, so the adapter already holds the list it will show.
        setItems(rows);
        rebuild();
    }

    /** The clan's numbers of managers and members, for the section titles. */
    public void setCounts(int adminCount, int memberCount) {
        this.adminCount = adminCount;
        this.memberCount = memberCount;
        rebuild();
        notifyDataSetChanged();
    }

    public int getUserType() {
        return userType;
    }

    @Override
    public void refresh() {
        rebuild();
        super.refresh();
    }

    private void rebuild() {
        rows.clear();
        if (showOwners && owners != null) {
            rows.addAll(owners);
        }
        // A null or empty managers list gives no title at all, even when adminCount is above zero.
        if (admins != null && !admins.isEmpty()) {
            // The title number is the larger of the clan count and the loaded size, e.g.
            // adminCount 0 with 3 loaded managers gives (3); Locale.US keeps ASCII digits.
            rows.add(String.format(Locale.US, "%s (%d)", ResourceHelper.getInstance().getString(R.string.manager), Math.max(adminCount, admins.size())));
            rows.addAll(admins);
        }
        if (members != null && !members.isEmpty()) {
            // Same rule for members: memberCount 120 with 20 loaded gives (120).
            rows.add(String.format(Locale.US, "%s (%d)", ResourceHelper.getInstance().getString(R.string.clan_member), Math.max(memberCount, members.size())));
            rows.addAll(members);
        }
    }

    @Override
    protected int getItemType(int position) {
        Object row = getItem(position);
        return row instanceof String ? TYPE_HEADER : TYPE_PEOPLE;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        // Titles are TextViews built in code, not inflated.
        if (type == TYPE_HEADER) {
            TextView header = new TextView(parent.getContext());
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            header.setTextColor(Color.parseColor("#999999"));
            int padding = DensityUtils.dip2px(13.33f);
            header.setPadding(padding, DensityUtils.dip2px(10f), padding, DensityUtils.dip2px(4f));
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return createPeopleHolder(parent);
    }

    /**
     * Hook for the person row holder; ClanAdminAdapter returns its ItemHolder.
     */
    protected RecyclerView.ViewHolder createPeopleHolder(ViewGroup parent) {
        return new ClanPeopleAdapter.PeopleHolder(parent.getContext());
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = getItem(position);
        // String rows are titles; a person row is bound only when its holder is a PeopleHolder.
        if (row instanceof String) {
            ((TextView) holder.itemView).setText((String) row);
        } else if (holder instanceof ClanPeopleAdapter.PeopleHolder) {
            bindPeople((ClanPeopleAdapter.PeopleHolder) holder, (ClanPeople) row);
        }
    }

    /**
     * The default binding passes clickListener; ClanAdminAdapter overrides it and sets its own
     * click listener.
     */
    protected void bindPeople(ClanPeopleAdapter.PeopleHolder holder, ClanPeople people) {
        holder.bind(people, clickListener);
    }
}
