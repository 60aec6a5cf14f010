/*
 * Shows a share popup built from one layout: a four-column grid of share targets from
 * ShareTypeFactory, an optional title, and a row of up to four friend avatars plus a "more" entry.
 * All setup happens in init. initFriendsLayout picks friend uids from message sessions first, then
 * from the full friend list, and loads their user info on the IO dispatcher before filling the
 * avatars. Tapping a share target passes its type and the current callback to ShareItem.share and
 * dismisses. Tapping Cancel, or releasing a touch above the title, also dismisses.
 */
package com.quavovo.hsing.ui.songfriends

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.ShareGridAdapter
import com.quavovo.hsing.db.MessageStore
import com.quavovo.hsing.model.ShareItem
import com.quavovo.hsing.utils.CodeChecks
import com.quavovo.hsing.utils.FocusFansUtil
import com.quavovo.hsing.utils.ResourceHelper
import com.quavovo.hsing.utils.ShareTypeFactory
import com.quavovo.hsing.utils.UserInfoManager
import com.quavovo.hsing.views.GiftSenderView
import com.quavovo.hsing.views.HSingTextXView
import com.quavovo.hsing.views.popwindow.BasePopupWindow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 分享弹窗
 */
open class SharePopupWindow(activity: Activity, callback: ShareItem.IShareCallback?, title: String?, hideMainFriendsLayout: Boolean) : BasePopupWindow(activity), View.OnTouchListener, View.OnClickListener, ShareGridAdapter.OnShareClickListener {
    /**
     * Backing list handed to the adapter; setItems replaces its contents in place, so the adapter
     * keeps the same list instance.
     */
    private val shareItems: ArrayList<ShareItem> = arrayListOf()

    private val mMenuView: View
    private val adapter: ShareGridAdapter
    private val recyclerView: RecyclerView
    private val titleView: TextView
    /**
     * Mutable so setCallback can swap it after construction; onShareClick reads it only at click
     * time.
     */
    private var shareCallback: ShareItem.IShareCallback? = callback
    private val handler = Handler()

    init {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mMenuView = inflater.inflate(R.layout.friends_song_share_pop, null)
        setContentView(mMenuView)

        mMenuView.setOnTouchListener(this)
        val cancelTv = mMenuView.findViewById(R.id.pop_layout_cancel) as TextView
        cancelTv.text = ResourceHelper.getInstance().getString(R.string.cancel)
        cancelTv.setOnClickListener(this)

        val items = ShareTypeFactory.createFactory().createShareItems(ShareTypeFactory.TYPE_SHARE_POP)
        // Items are set before the adapter is created, so the adapter is built over an already
        // filled list.
        setItems(items)
        adapter = ShareGridAdapter(activity.applicationContext, shareItems)
        adapter.setOnShareClickListener(this)
        recyclerView = mMenuView.findViewById(R.id.friend_song_share_pop_gridview) as RecyclerView
        recyclerView.setAdapter(adapter)
        recyclerView.setLayoutManager(GridLayoutManager(HSingApplication.getContext(), 4))
        recyclerView.setItemAnimator(null)
        recyclerView.addItemDecoration(TopSpaceItemDecoration())

        titleView = mMenuView.findViewById(R.id.window_title) as TextView
        // A null or empty title hides the title view entirely.
        if (!TextUtils.isEmpty(title)) {
            titleView.visibility = View.VISIBLE
            titleView.text = title
        }else {
            titleView.visibility = View.GONE
        }
        val friendsMainLayout = mMenuView.findViewById<View>(R.id.friends_main_layout)
        /**
         * 判断是否隐藏好友布局 false 显示 true 隐藏
         */
        friendsMainLayout.visibility = if (!hideMainFriendsLayout) {
            View.VISIBLE
        } else {
            View.GONE
        }
        initFriendsLayout()
    }

    fun getCallback(): ShareItem.IShareCallback? {
        return shareCallback
    }

