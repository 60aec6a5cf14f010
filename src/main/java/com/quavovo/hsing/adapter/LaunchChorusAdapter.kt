/*
 * Adds a fixed header row in front of the SongFriendsWorkAdapter items. getItemType maps position
 * 0 to type 1 and getHeaderCount reports one header. The create and bind methods handle type 1
 * with HeaderViewHolder and hand every other type to the parent. setChorusInfo stores the count
 * and refreshes row 0, so the header shows the new number.
 */
package com.quavovo.hsing.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.SongFriendsCircleItem
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DimenUtil

/**
 * 发起合唱adapter
 */
class LaunchChorusAdapter(songFriendsItems: ArrayList<SongFriendsCircleItem>, fromType: Int) : SongFriendsWorkAdapter(songFriendsItems, fromType) {

    /**
     * Shown as text in the header and stays 0 until setChorusInfo is called.
     */
    private var chorusCount: Int = 0
    private var chorusType: Int = 0

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Type 1 arises from getItemType below, which gives it to position 0.
        if (viewType == 1) {
            val header = LayoutInflater.from(HSingApplication.getContext()).inflate(R.layout.item_launch_chorus, parent, false)
            return HeaderViewHolder(header)
        }
        return super.onCreateItemViewHolder(parent, viewType)
    }

    fun setChorusInfo(count: Int, type: Int) {
        chorusCount = count
        chorusType = type
        // Only row 0 is refreshed, since only the header shows these values.
        refreshItemAt(0)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (getItemType(position) == 1) {
            val headerHolder = holder as HeaderViewHolder
            // The header uses the adapter's inherited click listener, with tag 0 as its
            // identifier.
            headerHolder.layout.setOnClickListener(this)
            headerHolder.layout.tag = 0
            headerHolder.numText.text = chorusCount.toString()
        } else {
            super.onBindItemViewHolder(holder, position)
        }
    }

    override fun getItemType(position: Int): Int {
        // Position 0 is always the header. Every other position goes to the parent unchanged.
        return if (position == 0) {
            1
        } else super.getItemType(position)
    }

    override fun getHeaderCount(): Int {
        return 1
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val layout: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.launch_chorus_layout)
        private val title: TextView

        val numText: TextView

        init {
            // Sets a pure white solid background on the header layout, with 8 dp converted by
            // DimenUtil.dpToPxValue as the second argument.
            BackgroundBuilder.bindView(layout)
                    .setSolidBackground(HSingApplication.getColorById(R.color.pure_white), DimenUtil.dpToPxValue(8f))
            title = itemView.findViewById(R.id.tv_launch_chorus_title)
            // The title is set once when the holder is created, not on each bind.
            title.text = HSingApplication.getStringById(R.string.launch_chorus_title)
            numText = itemView.findViewById<TextView>(R.id.tv_launch_chorus_num)
        }
    }
}
