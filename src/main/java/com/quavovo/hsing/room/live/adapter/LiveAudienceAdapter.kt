/*
 * Shows the audience members of a live room inside a load-more base adapter. Each row has an
 * avatar and nickname badges, and for type 1 also a rank and a contributed coin count. The list is
 * held both in the audiences field, which onBindItemViewHolder reads by position, and in the base
 * class through setItems, so setData updates both together. Taps on a row go to whichever
 * OnAudienceClickListener is set at the moment of the tap.
 */
package com.quavovo.hsing.room.live.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.ItemLiveRoomContributeAudienceBinding
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter
import com.quavovo.hsing.room.live.bean.LiveRoomContributeAudience
import com.quavovo.hsing.utils.DensityUtils

class LiveAudienceAdapter(
    private val context: Context?,
    private var audiences: List<LiveRoomContributeAudience>?,
    private val type: Int?): BaseLoadMoreAdapter<LiveRoomContributeAudience>() {
    /**
     * Background drawables for the first three ranks, indexed by positions 0 to 2.
     */
    private val rankIcons = intArrayOf(R.drawable.gift_list_1, R.drawable.gift_list_2, R.drawable.gift_list_3)
    private var listener: OnAudienceClickListener? = null

    init {
        setItems(audiences)
    }

    fun setOnItemClickListener(listener: OnAudienceClickListener?) {
        this.listener = listener
    }

    fun setData(data: List<LiveRoomContributeAudience>?) {
        this.audiences = data
        setItems(audiences)
    }

    /**
     * Inflates with the context given to the constructor, not with the parent's context.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val convertView = LayoutInflater.from(context).inflate(R.layout.item_live_room_contribute_audience, parent, false)
        return LiveContributeAudienceHolder(convertView)
    }

    override fun getItemType(position: Int): Int {
        return 0
    }

    fun getOnItemClickListener(): OnAudienceClickListener? {
        return listener
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // captured by the click listener below
        var audience = audiences?.get(position)
        val mUserInfo = audience?.mUserInfo
        val binding = (holder as LiveContributeAudienceHolder).binding
        binding?.headView?.setUser(mUserInfo)
        binding?.nickLayout?.verticalLeft = DensityUtils.dp2px(7f)
        binding?.nickLayout?.setTvColor(mUserInfo)
        binding?.nickLayout?.setNoble(mUserInfo?.isNoble!! == 1, mUserInfo.nb_type)
        binding?.nickLayout?.setRichLv(mUserInfo?.richLv!!)
        binding?.nickLayout?.singerLevel = mUserInfo?.singerLv!!
        binding?.nickLayout?.singerTitle = mUserInfo?.singerTitleLv!!
        binding?.nickLayout?.nickTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        // Type 1 shows the contribution row with rank and coins, and type 2 hides it.
        when (type) {
            1 -> {
                binding?.llContribute?.visibility = View.VISIBLE
                // Positions 0 to 2 show a rank drawable with empty text. From position 3 on, the
                // text is position + 1, so position 4 shows 5. Clearing the background there
                // removes a drawable left by a recycled row.
                if (position < 3) {
                    binding?.tvRank?.text = ""
                    binding?.tvRank?.setBackgroundResource(rankIcons[position])
                } else {
                    binding?.tvRank?.text = (position + 1).toString()
                    binding?.tvRank?.background = null
                }
                binding?.ivCoin?.setImageResource(R.drawable.jinbi_small)
                binding?.tvCoins?.text = audience?.contrib_coins.toString()
            }

            2 -> {
                binding?.llContribute?.visibility = View.GONE
            }
        }

        // The listener is looked up at tap time, so setting it after binding still takes effect. A
        // null audience makes the tap do nothing.
        holder.itemView.setOnClickListener {
            audience?.let { getOnItemClickListener()?.onAudienceClick(it) }
        }
    }

    interface OnAudienceClickListener {
        fun onAudienceClick(audience: LiveRoomContributeAudience)
    }

    /**
     * Binds the generated binding to the inflated view once per holder instead of on every bind.
     */
    class LiveContributeAudienceHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        val binding: ItemLiveRoomContributeAudienceBinding? = ItemLiveRoomContributeAudienceBinding.bind(convertView)
    }
}
