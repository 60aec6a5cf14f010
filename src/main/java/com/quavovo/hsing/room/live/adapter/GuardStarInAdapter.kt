/*
 * Shows a list of guard-star entries, each pairing an anchor with a knight, on top of
 * BaseLoadMoreAdapter. setData copies the incoming list into guardStars and hands that same list
 * to the base class through setItems, so the positions given to onBindItemViewHolder index
 * guardStars directly. Each bound row stores its GuardStar as the root view's tag and sends clicks
 * to this adapter, whose onClick reads the tag back and passes it to the callback.
 */
package com.quavovo.hsing.room.live.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.ItemGuardInBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter
import com.quavovo.hsing.room.live.bean.GuardStar
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.StringUtils
import com.quavovo.hsing.utils.TimeFormatUtils

class GuardStarInAdapter(private val callback: OnStarClickListener<GuardStar>) :
    BaseLoadMoreAdapter<GuardStar>(), View.OnClickListener {

    /**
     * Holds the rows being shown; the same list object is passed to setItems.
     */
    private val guardStars = mutableListOf<GuardStar>()

    /**
     * Replaces all rows rather than appending, then redraws the whole list.
     */
    fun setData(data: List<GuardStar>) {
        guardStars.clear()
        guardStars.addAll(data)
        setItems(guardStars)
        notifyDataSetChanged()
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent?.context).inflate(R.layout.item_guard_in, parent, false)
        return GuardStarInHolder(view)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The callback runs only when the clicked view's id matches this one; bound rows
            // attach the listener to their root view, and that root's tag holds the GuardStar.
            R.id.cl_cherish_joined -> {
                val tag = v?.tag ?: return
                callback.onStarClick(tag as GuardStar)
            }
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val holder = holder as GuardStarInHolder
        val guardStar = guardStars[position]
        val binding = holder.binding as ItemGuardInBinding
        // The tag carries the row's GuardStar to onClick, which casts it back.
        binding.root.tag = guardStar
        binding.root.setOnClickListener(this)
        // expire_time is asserted non-null, so a GuardStar without an expiry time throws here
        // during binding.
        binding.tvGuardStarExpireTime.text = StringUtils.format2(
            HSingApplication.getAppString(R.string.guard_star_expire),
            TimeFormatUtils.formatDate(guardStar?.expire_time!!)
        )
        binding.tvGuardStarValue.text = "${guardStar.guard}"
        binding.tvGuardStarAuth.text = guardStar.anchor_info?.nick
        // Both user views are bound the same way, with VIP styling off, and differ only in the
        // anchor or knight style applied after the user info.
        binding.anchorView.setSupportVip(false)
        binding.anchorView.setUserInfo(guardStar.anchor_info)
        binding.anchorView.showAnchorStyle()
        binding.knightView.setSupportVip(false)
        binding.knightView.setUserInfo(guardStar.knight_info)
        binding.knightView.showKnightStyle()
        BackgroundBuilder.create(binding.tvGuardStarGuard).setGradientBackground(
            intArrayOf(
                HSingApplication.getAppColor(R.color.color_FF80EE),
                HSingApplication.getAppColor(R.color.color_D815D2)
            ),
            GradientDrawable.Orientation.LEFT_RIGHT,
            0,
            DensityUtils.dp2px(17.0f).toFloat(),
            0,
            0
        )
        binding.tvGuardStarName.text = guardStar.knight_info?.nick

        // guard_type 1 gets its own background and light text colours; every other value,
        // including null, falls to the second style. In both branches the auth text is replaced by
        // a fixed string.
        if (guardStar?.guard_type == 1) {
            binding.root.setBackgroundResource(R.drawable.ic_guard_star_in_1)
            binding.tvGuardStarName.setTextColor(HSingApplication.getAppColor(R.color.color_ECF5FF))
            binding.tvGuardStarAuth.setTextColor(HSingApplication.getAppColor(R.color.color_E5F1FF))
            binding.tvGuardStarExpireTime.setTextColor(HSingApplication.getAppColor(R.color.pure_white))
            binding.tvGuardStarAuth.text =
                HSingApplication.getAppString(R.string.guard_star_all_auth)

        } else {
            binding.root.setBackgroundResource(R.drawable.ic_guard_star_in_2)
            binding.tvGuardStarName.setTextColor(HSingApplication.getAppColor(R.color.color_1166cb))
            binding.tvGuardStarAuth.setTextColor(HSingApplication.getAppColor(R.color.color_1166cb))
            binding.tvGuardStarExpireTime.setTextColor(HSingApplication.getAppColor(R.color.color_1166cb))
            binding.tvGuardStarAuth.text =
                HSingApplication.getAppString(R.string.guard_star_type_silver_desc)
        }
    }

    /**
     * There is only one view type, so every row uses the item_guard_in layout.
     */
    override fun getItemType(index: Int): Int {
        return 0
    }

    /**
     * The binding is attached to the inflated view once, when the holder is created, and reused on
     * each bind.
     */
    class GuardStarInHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: ItemGuardInBinding? = ItemGuardInBinding.bind(itemView)
    }

    /**
     * Receives the GuardStar of the tapped row.
     */
    interface OnStarClickListener<T> {
        fun onStarClick(data: T)
    }
}
