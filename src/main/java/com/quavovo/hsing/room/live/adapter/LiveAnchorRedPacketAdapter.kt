/*
 * Lists red packet options for an anchor and highlights the current choice by type. A tap stores
 * the tapped packet's type as selectedType, redraws every row, then hands the packet to the
 * ResultCallback. Because highlighting compares types rather than positions, it still holds after
 * setData reorders the list. Every packet that shares the selected type is highlighted.
 */
package com.quavovo.hsing.room.live.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.LayoutItemLiveAnchorRedPacketBinding
import com.quavovo.hsing.room.live.base.BindingViewHolder
import com.quavovo.hsing.room.live.base.ResultCallback
import com.quavovo.hsing.room.live.bean.LiveAnchorRedPacket
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils

class LiveAnchorRedPacketAdapter(private val listener: ResultCallback<LiveAnchorRedPacket>):
    RecyclerView.Adapter<BindingViewHolder<LayoutItemLiveAnchorRedPacketBinding>>(), View.OnClickListener {
    private val packets = ArrayList<LiveAnchorRedPacket>()
    /**
     * With -1, no row starts highlighted unless a packet's type is itself -1.
     */
    private var selectedType = -1

    fun setData(data: List<LiveAnchorRedPacket>) {
        packets.clear()
        packets.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount() = packets.size

    /**
     * Can also be called from outside to preselect a type. It redraws every row because the
     * previously highlighted row is not tracked.
     */
    fun setSelectedType(type: Int) {
        this.selectedType = type
        notifyDataSetChanged()
    }

    override fun onClick(view: View?) {
        view?.run {
            tag?.let {
                val bean = it as LiveAnchorRedPacket
                // The selection is updated before the callback runs, so the adapter already shows
                // the new highlight when the callback is invoked.
                setSelectedType(bean.type)
                listener.onResult(bean)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<LayoutItemLiveAnchorRedPacketBinding> {
        return BindingViewHolder(DataBindingUtil.inflate<LayoutItemLiveAnchorRedPacketBinding>(LayoutInflater.from(parent.context),
            R.layout.layout_item_live_anchor_red_packet, parent, false))
    }

    override fun onBindViewHolder(holder: BindingViewHolder<LayoutItemLiveAnchorRedPacketBinding>, position: Int) {
        holder.binding.bean = packets[position]
        holder.binding.root.tag = packets[position]
        holder.binding.root.setOnClickListener(this)
        // Both branches set the background, the text color and the icon alpha, so a recycled row
        // never keeps the other state. Unselected rows get a faded icon at 0.4 alpha, and both
        // states use a 6dp corner radius.
        if(selectedType == packets[position].type) {
            BackgroundBuilder.create(holder.binding.root)
                .setSolidBackground(Color.parseColor("#FFF3DC"), DensityUtils.dp2pxFloat(6f))
            holder.binding.tvName.setTextColor(Color.parseColor("#F84A32"))
            holder.binding.icon.alpha = 1f
        } else {
            BackgroundBuilder.create(holder.binding.root)
                .setSolidBackground(Color.parseColor("#FAFAFA"), DensityUtils.dp2pxFloat(6f))
            holder.binding.tvName.setTextColor(Color.parseColor("#373737"))
            holder.binding.icon.alpha = 0.4f
        }
    }
}
