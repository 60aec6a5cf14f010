/*
 * Lists the user's songs in a live room and marks the song that PlayListViewModel reports as
 * current with a state row, an animation and a time text. The view model comes from the live room
 * service's store owner, so anyone using that owner shares it. currentSong and isPlaying are read
 * only at bind time, so rows change only when setSongs or scrollToPlaying notifies the adapter.
 */
package com.quavovo.hsing.room.live.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.ItemLiveMySongBinding
import com.quavovo.hsing.agora.engine.AgoraVideoController
import com.quavovo.hsing.model.Song
import com.quavovo.hsing.room.live.base.BindingViewHolder
import com.quavovo.hsing.room.live.join.LiveRoomService
import com.quavovo.hsing.room.live.viewmodel.PlayListViewModel
import com.quavovo.hsing.utils.TimeFormatUtils
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class MySongAdapter  : RecyclerView.Adapter<BindingViewHolder<ItemLiveMySongBinding>>() {
    val songs = ArrayList<Song>()
    private val viewModel = ViewModelProvider(LiveRoomService.getLazyInstance().storeOwner)[PlayListViewModel::class.java]
    override fun getItemCount() = songs.size

    var onSongSelected: ((Song) -> Unit)? = null
    /**
     * Redraws the current song's row when one is set, otherwise every row. It does not scroll the
     * list.
     */
    fun scrollToPlaying() {
        viewModel.currentSong.value?.let {
            notifyItemChanged(songs.indexOf(it))
        } ?: notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): BindingViewHolder<ItemLiveMySongBinding> {
        val binding = DataBindingUtil.inflate<ItemLiveMySongBinding>(
            LayoutInflater.from(parent.context), R.layout.item_live_my_song, parent, false
        )
        val holder = BindingViewHolder(binding)
        // The row listener is attached once per holder rather than on each bind, and it receives
        // the holder itself.
        binding.root.setOnClickListener(HolderPositionClickListener(this, holder))
        return holder
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BindingViewHolder<ItemLiveMySongBinding>, position: Int) {
        val song = songs[position]
        val binding = holder.binding
        binding.tvSongName.text = song.songName
        // Created only once per binding, so a recycled holder keeps its existing listener.
        if (binding.clickListener == null) {
            binding.clickListener = HolderItemClickListener(this, holder)
        }

        // songSize is divided by 1024 twice and shown with two decimals and a US dot. For example,
        // 3670016 gives 3.50M, followed by a space and the singer.
        binding.tvSinger.text = DecimalFormat(
            "##0.00M", DecimalFormatSymbols(Locale.US)
        ).format(song.songSize.toFloat() / 1024 / 1024) + " " + song.singer
        val anim = binding.ivAnim.background as AnimationDrawable
        val currentSong = viewModel.currentSong.value
        // The !! requires isPlaying to hold a value before any row binds.
        val isPlaying = viewModel.isPlaying.value!!
        if (currentSong != null && currentSong.songId == song.SongId) {
            binding.lyState.visibility = View.VISIBLE
            if (isPlaying) {
                // Checking isRunning stops a rebind from restarting an animation that is already
                // running.
                if (!anim.isRunning) {
                    anim.start()
                }
            } else {
                anim.stop()
            }
            // The difference of these two controller values is taken as milliseconds. For example,
            // 125000 becomes 125 seconds before formatting.
            val duration = AgoraVideoController.getInstance().getAudioVolume() - AgoraVideoController.getInstance().role
            val totalSeconds = duration / 1000
            val timeFormat = TimeFormatUtils.formatDuration(totalSeconds.toLong())
            binding.tvTime.text = timeFormat

        } else {
            // Rows that are not current use INVISIBLE, so they keep the space of the state row.
            anim.stop()
            binding.lyState.visibility = View.INVISIBLE
        }
        binding.executePendingBindings()
    }

    fun setSongs(data: List<Song>) {
        songs.clear()
        songs.addAll(data)
        notifyDataSetChanged()
    }

    var onViewClick: ((View, Song) -> Unit)? = null

}
