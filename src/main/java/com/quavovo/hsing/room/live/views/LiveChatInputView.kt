/*
 * A chat input overlay for a live room: a text field with an emoji panel that sends filtered text
 * and lifts itself above the soft keyboard. The companion's setReplyUser and setInputVisible set
 * the reply target and mode flag, make the view visible, then focus the field and show the
 * keyboard. Sending, back press or an emoji pick hides it again and clears the reply target. A
 * global layout listener on the activity's decor view is registered on attach and removed on
 * detach; it measures the visible frame and sets the bottom margin to the keyboard height.
 */
package com.quavovo.hsing.room.live.views

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.LiveChatInputBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.LRoomUserInfo
import com.quavovo.hsing.room.live.base.getFragmentActivity
import com.quavovo.hsing.room.live.base.getLifecycleOwner
import com.quavovo.hsing.room.live.join.LiveRoomService
import com.quavovo.hsing.room.live.viewmodel.LiveMsgViewModel
import com.quavovo.hsing.room.live.viewmodel.RoomStateViewModel
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.EmojiUtils
import com.quavovo.hsing.utils.KeyboardUtils
import com.quavovo.hsing.utils.ResourceHelper
import com.quavovo.hsing.utils.StringUtils
import com.quavovo.hsing.utils.WordFilter
import com.quavovo.hsing.views.EditItem
import com.quavovo.hsing.views.EmojiLayout
import com.quavovo.hsing.views.AppToast
import kotlin.math.abs

