/*
 * Binds a feed of sung works (audio, square MV or other-ratio MV) into RecyclerView rows and turns
 * taps on those rows into navigation, dialogs and analytics events. The constructor's fromType
 * decides which optional features a list shows, such as stick labels, type icons, focus buttons,
 * clan tags and partner info, and every click report reads it as well. Binding runs bindItem, then
 * bindDesc, bindUserArea and bindPlayer. Each clickable child gets this adapter as its listener
 * plus a tag (an item, an index, a uid or a holder) that onClick casts back. Playback changes
 * reach the rows through media-service listeners that call onPlaybackChanged, which restyles
 * visible players and tracks playingHolder. The constructor subscribes to the event bus and the
 * media service, so release must be called to undo both.
 */
package com.quavovo.hsing.adapter

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.activity.ClanSpaceActivity
import com.quavovo.hsing.activity.PersonWithChorusActivity
import com.quavovo.hsing.background.ThreadManager
import com.quavovo.hsing.callback.OnBoolListener
import com.quavovo.hsing.callback.OnIdValueListener
import com.quavovo.hsing.callback.OnIndexedPairListener
import com.quavovo.hsing.callback.ScrollListenerWrapper
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.Song
import com.quavovo.hsing.model.SongFriendsCircleItem
import com.quavovo.hsing.model.SongKRoom
import com.quavovo.hsing.model.UserInfo
import com.quavovo.hsing.ui.recorded.KMusicActivity
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity
import com.quavovo.hsing.ui.songfriends.SongShareDialog
import com.quavovo.hsing.utils.ActivityLauncher
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.KMusicConstants
import com.quavovo.hsing.utils.ReportManager
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.ResourceHelper
import com.quavovo.hsing.utils.SongCache
import com.quavovo.hsing.utils.StickSongManager
import com.quavovo.hsing.utils.StringUtils
import com.quavovo.hsing.utils.TimeFormatUtils
import com.quavovo.hsing.utils.UserInfoManager
import com.quavovo.hsing.utils.UserRelationManager
import com.quavovo.hsing.views.AutoLayoutView
import com.quavovo.hsing.views.ClanNameplateView
import com.quavovo.hsing.views.ClanTagView
import com.quavovo.hsing.views.DialogHelper
import com.quavovo.hsing.views.HeadPortraitView
import com.quavovo.hsing.views.NickLayout
import com.quavovo.hsing.views.TipDialog
import com.quavovo.hsing.views.TopicTextView
import com.quavovo.hsing.views.WorkPlayerLayout
import com.quavovo.hsing.views.AppToast
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * Items come in through setItems during init, where fromType is also stored and mapped to feature
 * flags. The class implements its own click, long-click, scroll and visibility callbacks, so one
 * instance is the listener for every row.
 */
open class SongFriendsWorkAdapter(songFriendsItems: ArrayList<SongFriendsCircleItem>, fromType: Int) : BaseLoadMoreAdapter<SongFriendsCircleItem>(), View.OnClickListener, View.OnLongClickListener, ScrollListenerWrapper.ScrollListener, OnBoolListener {

    /**
     * Starts at 1 but init always overwrites it with the constructor argument. Each
     * WorkPlayerLayout also gets a copy when its WorkHolder is created.
     */
    private var fromType = 1
    /**
     * Set through onBoolChanged. While it is false, refreshPlayerVisibility returns at once, so
     * playback changes do not restyle the rows of a hidden list.
     */
    private var visibleToUser = false
    /**
     * Row whose player matches the media service's current item. refreshPlayback sets and clears
     * it, and getPlayingLayout and the companion accessors read it.
     */
    private var playingHolder: WorkHolder? = null


    /**
     * 是否显示作品类型图标
     */
    private var showComment = false

    /**
     * 是否显示置顶作品
     */
    private var showStick = false

    /**
     * 是否显示管理功能
     */
    private var showManage = false

    /**
     * Turned on only for fromType 8 and 10. bindClan shows a focus icon only when this is true.
     */
    private var showFocus = false

    /**
     * Cleared only for fromType 7. When it is false, bindClan leaves the clan tag and nameplate
     * views as they are.
     */
    private var showClanTag = true

    /**
     * Flips what toggleDesc does on a row's first tap. When false, the first tap expands the text
     * to unlimited lines; when true, the first tap collapses it to four.
     */
    private var showAllDesc = false

    /**
     * Set only for fromType 6. It stops bindUserArea from adding the partner block to mode 1
     * works.
     */
    private var partnerMode = false

    /**
     * Last scroll state reported through ScrollListenerWrapper.
     */
    private var scrollState = 0

    /**
     * Assigned in onAttachedToRecyclerView and read by refreshPlayerVisibility, so playback
     * refreshes must not run before the adapter is attached.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * A single span instance, built once, that bindDesc reuses to color every description body.
     */
    private val descSpan = ForegroundColorSpan(HSingApplication.getColorById(R.color.black))
    /**
     * Data indices whose description the user has toggled. toggleDesc adds an index on the first
     * tap and removes it on the second, so being in the list means the row is in its toggled
     * state.
     */
    private val expandedPositions = ArrayList<Int>()
    /**
     * Receives the clicks onClick does not handle itself, plus stick taps for fromType 7. All
     * three setters below write this same field, so the last one called wins.
     */
    private var itemClickListener5: OnIdValueListener? = null
    /**
     * Receives every long click, with the view id and the view's Int tag.
     */
    private var itemLongClickListener2: OnIndexedPairListener? = null
    /**
     * Kept so onActivityResult can forward results to the open share dialog. Each share tap
     * replaces it.
     */
    private var sharePopup: SongShareDialog? = null
    /**
     * The three tip dialogs are each built on first use, reused afterwards and dismissed in
     * release.
     */
    private var stickDialog: TipDialog? = null
    private var deleteTopDialog: TipDialog? = null
    private var vipStickDialog: TipDialog? = null
    /**
     * Like-icon drawables, loaded in init and given 17.33dp square bounds there.
     */
    private val likeDrawable: Drawable?
    private val likedDrawable: Drawable?
    private val eventListener: EventBus.Subscriber
    /**
     * Registered with addPlaybackListener in init and removed with removePlaybackListener in
     * release.
     */
    private val mediaListener: WorkProgressListener
    /**
     * Registered with addProgressListener in init and removed with removeProgressListener in
     * release. Each listener is removed from the same list it was added to, which is what lets the
     * removal take effect.
     */
    private val playbackListener: WorkPlayerPlaybackListener

    /**
     * Same effect as setShowManage. The change shows on the next bind.
     */
    fun enableManage(enable: Boolean) {
        showManage = enable
    }

    /**
     * Maps an adapter position to a layout type after subtracting headerCount. An item with mType
     * 1 and mvRatio exactly 1f gives 3 (item_works_mv), any other mType 1 item gives 4
     * (item_works_mv_long), and every other item gives 2 (item_works_song). Example: mType 1 with
     * mvRatio 0.5625f gives type 4.
     */
    override fun getItemType(i: Int): Int {
        val songFriendsCircleItem = getItem2(i - headerCount)
        return if (songFriendsCircleItem.mType == 1) {
            if (songFriendsCircleItem.mvRatio == 1f) {
                3
            } else 4
        } else 2
    }

