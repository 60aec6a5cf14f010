/*
 * Shows a ranked list of reward-history users, one row per item in list order, with each rank
 * taken from the row's position. setData replaces the list and the rank style together and
 * refreshes every row. onBindViewHolder fills each row through the view binding kept on
 * RewardHistoryHolder and passes row taps to the callback.
 */
package com.quavovo.hsing.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.ItemHistoryRankSubBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.DrawableHelper
import com.quavovo.hsing.model.RewardHistoryUserItem
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.StringUtils

class RewardHistoryUserAdapter(val callback: OnItemClickListener<RewardHistoryUserItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val data = mutableListOf<RewardHistoryUserItem>()
    private var rankType = 0    //0：头像显示排名框；其他：显示排名图标


    /**
     * Copies the caller's list, so later changes to it reach the adapter only through another
     * setData.
     */
    fun setData(data: MutableList<RewardHistoryUserItem>, rankType: Int) {
        this.data.clear()
        this.data.addAll(data)
        this.rankType = rankType
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.item_history_rank_sub, parent, false)
        return RewardHistoryHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size;
    }

    /**
     * Both rank branches set the frame, margin and icon visibility, since a recycled row may still
     * carry the other style.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var rewardHistoryHolder = holder as RewardHistoryHolder
        val historyUserItem = data.get(position)
        val binding = rewardHistoryHolder.binding as ItemHistoryRankSubBinding
        rewardHistoryHolder.binding?.root?.tag = historyUserItem
        rewardHistoryHolder.binding?.root?.setOnClickListener { callback.onItemClick(historyUserItem) }

        //头像
        val headPortrait = binding.headPortraitView
        headPortrait.setUser(historyUserItem?.mUserInfo)
        //排名
        val layout = binding.nickLayout
        val layoutParams = layout.layoutParams as ConstraintLayout.LayoutParams
        // Rank is position + 1. In icon mode the drawable is looked up by name, so position 0
        // looks up rank_1.
        if (rankType == 0) {
            headPortrait.setHasRankFrame(true)
            headPortrait.showPastFrame(position + 1);
            layoutParams.marginStart = DensityUtils.dpToPx(18f)
            binding.ivHistoryRank.visibility = View.GONE
        } else {
            headPortrait.setHasRankFrame(false)
            binding.ivHistoryRank.visibility = View.VISIBLE
            layoutParams.marginStart = DensityUtils.dpToPx(8f)
            val iconId = DrawableHelper.getDrawableResId("rank_" + (position + 1))
            binding.ivHistoryRank.setImageResource(iconId)
        }
        // Assigning the changed params back makes the view apply the new margin.
        binding.nickLayout.layoutParams = layoutParams

        //昵称
        binding.nickLayout.setUserInfo(historyUserItem?.mUserInfo)
        //魅力
        binding.tvHistoryRankCharm.text = "${historyUserItem?.mCharm}"
        //奖励
        binding.tvHistoryRankReward.text = StringUtils.format2(HSingApplication.getStringById(R.string.reward_num), historyUserItem?.mAward
        )

        // Hides the divider only on the last row of a list with more than one row, so a single row
        // keeps it. Example: with 3 rows, only position 2 has no divider.
        if (data.size > 1 && position == data.size - 1) {
            binding.viewLineHistoryRank.visibility = View.GONE
        } else {
            binding.viewLineHistoryRank.visibility = View.VISIBLE
        }
    }

    class RewardHistoryHolder : RecyclerView.ViewHolder {

        var binding: ItemHistoryRankSubBinding?
            private set

        /**
         * The binding is created once from the inflated view and reused on every bind.
         */
        constructor(convertView: View) : super(convertView) {
            binding = ItemHistoryRankSubBinding.bind(convertView)
        }

    }


    interface OnItemClickListener<T> {
        fun onItemClick(item: T)
    }
}
