/*
 * Lists GuardStarAuth entries, each with an icon, title and description. Each bind stores the item
 * in the row root's tag and sets this adapter as the click listener. The single shared onClick
 * then reads the tag and forwards the bean to callback.onAuthSelected. setData replaces all rows
 * and redraws.
 */
package com.quavovo.hsing.room.live.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.ItemGuardStarAuthorityBinding
import com.quavovo.hsing.room.live.base.BindingViewHolder
import com.quavovo.hsing.room.live.bean.GuardStarAuth
import com.quavovo.hsing.utils.image2.ImageLoader

class GuardStarAuthAdapter constructor(
    private val callback: GuardAuthCallback<GuardStarAuth>
) : RecyclerView.Adapter<BindingViewHolder<ViewDataBinding>>(),View.OnClickListener {
    /**
     * Backing list for getItemCount and binding.
     */
    private val items = ArrayList<GuardStarAuth>()


    /**
     * Clears before copying, so the new data fully replaces the old. An empty list shows no rows.
     */
    fun setData(data: List<GuardStarAuth>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * If the view or its tag is null, nothing is forwarded. A tag of any other type would throw on
     * the cast.
     */
    override fun onClick(v: View?) {
        val bean:GuardStarAuth?= v?.tag as GuardStarAuth?
        bean?.let {
           callback.onAuthSelected(it)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindingViewHolder<ViewDataBinding> {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_guard_star_authority,
            parent,
            false
        )
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder<ViewDataBinding>,
        position: Int
    ) {
        val item = items[position]
        // The tag is reset on every bind, so a recycled root always carries its current item for
        // onClick.
        holder.binding.root.tag=item
        holder.binding.root.setOnClickListener(this)
        val binding = holder.binding as ItemGuardStarAuthorityBinding
        // The icon is a resource id, loaded through displayResource rather than from a URL.
        ImageLoader.getInstance().displayResource(binding.ivGuardAuthIcon, item.icon)
        binding.tvGuardAuthTitle.text = item.title
        binding.tvGuardAuthDesc.text = item.desc
    }

    /**
     * Contract for receiving the item a user taps.
     */
    interface GuardAuthCallback<T> {
        fun onAuthSelected(auth: T)
    }
}
