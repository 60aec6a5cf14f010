/*
 * Lists the rooms the signed-in user's friends are in, fetched once when the screen opens and
 * again on each retry tap. requestRoomList sends the friend.getFriendRoomList action with the
 * user's uid and token. FriendRoomListCallback then refills items, which is the list handed to the
 * adapter when it was built, calls notifyDataSetChanged, and switches noDataView between loading,
 * no-data, error and hidden. FriendsPlayingAdapter renders each item through RoomViewHolder, which
 * fills in the cover, user count, name, id, a mode icon and label, and up to three friend avatars.
 */
package com.quavovo.hsing.activity

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.FriendsPlayingItem
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DimenUtil
import com.quavovo.hsing.utils.ResourceHelper
import com.quavovo.hsing.utils.ToolbarHelper
import com.quavovo.hsing.utils.http.HttpRequest
import com.quavovo.hsing.utils.image2.ImageLoader
import com.quavovo.hsing.views.NoDataView2
import java.lang.ref.WeakReference
import java.util.Locale

class FriendsPlayingDetailActivity : BasicActivity() {
    internal lateinit var noDataView: NoDataView2
    /**
     * Written only by FriendRoomListCallback and read by the adapter; it lives on the activity so
     * the callback can reach it through its weak reference.
     */
    @JvmField internal val items = ArrayList<FriendsPlayingItem>()
    @JvmField internal val adapter = FriendsPlayingAdapter(items)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_pl_detail)
        ToolbarHelper.showBackTitle(toolbar, this, HSingApplication.getStringById(R.string.friends_playing), retryListener)
        initViews()
        loadData()
    }

    private fun initViews() {
        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(applicationContext)
        recyclerView.adapter = adapter
        noDataView = findViewById(R.id.nodata)
        noDataView.setNoDataText(HSingApplication.getStringById(R.string.no_friends_playing))
        // After a failed load the error view offers a retry on tap.
        noDataView.setOnClickListener {
            noDataView.showLoading()
            requestRoomList()
        }
        // Shows the loading state until the room-list response replaces it with the list, the
        // no-data text or the load-failed state.
        noDataView.showLoading()
    }

    private fun loadData() {
        requestRoomList()
    }

    /**
     * 获取好友所在的房间列表
     */
    private fun requestRoomList() {
        val postBody = HashMap<String, Any?>()
        postBody["action"] = "friend.getFriendRoomList"
        postBody["uid"] = HSingApplication.getContext().uid
        postBody["token"] = HSingApplication.getContext().token

        // A new callback is built for each request, and each one holds the activity only weakly.
        HttpRequest.request(
                AppUrls.indexPhpUrl,
                "friend.getFriendRoomList",
                HttpRequest.HttpMethod.GET,
                postBody,
                FriendRoomListCallback(this),
                0,
                null
        )
    }

    /**
     * Nested rather than inner, so it carries no implicit reference to the activity; the weak
     * reference is its only link, so a pending request does not keep a closed screen alive.
     */
    class FriendRoomListCallback(activity: FriendsPlayingDetailActivity) : HttpRequest.Callback {
        private val weakRef: WeakReference<FriendsPlayingDetailActivity> = WeakReference(activity)

        override fun onHttpResponse(response: HttpRequest.Response) {
            // Drops the response when the activity has already been collected.
            if (weakRef.get() == null) {
                return
            }
            val data = weakRef.get()
            // Clearing before adding means a retry replaces the rooms instead of appending a
            // second copy.
            data!!.items.clear()
            data.items.addAll(FriendsPlayingItem.getArray(response.optArray("data")))
            data.adapter.notifyDataSetChanged()
            if (data.items.isEmpty()) {
                data.noDataView.showNoData()
            } else {
                data.noDataView.hide()
            }
        }

        override fun onHttpError(ret: Int, error: HttpRequest.Error?) {
            val data = weakRef.get() ?: return
            // Leaves the loading state so the screen doesn't spin forever after a failed request.
            data.noDataView.showError()
        }
    }

    /**
     * Single-type adapter over the activity's items; load-more is switched off in init because the
     * whole list comes from one response.
     */
    class FriendsPlayingAdapter(items: ArrayList<FriendsPlayingItem>) : BaseLoadMoreAdapter<FriendsPlayingItem>() {
        init {
            setItems(items)
            setHasMore(false)
        }

        override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            // attachToRoot is false because RecyclerView adds the row itself; parent is still
            // passed so the row's layout params are resolved against it.
            val v = LayoutInflater.from(HSingApplication.getContext()).inflate(R.layout.item_fr_pl_detail, parent, false)
            return RoomViewHolder(v)
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            // The cast holds because onCreateItemViewHolder only ever returns RoomViewHolder.
            val viewHolder = holder as RoomViewHolder
            viewHolder.bind(getItem(position))
        }

        /**
         * Every position reports the same type, so all rows share one holder class and can be
         * recycled into each other.
         */
        override fun getItemType(position: Int): Int {
            return -101
        }

        class RoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val coverImage: ImageView = itemView.findViewById(R.id.cover_iv)
            private val userCountView: TextView = itemView.findViewById(R.id.num_tv)
            private val roomNameView: TextView = itemView.findViewById(R.id.room_name_tv)
            private val roomIdView: TextView = itemView.findViewById(R.id.room_id_tv)
            private val roomModeView: TextView = itemView.findViewById(R.id.room_mode_tv)
            private val moreView: ImageView = itemView.findViewById(R.id.user_more)
            /**
             * Three avatar slots in the order user_0, user_1, user_2; bind fills slot i from
             * item.users[i], so this order must match the layout.
             */
            private val userViews: ArrayList<UserViewHolder> = ArrayList()

            /**
             * This setup runs once per holder, not on each bind, because the click listener and
             * both outlined backgrounds don't depend on the item.
             */
            init {
                itemView.setOnClickListener(KRoomClickListener)
                BackgroundBuilder.with(moreView).setSolidBackgroundWithStroke(Color.parseColor("#00000000"), DimenUtil.dpToPxF(9f), DimenUtil.dpToPx(0.33f), Color.parseColor("#FFD8D8D8"))
                BackgroundBuilder.with(roomModeView).setSolidBackgroundWithStroke(Color.TRANSPARENT, DimenUtil.dpToPxF(8.67f), DimenUtil.dpToPx(0.33f), Color.parseColor("#ffD8D8D8"))
                userViews.add(UserViewHolder(itemView.findViewById(R.id.user_0)))
                userViews.add(UserViewHolder(itemView.findViewById(R.id.user_1)))
                userViews.add(UserViewHolder(itemView.findViewById(R.id.user_2)))
            }

            fun bind(item: FriendsPlayingItem) {
                // Set again on every bind because holders are reused across rooms; it is the only
                // room-specific value on the clickable row.
                itemView.tag = item.kroom.rid
                // The default cover is set first, so a reused row doesn't keep the previous room's
                // picture before the new URL is requested.
                coverImage.setImageResource(R.drawable.default_room_cover)
                ImageLoader.getInstance().displayUrl(coverImage, item.kroom.pic_url)
                userCountView.text = item.kroom.users.toString()
                roomNameView.text = item.kroom.rname
                // Locale.US keeps the number in ASCII digits whatever the device language.
                roomIdView.text = String.format(Locale.US, HSingApplication.getStringById(R.string.id), item.kroom.rid)


                //设置房间模式
                val drawable = HSingApplication.getContext().resources.getDrawable(HSingApplication.getContext().resources.getIdentifier("kroom_mode_" + item.kroom.playmode, "drawable", HSingApplication.getContext().packageName))
                // The icon is looked up by name from playmode, so playmode 3 gives kroom_mode_3.
                // setCompoundDrawablesRelative draws with the drawable's existing bounds, so they
                // are set to 12dp square first.
                drawable?.setBounds(0, 0, DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f))
                roomModeView.setCompoundDrawablesRelative(drawable, null, null, null)
                roomModeView.compoundDrawablePadding = DimenUtil.dpToPx(3f)
                // Modes 1 to 6 get their own label; any other value, such as 0, falls back to the
                // free-mic label but still uses the kroom_mode_<n> icon.
                when (item.kroom.playmode) {
                    1 -> roomModeView.text = ResourceHelper.getInstance().getString(R.string.kroom_mode_1v1_pk)
                    2 -> roomModeView.text = ResourceHelper.getInstance().getString(R.string.kroom_mode_family_pk)
                    3 -> roomModeView.text = ResourceHelper.getInstance().getString(R.string.kroom_mode_arena_pk)
                    4 -> roomModeView.text = ResourceHelper.getInstance().getString(R.string.gift_challenge)
                    5 -> roomModeView.text = ResourceHelper.getInstance().getString(R.string.kroom_mode_talk_world)
                    6 -> roomModeView.text = ResourceHelper.getInstance().getString(R.string.kroom_mode_multi_ktv)
                    else -> roomModeView.text = ResourceHelper.getInstance().getString(R.string.kroom_mode_freedom_mic)
                }


                //设置头像,至多展示3个
                if (item.users.size > 3) {
                    moreView.visibility = View.VISIBLE
                } else {
                    moreView.visibility = View.GONE
                }
                // Walks the three slots. With 2 users, slots 0 and 1 show and slot 2 is gone; with
                // 5 users, all three show and moreView is visible for the rest; with exactly 3,
                // moreView stays gone.
                for (i in 0 until userViews.size) {
                    if (item.users.size > i) {
                        userViews[i].rootView.visibility = View.VISIBLE
                        // Clears the old avatar before loading, so a reused slot doesn't show
                        // another user's picture.
                        userViews[i].portraitView.setImageDrawable(null)
                        ImageLoader.getInstance().displayUrl(userViews[i].portraitView, item.users[i].avatar)
                        // Both branches set visibility because a reused slot may still carry the
                        // host badge from an earlier row.
                        if (item.users[i].host) {
                            userViews[i].hostView.visibility = View.VISIBLE
                        } else {
                            userViews[i].hostView.visibility = View.GONE
                        }
                    } else {
                        userViews[i].rootView.visibility = View.GONE
                    }
                }
            }

            /**
             * Plain holder for one avatar slot that looks up its portrait and host badge once.
             */
            class UserViewHolder(userView: View) {
                val rootView: View = userView
                val portraitView: ImageView = userView.findViewById(R.id.portrait_iv)
                val hostView: ImageView = userView.findViewById(R.id.host_iv)
            }

        }
    }


}
