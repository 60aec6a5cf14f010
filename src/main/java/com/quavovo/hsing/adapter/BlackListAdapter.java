/*
 * Shows a list of user ids as rows with an avatar, a nickname and an unblock button, and resolves
 * each id to a UserInfo while binding. Row taps open the user's page through
 * BlackListUserClickListener. Unblock taps go to NetworkCheckClickListener. Both listeners are
 * built with this adapter and read its context.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.StringProvider;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;

public class BlackListAdapter
extends BaseLoadMoreAdapter
{
/**
 * Package-visible: it inflates the rows here, and the click listeners built during binding read
 * it.
 */
Context context;
private ArrayList<Integer> userIds;

public BlackListAdapter(Context context, ArrayList<Integer> userIds)
{
this.context = context;
this.userIds = userIds;
// The base class gets the same list, and the cast in onBindItemViewHolder expects each item to be
// an Integer user id.
setItems(this.userIds);
}

@Override
protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType)
{
return new BlackListViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_black_list, parent, false));
}

@Override
protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position)
{
BlackListViewHolder blackListViewHolder = (BlackListViewHolder)viewHolder;
// The manager is asked for the user. A non-null result is used at once, and the callback is given
// this adapter and the holder.
UserInfo userInfo = UserInfoManager.getInstance().getUserInfoAsync(((Integer)getItem(position)).intValue(), new UserInfoCallback(this, blackListViewHolder), null);
if (userInfo != null) {
    com.quavovo.hsing.utils.image2.ImageLoader.getInstance().displayUrl(blackListViewHolder.iconView,userInfo.getSmallHeadImg(), com.quavovo.hsing.utils.image.ImageOptions.loginAvatarOptions);
  blackListViewHolder.nameView.setText(userInfo.nick);
  blackListViewHolder.deleteView.setOnClickListener(new NetworkCheckClickListener(this, userInfo));
  blackListViewHolder.itemView.setOnClickListener(new BlackListUserClickListener(this, userInfo));
} else {
  // With no user info yet, the row is blanked and both listeners are removed. A recycled holder
  // then shows no earlier user, and its taps do nothing.
  blackListViewHolder.iconView.setImageDrawable(null);
  blackListViewHolder.nameView.setText("");
  blackListViewHolder.deleteView.setOnClickListener(null);
  blackListViewHolder.itemView.setOnClickListener(null);
}
}

@Override
protected int getItemType(int position)
{
  // Every position reports the same type, so every row uses BlackListViewHolder.
  return -101;
}

class BlackListViewHolder
extends RecyclerView.ViewHolder
{
  RoundImageView1 iconView;
  TextView nameView;
  TextView deleteView;

  public BlackListViewHolder(View view)
  {
  super(view);
  this.iconView = ((RoundImageView1)view.findViewById(R.id.item_black_list_icon));
  this.nameView = ((TextView)view.findViewById(R.id.item_black_list_name));
  this.deleteView = ((TextView)view.findViewById(R.id.item_black_list_del));
  // The unblock label is set once per holder, not on each bind.
  this.deleteView.setText(StringProvider.getInstance().getString(R.string.unblack));
  }
}
}
