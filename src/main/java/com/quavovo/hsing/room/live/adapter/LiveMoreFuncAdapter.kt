/*
 * Lists extra-function items and hands a tapped item's bean to the ResultCallback. setData
 * replaces the adapter's own list and redraws every row. Binding stores each bean as its row's
 * tag, so the single shared onClick can read it back.
 */
package com.quavovo.hsing.room.live.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.LiveMoreFuncBinding
import com.quavovo.hsing.room.live.base.BindingViewHolder
import com.quavovo.hsing.room.live.base.ResultCallback
import com.quavovo.hsing.room.live.bean.LiveMoreFuncBean

class LiveMoreFuncAdapter(private val callback: ResultCallback<LiveMoreFuncBean>) :
    RecyclerView.Adapter<BindingViewHolder<LiveMoreFuncBinding>>(), View.OnClickListener {

    /**
     * The adapter owns this copy, so later changes to the caller's list do not reach the rows
     * until setData runs again.
     */
    private val data = ArrayList<LiveMoreFuncBean>()

    fun setData(data: List<LiveMoreFuncBean>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onClick(v: View?) {
        v?.let {
            // A row with no tag yet is ignored rather than cast.
            it.tag ?: return
            callback.onResult(it.tag as LiveMoreFuncBean)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindingViewHolder<LiveMoreFuncBinding> {
        val binding = DataBindingUtil.inflate<LiveMoreFuncBinding>(
            LayoutInflater.from(parent.context), R.layout.layout_item_live_more_func, parent, false
        )
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<LiveMoreFuncBinding>, position: Int) {
        holder.binding.item = data[position]
        holder.binding.root.tag = data[position]
        holder.binding.root.setOnClickListener(this)
        // Applies the new item at once, so a recycled row does not briefly show the previous bean.
        holder.binding.executePendingBindings()
    }
}
