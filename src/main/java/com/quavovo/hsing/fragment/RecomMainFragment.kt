/*
 * Shows a recommendation feed of songs with user, KTV and live rows mixed in, and plays a live
 * preview inside at most one live row at a time. PlayManager watches the list and reports a live
 * holder with a visibility progress to onHolderPlayChanged. That method picks currentHolder,
 * releases playerState and starts a token-loading coroutine when a new holder reaches 100. The
 * Java listener reached through liveCallback and the companion accessors sets joinState, and only
 * Succ lets the 70 threshold unmute the video and hide the cover. Paging results arrive as event
 * 514 in bindFooter and are appended to the shared songs list.
 */
package com.quavovo.hsing.fragment

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter
import com.quavovo.hsing.adapter.HomeRecomAdapter
import com.quavovo.hsing.agora.engine.AgoraVideoController
import com.quavovo.hsing.background.RecommendLoader
import com.quavovo.hsing.callback.OnIdValueListener
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.RecomModule
import com.quavovo.hsing.model.SongFriendsCircleItem
import com.quavovo.hsing.service.MediaService
import com.quavovo.hsing.ui.util.setGone
import com.quavovo.hsing.ui.util.setVisible
import com.quavovo.hsing.utils.HolderUtils
import com.quavovo.hsing.utils.NewUserGuideManager
import com.quavovo.hsing.utils.PlayManager
import com.quavovo.hsing.utils.UserPrefs
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RecomMainFragment : RecomDataFragment(), OnIdValueListener, PlayManager.PlayListener,
    MediaService.PlaybackListener {
    companion object {
        /**
         * The type is set as a property on the new instance, after construction and before the
         * fragment is attached.
         */
        fun newInstance(type: Int): RecomDataFragment {
            val fragment = RecomMainFragment()
            fragment.type = type
            return fragment
        }

        /** Accessors for the listeners written in Java. */
        @JvmStatic
        fun getCurrentHolder(fragment: RecomMainFragment): HomeRecomAdapter.RecommendLiveHolder? = fragment.currentHolder

        @JvmStatic
        fun setCurrentHolder(fragment: RecomMainFragment, holder: HomeRecomAdapter.RecommendLiveHolder?) {
            fragment.currentHolder = holder
        }

        @JvmStatic
        fun setJoinState(fragment: RecomMainFragment, state: AgoraVideoController.JoinState) {
            fragment.joinState = state
        }

        @JvmStatic
        fun getVideoController(fragment: RecomMainFragment): AgoraVideoController = fragment.playerState

        /**
         * playManager is lateinit, so calling this before onActivityCreated throws
         * UninitializedPropertyAccessException.
         */
        @JvmStatic
        fun getRefreshView(fragment: RecomMainFragment): PlayManager = fragment.playManager
    }
    private lateinit var playManager: PlayManager
    /**
     * The live row that owns the preview; null when no preview is shown.
     */
    private var currentHolder: HomeRecomAdapter.RecommendLiveHolder? = null
    private var playerState = AgoraVideoController.getInstance()
    /**
     * Starts at Fail and becomes Succ only through setJoinState; every mute and cover toggle below
     * checks for Succ.
     */
    private var joinState = AgoraVideoController.JoinState.Fail
    private val liveCallback = RecomMainListener(this)
    /**
     * Only one token load should run, so a new launch cancels this job first.
     */
    private var loadJob: Job? =null
    /**
     * Shows the cover before the engine is released so the row never sits blank; joinState is left
     * unchanged here, unlike the null-holder path of onHolderPlayChanged.
     */
    fun releaseCover() {
        currentHolder?.getBinding2()?.ivCover?.setVisible()
        playerState.release()
        currentHolder = null
    }

    override fun createAdapter(): BaseLoadMoreAdapter<SongFriendsCircleItem> {
        val adapter = HomeRecomAdapter(songs, 8)
        setVisibleCallback(adapter)
       adapter.setOnIdValueListener(this)
        return adapter
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return EmptyItemDecoration()
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(HSingApplication.getContext())
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mRecyclerView.setPaddingRelative(0, 0, 0, 0)
        // With no item animator, the range inserts in bindFooter and the refresh in bindModule
        // appear without animation.
        mRecyclerView.itemAnimator = null
        // Built here because mRecyclerView and its layout manager exist only after super; the cast
        // depends on createLayoutManager returning a LinearLayoutManager.
        playManager = PlayManager(
            mRecyclerView,
            mRecyclerView.layoutManager as LinearLayoutManager,
            this
        )
        playManager.addPlayListener(this)

        val app = HSingApplication.getContext()
        // If mediaService is null no listener is added, and the removal in onDestroyView then does
        // nothing.
        app.mediaService?.addPlaybackListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val app = HSingApplication.getContext()
        app.mediaService?.removePlaybackListener(this)
    }
    override fun onVisibleChanged(visible: Boolean) {
        super.onVisibleChanged(visible)
        // Posted to the list's queue, so the refresh runs after the current message rather than
        // inline.
        mRecyclerView.post(RecomRefreshRunnable(this, visible))
    }
    override fun bindModule(module: RecomModule) {
        // A rebind replaces everything: the extra rows and songs are cleared before refilling.
        this.module = module
        (adapter as HomeRecomAdapter).clearRecomData()
        songs.clear()
        // The live row goes in only if its position is within the song count; with 10 songs,
        // position 10 is kept (at the end) and 11 is dropped.
        if (module.mLiveInfo != null && module.mPosLive <= module.getSongList().size) {
            (adapter as HomeRecomAdapter).addRecomLive(module.mLiveInfo, module.mPosLive)
        }
        songs.addAll(module.getSongList())
        adapter.refresh()
        // The guide shows only when the pref is set and the list has songs, and it uses the first
        // song.
        val isGuide = UserPrefs.getInstance().getBoolean("key_guide_song", false)
        if (isGuide) {
            if (module.getSongList() != null && module.getSongList().size > 0) {
                val info = module.getSongList()[0]
                val od = NewUserGuideManager.getInstance()
                od.showGuide(info)
                EventBus.getDefault().post(EventBus.BusEvent(525))
            }
        }
    }

    /**
     * Case trace: a null holder tears the preview down. For the same holder with Succ, progress 65
     * mutes the video and shows the cover, while 80 unmutes it and hides the cover. For a
     * different holder the engine is released, and only at exactly 100 does that holder become
     * current and start loading.
     */
    override fun onHolderPlayChanged(holder: HomeRecomAdapter.RecommendLiveHolder?, progress: Int) {
        if (holder == null) {
            joinState = AgoraVideoController.JoinState.Fail
            playerState.release()
            currentHolder?.getBinding2()?.ivCover?.setVisible()
            currentHolder = null
        } else if (HolderUtils.isSameHolder(currentHolder, holder)) {
            if (progress < 70) {
                if (joinState == AgoraVideoController.JoinState.Succ) {
                    playerState.setVideoMuted(true)
                    currentHolder?.getBinding2()?.ivCover?.setVisible()
                }
            } else {
                if (joinState == AgoraVideoController.JoinState.Succ) {
                    playerState.setVideoMuted(false)
                    currentHolder?.getBinding2()?.ivCover?.setGone()
                }
            }
        } else {
            joinState = AgoraVideoController.JoinState.Fail
            playerState.release()
            if (progress == 100) {
                val info = holder.getAnchorInfo()
                currentHolder = holder
                // Cancels any earlier load even when info is null, so a stale token cannot attach
                // to the new holder.
                loadJob?.cancel()
                if (info != null) {
                    // lifecycleScope cancels this job when the fragment's lifecycle is destroyed.
                    loadJob = lifecycleScope.launch {
                       liveTokenCoroutine(this@RecomMainFragment, info)
                    }
                }
            }
        }
    }
    override fun onPauseChanged(paused: Boolean) {
        // When playback resumes, the live preview is dropped through the null-holder path.
        if (!paused) {
            onHolderPlayChanged(null,0)
        }
    }

    // The other playback callbacks leave the preview as it is.
    override fun onVideoSizeChanged2(width: Int, height: Int, sar_num: Int, sar_den: Int) {}
    override fun onItemSelected(item: SongFriendsCircleItem?) {}
    override fun onItemStarted(item: SongFriendsCircleItem?) {}
    override fun onItemChanged(item: SongFriendsCircleItem?) {}
    override fun onPositionChanged(progress: Int) {}
    override fun onCompletion2() {}
    override fun onStop2() {}

    /**
     * A rebound view gets its cover state from the same 70/Succ rule, so a recycled view does not
     * keep a hidden cover; other rows always show the cover.
     */
    override fun onHolderBound(holder: HomeRecomAdapter.RecommendLiveHolder, progress: Int) {
        if (HolderUtils.isSameHolder(currentHolder, holder)) {
            if (progress < 70 || joinState != AgoraVideoController.JoinState.Succ) {
                holder.getBinding2().ivCover?.setVisible()
            } else {
                holder.getBinding2().ivCover?.setGone()
            }
        } else {
            holder.getBinding2().ivCover?.setVisible()
        }
    }

    /**
     * Returns how many extra rows were added: one each for a non-empty user list, a KTV room and a
     * live entry, so 0 to 3.
     */
    private fun appendMoreData(moreData: RecommendLoader.RecomResult): Int {
        var homeAdapter: HomeRecomAdapter? = null
        var moreCount = 0
        if (!moreData.users.isEmpty()) {
            homeAdapter = adapter as HomeRecomAdapter
            homeAdapter.addRecomUsers(moreData.users, moreData.ulistPos)
            moreCount++
        }
        if (moreData.ktv.kroom != null) {
            homeAdapter = adapter as HomeRecomAdapter
            homeAdapter.addRecomKTV(moreData.ktv, moreData.ktvPos)
            moreCount++
        }
        if (moreData.liveInfo != null) {
            homeAdapter = adapter as HomeRecomAdapter
            homeAdapter.addRecomLive(moreData.liveInfo, moreData.livePos)
            moreCount++
        }
        return moreCount
    }

    override fun bindFooter(event: EventBus.BusEvent) {
        if (event.code == 514) {
            // Results arriving with no bound module are ignored.
            module ?: return
            if (event.showErrorIfAny()) {
                return
            }
            if (event.showToast) {
                val tempModuleId = event.payload as Int
                // Drops a page that belongs to another module id.
                if (tempModuleId != module!!.getModuleId()) {
                    return
                }
                // Captured before appending so the insert range starts after the old rows; with 20
                // rows, 2 extras and 10 songs, this notifies (20, 12).
                val oldCount = adapter.totalCount
                val moreData = event.extraC as RecommendLoader.RecomResult
                val moreCount = appendMoreData(moreData)
                val rMod = event.extraB as RecomModule
                rMod.setModuleId(tempModuleId)
                songs.addAll(rMod.getSongList())
                module!!.pageIndex++
                adapter.setHasMore(module!!.pageIndex != rMod.pagenum)
                adapter.notifyItemRangeInserted(
                    oldCount,
                    moreCount + rMod.getSongList().size
                )
            }
        } else {
            super.bindFooter(event)
        }
    }

    override fun onActionSelected(id: Int, value: Int) {

    }

    /** The engine the live preview plays in. */
    fun getLiveEngine(): AgoraVideoController = playerState

    /** The listener the preview's channel reports to. */
    fun getVideoContainer(): AgoraVideoController.EventListener = liveCallback

    fun setCurrentHolder(holder: HomeRecomAdapter.RecommendLiveHolder?) {
        currentHolder = holder
    }

}