class LiveChatInputView : FrameLayout, EditItem.EditItemListener,
    ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener, EmojiLayout.OnEmojiSelectedListener {

    private lateinit var binding: LiveChatInputBinding
    private lateinit var editText: EditText
    /**
     * Compared against StringUtils.getDisplayWidth, not the character count; past it the text is
     * replaced by EmojiUtils.ellipsize(..., 24) and a toast is shown.
     */
    private val maxLength = 5000
    /**
     * Margin last applied by onGlobalLayout; checked first so the layout pass caused by setting
     * layoutParams returns early.
     */
    private var lastBottomMargin = 0
    /**
     * Screen height minus status bar, measured on the first global layout and kept after that; 0
     * means not yet measured.
     */
    private var fullHeight = 0

    private var decorView: View? = null
    /**
     * Reused on every layout pass and filled by getWindowVisibleDisplayFrame.
     */
    private val visibleFrame = Rect()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs,
        defStyleAttr
    )

    /**
     * Set only by showReplyTarget, passed to sendChat in chat mode, and cleared by hideInputView.
     */
    private var replyUser: LRoomUserInfo? = null
    /**
     * Chooses RoomStateViewModel.sendText when true and LiveMsgViewModel.sendChat otherwise;
     * showReplyTarget always sets it to false.
     */
    private var isLiveMode: Boolean = false

    private fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(editText)
    }

    private fun resetEmojiButton() {
        binding.emojiBtn.setBackgroundResource(R.drawable.kroom_emoji)
        binding.isEmojiPanelShown = false
    }

    /**
     * Runs only from onFinishInflate, so the view must be inflated from XML for binding and
     * editText to be initialized.
     */
    private fun initViews() {
        editText = binding.chatEdit.editText
        editText.hint = HSingApplication.getResString(R.string.chat_with_us)
        editText.setOnClickListener(this)


        binding.chatEdit.setEditItemListener(this)
        binding.emojiLayout.setEditText(editText)
        binding.emojiLayout.setSendMode(2, this)
        binding.emojiLayout.addBagTabs()
        binding.chatSwitch.setOnClickListener(this)
        binding.emojiBtn.setOnClickListener(this)
        binding.chatAction.setOnClickListener(this)
        // Stays disabled until afterTextChanged sees non-blank text.
        binding.chatAction.isEnabled = false
        binding.isEmojiPanelShown = false

        observeViewModel()
    }

    private fun observeViewModel() {
        //禁言开播监听
        val liveViewModel: RoomStateViewModel =
            ViewModelProvider(LiveRoomService.getLazyInstance().storeOwner).get(
                RoomStateViewModel::class.java
            )
        // All three observers are tied to getLifecycleOwner() and follow that owner's lifecycle.
        liveViewModel.micOpen.observe(getLifecycleOwner(), ChatInputDisableObserver(this))
        liveViewModel.currentUser.observe(getLifecycleOwner(), ChatUserObserver(this))
        liveViewModel.muteState.observe(getLifecycleOwner(), ChatInputEnableObserver(this))
    }

    private fun registerLayoutListener() {
        val activity = getFragmentActivity()
        if (activity == null || activity.window == null || activity.window.decorView == null) {
            return
        }
        decorView = activity.window.decorView
        // Removing before adding keeps repeated attaches from registering the listener twice.
        decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        decorView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    /**
     * Empty text only disables the button; otherwise the text goes through WordFilter, is sent by
     * the mode-selected view model, and the field is cleared and the view hidden.
     */
    private fun sendMessage() {
        if (editText.text.isEmpty()) {
            binding.chatAction.isEnabled = false
        } else {
            val wordFilter: WordFilter = WordFilter.Companion.getInstance()
            val msg = wordFilter.filterText(editText.text.toString())
            if (isLiveMode) {
                ViewModelProvider(LiveRoomService.getLazyInstance().storeOwner).get(
                    RoomStateViewModel::class.java
                ).sendText(msg)
            } else {
                ViewModelProvider(LiveRoomService.getLazyInstance().storeOwner).get(
                    LiveMsgViewModel::class.java
                ).sendChat(replyUser, msg)

            }
            editText.setText("")
            hideInputView()
        }

    }

    private fun showKeyboard() {
        resetEmojiButton()
        KeyboardUtils.focusAndShowKeyboard(editText, 100)
    }

    private fun showEmojiPanel() {
        hideKeyboard()
        binding.emojiBtn.setBackgroundResource(R.drawable.news_ic_kb)
        // Posted 100 ms after hideKeyboard, the same delay showKeyboard passes to
        // focusAndShowKeyboard.
        handler.postDelayed(ChatInputRunner(this), 100)
    }


    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable?) {
        // Uses trimmed text, so input of only spaces keeps the send button disabled.
        binding.chatAction.isEnabled = editText.text.trim().isNotEmpty()
        val displayWidth = StringUtils.getDisplayWidth(editable.toString())
        // For example, a display width of 5001 exceeds 5000 and triggers the replacement below.
        if (displayWidth > maxLength) {
            val content = EmojiUtils.ellipsize(context, editable.toString(), 24)
            editText.setText(content)
            val text = editText.text
            // setText resets the cursor, so it is moved to the end of the shortened text.
            if (editable.toString().isNotEmpty() && text is Spannable) {
                Selection.setSelection(text, text.length)
            }
            AppToast.showText(
                context,
                ResourceHelper.getInstance().getString(R.string.input_too_long_basic)
            )
        }
    }

    /**
     * Returns true only when the view was visible and is now hidden, which lets handleBackPressed
     * consume the back press.
     */
    fun hideInputView(): Boolean {
        if (visibility == View.VISIBLE) {
            visibility = View.GONE
            replyUser = null
            editText.hint = HSingApplication.getResString(R.string.chat_with_us)
            hideKeyboard()
            return true
        }
        return false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerLayoutListener()
    }

    @SensorsDataInstrumented
    override fun onClick(clickView: View?) {
        when (clickView?.id) {
            R.id.edit_item_input -> {
                showKeyboard()
            }
            R.id.chat_emoji_btn -> {
                // isEmojiPanelShown is a nullable binding variable; initViews sets it to false so
                // the !! here does not throw.
                if (binding.isEmojiPanelShown!!) {  // Toggle emoji panel
                    showKeyboard()
                } else {
                    showEmojiPanel()
                }
            }
            R.id.chat_action -> {
                sendMessage()
            }
            else -> {
            }
        }
        // Runs for every click, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(clickView)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inflates with attachToRoot true, so the layout becomes this view's child.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.layout_live_chat_input_view,
            this, true
        )
        initViews()
    }

    /**
     * Worked example: with fullHeight 2000 and a visible bottom of 1200, heightDiff is 800, above
     * 2000 / 5 = 400, so the bottom margin becomes 800. With a visible bottom of 1950 the
     * difference is 50, so the margin is 0.
     */
    override fun onGlobalLayout() {
        val activity = getFragmentActivity() ?: return

        activity.window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
        if (fullHeight == 0) {
            fullHeight = (DensityUtils.getScreenHeight()
                    - DensityUtils.getStatusBarHeight(HSingApplication.getInstance()))
        }
        val heightDiff = fullHeight - visibleFrame.bottom
        // Setting layoutParams below triggers another global layout. Returning when the margin
        // would not change stops that from relaying out again.
        if (lastBottomMargin == (if (abs(heightDiff) > fullHeight / 5) heightDiff else 0)) {
            return
        }
        if (abs(heightDiff) > fullHeight / 5) {
            // The cast requires the parent to be a ConstraintLayout; any other parent throws
            // ClassCastException.
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = heightDiff
            lastBottomMargin = params.bottomMargin
            layoutParams = params
        } else {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.bottomMargin = 0
            lastBottomMargin = params.bottomMargin
            layoutParams = params
        }
    }

    companion object {
        @JvmStatic
        fun getBinding(view: LiveChatInputView): LiveChatInputBinding {
            return view.binding
        }

        @JvmStatic
        fun setReplyUser(view: LiveChatInputView, user: LRoomUserInfo) {
            showReplyTarget(view, user)
        }

        @JvmStatic
        fun setInputVisible(view: LiveChatInputView, visible: Boolean) {
            showInput(view, visible)
        }

        /**
         * visible only sets isLiveMode; the view is always made visible and the keyboard shown.
         */
        private fun showInput(view: LiveChatInputView, visible: Boolean) {
            view.isLiveMode = visible
            view.visibility = View.VISIBLE
            view.showKeyboard()
        }

        private fun showReplyTarget(inputView: LiveChatInputView, user: LRoomUserInfo) {
            inputView.replyUser = user
            // The hint shows the target's nick, and the cursor moves to the end of any text
            // already typed.
            inputView.editText.hint = "@${user.nick} "
            inputView.editText.setSelection(inputView.editText.text.toString().length)
            showInput(inputView, false)
        }
    }

    /** While the input is open it takes the touches. */
    fun shouldIntercept(): Boolean = visibility == View.VISIBLE

    fun onBackPressed(): Boolean = handleBackPressed()

    /**
     * With the emoji panel shown, back only restores the keyboard button and clears the flag,
     * consuming the event; otherwise it hides the input if visible.
     */
    fun handleBackPressed(): Boolean {
        if (visibility == View.VISIBLE) {
            if (binding.isEmojiPanelShown!!) {
                resetEmojiButton()
                return true
            } else {
                return hideInputView()
            }
        }
        return false
    }

    /**
     * Picking an emoji from the panel closes the whole input view.
     */
    override fun onEmojiSelected(bagEmoji: EmojiUtils.BagEmoji) {
        hideInputView()
    }

}
