/*
 * Collects everything needed to publish a user-made MV (an mp4 video, a cover picture, a linked
 * song, a title, a description, up to three topics and a privacy flag), then hands it to
 * SongUploader. Three pickers are started from onClick with request codes 100, 101 and 102. Their
 * results return through onActivityResult, which stores the video URI, shows the cover or records
 * the chosen Song. refreshConfirmButton enables the submit button only when the title, description
 * and linked song are filled in and videoValid is true. Topic views live as children of
 * mvRecommendTopic, counted by topicCount and mirrored into the recommended-topic adapter's
 * selection flags by syncTopicSelection.
 */
package com.quavovo.hsing.activity

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.ActivityUploadCustomMvBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.TopicRecommendAdapter
import com.quavovo.hsing.background.SongUploader
import com.quavovo.hsing.model.MySong
import com.quavovo.hsing.model.Song
import com.quavovo.hsing.model.TopicHotModel
import com.quavovo.hsing.ui.recorded.SearchActivity
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.KeyboardAdjustHelper
import com.quavovo.hsing.utils.KeyboardUtils
import com.quavovo.hsing.utils.ResourceHelper
import com.quavovo.hsing.utils.StringUtils
import com.quavovo.hsing.utils.ToolbarHelper
import com.quavovo.hsing.utils.http.HttpRequest
import com.quavovo.hsing.utils.http.NetworkUtils
import com.quavovo.hsing.utils.image2.ImageLoader
import com.quavovo.hsing.utils.image2.ImageRequest
import com.quavovo.hsing.views.AppToast
import com.quavovo.hsing.views.TipDialog
import com.quavovo.hsing.views.TopicView
import java.io.File
import kotlinx.coroutines.launch

/**
 * Serves as its own click listener, as the description's TextWatcher and as the callback and
 * listener for every TopicView it creates.
 */
