/*
 * Shows the footer row for a Paging list's load state, switching one animated indicator and one
 * tip text between loading, idle and failed looks. Paging creates the holder once and calls
 * onBindViewHolder whenever the state changes. Only the Error look makes the tip clickable, and
 * that click runs the retry lambda given at construction.
 */
package com.quavovo.hsing.room.live.adapter

import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.paging.LoadState
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.LiveLoadStateBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.room.live.base.BindingViewHolder

class LiveLoadStateAdapter(val retry:()->Unit) :
    androidx.paging.LoadStateAdapter<BindingViewHolder<LiveLoadStateBinding>>() {

    /**
     * Every branch sets visibility, animation, text and click listener, so a rebound holder never
     * keeps the previous state's look.
     */
    override fun onBindViewHolder(holder: BindingViewHolder<LiveLoadStateBinding>, loadState: LoadState) {
        when (loadState) {
            is LoadState.Loading -> {
                // The background of footerLoadMore must be an AnimationDrawable, or the cast on
                // the next line throws.
                holder.binding.footerLoadMore.visibility= View.VISIBLE
                (holder.binding.footerLoadMore.background as AnimationDrawable).start()
                holder.binding.footerTip.text = HSingApplication.getStringById(R.string.load_more)
                // Clearing the listener here means a tap while loading cannot start another retry.
                holder.binding.footerTip.setOnClickListener(null)
            }
            is LoadState.NotLoading -> {
                holder.binding.footerLoadMore.visibility = View.GONE
                (holder.binding.footerLoadMore.background as AnimationDrawable).stop()
                holder.binding.footerTip.text = null
                holder.binding.footerTip.setOnClickListener(null)
            }
            is LoadState.Error -> {
                holder.binding.footerLoadMore.visibility = View.GONE
                (holder.binding.footerLoadMore.background as AnimationDrawable).stop()
                holder.binding.footerTip.text = HSingApplication.getStringById(R.string.load_more_reload)
                holder.binding.footerTip.setOnClickListener {
                    retry.invoke()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): BindingViewHolder<LiveLoadStateBinding> {
        val binding =DataBindingUtil.inflate<LiveLoadStateBinding>(
            LayoutInflater.from(parent.context), R.layout.layout_item_live_load_state, parent, false);
        return BindingViewHolder(binding)
    }

}
