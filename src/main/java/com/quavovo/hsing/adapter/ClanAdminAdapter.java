package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.model.ClanPeople;

import java.util.ArrayList;

/**
 * Choosing the clan's new owner: the managers and the members (not the owner), in sections. A
 * tap on a visible row goes to the click listener with the ClanPeople as the view's tag
 * (VisibleClickListener).
 */
public class ClanAdminAdapter extends ClanMemberAdapter {

    public ClanAdminAdapter(Context context, View.OnClickListener clickListener,
                            ArrayList<ClanPeople> owners, ArrayList<ClanPeople> admins, ArrayList<ClanPeople> members) {
        super(context, clickListener, 2, owners, admins, members, 0, 0, false);
    }

    @Override
    protected RecyclerView.ViewHolder createPeopleHolder(ViewGroup parent) {
        return new ItemHolder(parent.getContext());
    }

    @Override
    protected void bindPeople(ClanPeopleAdapter.PeopleHolder holder, ClanPeople people) {
        holder.bind(people, null);
        holder.itemView.setOnClickListener(new VisibleClickListener((ItemHolder) holder, this));
    }

    /** A candidate's row. */
    static class ItemHolder extends ClanPeopleAdapter.PeopleHolder {
        ItemHolder(Context context) {
            super(context);
        }
    }
}