class UploadCustomMVActivity : BasicActivity(), View.OnClickListener, TextWatcher, TopicView.TopicCallback,
    TopicView.OnTopicChangedListener {

    internal lateinit var binding: ActivityUploadCustomMvBinding

    /**
     * The TopicView that last gained focus, cleared when it loses focus or is removed. addTopic
     * fills this view instead of creating a new one when it is still empty.
     */
    internal var focusedTopic: TopicView? = null
    /**
     * Must equal the number of TopicView children in mvRecommendTopic, because uploadMv and
     * syncTopicSelection use it as the child-index bound when casting each child to TopicView.
     */
    internal var topicCount = 0
    internal lateinit var topicRecommendAdapter: TopicRecommendAdapter

    /**
     * This class reads and writes it only through the companion accessors.
     */
    internal var ready = false
    private var videoUri: String? = null
    private var notAllowDialog: TipDialog? = null
    private var uploading = false
    /**
     * Set only from a request-102 result, and uploadMv dereferences it with !!. The confirm button
     * needs mvConnectSong text, and this class writes that text only together with this field.
     */
    private var selectedSong: Song? = null
    /**
     * Width and height end up in mSizeType as "WxH"; for example, width 720 and height 1280 give
     * "720x1280".
     */
    internal var videoHeight = 0
    internal var videoWidth = 0
    internal var songDuration = 0L
    internal var videoValid = false

    /**
     * A limit in the units returned by StringUtils.getGbkByteLength, not in characters; both the
     * counter and the submit check compare against it.
     */
    private val MAX_DESC_LENGTH = 400

    /**
     * Captured once when the activity is constructed. It becomes the song's timeSpan, is passed as
     * "time" to the cover picker and names the .hsing file looked up on submit, so all three refer
     * to the same value.
     */
    internal val startTime = System.currentTimeMillis()
    /**
     * Scratch list that syncTopicSelection clears and refills on every call.
     */
    private val topicNames = ArrayList<String>()

    /**
     * Static accessors for the listeners written in Java.
     */
    companion object {
        @JvmStatic
        fun getBinding(activity: UploadCustomMVActivity): ActivityUploadCustomMvBinding = activity.binding

        @JvmStatic
        fun getTopicCount(activity: UploadCustomMVActivity): Int = activity.topicCount

        @JvmStatic
        fun addTopicByName(activity: UploadCustomMVActivity, topic: String?) = activity.addTopic(topic)

        @JvmStatic
        fun getTopicRecommendAdapter(activity: UploadCustomMVActivity): TopicRecommendAdapter = activity.topicRecommendAdapter

        @JvmStatic
        fun getFocusedTopic(activity: UploadCustomMVActivity): TopicView? = activity.focusedTopic

        @JvmStatic
        fun isReady(activity: UploadCustomMVActivity): Boolean = activity.ready

        @JvmStatic
        fun setReady(activity: UploadCustomMVActivity, ready: Boolean) {
            activity.ready = ready
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // binding must be assigned before any other step here, since every later line and listener
        // reads it.
        binding = DataBindingUtil.setContentView<ActivityUploadCustomMvBinding>(this, R.layout.activity_upload_custom_mv)
        KeyboardAdjustHelper.assistActivity(this)
        ToolbarHelper.showBackTitleRes(toolbar, this, R.string.publish_mv, retryListener)

        binding.mvAvatar.setOnClickListener(this)
        binding.cellTitleTextview.text = HSingApplication.getResString(R.string.publish_mv_rule)

        binding.mvTitle.hint = HSingApplication.getResString(R.string.enter_mv_name)
        BackgroundBuilder.create(binding.mvTitle).setSolidBackground(HSingApplication.getResColor(R.color.pure_white), DensityUtils.dp(6f).toFloat())
        binding.mvTitle.addTextChangedListener(TitleTextWatcher(this))

        binding.reChooseMv.text = HSingApplication.getResString(R.string.reUpload)
        binding.reChooseMv.setOnClickListener(this)
        binding.changePic.text = HSingApplication.getResString(R.string.change_pic)
        binding.changePic.setOnClickListener(this)

        BackgroundBuilder.create(binding.mvContent).setSolidBackground(HSingApplication.getResColor(R.color.pure_white), DensityUtils.dp(6f).toFloat())
        binding.mvEdit.hint = HSingApplication.getResString(R.string.enter_mv_introduction)
        binding.mvEdit.addTextChangedListener(this)
        // Shows "0/400" before the user types anything.
        updateDescCounter("")

        binding.mvConnectSong.hint = HSingApplication.getResString(R.string.add_connect_song)
        BackgroundBuilder.create(binding.mvConnectSongLL).setSolidBackground(HSingApplication.getResColor(R.color.color_f4f4f4), DensityUtils.dp(21f).toFloat())

        binding.topicAdd.text = ResourceHelper.getInstance().getString(R.string.topic_add)
        binding.topicAdd.setOnClickListener(this)
        BackgroundBuilder.create(binding.topicAdd).setSolidBackground(HSingApplication.getResColor(R.color.color_f4f4f4), DensityUtils.dp(12f).toFloat())

        binding.mvPrivateTv.text = HSingApplication.getResString(R.string.public_chorus_set_private)
        binding.mvPrivateTv.setOnClickListener(this)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.mvRecommendTopicRV.layoutManager = linearLayoutManager
        // The adapter is created before its click listener is attached and before the hot-topic
        // request can call setTopicHotList.
        topicRecommendAdapter = TopicRecommendAdapter(this)
        binding.mvRecommendTopicRV.adapter = topicRecommendAdapter
        topicRecommendAdapter.setOnTopicClickListener(UploadCustomMVTopicClickListener(this))

        binding.mvConnectSongLL.setOnClickListener(this)

        binding.confirmTv.setOnClickListener(this)
        binding.confirmTv.text = HSingApplication.getResString(R.string.present)
        BackgroundBuilder.create(binding.confirmTv).setSolidBackground(HSingApplication.getResColor(R.color.d8d8d8), DensityUtils.dp(21f).toFloat())

        binding.mvEdit.onFocusChangeListener = UploadCustomMVFocusListener(this)

        canFinish()
        unregisterLogoutReceiver()
    }

    /**
     * Enables submission only when all three text fields are non-empty and videoValid is true.
     * Otherwise it restores the grey background and disables the button, so it is safe to call
     * after any change. The description watcher and the song result call it here; the title has
     * its own watcher.
     */
    internal fun refreshConfirmButton() {
        if (!TextUtils.isEmpty(binding.mvTitle.text.toString()) &&
            !TextUtils.isEmpty(binding.mvEdit.text.toString()) &&
            !TextUtils.isEmpty(binding.mvConnectSong.text.toString()) &&
            videoValid
        ) {
            BackgroundBuilder.create(binding.confirmTv).setGradientBackground(intArrayOf(HSingApplication.getResColor(R.color.zhuti_jianbian_start), HSingApplication.getResColor(R.color.zhuti_jianbian_end)), GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dp(21f).toFloat(), 0, 0)
            binding.confirmTv.isEnabled = true
        } else {
            BackgroundBuilder.create(binding.confirmTv).setSolidBackground(HSingApplication.getResColor(R.color.d8d8d8), DensityUtils.dp(21f).toFloat())
            binding.confirmTv.isEnabled = false
        }
    }

    private fun canFinish() {
        val decorView = window.decorView
        // Whatever UploadLayoutListener does runs on every global layout pass of the whole window,
        // not just once.
        decorView.viewTreeObserver.addOnGlobalLayoutListener(UploadLayoutListener(this))
    }

    /**
     * Despite its name, this posts a songTopic.getHotSongTopic request with the current uid and
     * token. The response goes to UploadCustomMvTopicCallback, and setTopicHotList is how hot
     * topics reach the adapter.
     */
    private fun unregisterLogoutReceiver() {
        val httpParams = HashMap<String, Any>()
        httpParams["action"] = "songTopic.getHotSongTopic"
        httpParams["uid"] = HSingApplication.getContext().getUid()
        httpParams["token"] = HSingApplication.getContext().getToken()

        HttpRequest.request(AppUrls.INDEX_PHP_URL, "songTopic.getHotSongTopic", HttpRequest.HttpMethod.POST, httpParams, UploadCustomMvTopicCallback(this), 0, null)
    }

    internal fun setTopicHotList(list: ArrayList<TopicHotModel>) {
        topicRecommendAdapter.setData(list)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picker that returns no Intent leaves every field unchanged.
        if (data == null) {
            return
        }

        if (requestCode == 100) {
            if (data.data != null) {
                // videoUri is stored before extraction starts, so changePic can pass it on even
                // while the coroutine is still running.
                videoUri = data.data.toString()
                // Launched in lifecycleScope, so the extraction is cancelled if the activity is
                // destroyed first.
                lifecycleScope.launch(block = UploadCustomMvExtractCoroutine(this@UploadCustomMVActivity, data))

            }
        } else if (requestCode == 101) {
            val imageLoader = ImageLoader.getInstance()
            val builder = ImageRequest.ImageRequestBuilder()
            builder.setUrl(data.getStringExtra("file"))
            builder.setSkipMemoryCache(true)
            builder.setCircleCrop(true)

            // The "file" extra is both the request URL and the displayed path.
            imageLoader.displayUrl(binding.mvAvatar, data.getStringExtra("file"), builder.build())
        } else if (requestCode == 102) {
            // The cast fails if the "song" extra is missing or not a Song. The label joins name
            // and singer with a dash: songName "A" and singer "B" show as "A-B".
            selectedSong = data.getSerializableExtra("song") as Song
            binding.mvConnectSong.text = "${selectedSong!!.songName}-${selectedSong!!.singer}"

            refreshConfirmButton()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.topic_add -> addTopic(null)
            R.id.mvPrivateTv -> binding.mvPrivate.isChecked = !binding.mvPrivate.isChecked
            // Restricts the system content picker to openable video/mp4 items; the pick comes back
            // as request 100.
            R.id.chooseMv, R.id.reChooseMv -> run {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "video/mp4"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                startActivityForResult(intent, 100)
            }

            R.id.changePic -> run {
                // The picker receives this video's URI and startTime; its result returns as
                // request 101 with a "file" extra.
                val intent = Intent(this, ChooseCustomMVPicActivity::class.java)
                intent.putExtra("uri", videoUri)
                intent.putExtra("time", startTime)
                startActivityForResult(intent, 101)
            }

            R.id.mvConnectSongLL -> run {
                val intent = Intent(this, SearchActivity::class.java)
                // The pick returns as request 102 carrying a serialized Song under "song".
                intent.putExtra("extar_from", 18)
                startActivityForResult(intent, 102)
            }

            R.id.confirm_tv -> run {
                // This check runs first: an over-long description is rejected with a toast before
                // any upload state is checked.
                if (StringUtils.getGbkByteLength(binding.mvEdit.text.toString()) > MAX_DESC_LENGTH) {
                    AppToast.showFull(this, null, null, ResourceHelper.getInstance().getString(R.string.share_too_long))
                    return
                }

                File(AppUrls.SECONDARY_DIR, "${startTime}.hsing").exists()

                // A non-zero uploadingSongId means another upload is already running, so only the
                // dialog is shown.
                if (HSingApplication.uploadingSongId != 0L) {
                    showNotAllowDialog()
                    return
                }

                if (!NetworkUtils.isNetworkAvailable()) {
                    val message = ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip)
                    AppToast.showText(applicationContext, message)
                    return
                }

                // uploading is never reset, because uploadMv finishes the activity. This stops a
                // second tap from starting a second upload.
                if (!uploading) {
                    uploading = true
                    uploadMv()
                }
            }
        }

    }

    /**
     * The dialog is built once on first need and reused on later calls.
     */
    private fun showNotAllowDialog() {
        if (notAllowDialog == null) {
            notAllowDialog = TipDialog(this)
            notAllowDialog!!.setNoTitle()
            notAllowDialog!!.setMessage(ResourceHelper.getInstance().getString(R.string.upload_not_allow))
            notAllowDialog!!.setPositiveButton(ResourceHelper.getInstance().getString(R.string.ok), DismissDialogListener())
        }
        notAllowDialog!!.show()
    }

    /**
     * Builds a MySong from the selected song, the form fields and this screen's fixed values; the
     * MV title is stored as SongName. It opens MainActivity, starts the upload and finishes this
     * activity in that order.
     */
    private fun uploadMv() {
        val desc = binding.mvEdit.text.toString()
        val song = MySong()
        song.isUpLoad = 0
        song.Singer = selectedSong!!.singer
        song.songID = selectedSong!!.musicId
        song.SongName = binding.mvTitle.text.toString()
        song.songTime = this.songDuration
        song.timeSpan = this.startTime
        song.type = 1
        song.LyricUrl = selectedSong!!.lyricUrl
        song.headset = selectedSong!!.headset
        song.volume = selectedSong!!.volume
        song.mode = 99
        song.mvOffset = 0L
        song.chorusId = selectedSong!!.mChorusId
        song.desc = desc
        song.mChorusUid = selectedSong!!.mChorusUid
        song.mMusicCover = selectedSong!!.music_cover
        song.mScore = "-1"
        song.mShowScore = false
        song.mMusicOrig = selectedSong!!.music_orig
        song.mMusicId = selectedSong!!.musicId
        song.mSoundEffect = 0
        song.mVoiceOffset = 0
        song.mHumanVolumn = 1f
        song.mMusicVolumn = 1f

        // A checked mvPrivate gives privacy 1, otherwise 0.
        song.privacy = if (binding.mvPrivate.isChecked) 1 else 0
        song.mSizeType = "${videoWidth}x${videoHeight}"

        val stringBuilder = StringBuilder()
        // Empty topic views are skipped; views holding "a", "" and "b" produce "#a#b".
        for (i in 0 until topicCount) {
            val topicView = binding.mvRecommendTopic.getChildAt(i) as TopicView
            val topic = topicView.getTopic()
            if (!TextUtils.isEmpty(topic)) {
                stringBuilder.append("#").append(topic)
            }
        }

        // The discover tab of MainActivity opens before the upload starts.
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("extra_is_mv", true)
        intent.putExtra("tab_discover", true)
        startActivity(intent)

        val uploader = SongUploader()
        uploader.startUpload(song, desc, 0, stringBuilder.toString(), true)
        finish()
    }

    /**
     * Intentionally empty; only the change itself and its aftermath matter for the description.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Recomputes the byte counter on every edit of the description.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        updateDescCounter(s)
    }

    /**
     * Re-evaluates the submit button once the edit is applied.
     */
    override fun afterTextChanged(s: Editable?) {
        refreshConfirmButton()
    }

    /** A topic's text changed: the selection follows it. */
    override fun onTopicTextChanged() {
        syncTopicSelection()
    }

    /**
     * Marks each recommended topic selected exactly when one of the current non-empty topic texts
     * equals it. For example, texts ["x"] with models x(false) and y(true) become x(true) and
     * y(false), changed is set and the adapter is refreshed. When no flag changes, no rebind
     * happens.
     */
    fun syncTopicSelection() {
        topicNames.clear()
        for (i in 0 until topicCount) {
            val topicView = binding.mvRecommendTopic.getChildAt(i) as TopicView
            val topic = topicView.getTopic()
            if (!TextUtils.isEmpty(topic)) {
                topicNames.add(topic)
            }
        }

        var changed = false
        val dataList = topicRecommendAdapter.getDatas()
        for (topicHotModel in dataList) {
            val selected = topicNames.contains(topicHotModel.topic)
            if (selected != topicHotModel.isSelected) {
                changed = true
            }
            topicHotModel.isSelected = selected
        }
        if (changed) {
            topicRecommendAdapter.notifyDataSetChanged()
        }
    }


    override fun onPause() {
        super.onPause()
        // 关闭软键盘
        KeyboardUtils.hideKeyboard(binding.root)
    }

    /**
     * When the focused topic is still empty, the given text goes into it and no view is added.
     * Otherwise a new TopicView is wired to this activity, focused with the keyboard using the 100
     * delay argument and appended. Reaching three topics hides the add button; INVISIBLE keeps its
     * space in the layout.
     */
    internal fun addTopic(topic: String?) {
        if (focusedTopic != null && TextUtils.isEmpty(focusedTopic!!.getTopic())) {
            focusedTopic!!.setTopic(topic)
        } else {
            val topicView = TopicView(this)
            topicView.setTopic(topic)
            topicView.setCallback(this)
            topicView.setListener(this)

            KeyboardUtils.focusAndShowKeyboard(topicView.getEdit(), 100)
            binding.mvRecommendTopic.addView(topicView)
            ++topicCount
            if (topicCount >= 3) {
                binding.topicAdd.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Undoes addTopic: the view is released and removed, topicCount drops, and the add button
     * reappears below three. A dangling focusedTopic reference is cleared, and the recommended
     * selection is recomputed since a selected topic may be gone.
     */
    private fun removeTopicView(topicView: TopicView) {
        topicView.release()
        binding.mvRecommendTopic.removeView(topicView)
        --topicCount
        if (topicCount < 3) {
            binding.topicAdd.visibility = View.VISIBLE
        }
        if (focusedTopic === topicView) {
            focusedTopic = null
        }
        syncTopicSelection()
    }

    /**
     * Trims characters up to ' ' at both ends before counting. For example, "  ab  " counts as
     * "ab", which is 2 in GBK bytes, so the counter shows "2/400". Above the limit the counter
     * turns red, but typing is not blocked.
     */
    private fun updateDescCounter(description: CharSequence) {
        var num = 0
        if (!TextUtils.isEmpty(description)) {
            num = StringUtils.getGbkByteLength(description.toString().trim { it <= ' ' })
        }
        binding.counterTV.text = "$num/$MAX_DESC_LENGTH"
        if (num > MAX_DESC_LENGTH) {
            binding.counterTV.setTextColor(HSingApplication.getResColor(R.color.font_red))
        } else {
            binding.counterTV.setTextColor(HSingApplication.getResColor(R.color.light_color))
        }
    }

    /**
     * On a press outside the focused EditText's bounds, the keyboard is hidden and focus is
     * dropped. The event always continues to super, so the tapped view still receives it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = getCurrentFocus()
            if (view != null && view is EditText) {
                val location = intArrayOf(0, 0)
                view.getLocationInWindow(location)
                val left = location[0]
                val top = location[1]
                val bottom = top + view.getHeight()
                val right = left + view.getWidth()
                if (!(ev.rawX > left && ev.rawX < right
                            && ev.rawY > top && ev.rawY < bottom)
                ) {

                    // 点击编辑框以外的区域，取消编辑框
                    DensityUtils.hideSoftInput(this, view)
                    // Turning focusable off drops focus, and setFocusableInTouchMode(true) makes
                    // the field focusable again, so the next tap can edit it.
                    view.setFocusable(false)
                    view.setFocusableInTouchMode(true)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * A topic that loses focus while empty is removed, so blank topics abandoned by tapping
     * elsewhere do not remain.
     */
    override fun onTopicFocusChanged(topicView: TopicView, hasFocus: Boolean) {
        if (hasFocus) {
            focusedTopic = topicView
        } else {
            focusedTopic = null
            if (TextUtils.isEmpty(topicView.getTopic())) {
                removeTopicView(topicView)
            }
        }
    }

    override fun onTopicRemoved(topicView: TopicView) {
        // The keyboard is hidden before the view is detached, while the view can still identify
        // its window.
        KeyboardUtils.hideKeyboard(topicView)

        removeTopicView(topicView)
    }
}
