/*
 * Shows CherishListBean rows in a RecyclerView built on BaseLoadMoreAdapter. setData copies the
 * rows into this adapter's own list, hands that list to the base adapter and redraws. Each bind
 * fills a user view, a treasure group view and two formatted counters. Every row uses a single
 * view type and layout.
 */
package com.quavovo.hsing.room.live.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.ItemCherishListBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter
import com.quavovo.hsing.room.live.bean.CherishListBean
import com.quavovo.hsing.utils.StringUtils

/**
 * 说明:关爱列表适配器
 */
class CherishListAdapter constructor(private val callback: CherishListCallback<CherishListBean>) :
    BaseLoadMoreAdapter<CherishListBean>(),View.OnClickListener {
    /**
     * Backing list that onBindItemViewHolder indexes by position, so it must stay the same list
     * that setItems gave the base adapter.
     */
    private val items = ArrayList<CherishListBean>()

    /**
     * Replaces all rows: it clears the list, copies the new data, registers the list with the base
     * adapter, then redraws every row. An empty list leaves the adapter empty.
     */
    fun setData(data: List<CherishListBean>) {
        items.clear()
        items.addAll(data)
        setItems(items)
        notifyDataSetChanged()
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_cherish_list, parent, false)
        // Only this holder type is ever created, so the cast in onBindItemViewHolder holds.
        return CherishWinCloudHolder(itemView)
    }

    override fun onClick(v: View?) {
        // No click handling here
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val binding = (holder as CherishWinCloudHolder).binding as ItemCherishListBinding
        val item = items[position]
        binding.userInfoView.setUserInfo(item.user_info)
        // A new listener is made on each bind, so a recycled row's click carries this row's
        // binding and item.
        binding.userInfoView.setOnClickListener(CherishUserClickListener(binding,item))
        binding.treasureGroupView.setTreasureGroupInfo(item)
        // The monthly contribution and accompany values fill localized format strings through
        // StringUtils.format2.
        binding.tvCherishMonthContribute.text=StringUtils.format2(HSingApplication.getStringById(R.string.cherish_month_contribute),item.month_cont)
        binding.tvCherishFansAccompany.text=StringUtils.format2(HSingApplication.getStringById(R.string.cherish_fans_accompany),item.acc_accompany)
    }

    override fun getItemType(position: Int): Int {
return 0
    }

    interface CherishListCallback<T>
    class CherishWinCloudHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The binding is made once per holder from the inflated view, and only the holder can
         * reassign it.
         */
        var binding: ItemCherishListBinding? = ItemCherishListBinding.bind(itemView)
            private set
    }

}
