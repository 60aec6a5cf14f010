/*
 * Shows a host's totals (hosting hours, popularity and diamond income) and a three-column grid of
 * the rooms they host, for the uid passed in the intent. The data does not come back through a
 * callback. onCreate subscribes to bus code 601 and then asks HostKRoomManager to run the query.
 * bindFooter applies the result event to the views and to the rooms list that the adapter wraps,
 * and onDestroy drops the subscription.
 */
package com.quavovo.hsing.activity

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.HostKRoomAdapter
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.KRoom
import com.quavovo.hsing.utils.HostKRoomManager
import com.quavovo.hsing.utils.ToolbarHelper
import com.quavovo.hsing.views.NoDataView2
import java.util.ArrayList

class HostAbilityActivity : BasicActivity(), EventBus.Subscriber {

    /**
     * Read from the uid extra; it stays 0 when the extra is missing, and 0 is then queried as is.
     */
    private var uid = 0

    private lateinit var totalHostValueView: TextView
    private lateinit var totalDiamondValueView: TextView
    private lateinit var totalPopularValueView: TextView


    private lateinit var noDataView: NoDataView2
    private lateinit var recyclerView: RecyclerView
    private val rooms = ArrayList<KRoom>()
    private val adapter: HostKRoomAdapter = HostKRoomAdapter(rooms)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host_ability)
        ToolbarHelper.showBackTitle(toolbar, this, HSingApplication.getStringById(R.string.kroom_host_ability), retryListener)
        EventBus.getDefault().subscribe(this, 601)

        uid = intent.getIntExtra("uid", 0)

        initViews()

        loadHostAbility()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.total_host_tv).text = HSingApplication.getStringById(R.string.total_host_hour)
        totalHostValueView = findViewById(R.id.total_host_value_tv)

        findViewById<TextView>(R.id.total_diamond_income).text = HSingApplication.getStringById(R.string.toatal_diamond_income)
        totalDiamondValueView = findViewById(R.id.total_diamond_income_value)

        findViewById<TextView>(R.id.total_popular_tv).text = HSingApplication.getStringById(R.string.total_host_popular)
        totalPopularValueView = findViewById(R.id.total_popular_value_tv)

        findViewById<TextView>(R.id.host_room_title_tv).text = HSingApplication.getStringById(R.string.host_room)
        noDataView = findViewById(R.id.nodata_view)
        noDataView.setNoDataText(HSingApplication.getStringById(R.string.no_host_room))
        // Paging and the footer are off because bindFooter replaces the whole list from one result
        // and no further page is requested.
        adapter.setHasMore(false)
        adapter.setFooterHidden(true)
        recyclerView = findViewById(R.id.recycler_view)
        val layoutManager = androidx.recyclerview.widget.GridLayoutManager(HSingApplication.getContext(), 3)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ItemSpacingDecoration())
    }

    private fun loadHostAbility() {
        HostKRoomManager.getInstance().queryAbility(uid)
    }

    override fun bindFooter(event: EventBus.BusEvent) {
        // Events that arrive while the screen is finishing are ignored, so a closing activity's
        // views are not updated.
        if (isFinishing) {
            return
        }

        if (event.code == 601) {
            event.showErrorIfAny()
            // Views are filled only when showToast is set, and extraB is then expected to be a
            // ResultAbility.
            if (event.showToast) {
                val data = event.extraB as HostKRoomManager.ResultAbility
                // timelong is treated as milliseconds and rounded up to whole hours: 5,400,000
                // gives 1.5 and shows 2, 1 shows 1, and 0 stays 0.
                totalHostValueView.text = Math.ceil(data.timelong / 1000.0 / 60.0 / 60.0).toInt().toString()
                totalPopularValueView.text = data.ability.toString()
                totalDiamondValueView.text = data.earn.toString()

                // Replaced rather than appended, so a repeated 601 event doesn't duplicate rooms.
                rooms.clear()
                rooms.addAll(data.rlist)
                adapter.notifyDataSetChanged()
                if (rooms.size == 0) {
                    noDataView.showNoData()
                } else {
                    noDataView.hide()
                }
            }
        }
    }

    /**
     * Unsubscribing stops 601 events from reaching this instance after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unsubscribe(this)
    }
}