    /**
     * Rebinds the row for data index i. The index is shifted by fixedItemCount to get the adapter
     * position.
     */
    open fun scrollToItem(i: Int) {
        notifyItemChanged(i + fixedItemCount)
    }

    /**
     * Undoes what init registered: the event subscription and both media-service listeners. It
     * then dismisses any cached tip dialog so none outlives the host. The service is looked up
     * separately for each removal, and a removal is skipped when the application context or the
     * service is null.
     */
    override fun release() {
        super.release()
        EventBus.getDefault().unsubscribe(eventListener)
        val application = HSingApplication.getContext()
        val mediaService = if (application != null) application.getMediaService() else null
        if (mediaService != null) {
            mediaService.removePlaybackListener(mediaListener)
        }
        val application2 = HSingApplication.getContext()
        val mediaService2 = if (application2 != null) application2.getMediaService() else null
        if (mediaService2 != null) {
            mediaService2.removeProgressListener(playbackListener)
        }
        if (stickDialog != null) {
            stickDialog!!.dismiss()
        }
        if (deleteTopDialog != null) {
            deleteTopDialog!!.dismiss()
        }
        if (vipStickDialog != null) {
            vipStickDialog!!.dismiss()
        }
    }

    /**
     * One dispatcher for every child view that bindItem, bindClan, bindPartnerView and bindDesc
     * hook up. Each branch casts view.tag to what the binder stored there. The type icon, web tag,
     * top icon and share count carry the item. The song layout, comment, gift, clan view and
     * fallback views carry the data index. Focus icons carry a uid, and the show-all toggle
     * carries its holder. If a binder's tag changes without the matching cast here, the tap throws
     * ClassCastException.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.click_type_iv -> {
                val songFriendsCircleItem = view.tag as SongFriendsCircleItem
                // The current user's own mode 2 work opens the chorus-participants screen instead
                // of starting to sing.
                if (songFriendsCircleItem.mUid == HSingApplication.getContext().getUid() && songFriendsCircleItem.mMode == 2) {
                    val songIntent = Intent(HSingApplication.getContext(), PersonWithChorusActivity::class.java)
                    songIntent.putExtra("chorus_list_sign", songFriendsCircleItem)
                    ActivityLauncher.startActivity(HSingApplication.getContext(), songIntent)
                    reportSingClick("歌曲本身", songFriendsCircleItem)
                } else {
                    // The report label depends on mIsDownloaded and is sent before the
                    // KMusicActivity intent is built.
                    reportSingClick(if (songFriendsCircleItem.mIsDownloaded) "演唱" else "点唱", songFriendsCircleItem)
                    val intent = Intent(HSingApplication.getContext(), KMusicActivity::class.java)
                    // Only fromType 3, 1 and 2 set extra_from. Other lists start KMusicActivity
                    // without it.
                    if (fromType == 3) {
                        intent.putExtra("extra_from", KMusicConstants.SongListType.DISCOVER.ordinal)
                    } else if (fromType == 1) {
                        intent.putExtra("extra_from", KMusicConstants.SongListType.PERSON_WORK.ordinal)
                    } else if (fromType == 2) {
                        intent.putExtra("extra_from", KMusicConstants.SongListType.COLLECT.ordinal)
                    }
                    if (songFriendsCircleItem.mMode == 2) {
                        //合唱作品
                        val song: Song = songFriendsCircleItem.mSong!!.clone() as Song
                        song.lyricUrl = songFriendsCircleItem.mChorusLyric
                        val user: UserInfo? = UserInfoManager.getInstance().getUserInfoAsync(songFriendsCircleItem.mUid, null, null)
                        if (user != null) {
                            song.singer = (user.nick)
                        }
                        intent.putExtra("song", song)
                        intent.putExtra("extra_mode",1)
                        intent.putExtra("extra_type",songFriendsCircleItem.mType)
                        ActivityLauncher.startChorusActivity(intent, songFriendsCircleItem.mUid)
                    } else if (songFriendsCircleItem.mMode == 1) {
                        // Mode 1 fetches the song for mChoursId through SongCache while a loading
                        // dialog shows on the top activity. ChorusSelectCallback receives the
                        // prepared intent and the item for the rest of the launch.
                        val activity = ActivityLauncher.getTopActivity()
                        if (activity != null) {
                            DialogHelper.showDefault(activity)
                        }
                        SongCache.getInstance().getSong(songFriendsCircleItem.mChoursId,
                                ChorusSelectCallback(intent, songFriendsCircleItem),
                                null)
                    } else {
                        //普通作品
                        intent.putExtra("key_accompany_id", songFriendsCircleItem.mAccompanyId)
                        // Any other mode passes extra_mode 0 and the work's mType along with the
                        // accompaniment id set just above.
                        intent.putExtra("extra_mode",0)
                        intent.putExtra("extra_type",songFriendsCircleItem.mType)
                        ActivityLauncher.startSingActivity(intent)
                    }
                }
            }
            R.id.clan_tag -> {

                // The analytics content is tagged only for fromType 8, 1 and 7. The clan screen
                // opens for any list, using the fid of the item at the view's Int tag.
                if (fromType == 8) {
                    ReportUtil.setViewContent(view, "首页发现-发现-作品点击家族")
                } else if (fromType == 1) {
                    ReportUtil.setViewContent(view, "个人主页-作品点击家族")
                } else if (fromType == 7) {
                    ReportUtil.setViewContent(view, "家族主页-作品点击家族")
                }
                val songFriendsCircleItem = getItem2(view.tag as Int)
                val intent = Intent(
                        HSingApplication.getContext(),
                        ClanSpaceActivity::class.java
                )
                intent.putExtra("extra_clan_id", songFriendsCircleItem.mUserInfo.fid)
                ActivityLauncher.startActivity(HSingApplication.getContext(), intent)
                ReportUtil.reportEventType("home_circle_family", "")
            }
            R.id.web_tag -> {
                val songFriendsCircleItem1 = view.tag as SongFriendsCircleItem
                openWebTag(songFriendsCircleItem1)
            }
            R.id.focus_iv -> {
                if (fromType == 8) {
                    ReportUtil.setViewContent(view, "首页发现-发现-作品点击关注")
                }
                // Focus views carry the uid as their tag and the data index under tag_id_position.
                // The request passes 3110, the same number init subscribes to on the event bus.
                val followUid = view.tag as Int
                val position = view.getTag(R.id.tag_id_position) as Int
                UserRelationManager.getInstance().postFocusRequest(followUid, 3110, fromType, position, null)
            }
            R.id.song_top -> {
                // For fromType 7 the tap goes to the host listener with the row index instead of
                // the stick and unstick dialogs.
                if (fromType == 7) {
                    if (itemClickListener5 != null) {
                        itemClickListener5!!.onActionSelected(view.id, view.getTag(R.id.tag_id_position) as Int)
                    }
                    return
                }
                onTopClick(view.tag as SongFriendsCircleItem)
            }
            R.id.song_share_tv -> {
                val item: SongFriendsCircleItem = view.tag as SongFriendsCircleItem
                // Tracking runs only for fromType 8, 3, 1, 7, 2 and 6, but the share popup opens
                // for every list. song_type is "3" or "4" when mType is 1 and "0" or "1"
                // otherwise, with the lower value of each pair for mMode 0. Example: an MV chorus
                // (mType 1, mMode 1) is reported as "4".
                if (fromType == 8 || fromType == 3 || fromType == 1 || fromType == 7 || fromType == 2 || fromType == 6) {
                    val extraMap = HashMap<String, String>()
                    extraMap["sid"] = item.mSong!!.songId.toString()
                    if (item.mType == 1) {
                        extraMap["song_type"] = if (item.mMode == 0) "3" else "4"
                    } else {
                        extraMap["song_type"] = if (item.mMode == 0) "0" else "1"
                    }
                    if (fromType == 8) {
                        extraMap["click_content"] = "首页发现-发现-点分享"
                    } else if (fromType == 3) {
                        extraMap["click_content"] = "首页发现-歌友圈-点分享"
                    } else if (fromType == 2) {
                        extraMap["click_content"] = "收藏-点分享"
                    } else if (fromType == 6) {
                        extraMap["click_content"] = "合唱过的人-点分享"
                    } else if (fromType == 1) {
                        extraMap["click_content"] = "个人主页-点分享"
                    } else if (fromType == 7) {
                        extraMap["click_content"] = "家族主页-点分享"
                    }
                    ReportUtil.trackAppClick(extraMap)
                }
                showSharePopup(view, item)
            }
            // Comment and gift taps report in the same shape as share taps. They then open the
            // detail screen with type 2 for a comment and type 1 for a gift; a plain row tap uses
            // type 0.
            R.id.song_friends_item_comment -> {
                val item0: SongFriendsCircleItem = getItems()!![view.tag as Int]
                if (fromType == 8 || fromType == 3 || fromType == 1 || fromType == 7 || fromType == 2 || fromType == 6) {
                    val extraMap = HashMap<String, String>()
                    extraMap["sid"] = item0.mSong!!.songId.toString()
                    if (item0.mType == 1) {
                        extraMap["song_type"] = if (item0.mMode == 0) "3" else "4"
                    } else {
                        extraMap["song_type"] = if (item0.mMode == 0) "0" else "1"
                    }
                    if (fromType == 8) {
                        extraMap["click_content"] = "首页发现-发现-点评论"
                    } else if (fromType == 3) {
                        extraMap["click_content"] = "首页发现-歌友圈-点评论"
                    } else if (fromType == 6) {
                        extraMap["click_content"] = "合唱过的人-点评论"
                    } else if (fromType == 1) {
                        extraMap["click_content"] = "个人主页-点评论"
                    } else if (fromType == 7) {
                        extraMap["click_content"] = "家族主页-点评论"
                    } else if (fromType == 2) {
                        extraMap["click_content"] = "收藏-点评论"
                    }
                    ReportUtil.trackAppClick(extraMap)
                }
                openWorkDetail(item0, 2)
            }
            R.id.song_show_all_desc -> {
                // The show-all view carries its holder as its tag and the data index under
                // tag_id_position, both set in bindDesc.
                val position = view.getTag(R.id.tag_id_position) as Int
                val holder = view.tag as WorkHolder
                toggleDesc(position, holder)
            }
            // A row tap reports, opens the detail screen with type 0, then logs a sing click
            // labeled as the song itself.
            R.id.song_friends_layout -> {
                val item0: SongFriendsCircleItem = getItems()!![view.tag as Int]
                if (fromType == 8 || fromType == 3 || fromType == 1 || fromType == 7 || fromType == 2 || fromType == 6) {
                    val extraMap = HashMap<String, String>()
                    extraMap["sid"] = item0.mSong!!.songId.toString()
                    if (item0.mType == 1) {
                        extraMap["song_type"] = if (item0.mMode == 0) "3" else "4"
                    } else {
                        extraMap["song_type"] = if (item0.mMode == 0) "0" else "1"
                    }
                    if (fromType == 8) {
                        extraMap["click_content"] = "首页发现-发现-点作品跳详情页"
                    } else if (fromType == 3) {
                        extraMap["click_content"] = "首页发现-歌友圈-点作品跳详情页"
                    } else if (fromType == 1) {
                        extraMap["click_content"] = "个人主页-点作品跳详情页"
                    } else if (fromType == 7) {
                        extraMap["click_content"] = "家族主页-点作品跳详情页"
                    } else if (fromType == 2) {
                        extraMap["click_content"] = "收藏-点作品跳详情页"
                    } else if (fromType == 6) {
                        extraMap["click_content"] = "合唱过的人-点作品跳详情页"
                    }
                    ReportUtil.trackAppClick(extraMap)
                }
                openWorkDetail(item0, 0)
                reportSingClick("歌曲本身", item0)
            }
            R.id.song_friends_item_gift -> {
                val item0: SongFriendsCircleItem = getItems()!![view.tag as Int]
                if (fromType == 8 || fromType == 3 || fromType == 1 || fromType == 7 || fromType == 2 || fromType == 6) {
                    val extraMap = HashMap<String, String>()
                    extraMap["sid"] = item0.mSong!!.songId.toString()
                    if (item0.mType == 1) {
                        extraMap["song_type"] = if (item0.mMode == 0) "3" else "4"
                    } else {
                        extraMap["song_type"] = if (item0.mMode == 0) "0" else "1"
                    }
                    if (fromType == 8) {
                        extraMap["click_content"] = "首页发现-发现-点送礼"
                    } else if (fromType == 3) {
                        extraMap["click_content"] = "首页发现-歌友圈-点送礼"
                    } else if (fromType == 6) {
                        extraMap["click_content"] = "合唱过的人-点送礼"
                    } else if (fromType == 1) {
                        extraMap["click_content"] = "个人主页-点送礼"
                    } else if (fromType == 7) {
                        extraMap["click_content"] = "家族主页-点送礼"
                    } else if (fromType == 2) {
                        extraMap["click_content"] = "收藏-点送礼"
                    }
                    ReportUtil.trackAppClick(extraMap)
                }
                openWorkDetail(item0, 1)
            }
            else -> if (itemClickListener5 != null) {
                itemClickListener5!!.onActionSelected(view.id, view.tag as Int)
            }
        }
    }

    /**
     * Always consumes the long press, even when no listener is set. The view's tag must be an Int.
     */
    override fun onLongClick(view: View): Boolean {
        if (itemLongClickListener2 != null) {
            itemLongClickListener2!!.onIndexedPair(view.id, view.tag as Int)
        }
        return true
    }

