/*
 * Bottom popup listing the room's audience. While hidden, `setUsers` refreshes a cached user list.
 * Showing the popup freezes that cache, prints the online count and copies the cache into the
 * adapter's list. Reaching the end of the list requests another page of 20 from the room, and
 * `appendUsers` merges pages in, skipping uids already cached. Tapping a user closes the popup and
 * asks `KRoomPresenter` to seat that user, in a special or a regular seat.
 */
package com.quavovo.hsing.views.popwindow

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.KRoomUserAdapter
import com.quavovo.hsing.callback.LoadMoreListener
import com.quavovo.hsing.kroom.KRoomPresenter
import com.quavovo.hsing.model.KRoomUserInfo
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.StringResolver
import JNI.pack.RoomFacade
import java.util.Locale

class AudiencePopup(activity: Activity) : BasePopupWindow(
    activity
), LoadMoreListener, AdapterView.OnItemClickListener {
    private lateinit var countText: TextView
    /**
     * False from `showAtLocation` until `dismiss`. While false, `setUsers` leaves the cache alone,
     * so the visible list grows only through `appendUsers`.
     */
    private var updatesEnabled = true
    /**
     * Cache of known users. It is refilled by `setUsers` and extended by `appendUsers`.
     */
    private val currentUsers = ArrayList<KRoomUserInfo>()
    /**
     * This is the same list instance the adapter renders, so `refreshList` changes it in place
     * before notifying.
     */
    private val userInfos = ArrayList<KRoomUserInfo>()
    private val adapter: KRoomUserAdapter = KRoomUserAdapter(userInfos)
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        // The popup is shown first, then updates are frozen.
        updatesEnabled = false
        val numStr = String.format(
            Locale.US,
            StringResolver.getInstance().getString(R.string.online_audience_d),
            RoomFacade.getUserNum()
        )
        countText.text = numStr
        refreshList()
    }

    private fun refreshList() {
        userInfos.clear()
        userInfos.addAll(currentUsers)
        adapter.notifyDataSetChanged()
        // Paging stays on while fewer rows are shown than the room reports, for example 20 shown
        // of 35 online.
        adapter.setHasMore(userInfos.size < RoomFacade.getUserNum())
    }

    fun appendUsers(userInfos: List<KRoomUserInfo>) {
        val str: String = String.format(
            Locale.US,
            StringResolver.getInstance().getString(R.string.online_audience_d),
            RoomFacade.getUserNum()
        )
        val newUsers = ArrayList<KRoomUserInfo>()
        // Each incoming user is compared by uid against the cache only, so two entries with the
        // same uid inside one incoming batch are both kept.
        for (userInfo in userInfos) {
            var found = false
            for (cache in currentUsers) {
                if (cache.uid == userInfo.uid) {
                    found = true
                    break
                }
            }
            if (!found) {
                newUsers.add(userInfo)
            }
        }
        // A page that is empty or entirely already known turns paging off, which ends further
        // load-more requests.
        if (newUsers.size == 0) {
            adapter.setHasMore(false)
            return
        }
        currentUsers.addAll(newUsers)
        refreshList()
    }

    fun setUsers(userInfos: List<KRoomUserInfo>) {
        if (updatesEnabled) {
            currentUsers.clear()
            currentUsers.addAll(userInfos)
        }
    }

    override fun dismiss() {
        super.dismiss()
        updatesEnabled = true
    }

    override fun onLoadMore() {
        // The offset is the number of rows now displayed, and the page size is 20.
        RoomFacade.getUserListMore(userInfos.size, 20)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        ReportUtil.setViewContent(view, "K房页面-观众列表点击头像")
        val userInfo = userInfos[position] ?: return
        val user: KRoomUserInfo? =
            RoomFacade.getUserInfo(userInfo.uid)
        RoomFacade.getRoomInfo()
        // If the room has no info for that uid, the popup stays open and nothing is assigned.
        if (user == null) return
        dismiss()
        val agoraService = RoomModuleHub.getAgoraService()
        // A special seat is used only when the current user is seated, special mode is on and the
        // tapped user is someone else. Every other case, including tapping yourself, falls through
        // to `assignSeat`.
        if ((agoraService.isCurrentUserSeated())
            && ((RoomModuleHub.getAgoraService().isSpecialMode) && (user.uid != RoomFacade.getMyUid()))
        ) {
            // Assign a special seat if in special mode and not the current user
            KRoomPresenter.getInstance().assignSpecialSeat(user)
        } else {
            // Assign a regular seat
            KRoomPresenter.getInstance().assignSeat(user)
        }
    }

    /**
     * This runs after the property initializers, so `adapter` already exists. The popup is fixed
     * at 462 dp tall, with a white background rounded 14 dp only at the top corners. Paging starts
     * enabled.
     */
    init {
        val screenHeight = (DensityUtils.dpToPx(462f))
        setHeight(screenHeight)
        val layoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.kroom_audience_pop, null)
        val backgroundBuilder = BackgroundBuilder.create(view)
        backgroundBuilder.setSolidBackground(
            HSingApplication.getColorById(R.color.pure_white),
            0f,
        )
        backgroundBuilder.setCornerRadii2(
                DensityUtils.dpToPxFloat(14f),
                DensityUtils.dpToPxFloat(14f),
                0f,
                0f
        )
        contentView = view
        countText = contentView.findViewById(R.id.num_tv)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        adapter.setHasMore(true)
        adapter.setLoadMoreListener(this)
        adapter.setOnItemClickListener(this)
    }


}
