/*
 * Shows the live room's bottom buttons as data-bound items with unread badges and sends the tapped
 * button's bean to the ResultCallback. The adapter is passed into the layout as its clickListener
 * variable. onClick reads the bean from the clicked view's tag, and only img receives that tag
 * here.
 */
package com.quavovo.hsing.room.live.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.LayoutItemLiveBottomViewBinding
import com.quavovo.hsing.room.live.base.BindingViewHolder
import com.quavovo.hsing.room.live.base.ResultCallback
import com.quavovo.hsing.room.live.bean.LiveBottomBtnBean
import com.quavovo.hsing.utils.DensityUtils

class LiveBottomBtnAdapter(private val listener: ResultCallback<LiveBottomBtnBean>) :
        RecyclerView.Adapter<BindingViewHolder<LayoutItemLiveBottomViewBinding>>(), View.OnClickListener {
    private val items = ArrayList<LiveBottomBtnBean>()

    fun setData(data: List<LiveBottomBtnBean>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onClick(view: View?) {
        val bean = view?.tag as LiveBottomBtnBean
        listener.onResult(bean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<LayoutItemLiveBottomViewBinding> {
        val binding = DataBindingUtil.inflate<LayoutItemLiveBottomViewBinding>(LayoutInflater.from(parent.context),
                R.layout.layout_item_live_bottom_view, parent, false)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<LayoutItemLiveBottomViewBinding>, position: Int) {
        val bean = items[position]
        holder.binding.img.tag = items[position]
        holder.binding.clickListener = this
        holder.binding.bean = items[position]
        // Every item except the first gets an 11.52dp start margin, which puts a gap between
        // neighbouring buttons.
        holder.binding.marginStart = if(position > 0) DensityUtils.dp2px(11.52F) else 0
        // The badge is hidden at zero or below. For example, 5 shows as 5 and 150 shows as 99+.
        holder.binding.tvUnreadCount.visibility = if(items[position].unreadCount <= 0) View.GONE else View.VISIBLE
        holder.binding.tvUnreadCount.text = if(bean.unreadCount > 99) "99+" else "${bean.unreadCount}"
        // Applies the binding variables now rather than on the next frame, so a recycled item
        // doesn't briefly show the previous button.
        holder.binding.executePendingBindings()
    }

}
