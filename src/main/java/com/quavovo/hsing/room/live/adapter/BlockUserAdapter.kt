/*
 * Shows a list of users. Each row gets its UserInfo through data binding, plus two drawables
 * looked up by name from the user's level fields. The constructor list is kept as users and also
 * set as the base adapter's items, so positions match in both. The delete icon carries its row
 * position as a tag and uses a ForwardClickListener built from this adapter. A row tap goes to a
 * UserSpaceClickListener given the adapter and the position. The constructor click listener is
 * handed out only through getClickListener.
 */
package com.quavovo.hsing.room.live.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.ItemLiveBlackBlockUserBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter
import com.quavovo.hsing.model.UserInfo
import com.quavovo.hsing.room.live.base.BindingViewHolder
import com.quavovo.hsing.utils.PageUtils

class BlockUserAdapter(
    userList: List<UserInfo>,
    onClickListener: View.OnClickListener
) : BaseLoadMoreAdapter<UserInfo>() {

    private val users: List<UserInfo> = userList
    private val clickListener: View.OnClickListener = onClickListener

    init {
        // Items and users are the same list object, so the base adapter's count and
        // users[position] stay in step.
        items = this.users
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val binding = DataBindingUtil.inflate(LayoutInflater.from(parent?.context), R.layout.item_live_black_block_user, parent, false) as ItemLiveBlackBlockUserBinding
        return BindingViewHolder(binding)
    }

    override fun getItemType(position: Int): Int {
        return 0
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val binding = (holder as BindingViewHolder<*>).binding as ItemLiveBlackBlockUserBinding
        binding.setUser(users[position])
        // The drawable name is built at runtime. For example, a singerTitleLv of 3 looks up
        // song_friends_3 in this app's package.
        binding.ivSingerTitle.setImageResource(
            holder.itemView.context.resources.getIdentifier(
                "song_friends_" + users[position].singerTitleLv,
                "drawable",
                HSingApplication.getContext().packageName
            )
        )
        // The level icon name uses PageUtils.pageCount of singerLv after the song_friends_o
        // prefix, not singerLv directly.
        binding.ivSingerLevel.setImageResource(
            holder.itemView.context.resources.getIdentifier(
                "song_friends_o" + PageUtils.pageCount(users[position].singerLv),
                "drawable",
                HSingApplication.getContext().packageName
            )
        )
        // The position is stored as the tag because the delete click listener is created per row
        // without the position.
        binding.ivDel.setTag(position)
        binding.ivDel.setOnClickListener(ForwardClickListener(this))
        binding.root.setOnClickListener(UserSpaceClickListener(this, position))
        // This applies setUser at once instead of on the next frame, so a recycled row never shows
        // the previous user.
        binding.executePendingBindings()
    }

    fun getClickListener(): View.OnClickListener {
        return clickListener
    }

    fun getUsers(): List<UserInfo> {
        return users
    }
}