    /**
     * Chooses up to four friend uids and fills one avatar slot per uid once their user info has
     * loaded.
     */
    private fun initFriendsLayout() {
        val friendsLayout = mMenuView.findViewById<View>(R.id.friends_main_layout)
        val friendsLayouts = arrayListOf(friendsLayout.findViewById<View>(R.id.friends_layout_0),
                friendsLayout.findViewById<View>(R.id.friends_layout_1),
                friendsLayout.findViewById<View>(R.id.friends_layout_2),
                friendsLayout.findViewById<View>(R.id.friends_layout_3))

        val friendsLayoutMore = friendsLayout.findViewById<View>(R.id.friends_layout_more)
        val uids = ArrayList<Int>()
        val sessions = MessageStore.getInstance(HSingApplication.getContext()).getSessionList()
        // If the session list is null, no friend slots are filled, even when friendUids is
        // non-empty.
        sessions?.let {
            for (session in sessions) {
                // A session adds its uid only when its type passes isSpecialCode and the uid is in
                // the friend list.
                if (CodeChecks.isSpecialCode(session.mType) && FocusFansUtil.getInstance().friendUids.contains(session.mUid)) {
                    uids.add(session.mUid)
                }
                if (uids.size == 4) {
                    break
                }
            }
            // Tops up from the friend list in its own order and skips uids already chosen; e.g.
            // with one qualifying session and five friends, three more friends are added.
            for (uid in FocusFansUtil.getInstance().friendUids) {
                if (uids.size == 4) {
                    break
                }
                if (uids.contains(uid)) {
                    continue
                }
                uids.add(uid)
            }
            // getUsersInfo runs on IO, and the views are then updated on Main by reading each uid
            // back with getCachedUser.
            GlobalScope.launch(Dispatchers.Main) {
                withContext(Dispatchers.IO) {
                    UserInfoManager.getInstance().getUsersInfo(uids)
                }
                // Bounded both by the four slots and by the number of uids; a uid with no cached
                // user leaves its slot's views unchanged.
                for (index in 0 until friendsLayouts.size.coerceAtMost(uids.size)) {
                    val userinfo = UserInfoManager.getInstance().getCachedUser(uids[index])
                    userinfo?.let {
                        val layout = friendsLayouts[index]
                        val iv = layout.findViewById<GiftSenderView>(R.id.friends_iv)
                        val tv = layout.findViewById<HSingTextXView>(R.id.friends_tv)
                        iv.setAvatarUrl(it.getSmallHeadImg())
                        iv.setOnClickListener(ShareWithUserClickListener(this@SharePopupWindow, userinfo))
                        tv.text = it.nick
                    }
                }
                // The "more" entry is filled only when the friend list has more than four entries,
                // however many slots were filled.
                if (FocusFansUtil.getInstance().friendUids.size > 4) {
                    val iv = friendsLayoutMore.findViewById<GiftSenderView>(R.id.friends_iv)
                    val tv = friendsLayoutMore.findViewById<HSingTextXView>(R.id.friends_tv)
                    iv.setAvatarId(R.drawable.more_friends)
                    iv.setOnClickListener(ShareDefaultClickListener(this@SharePopupWindow))
                    tv.text = HSingApplication.getResString(R.string.more_friends)
                }
            }
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.pop_layout_cancel) {
            dismiss()
        }
    }

    /**
     * An ACTION_UP whose y lies above the title's top dismisses the popup; it always returns true,
     * so the content view consumes every touch.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val view = mMenuView.findViewById<View>(R.id.window_title)
        val top = view.top
        val y = event.y.toInt()
        if (event.action == MotionEvent.ACTION_UP) {
            if (y < top) {
                dismiss()
            }
        }
        return true
    }

    /**
     * Clears first, so repeated calls replace the list rather than append to it.
     */
    protected open fun setItems(items: ArrayList<ShareItem>) {
        shareItems.clear()
        shareItems.addAll(items)
    }

    fun setCallback(callback: ShareItem.IShareCallback) {
        this.shareCallback = callback
    }

    override fun onShareClick(shareItem: ShareItem) {
        // Calls getCallback at click time, so a callback set later through setCallback is the one
        // used.
        ShareItem.share(shareItem.mType, getCallback())
        dismiss()
    }

    companion object
}
