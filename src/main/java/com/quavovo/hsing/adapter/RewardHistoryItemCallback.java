/*
 * Passes an item click from RewardHistoryUserAdapter on to RewardHistoryAdapter, handing the item
 * to the owner's onUserClick callback, which is looked up at each click.
 */
package com.quavovo.hsing.adapter;

import com.quavovo.hsing.model.RewardHistoryUserItem;

final class RewardHistoryItemCallback
    implements RewardHistoryUserAdapter.OnItemClickListener<RewardHistoryUserItem> {
  final RewardHistoryAdapter owner;

  RewardHistoryItemCallback(RewardHistoryAdapter owner) {
    this.owner = owner;
  }

  @Override public void onItemClick(RewardHistoryUserItem item) {
    owner.getCallback()
        .onUserClick(item);
  }
}
