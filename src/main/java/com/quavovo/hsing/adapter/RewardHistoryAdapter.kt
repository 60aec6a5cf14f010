/*
 * Lists reward history rankings, each row with a title, a date, a background picked by position
 * and its own nested list of users. Every bind creates a fresh RewardHistoryUserAdapter, wired
 * through RewardHistoryItemCallback to this adapter, and passes it the row's users along with the
 * row position.
 */
package com.quavovo.hsing.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.ItemHistoryRankBinding
import com.quavovo.hsing.model.RewardHistory
import com.quavovo.hsing.model.RewardHistoryUserItem

class RewardHistoryAdapter(val callback: UserItemCallback<RewardHistory.RewardHistoryItem>) :
    androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>(),
    View.OnClickListener {

    interface UserItemCallback<T> {
        fun onUserClick(item: RewardHistoryUserItem)
    }

    class HistoryRankViewHolder(convertView: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(convertView) {
        val binding: ItemHistoryRankBinding? = ItemHistoryRankBinding.bind(convertView)
    }

    private val items = ArrayList<RewardHistory.RewardHistoryItem>()

    /**
     * Replaces the whole list and redraws everything; the caller's list is copied, not kept.
     */
    fun setItems(datas: List<RewardHistory.RewardHistoryItem>) {
        items.clear()
        items.addAll(datas)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return HistoryRankViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_history_rank, parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onClick(v: View) {

    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val b = holder as HistoryRankViewHolder
        val item = items[position]
        val eb = b.binding as ItemHistoryRankBinding
        // The row's tag carries its item for the click handler.
        eb.root?.tag = item
        eb.root?.setOnClickListener(this)
        eb.tvHistoryRankTitle.text = item?.mTitle
        eb.tvHistoryRankTime.text = item?.mDate
        val callback2 = RewardHistoryItemCallback(this)
        val adapter = RewardHistoryUserAdapter(callback2)
        // Positions 0, 1 and 2 get the month, weekly and daily backgrounds; other positions set no
        // background here.
        when (position) {
            0 -> {
                eb.historyRankBgView.setBackgroundResource(R.drawable.ic_history_rank_month)

            }
            1 -> {
                eb.historyRankBgView.setBackgroundResource(R.drawable.ic_history_rank_weekly)
            }
            2 -> {
                eb.historyRankBgView.setBackgroundResource(R.drawable.ic_history_rank_daily)
            }

        }
        eb.rvHistoryRank.setHasFixedSize(true)
        eb.rvHistoryRank.layoutManager = LinearLayoutManager(eb.root?.context)
        // A new nested adapter replaces the old one on every bind, so a recycled row never shows
        // the previous row's users.
        eb.rvHistoryRank.adapter = adapter
        // mItems must not be null; the !! throws otherwise.
        val userItmes = item?.mItems!!
        adapter.setData(userItmes, position)
    }

}
