/*
 * Lists guard stars as ranked knight rows, with the top three marked by medal images and rank
 * frames and the rest by a plain rank number. setData copies the given list into the adapter's own
 * list and hands that same list to the base class. Binding reads guards by position, so the rank
 * shown is the list order plus one.
 */
package com.quavovo.hsing.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.GuardBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.DrawableHelper
import com.quavovo.hsing.room.live.bean.GuardStar

class GuardStarKnightAdapter(private val callback: GuardStarCallback<GuardStar>) :
    BaseLoadMoreAdapter<GuardStar>(),
    View.OnClickListener {
    private val guards = ArrayList<GuardStar>()

    interface GuardStarCallback<T> {

    }

    //根据数据拼接列表
    fun setData(data: List<GuardStar>) {
        // Clearing and refilling the owned list means later changes to the caller's list do not
        // reach the adapter.
        guards.clear()
        guards.addAll(data)
        super.setItems(guards)
        notifyDataSetChanged()
    }

    //创建holder
    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {

        return KnightHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.item_guard_star_knight,
                parent,
                false
            )
        )
    }

    //item type
    override fun getItemType(position: Int): Int {
        return 0
    }

    override fun onClick(v: View) {

    }

    //绑定数据
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val eb = (holder as KnightHolder).binding as GuardBinding
        val guard = guards[position]
        eb.avatarView.setOnClickListener(GuardStarClickListener(eb, guard))  //点击监听

        //设置字体大小
        eb.nickLayout.getNickTextView()!!.setDefaultColor(HSingApplication.getResColor(R.color.pure_white))
        eb.nickLayout.getNickTextView()!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F)
        eb.nickLayout.setGuardStarInfo(guard)

        eb.tvKnightRankValue.text = "${guard?.guard}"

        // Each branch sets both rank views' visibility and the avatar's VIP and frame flags,
        // because recycled holders keep whatever the previous row set.
        if (position == 0 || position == 1 || position == 2) {
            eb.ivKnightRank.visibility = View.VISIBLE  //显示奖牌图标
            eb.tvKnightRank.visibility = View.GONE   //隐藏排名文本
            eb.avatarView.setSupportVip(false)
            // Positions 0, 1 and 2 load drawables named rank_1, rank_2 and rank_3.
            eb.ivKnightRank.setImageResource(DrawableHelper.getDrawableResId("rank_${position + 1}"))
            eb.avatarView.setHasRankFrame(true)
            eb.avatarView.setUserInfo(guard?.knight_info)
            eb.avatarView.setRank(position + 1)
        } else {
            eb.ivKnightRank.visibility = View.GONE
            eb.tvKnightRank.visibility = View.VISIBLE
            eb.avatarView.setSupportVip(true)
            // Example: position 3 shows the text 4.
            eb.tvKnightRank.text = "${position + 1}"
            eb.avatarView.setHasRankFrame(false)
            eb.avatarView.setUserInfo(guard?.knight_info)
        }
    }

    internal class KnightHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        val binding: GuardBinding? = GuardBinding.bind(convertView)
    }

}
