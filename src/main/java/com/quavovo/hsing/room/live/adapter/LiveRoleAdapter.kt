/*
 * Shows users as role rows with avatar and user info, and passes a tapped row's UserInfo to the
 * ItemClickListener. setUsers replaces the list and rebinds every row. Each row's tag carries its
 * user, so the one shared onClick can recover it. When the adapter's type is 500, each row also
 * shows a delete icon whose listener is built from this adapter, the user and the row position.
 */
package com.quavovo.hsing.room.live.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.ItemLiveRoleBinding
import com.quavovo.hsing.model.UserInfo
import com.quavovo.hsing.room.live.base.BindingViewHolder
import com.quavovo.hsing.utils.DimenUtil

class LiveRoleAdapter(val callback: ItemClickListener<UserInfo>,private val type:Int) : RecyclerView.Adapter<BindingViewHolder<ViewDataBinding>>(),
    View.OnClickListener {

    private val users = ArrayList<UserInfo>()

    fun setUsers(users: List<UserInfo>) {
        this.users.clear()
        this.users.addAll(users)
        notifyDataSetChanged()
    }

    override fun getItemCount() = users.size

    override fun onClick(v: View?) {
        val m = v?.getTag()
        if (m != null) {
            // Only the single-argument onItemClick is called from this adapter.
            callback.onItemClick(m as UserInfo)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindingViewHolder<ViewDataBinding> {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context), R.layout.item_live_role, parent, false
        )
        return BindingViewHolder(binding)
    }

    /**
     * The holder is typed as ViewDataBinding, so item_live_role must inflate to
     * ItemLiveRoleBinding, or the cast below throws.
     */
    override fun onBindViewHolder(holder: BindingViewHolder<ViewDataBinding>, position: Int) {
        val user = users[position]
        holder.binding.root.setTag(user)
        holder.binding.root.setOnClickListener(this)
        (holder.binding as ItemLiveRoleBinding).run {
            headPortrait.setUser(user)
            userInfoView.setVerticalLeft(DimenUtil.dp(2f))
            userInfoView.setUserInfoAndSinger(user)
            if(type == 500){
                ivDeleteRole.visibility = View.VISIBLE
                // The position is captured at bind time. Because setUsers rebinds every row, it
                // stays correct after a full replace.
                ivDeleteRole.setOnClickListener(UserInfoClickListener(this@LiveRoleAdapter,user,position))
            }else{
                ivDeleteRole.visibility = View.GONE
            }
        }
    }

    interface ItemClickListener<T> {
        fun onItemClick(item: T)
        fun onItemClick(item:T,position:Int)
    }
}
