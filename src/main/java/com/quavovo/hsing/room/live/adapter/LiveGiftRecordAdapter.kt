/*
 * Shows paged gift records through a PagingDataAdapter and passes the tapped record to the
 * ResultCallback. Each row's tag holds its view holder rather than the record. onClick therefore
 * looks up the record at the holder's current position, which stays correct after pages load or
 * items move.
 */
package com.quavovo.hsing.room.live.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.LayoutItemLiveGiftRecordBinding
import com.quavovo.hsing.room.live.base.BindingViewHolder
import com.quavovo.hsing.room.live.base.ResultCallback
import com.quavovo.hsing.room.live.bean.LiveGiftRecord

class LiveGiftRecordAdapter(
    private val callback: ResultCallback<LiveGiftRecord>
) : PagingDataAdapter<LiveGiftRecord, BindingViewHolder<LayoutItemLiveGiftRecordBinding>>(
    diffCallback
), View.OnClickListener {

    companion object {
        /**
         * Kept in the companion object because the superclass constructor argument is evaluated
         * before the instance exists.
         */
        private val diffCallback = GiftRecordDiffCallback()
    }

    override fun onBindViewHolder(holder: BindingViewHolder<LayoutItemLiveGiftRecordBinding>, position: Int) {
        // getItem can return null for a placeholder that is not yet loaded, so record may be null
        // here.
        val record = getItem(position)
        holder.binding.root.tag = holder
        holder.binding.root.setOnClickListener(this)
        holder.binding.record = record
    }

    override fun onClick(view: View?) {
        view?.tag?.let {
            val holder = it as BindingViewHolder<*>
            // NO_POSITION means the holder is no longer bound to an item, for example during
            // removal, so the tap is dropped.
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@let
            getItem(holder.bindingAdapterPosition)?.let {
                callback.onResult(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<LayoutItemLiveGiftRecordBinding> {
        val binding = DataBindingUtil.inflate<LayoutItemLiveGiftRecordBinding>(LayoutInflater.from(parent.context),
            R.layout.layout_item_live_gift_record, parent, false)
        return BindingViewHolder(binding)
    }
}
