/*
 * Shows one group's sub-zones as rounded labels and highlights the label whose name matches the
 * selected sub-zone. The data and the selection are set separately, and each setter redraws every
 * row. Each row stores its SubZone in the root view's tag. Each row's click listener gets this
 * adapter along with that sub-zone.
 */
package com.quavovo.hsing.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.ItemSubZoneBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.SubZone
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DimenUtil

class SubZoneAdapter(val callback: Callback<SubZone>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val subZones: MutableList<SubZone> = mutableListOf()

    /**
     * This is compared against each SubZone's name, not against the object itself.
     */
    private var selectedSubZone: String? = null

    fun setSubZones(data: List<SubZone>) {
        with(subZones) {
            clear()
            addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = SubZoneHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sub_zone, parent, false))

    override fun getItemCount(): Int = subZones.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val subZoneHolder = holder as SubZoneHolder
        val subZone = subZones[position]
        with(subZoneHolder.binding as ItemSubZoneBinding) {
            root.run {
                // The tag holds the bound SubZone so click handling can read it from the view.
                tag = subZone
                setOnClickListener(ZoneClickListener(this@SubZoneAdapter, subZone))
            }

            tvZoneName.text = subZone?.name

            // This uses Kotlin's null-safe String?.equals. A null selection matches only a
            // sub-zone whose name is also null.
            if (selectedSubZone.equals(subZone?.name)) {
                tvZoneName.setTextColor(HSingApplication.getResColor(R.color.color_fc3a3a))
                // Selected style: red text on a white pill with a 22dp radius and a 1dp red
                // border.
                BackgroundBuilder.create(tvZoneName)
                        .setSolidBackgroundWithStroke(HSingApplication.getResColor(R.color.white), DimenUtil.dp2pxRadius(22f), DimenUtil.dp2px(1f), HSingApplication.getResColor(R.color.color_fc3a3a))
            } else {
                tvZoneName.setTextColor(HSingApplication.getResColor(R.color.font_black))
                // Unselected style: the same white pill with a zero stroke width, so no border is
                // drawn.
                BackgroundBuilder.create(tvZoneName)
                        .setSolidBackgroundWithStroke(HSingApplication.getResColor(R.color.white), DimenUtil.dp2pxRadius(22f), 0, 0)
            }
        }
    }

    fun setSelectedSubZone(subZone: String) {
        selectedSubZone = subZone
        // The whole list is redrawn because the old highlighted row and the new one can be
        // anywhere in it.
        notifyDataSetChanged()
    }

    class SubZoneHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        /**
         * The binding is made once per holder from the inflated item view, and onBindViewHolder
         * casts it to a non-null type.
         */
        val binding: ItemSubZoneBinding? = ItemSubZoneBinding.bind(convertView)
    }

    interface Callback<T> {
        fun onSelected(item: T)
    }
}
