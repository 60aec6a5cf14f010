/*
 * Shows a horizontal list of recommended users with a title, an icon, and a "view all" link that
 * opens the search screen at the tab given by setTab. setUsers copies into users, which the
 * adapter holds by reference. While the layout is attached to a window, it subscribes to bus code
 * 3110 and redraws every row when that code arrives. Each holder's follow button sends a request
 * with that same code, and bind re-reads the follow state from UserRelationManager. Tapping an
 * avatar opens that user's space.
 */
package com.quavovo.hsing.views

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.SearchFriendActivity
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.RecomUser
import com.quavovo.hsing.utils.ActivityLauncher
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DimenUtil
import com.quavovo.hsing.utils.UserRelationManager
import com.quavovo.hsing.views.marquee.MarqueeHSingTextView

import java.util.ArrayList

/**
 * 首页发现-推荐用户列表
 */
class RecomUserLayout : ConstraintLayout,EventBus.Subscriber,View.OnClickListener {
    /**
     * Assigned in onFinishInflate; calling setIcon or setTitle before that throws.
     */
    private lateinit var mTitleTv :TextView
    private val users = ArrayList<RecomUser>()
    private val adapter = RecomUserAdapter(users)
    /**
     * Sent as extra_pos when "view all" is tapped; it stays 0 unless setTab is called.
     */
    private var tabIndex = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * A null list is ignored. An empty list clears the rows.
     */
    fun setUsers(list:ArrayList<RecomUser>?){
        if (list == null){
            return
        }
        users.clear()
        users.addAll(list)
        adapter.notifyDataSetChanged()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Subscribed on attach and unsubscribed on detach, so only an attached layout reacts to
        // code 3110.
        EventBus.getDefault().subscribe(this,3110)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unsubscribe(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mTitleTv = findViewById(R.id.recom_tv)
        val viewAllTv = findViewById<TextView>(R.id.view_all_tv)
        viewAllTv.text = HSingApplication.getResString(R.string.search_all)
        viewAllTv.setOnClickListener(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
            false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(RecomUserItemDecoration())
    }

    /**
     * Bounds must be set by hand because setCompoundDrawablesRelative draws the drawable at its
     * own bounds; here that is a 40 dp square at the start side of the title.
     */
    fun setIcon(res:Int){
        val unselectedDrawable = resources.getDrawable(res)
        unselectedDrawable.setBounds(0, 0, DimenUtil.dp2px(40F),DimenUtil.dp2px(40F))
        mTitleTv.setCompoundDrawablesRelative(unselectedDrawable, null, null, null)
    }
    fun setTab(tab:Int){
        tabIndex = tab
    }
    fun setTitle(title:String){
        mTitleTv.text = title
    }

    /**
     * Called for bus events this layout subscribed to. Only code 3110 triggers a full rebind,
     * which refreshes every row's follow icon.
     */
    override fun bindFooter(event: EventBus.BusEvent) {
        if (event.code == 3110) {
            adapter.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.view_all_tv){
            val intent = Intent(HSingApplication.getAppContext(), SearchFriendActivity::class.java)
            intent.putExtra("extra_pos", tabIndex)
            ActivityLauncher.startActivity(HSingApplication.getAppContext(), intent)
        }
    }

    class RecomUserAdapter(userList : ArrayList<RecomUser>):BaseLoadMoreAdapter<RecomUser>(){
        init {
            setItems(userList)
            setHasMore(false)
            setFooterHidden(true)
        }

        override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(HSingApplication.getAppContext()).inflate(R.layout.item_recom_user,parent,false)
            return RecomUserHolder(view)
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            val userInfo = getItem(position)
            (holder as RecomUserHolder).bind(userInfo,position)
        }

        override fun getItemType(position: Int): Int {
            return -101
        }

        class RecomUserHolder(itemView:View): RecyclerView.ViewHolder(itemView), View.OnClickListener{
            private val avatarView = itemView.findViewById<HeadPortraitView>(R.id.portrait_iv)
            private val nickView = itemView.findViewById<UserNickTextView>(R.id.nick_tv)
            private val descView = itemView.findViewById<MarqueeHSingTextView>(R.id.desc_tv)
            private val focusView = itemView.findViewById<ImageView>(R.id.focus_iv)

            init {
                // A white background with a 5 dp corner radius, applied once per holder.
                BackgroundBuilder.create(itemView).setSolidBackground(HSingApplication.getResColor(R.color.pure_white), DimenUtil.dp2pxF(5F))
            }

            fun bind(recomUser: RecomUser, pos:Int){
                val userInfo = recomUser.userInfo

                if (userInfo != null) {
                    avatarView.bindUser(userInfo, 0, recomUser.avatar)
                    avatarView.setOnClickListener(this)
                    avatarView.tag = userInfo.uid

                    nickView.setNickText(recomUser.nick,userInfo.isVip)
                    nickView.setNickStyle(userInfo.isNoble,userInfo.nb_type)
                    descView.text = recomUser.desc

                    // A followed user has its listener cleared, so tapping the icon does nothing.
                    // An unfollowed user gets the listener, and its uid is stored in the tag for
                    // onClick.
                    focusView.setOnClickListener(this)
                    if (UserRelationManager.getInstance().isFocused(userInfo.uid)){
                        focusView.setImageResource(R.drawable.recom_focused)
                        focusView.setOnClickListener(null)
                    } else {
                        focusView.setImageResource(R.drawable.recom_focus)
                        focusView.setOnClickListener(this)
                        focusView.tag = userInfo.uid
                    }
                }
            }

            override fun onClick(v: View) {
                when (v.id){
                    R.id.focus_iv -> {
                        // Relies on bind having stored an Int uid in the tag.
                        val uid = v.tag as Int
                        UserRelationManager.getInstance()
                            .postFocusRequest(uid, 3110 , 0 , null , null )
                    }
                    R.id.portrait_iv -> {
                        val intent = Intent(
                            HSingApplication.getAppContext(), UserSpaceActivity::class.java)
                        val uid = v.tag as Int
                        intent.putExtra("uid", uid)
                        ActivityLauncher.startActivity(
                            HSingApplication.getAppContext(), intent)
                    }
                }
            }

        }

    }

}
