/*
 * Shows zone groups, each with a title and a nested three-column grid of its sub-zones. Every bind
 * builds a new SubZoneAdapter for the row. That adapter gets the current selection and the group's
 * sub-zones, and its selections come back to this adapter through ZoneSelectListener.
 * setSelectedSubZone must be called before the first bind, because the selection is asserted
 * non-null there. Changing the selection redraws every row, which rebuilds each nested grid with
 * the new highlight.
 */
package com.quavovo.hsing.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.ItemSwitchZoneBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.model.SubZone
import com.quavovo.hsing.model.SwitchZone

class SwitchZoneAdapter(val callback: Callback<SwitchZone>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    private val switchZones: MutableList<SwitchZone> = mutableListOf()

    private var selectedSubZone: String? = null

    fun setSwitchZones(data: List<SwitchZone>) {
        with(switchZones) {
            clear()
            addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = SwitchZoneHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_switch_zone, parent, false))

    override fun getItemCount(): Int = switchZones.size

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        // A row click is only reported to the click-tracking helper. Picking a sub-zone happens in
        // the nested grid.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val switchZoneHolder = holder as SwitchZoneHolder
        val switchZone = switchZones[position]
        with(switchZoneHolder.binding as ItemSwitchZoneBinding) {
            root.run {
                // The tag holds the bound SwitchZone for this row.
                tag = switchZone
                setOnClickListener(this@SwitchZoneAdapter)
            }

            tvZoneTitle.text = switchZone?.name
            recyclerView.run {
                // ZoneSelectListener wraps this adapter, so selections made in any nested grid
                // reach the same outer adapter.
                val subZoneAdapter = SubZoneAdapter(ZoneSelectListener(this@SwitchZoneAdapter)).apply {
                    // Throws if no selection has been set yet.
                    setSelectedSubZone(this@SwitchZoneAdapter.selectedSubZone!!)
                }

                setHasFixedSize(true)
                // The grid has three sub-zones per row. It uses the context of the row's own root
                // view.
                layoutManager = GridLayoutManager(switchZoneHolder.binding?.root?.context, 3)
                adapter = subZoneAdapter

                // Throws if the zone's subzone list is null. Each SwitchZone must carry its
                // sub-zones before it is bound.
                subZoneAdapter.setSubZones(switchZone?.subzone!!)
            }
        }
    }

    fun setSelectedSubZone(subZone: String) {
        selectedSubZone = subZone
        // Redrawing all rows rebuilds every nested adapter, so each grid picks up the new
        // selection.
        notifyDataSetChanged()
    }

    class SwitchZoneHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        val binding: ItemSwitchZoneBinding? = ItemSwitchZoneBinding.bind(convertView)
    }

    interface Callback<T> {
        /**
         * Selection is reported as a SubZone, whatever T is.
         */
        fun onSelected(subZone: SubZone)
    }
}
