/*
 * Shows a list of LiveActivityBean items as data-bound rows and reports taps to the listener
 * passed in. setData replaces the whole list and redraws every row. onBindViewHolder stores each
 * row's bean in the root view's tag and makes the adapter the click handler, so onClick can
 * recover the tapped bean without tracking positions. Each bean decides whether its icon comes
 * from a local resource or from a URL.
 */
package com.quavovo.hsing.room.live.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.LayoutItemLiveActivityBinding
import com.valtemex.hsing.databinding.LayoutItemLiveActivityOnlineAwardBinding
import com.quavovo.hsing.room.live.base.BindingViewHolder
import com.quavovo.hsing.room.live.bean.LiveActivityBean
import com.quavovo.hsing.utils.image2.ImageLoader

class LiveActivityAdapter(private val listener: LiveActivityClickListener<LiveActivityBean>) :
        RecyclerView.Adapter<BindingViewHolder<ViewDataBinding>>(), View.OnClickListener {
    private val items = ArrayList<LiveActivityBean>()

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list don't
     * reach the rows until setData is called again.
     */
    fun setData(data: List<LiveActivityBean>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * A null view, or a view with no tag, is ignored.
     */
    override fun onClick(view: View?) {
        view?.run {
            tag?.let {
                val bean = it as LiveActivityBean
                listener.onActivityClick(bean)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<ViewDataBinding> {
        val binding: ViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context),
                R.layout.layout_item_live_activity, parent, false)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<ViewDataBinding>, position: Int) {
        val bean = items[position]
        // The tag is rewritten on every bind, so a recycled row reports the bean it shows now, not
        // the one it showed before.
        holder.binding.root.tag = bean
        holder.binding.root.setOnClickListener(this)
        when(val itemBinding = holder.binding) {
            is LayoutItemLiveActivityBinding -> {
                itemBinding.bean = bean
                // isLocal picks the drawable resource id in localIconId over the remote icon URL.
                if(bean.isLocal) {
                    ImageLoader.getInstance().displayResource(itemBinding.icon, bean.localIconId)
                } else {
                    ImageLoader.getInstance().displayUrl(itemBinding.icon, bean.icon)
                }
            }

            is LayoutItemLiveActivityOnlineAwardBinding -> {
                itemBinding.bean = bean
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    interface LiveActivityClickListener<T> {
        fun onActivityClick(item: T)
    }
}