    /**
     * Read-only view of showClanTag, which is false only for fromType 7.
     */
    val isShowClanTagEnabled: Boolean
        get() = showClanTag

    /**
     * Shows the second user block for a mode 1 work that has partner info. The partner's time line
     * shows a fixed chorus label instead of a date. A focus icon appears only when the partner is
     * neither the current user nor already focused; otherwise its listener is removed, so a
     * recycled row cannot fire a focus request meant for an earlier item.
     */
    private fun bindPartnerView(position: Int, holder: WorkHolder, item: SongFriendsCircleItem) {
        holder.partnerLine.visibility = View.VISIBLE
        holder.singleHolder.songTimeView.text = TimeFormatUtils.formatSmartDateTime(HSingApplication.getContext(), item.mCreateAt)
        holder.partnerHolder.songTimeView.text = HSingApplication.getStringById(R.string.chorus_user)
        holder.partnerHolder.rootView.visibility = View.VISIBLE
        holder.partnerHolder.portraitView.setUserInfo(item.mPartnerUserInfo)
        holder.partnerHolder.nickLayout.setTvColor(item.mPartnerUserInfo)
        holder.partnerHolder.nickLayout.nickTextView.typeface = Typeface.DEFAULT_BOLD
        if (item.mPartnerUserInfo.uid != HSingApplication.getContext().getUid() && !UserRelationManager.getInstance().isFocused(item.mPartnerUserInfo.uid)) {
            holder.partnerHolder.focusIcon.visibility = View.VISIBLE
            holder.partnerHolder.focusIcon.setImageResource(R.drawable.song_focus)
            holder.partnerHolder.focusIcon.setOnClickListener(this)
            holder.partnerHolder.focusIcon.tag = item.mPartnerUid
            holder.partnerHolder.focusIcon.setTag(R.id.tag_id_position, position)
        } else {
            holder.partnerHolder.focusIcon.visibility = View.GONE
            holder.partnerHolder.focusIcon.setOnClickListener(null)
        }
    }


    /**
     * Builds the description text. When mDesc is empty, the view gets a generated hint. Mode 1
     * uses the partner nick and song name, or the solo hint when partner info is null. Mode 2 uses
     * a fixed accompaniment hint, and any other mode uses the solo hint. The gray chorus prefix
     * built for mode 2 reaches the view only when mDesc is non-empty.
     */
    private fun bindDesc(position: Int, holder: WorkHolder, item: SongFriendsCircleItem) {
        val ss = SpannableStringBuilder()
        if (item.mMode == 2) {
            ss.append(HSingApplication.getStringById(R.string.sing_mode_chorus))
            ss.setSpan(ForegroundColorSpan(HSingApplication.getColorById(R.color.gray)), 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (TextUtils.isEmpty(item.mDesc)) {
            when (item.mMode) {
                1 -> {
                    if (item.mPartnerUserInfo != null) {
                        holder.descView.text = String.format(Locale.US,
                                ResourceHelper.getInstance().getString(R.string.public_chorus_hint_start),
                                item.mPartnerUserInfo.nick, item.mSong!!.songName)
                    } else {
                        holder.descView.text = StringUtils.format2(
                                HSingApplication.getStringById(R.string.public_solo_hint),
                                item.mSong!!.songName)
                    }
                }
                2 -> {
                    holder.descView.text = ResourceHelper.getInstance().getString(R.string.public_chorus_accompany_hint)
                }
                else -> {
                    holder.descView.text = StringUtils.format2(
                            HSingApplication.getStringById(R.string.public_solo_hint),
                            item.mSong!!.songName)
                }
            }
        } else {
            // Example: "hi\n\n\n\nthere " becomes "hi\n\nthere" once the run of line feeds is
            // collapsed and the text trimmed. descSpan then colors the body from just after any
            // chorus prefix.
            holder.descView.visibility = View.VISIBLE
            // 连续三个以上的换行压缩为两个
            val desc = item.mDesc!!.replace("\r\n{3,}".toRegex(), "\r\n\r\n").replace("\n{3,}".toRegex(), "\n\n")
            val content = desc.trim()
            val start: Int = ss.length
            ss.append(content)
            ss.setSpan(descSpan, start, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.descView.text = ss
        }

        // Posted to the main handler so it runs after this bind returns and the new text is in
        // place. It receives this adapter, the holder and the data index.
        ThreadManager.getInstance().getMainHandler().post(DescExpandRunnable(this, holder, position))

        // The toggle view is hooked again on every bind, with the holder and index that onClick's
        // show-all branch casts back.
        holder.showAllDescView.setOnClickListener(this)
        holder.showAllDescView.tag = holder
        holder.showAllDescView.setTag(R.id.tag_id_position, position)
    }

    /**
     * Confirms sticking a work. Once StickSongManager already holds two or more stick ids, the
     * message switches to the "full" text. The dialog and its cancel button are built once, but
     * the confirm listener is replaced on every call, so it acts on the item just tapped rather
     * than the one from the first call.
     */
    private fun showTopDialog(item: SongFriendsCircleItem) {
        val activity = ActivityLauncher.getTopActivity()
        if (activity != null) {
            var message = ResourceHelper.getInstance().getString(R.string.be_top_tip)
            if (StickSongManager.getInstance().getStickSongIds().size >= 2) {
                message = ResourceHelper.getInstance().getString(R.string.be_top_full_tip)
            }
            if (stickDialog == null) {
                stickDialog = TipDialog(activity)
                stickDialog!!.setGravity(Gravity.CENTER)
                stickDialog!!.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel),
                        CancelDialogListener.INSTANCE)
            }
            stickDialog!!.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm_be_top),
                    StickCircleItemListener(activity, item))
            stickDialog!!.setMessage(message)
            stickDialog!!.show()
        }
    }

    /**
     * Shown to non-VIP users who tap stick. Nothing here depends on the item, so everything is set
     * once, including the join-VIP action bound to the top activity at first use.
     */
    private fun showVipTopDialog(item: SongFriendsCircleItem) {
        val activity = ActivityLauncher.getTopActivity()
        if (activity != null) {
            if (vipStickDialog == null) {
                vipStickDialog = TipDialog(activity)
                vipStickDialog!!.setGravity(Gravity.CENTER)
                vipStickDialog!!.setMessage(ResourceHelper.getInstance().getString(R.string.vip_top_tip))
                vipStickDialog!!.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel),
                        CancelVipStickListener.INSTANCE)
                vipStickDialog!!.setPositiveButton(ResourceHelper.getInstance().getString(R.string.join_vip),
                        OpenWebViewDialogListener(activity))
            }
            vipStickDialog!!.show()
        }
    }

    /**
     * Type values come from getItemType: 3 and 4 inflate the two MV layouts, and anything else
     * inflates the song layout. Every layout feeds WorkHolder, so each must contain every id
     * WorkHolder looks up.
     */
    override fun onCreateItemViewHolder(group: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        val view: View = if (type == 3) {
            LayoutInflater.from(HSingApplication.getContext()).inflate(R.layout.item_works_mv, group, false)
        } else if (type == 4) {
            LayoutInflater.from(HSingApplication.getContext()).inflate(R.layout.item_works_mv_long, group, false)
        } else {
            LayoutInflater.from(HSingApplication.getContext()).inflate(R.layout.item_works_song, group, false)
        }
        return WorkHolder(view)
    }

    /**
     * A private work owned by another user gets a toast and no popup. Any earlier popup is
     * dismissed and dropped before a new one is created for the top activity. With no top
     * activity, sharePopup stays null.
     */
    private fun showSharePopup(view: View, item: SongFriendsCircleItem) {
        if (item.isPrivacy && item.mUid != UserInfoManager.getInstance().getCurrentUser().uid) {
            AppToast.showText(HSingApplication.getContext(), ResourceHelper.getInstance().getString(R.string.privacy_not_allow_share))
            return
        }
        if (sharePopup != null) {
            sharePopup!!.dismiss()
        }
        sharePopup = null
        val activity = ActivityLauncher.getTopActivity()
        if (activity != null) {
            sharePopup = SongShareDialog(activity, item, fromType)
            sharePopup!!.showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
    }

    /**
     * Converts the adapter position to a data index by subtracting headerCount.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, i: Int) {
        bindItem(holder as WorkHolder, i - headerCount)
    }

    /**
     * Binds the main user block. It first hides both partner views, because rows are recycled and
     * bindPartnerView may have shown them for an earlier item. When clan tags are on and fid is
     * non-zero, an empty familyAlias shows ClanTagView and a non-empty one shows the nameplate,
     * with the other view hidden. A fid of 0 hides both. The focus icon follows the same rule as
     * the partner's, but only when showFocus is set.
     */
    private fun bindClan(position: Int, holder: WorkHolder, item: SongFriendsCircleItem) {
        //跟合唱相关，这里设置默认值
        holder.partnerLine.visibility = View.GONE
        holder.partnerHolder.rootView.visibility = View.GONE
        holder.singleHolder.portraitView.setUserInfo(item.mUserInfo)
        holder.singleHolder.nickLayout.setUserInfoAndSinger(item.mUserInfo)
        holder.singleHolder.nickLayout.update()
        holder.singleHolder.nickLayout.nickTextView.typeface = Typeface.DEFAULT_BOLD
        holder.singleHolder.songTimeView.text = TimeFormatUtils.formatSmartDateTime(HSingApplication.getContext(), item.mCreateAt)
        if (showClanTag) {
            if (item.mUserInfo.fid != 0) {
                //家族名牌新样式
                if (item.mUserInfo.familyAlias.isNullOrEmpty()) {
                    holder.singleHolder.clanTagView.visibility = View.VISIBLE
                    holder.singleHolder.clanNameplateView.visibility = View.GONE
                    holder.singleHolder.clanTagView.setClanInfo(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.clan_tag_s), item.mUserInfo.familyName),
                            Color.parseColor("#FFB307"), item.mUserInfo.fid, 1)
                } else {
                    holder.singleHolder.clanTagView.visibility = View.GONE
                    holder.singleHolder.clanNameplateView.visibility = View.VISIBLE
                    holder.singleHolder.clanNameplateView.tag = position
                    holder.singleHolder.clanNameplateView.bind(item.mUserInfo.fGuardLv,
                            item.mUserInfo.familyAlias, item.mUserInfo.fid)
                }
            } else {
                holder.singleHolder.clanTagView.visibility = View.GONE
                holder.singleHolder.clanNameplateView.visibility = View.GONE
            }
        }
        if (showFocus) {
            if (item.mUserInfo.uid != HSingApplication.getContext().getUid() && !UserRelationManager.getInstance().isFocused(item.mUserInfo.uid)) {
                holder.singleHolder.focusIcon.visibility = View.VISIBLE
                holder.singleHolder.focusIcon.setImageResource(R.drawable.song_focus)
                holder.singleHolder.focusIcon.setOnClickListener(this)
                holder.singleHolder.focusIcon.tag = item.mUid
                holder.singleHolder.focusIcon.setTag(R.id.tag_id_position, position)
            } else {
                holder.singleHolder.focusIcon.visibility = View.GONE
                holder.singleHolder.focusIcon.setOnClickListener(null)
            }
        }
    }

    /**
     * The host must pass its activity results here so the open share dialog can handle them. With
     * no popup, nothing happens.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        sharePopup?.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * This setter and the next two all assign itemClickListener5.
     */
    fun setItemClickListener(itemClickListener: OnIdValueListener) {
        itemClickListener5 = itemClickListener
    }

    fun setOnIdValueListener(itemClickListener: OnIdValueListener) {
        itemClickListener5 = itemClickListener
    }

    fun setEventListener(itemClickListener: OnIdValueListener) {
        itemClickListener5 = itemClickListener
    }

    fun setShowManage(enable: Boolean) {
        showManage = enable
    }

    /** Rebinds every row. */
    override fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * Same as refresh and notifyDataChanged: a full rebind.
     */
    fun refreshList() {
        notifyDataSetChanged()
    }

    override fun notifyDataChanged() {
        notifyDataSetChanged()
    }

    /** Rebinds the row of data index i. */
    fun refreshItemAt(i: Int) {
        notifyItemChanged(i + headerCount)
    }

    /** Called by WorkProgressListener when the media service's item or pause state changes. */
    fun onPlaybackChanged(currentItem: SongFriendsCircleItem?) {
        // Only rows that are visible right now are restyled; see refreshPlayerVisibility.
        refreshPlayerVisibility(currentItem)
    }

    /**
     * Null when no visible row matched the current item at the last refresh.
     */
    fun getPlayingLayout(): WorkPlayerLayout? = playingHolder?.playerLayout

    fun setItemLongClickListener(itemLongClickListener: OnIndexedPairListener) {
        itemLongClickListener2 = itemLongClickListener
    }


    /**
     * Binds one row for data index i. Stick labels apply only when showStick is on and the work is
     * not mode 2. A stuck work hides the divider and, for fromType 1, shows a label numbered i +
     * 1, so the third row shows 3. The first row never shows the divider. Manage icons show when
     * showManage is on, and fromType 7 swaps the delete icon for clan stick and best controls.
     */
    private fun bindItem(holder: WorkHolder, i: Int) {
        val item: SongFriendsCircleItem = getItem2(i)
        // Stored on the holder so refreshPlayerVisibility can compare visible rows with the
        // playing item.
        holder.item = item
        // Reset first because rows are recycled; the branches below turn it back on.
        holder.iconLayout.visibility = View.GONE
        if (showStick && item.mMode != 2) {
            if (item.isStick) {
                holder.lineView.visibility = View.GONE
                holder.propTextView.visibility = View.VISIBLE
                if (fromType == 1) {
                    holder.propTextView.text = String.format(Locale.US,
                            HSingApplication.getStringById(R.string.prop_song_d), i + 1)
                } else {
                    holder.propTextView.text = HSingApplication.getStringById(R.string.prop_song)
                }
            } else {
                holder.lineView.visibility = if (i == 0) View.GONE else View.VISIBLE
                holder.propTextView.visibility = View.GONE
            }
            if (showManage) {
                holder.iconLayout.visibility = View.VISIBLE
                holder.topIcon.visibility = View.VISIBLE
                if (item.isStick) {
                    holder.topIcon.setImageResource(R.drawable.song_unstick)
                } else {
                    holder.topIcon.setImageResource(R.drawable.song_stick)
                }
            }
        } else {
            holder.lineView.visibility = if (i == 0) View.GONE else View.VISIBLE
            holder.propTextView.visibility = View.GONE
        }
        // Passed to bindPlayer at the end of the bind.
        val isClanBest = item.isClanBest
        if (showManage) {
            holder.iconLayout.visibility = View.VISIBLE
            holder.deleteIcon.visibility = View.VISIBLE

            if (fromType == 7) {
                holder.deleteIcon.visibility = View.GONE
                holder.topIcon.visibility = View.VISIBLE
                holder.otherTextView.visibility = View.VISIBLE
                if (item.isClanStick) {
                    holder.topIcon.setImageResource(R.drawable.song_unstick)
                } else {
                    holder.topIcon.setImageResource(R.drawable.song_stick)
                }
                if (item.isClanBest) {
                    holder.otherTextView.text = ResourceHelper.getInstance().getString(R.string.cancel_best)
                    holder.otherTextView.setTextColor(HSingApplication.getColorById(R.color.color_fc3a3a))
                } else {
                    holder.otherTextView.text = ResourceHelper.getInstance().getString(R.string.set_best)
                    holder.otherTextView.setTextColor(HSingApplication.getColorById(R.color.color_fc3a3a))
                }
            }
        }
        // fromType 2 always shows the cancel-collect action, whether or not manage is on. Its tap
        // reaches the host through onClick's fallback, using the index tag.
        if (fromType == 2) {
            holder.iconLayout.visibility = View.VISIBLE
            holder.otherTextView.visibility = View.VISIBLE
            holder.otherTextView.text = ResourceHelper.getInstance().getString(R.string.cancel_collect)
            holder.otherTextView.setTextColor(HSingApplication.getColorById(R.color.color_fc3a3a))
        }
        // Listeners and tags are set on all three action views on every bind, whatever their
        // visibility. otherTextView and deleteIcon carry the index; topIcon carries the item plus
        // the index under tag_id_position.
        holder.otherTextView.setOnClickListener(this)
        holder.otherTextView.tag = i
        holder.deleteIcon.setOnClickListener(this)
        holder.deleteIcon.tag = i
        holder.topIcon.setOnClickListener(this)
        holder.topIcon.tag = item
        holder.topIcon.setTag(R.id.tag_id_position, i)
        // The web tag shows only when the name is non-empty and isShowTag is set. Its tap opens
        // mTagUrl.
        if (!TextUtils.isEmpty(item.mTagName) && item.isShowTag) {
            holder.tagTextView.visibility = View.VISIBLE
            holder.tagTextView.text = item.mTagName
            holder.tagTextView.setOnClickListener(this)
            holder.tagTextView.tag = item
        } else {
            holder.tagTextView.visibility = View.GONE
        }
        if (item.mSongTopics == null || item.mSongTopics.isEmpty()) {
            holder.topicLayout.visibility = View.GONE
        } else {
            // Reuses the existing TopicTextView children and adds only the missing ones, then
            // hides any extras. Example: 2 topics in a layout with 3 children fill children 0 and
            // 1 and hide child 2. With 4 topics and 3 children, all 3 are filled and one is added.
            val count = holder.topicLayout.childCount
            val size: Int = item.mSongTopics.size
            for (j in 0 until size) {
                val topic: TopicTextView
                if (count > j) {
                    topic = holder.topicLayout.getChildAt(j) as TopicTextView
                    topic.setTopic(item.mSongTopics[j])
                } else {
                    topic = TopicTextView(HSingApplication.getContext(), fromType)
                    holder.topicLayout.addView(topic)
                    topic.setTopic(item.mSongTopics[j])
                }
            }
            for (j in item.mSongTopics.size until holder.topicLayout.childCount) {
                val topic = holder.topicLayout.getChildAt(j) as TopicTextView
                topic.hideTopic()
            }
            holder.topicLayout.visibility = View.VISIBLE
        }
        // Only turns the type icon on; the image is chosen below for every row.
        if (showComment) {
            holder.bottomSpace.visibility = View.GONE
            holder.typeIcon.visibility = View.VISIBLE
            holder.typeIcon.tag = item
            holder.typeIcon.setOnClickListener(this)
        }
        // Modes 1 and 2 share the chorus icons, and mType 1 selects the MV variant.
        when (item.mMode) {
            1 -> if (item.mType == 1) {
                holder.typeIcon.setImageResource(R.drawable.type_mv_chorus)
            } else {
                holder.typeIcon.setImageResource(R.drawable.type_chorus)
            }
            2 -> if (item.mType == 1) {
                holder.typeIcon.setImageResource(R.drawable.type_mv_chorus)
            } else {
                holder.typeIcon.setImageResource(R.drawable.type_chorus)
            }
            0 -> if (item.mType == 1) {
                holder.typeIcon.setImageResource(R.drawable.type_mv)
            } else {
                holder.typeIcon.setImageResource(R.drawable.type_normal)
            }
        }
        // The counts are shown as plain numbers.
        holder.shareTextView.text = item.mShareCount.toString()
        holder.commentView.text = item.mCommentCount.toString()
        holder.giftCountView.text = item.mCoinsCount.toString()
        holder.shareTextView.setOnClickListener(this)
        holder.shareTextView.tag = item
        holder.songLayout.setOnClickListener(this)
        holder.songLayout.tag = i
        holder.commentView.setOnClickListener(this)
        holder.commentView.tag = i
        holder.giftCountView.setOnClickListener(this)
        holder.giftCountView.tag = i

        bindDesc(i, holder, item)
        bindUserArea(i, holder, item)
        bindPlayer(i, holder, item, isClanBest)
    }

    /**
     * Does nothing when mTagUrl is empty. Otherwise it opens the URL in BaseWebViewActivity and
     * reports the click; the extra tag-click report is sent only for fromType 1.
     */
    private fun openWebTag(item: SongFriendsCircleItem) {
        if (TextUtils.isEmpty(item.mTagUrl)) {
            return
        }
        val intent = Intent(HSingApplication.getContext(), BaseWebViewActivity::class.java)
        intent.putExtra("base_webview_url", item.mTagUrl)
        ActivityLauncher.startActivity(HSingApplication.getContext(), intent)

        //上报标签点击次数
        if (fromType == 1) {
            ReportManager.getInstance().reportTagClick(item.mAid, 2)
        }
        ReportUtil.reportEventType("home_circle_activity", "")
    }

    /**
     * Confirms removing a stuck work. Like showTopDialog, it reuses the dialog but binds the
     * confirm listener to the current item on each call.
     */
    private fun showDeleteTopDialog(item: SongFriendsCircleItem) {
        val activity = ActivityLauncher.getTopActivity()
        if (activity != null) {
            if (deleteTopDialog == null) {
                deleteTopDialog = TipDialog(activity)
                deleteTopDialog!!.setGravity(Gravity.CENTER)
                deleteTopDialog!!.setMessage(ResourceHelper.getInstance().getString(R.string.delete_top_tip))
                deleteTopDialog!!.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel),
                        CancelDialogListener.INSTANCE)
            }
            deleteTopDialog!!.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm),
                    DeleteCircleItemListener(activity, item))
            deleteTopDialog!!.show()
        }
    }

    /**
     * A stuck work always goes to the remove dialog. Otherwise a non-VIP user gets the VIP dialog,
     * and a VIP user gets a toast instead of the stick dialog when the work is private. Example: a
     * VIP who taps an unstuck private work sees only the toast.
     */
    private fun onTopClick(item: SongFriendsCircleItem) {
        if (item.isStick) {
            showDeleteTopDialog(item)
        } else {
            val user = UserInfoManager.getInstance().getCurrentUser()
            if (user.isVip) {
                if (item.isPrivacy) {
                    AppToast.showText(HSingApplication.getContext(), HSingApplication.getStringById(R.string.privacy_top_tip))
                    return
                }
                showTopDialog(item)
            } else {
                showVipTopDialog(item)
            }
        }
    }

    /**
     * Links the player to its holder and passes it the full item list and the index, as well as
     * the item, then updates the video transform.
     */
    private fun bindPlayer(position: Int, holder: WorkHolder, item: SongFriendsCircleItem, bestItem: Boolean) {
        holder.playerLayout.mHolder = holder
        holder.playerLayout.setData(position, item, getItems(), bestItem)
        holder.playerLayout.updateVideoTransform()
    }

    /**
     * Modes 0 and 2 show only the main user. Mode 1 adds the partner block unless partnerMode is
     * on or partner info is null. bindClan must run first because it hides the partner views that
     * bindPartnerView turns back on.
     */
    private fun bindUserArea(position: Int, holder: WorkHolder, item: SongFriendsCircleItem) {
        when (item.mMode) {
            0, 2 -> bindClan(position, holder, item)
            1 -> {
                bindClan(position, holder, item)
                if (!partnerMode) {
                    //在合唱过的人页面不显示新搭档信息
                    if (item.mPartnerUserInfo != null) {
                        bindPartnerView(position, holder, item)
                    }
                }
            }
        }
    }

    /**
     * Opens the detail pager with the song ids of every item except SongKRoom entries, plus the
     * tapped item's index in that filtered list. Example: items [A id 5, room, B id 9, C id 5]
     * give ids [5, 9, 5]. Tapping A gives position 2, because each match overwrites position, so
     * the last equal song id wins. With no match, position stays 0.
     */
    fun openWorkDetail(item: SongFriendsCircleItem, type: Int) {
        val ids = ArrayList<Int>()
        var position = 0
        val items: List<SongFriendsCircleItem> = getItems()!!
        for (i in items.indices) {
            if (items[i] is SongKRoom) continue
            ids.add(items[i].mSong!!.songId)
            if (items[i].mSong!!.songId == item.mSong!!.songId) {
                position = ids.size - 1
            }
        }
        val intent = Intent(HSingApplication.getContext(), FriendsSongActivity::class.java)
        intent.putExtra("extra_ids", ids)
        intent.putExtra("extra_position", position)
        intent.putExtra("extra_myself", true)
        intent.putExtra("extra_type", type)
        ActivityLauncher.startActivity(HSingApplication.getContext(), intent)
    }

    /**
     * Toggles one row's description between four lines and unlimited, and records the data index
     * in expandedPositions. With showAllDesc false, the first tap calls setSingleLine(false),
     * which lifts the line limit, and sets the hide text. The second tap restores maxLines 4 and
     * the show-all text. With showAllDesc true, the order is reversed.
     */
    private fun toggleDesc(position: Int, holder: WorkHolder) {
        if (!expandedPositions.contains(position)) {
            if (showAllDesc) {
                holder.descView.maxLines = 4
                holder.showAllDescView.text = ResourceHelper.getInstance().getString(R.string.show_all_desc)
            } else {
                holder.descView.setSingleLine(false)
                holder.showAllDescView.text = ResourceHelper.getInstance().getString(R.string.hide_desc)
            }
            expandedPositions.add(position)
        } else {
            if (showAllDesc) {
                holder.descView.setSingleLine(false)
                holder.showAllDescView.text = ResourceHelper.getInstance().getString(R.string.hide_desc)
            } else {
                holder.descView.maxLines = 4
                holder.showAllDescView.text = ResourceHelper.getInstance().getString(R.string.show_all_desc)
            }
            expandedPositions.remove(position)
        }
    }

    /**
     * Does nothing without a current item or while the list is hidden. Otherwise it walks the
     * adapter positions from the first to the last visible one, which needs a LinearLayoutManager,
     * and restyles every bound WorkHolder.
     */
    private fun refreshPlayerVisibility(currentItem: SongFriendsCircleItem?) {
        if (currentItem == null || !visibleToUser) {
            return
        }
        val manager = recyclerView.getLayoutManager() as LinearLayoutManager
        val from = manager.findFirstVisibleItemPosition()
        val to = manager.findLastVisibleItemPosition()
        for (i in from..to) {
            val v = recyclerView.findViewHolderForAdapterPosition(i)
            if (v is WorkHolder) {
                if (v.item != null) {
                    refreshPlayback(currentItem, v, v.item!!)
                }
            }
        }
    }

    /**
     * Matches rows by song id. The matching row becomes playingHolder and gets mode 3 while the
     * service is paused. Otherwise the service and the player both start their playback threads
     * and the player gets mode 1. Every other row gets mode 2, and if that row was playingHolder
     * the reference is cleared.
     */
    private fun refreshPlayback(currentItem: SongFriendsCircleItem, holder: WorkHolder, item: SongFriendsCircleItem) {
        if (item.mSong!!.songId == currentItem.mSong!!.songId) {
            playingHolder = holder
            val mediaService = HSingApplication.getContext().getMediaService()
            if (mediaService != null && mediaService.isPaused) {
                playingHolder?.playerLayout?.setMode(3)
            } else {
                HSingApplication.getContext().getMediaService()?.startPlaybackThread()
                playingHolder?.playerLayout?.startPlaybackThread()
                playingHolder?.playerLayout?.setMode(1)
            }
        } else {
            if (holder === playingHolder) {
                playingHolder = null
            }
            holder.playerLayout.setMode(2)
        }
    }

    /**
     * Only stores the state.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
        scrollState = state
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
    /**
     * Keeps the RecyclerView for refreshPlayerVisibility and registers this adapter's scroll
     * callbacks through ScrollListenerWrapper.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        this.recyclerView.addOnScrollListener(ScrollListenerWrapper(this))
    }

    /**
     * Called by the host when the list is shown or hidden. When it becomes visible, the rows are
     * synced with whatever the media service is playing now.
     */
    override fun onBoolChanged(visible: Boolean) {
        visibleToUser = visible
        if (visibleToUser) {
            val mediaService = HSingApplication.getContext().getMediaService()
            refreshPlayerVisibility(mediaService?.getCurrentItem())
        }
    }

    /**
     * Sends a SingClick event only for fromType 3, 1 and 2; other lists send nothing. song_type is
     * picked from mType, where 1 selects the MV labels, and from mMode, checked as 2, then 1, then
     * anything else. Example: fromType 1, mType 0 and mMode 1 give the second of the three non-MV
     * labels.
     */
    fun reportSingClick(type: String, song: SongFriendsCircleItem) {
        val extraMap = HashMap<String, Any?>()
        if (fromType == 3) {
            extraMap["click_from"] = "动态-歌友圈"
        } else if (fromType == 1) {
            extraMap["click_from"] = "动态-个人主页"
        } else if (fromType == 2) {
            extraMap["click_from"] = "收藏"
        }

        if (extraMap.containsKey("click_from")) {
            extraMap["gosing_type"] = type
            extraMap["musicid"] = song.mAccompanyId
            if (song.mType != 1) {
                if (song.mMode == 2) {
                    extraMap["song_type"] = "底版作品-普通歌曲"
                } else if (song.mMode == 1) {
                    extraMap["song_type"] = "合唱作品-普通歌曲"
                } else {
                    extraMap["song_type"] = "独唱作品-普通歌曲"
                }
            } else {
                if (song.mMode == 2) {
                    extraMap["song_type"] = "底版MV"
                } else if (song.mMode == 1) {
                    extraMap["song_type"] = "合唱MV"
                } else {
                    extraMap["song_type"] = "独唱MV"
                }
            }
            ReportUtil.trackEvent("SingClick", extraMap)
        }
    }

    /**
     * Looks up the views of one user block inside the given root. The main and partner blocks use
     * the same layout ids.
     */
    open class UserInfoHolder(view: View) {

        val rootView: View = view

        //portrait avatar
        val portraitView: HeadPortraitView = view.findViewById<View>(R.id.portrait_iv) as HeadPortraitView

        //nick name
        val nickLayout: NickLayout = view.findViewById<View>(R.id.nick_layout) as NickLayout

        //publish time
        val songTimeView: TextView = view.findViewById<View>(R.id.song_time) as TextView

        //focus button
        val focusIcon: ImageView = view.findViewById<View>(R.id.focus_iv) as ImageView
        val clanTagView: ClanTagView = view.findViewById<View>(R.id.clan_tag) as ClanTagView
        val clanNameplateView: ClanNameplateView = view.findViewById<View>(R.id.clan_nameplate_out) as ClanNameplateView

    }

    /**
     * Adds nothing to UserInfoHolder; it only gives the partner block its own type.
     */
    class PartnerInfoHolder(view: View) : UserInfoHolder(view)
    /**
     * An inner class, so it can read the adapter's fromType when created. Its views are found once
     * here and reused across binds.
     */
    inner class WorkHolder(view: View) : RecyclerView.ViewHolder(view) {
        val singleHolder: UserInfoHolder
        val partnerHolder: PartnerInfoHolder
        val partnerLine: View
        val bottomSpace: Space

        //sign song tag for personal
        val tagTextView: TextView

        //desc of the work
        val descView: TextView
        val showAllDescView: TextView
        val shareTextView: TextView

        //it represents the types of songs in the works, such as duet mode, single mode and video mode
        val typeIcon: ImageView

        //comment number
        val commentView: TextView

        //gift number
        val giftCountView: TextView
        val playerLayout: WorkPlayerLayout
        val lineView: View

        //top icon
        val topIcon: ImageView
        val otherTextView: TextView

        //delete icon
        val deleteIcon: ImageView

        val iconLayout: View
        val songLayout: View
        val topicLayout: AutoLayoutView
        val propTextView: TextView
        /**
         * Set by bindItem; null until the first bind.
         */
        var item: SongFriendsCircleItem? = null

        /**
         * Gives outside code the adapter this holder belongs to.
         */
        fun getOuter(): SongFriendsWorkAdapter = this@SongFriendsWorkAdapter

        init {
            singleHolder = UserInfoHolder(view.findViewById(R.id.single_layout))
            partnerHolder = PartnerInfoHolder(view.findViewById(R.id.partner_layout))
            partnerLine = view.findViewById(R.id.partner_line)
            lineView = view.findViewById(R.id.line_jiange)
            propTextView = view.findViewById(R.id.prop_song)
            songLayout = view.findViewById(R.id.song_friends_layout)
            iconLayout = view.findViewById(R.id.icon_layout)
            topIcon = view.findViewById(R.id.song_top) as ImageView
            deleteIcon = view.findViewById(R.id.song_friends_delete) as ImageView
            otherTextView = view.findViewById(R.id.song_friends_other)
            tagTextView = view.findViewById(R.id.web_tag)
            topicLayout = view.findViewById(R.id.topic_layout)
            descView = view.findViewById(R.id.song_desc) as TextView
            showAllDescView = view.findViewById(R.id.song_show_all_desc) as TextView
            shareTextView = view.findViewById(R.id.song_share_tv)
            commentView = view.findViewById(R.id.song_friends_item_comment) as TextView
            giftCountView = view.findViewById(R.id.song_friends_item_gift) as TextView
            playerLayout = view.findViewById(R.id.player_layout) as WorkPlayerLayout
            typeIcon = view.findViewById(R.id.click_type_iv)
            bottomSpace = view.findViewById(R.id.bottom_layout_space)
            // These defaults match the collapsed state that toggleDesc returns to.
            showAllDescView.text = HSingApplication.getStringById(R.string.show_all_desc)
            descView.maxLines = 4
            topicLayout.setSpacing(DensityUtils.dip2px(10f), DensityUtils.dip2px(3f))
            // Copied once at creation; fromType does not change after init.
            playerLayout.fromType = fromType
            // On API 21 and up, the player is clipped to the outline that WorkOutlineProvider
            // supplies.
            if (Build.VERSION.SDK_INT >= 21) {
                playerLayout.outlineProvider = WorkOutlineProvider()
                playerLayout.clipToOutline = true
            }
        }
    }

    companion object {
        /**
         * The width is the screen width minus 13.33dp on each side, and the height fits a 1.78:1
         * frame. Example: a 1080 px screen at 3x density gives 1080 − 2 × 39.99 ≈ 1000 px wide and
         * 1000 / 1.78 ≈ 561 px high after truncation.
         */
        private val contentWidth = (DensityUtils.getScreenWidth() - DensityUtils.dip2pxFloat(13.33f) * 2).toInt()
        private val mediaHeight = (contentWidth / 1.78f).toInt()

        @JvmStatic
        fun getPlayingHolder(adapter: SongFriendsWorkAdapter): WorkHolder? = adapter.playingHolder

        @JvmStatic
        fun setPlayingHolder(adapter: SongFriendsWorkAdapter, holder: WorkHolder?) {
            adapter.playingHolder = holder
        }

        @JvmStatic
        fun isShowStick(adapter: SongFriendsWorkAdapter): Boolean = adapter.showStick

        @JvmStatic
        fun getFromType(adapter: SongFriendsWorkAdapter): Int = adapter.fromType

        /**
         * Returns the live list, not a copy.
         */
        @JvmStatic
        fun getExpandedPositions(adapter: SongFriendsWorkAdapter): List<Int> = adapter.expandedPositions

        @JvmStatic
        fun isShowAllDesc(adapter: SongFriendsWorkAdapter): Boolean = adapter.showAllDesc
    }

    /**
     * Runs after the property initializers above. The listener objects are built before they are
     * registered, and both icon drawables get 17.33dp square bounds. setItems runs before fromType
     * is assigned; holders are created later, so they see the final fromType.
     */
    init {
        likeDrawable = HSingApplication.getContext().resources.getDrawable(R.drawable.song_like)
        likedDrawable = HSingApplication.getContext().resources.getDrawable(R.drawable.song_liked)
        eventListener = WorkEventListener(this)
        mediaListener = WorkProgressListener(this)
        playbackListener = WorkPlayerPlaybackListener(this)
        likeDrawable!!.setBounds(0, 0, DensityUtils.dip2px(17.33f), DensityUtils.dip2px(17.33f))
        likedDrawable!!.setBounds(0, 0, DensityUtils.dip2px(17.33f), DensityUtils.dip2px(17.33f))
        // Event ids this list listens to. release unsubscribes them all together.
        EventBus.getDefault().subscribe(eventListener, 3110, 2042, 6207,
                6206, 6205, 10105, 10106)
        // The media listeners are registered only if the application context and the media service
        // exist at construction.
        val mediaService = HSingApplication.getContext()?.getMediaService()
        mediaService?.addPlaybackListener(mediaListener)
        val mediaService2 = HSingApplication.getContext()?.getMediaService()
        mediaService2?.addProgressListener(playbackListener)
        setItems(songFriendsItems)
        this.fromType = fromType
        // Feature flags for each list. 1 and 9 show stick labels and type icons; 2, 3 and 5 show
        // type icons; 6 turns on partnerMode. 7 hides clan tags and shows type icons, 8 shows
        // focus icons, and 10 shows focus and type icons. Any other value keeps every default.
        when (this.fromType) {
            1, 9 -> {
                showStick = true
                showComment = true
            }
            2, 3, 5 -> showComment = true
            6 -> {
                partnerMode = true
            }
            7 -> {
                showClanTag = false
                showComment = true
            }
            8 -> {
                showFocus = true
            }
            10 -> {
                showFocus = true
                showComment = true
            }
        }
    }
}
