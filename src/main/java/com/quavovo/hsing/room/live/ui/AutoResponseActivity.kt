/*
 * Lets the user edit one auto-reply message, with the welcome, follow-thanks or gift-thanks type
 * read from the launching intent. onCreate picks the toolbar title and input hint from that type
 * and adds a save button to the toolbar. It then hands input changes to AutoResponseTextWatcher
 * and save clicks to AutoResponseClickListener, each given this activity. The coroutine scope
 * lives until onDestroy.
 */
package com.quavovo.hsing.room.live.ui

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.ActivityLiveAutoResponseBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.room.live.viewmodel.FieldControlViewModel
import com.quavovo.hsing.utils.ToolbarHelper
import com.quavovo.hsing.utils.DensityUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * 自动回复页面
 *
 */
class AutoResponseActivity : BasicActivity() {

    /**
     * typeExtraKey names the intent extra that holds one of the three type codes below.
     */
    companion object {
        val typeExtraKey = "key_custom_type"
        val msgExtraKey = "key_custom_msg"
        val welcomeType = 0
        val focusType = 1
        val giftType = 2
    }

    var customType: Int? = welcomeType
    /**
     * Both start as the welcome code, and onCreate overwrites them from the intent.
     */
    var stageType: Int? = welcomeType
    val viewModel by lazy {
        ViewModelProvider(this).get(FieldControlViewModel::class.java)
    }

    lateinit var binding: ActivityLiveAutoResponseBinding
    lateinit var tvSave: TextView

    val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this,
                R.layout.activity_live_auto_response)

        //获取前一个界面传入的type
        customType = intent?.getIntExtra(typeExtraKey, 0)
        // This is read with StageAssistActivity's key and defaults to 0 when the extra is missing.
        stageType = intent?.getIntExtra(StageAssistActivity.RID_KEY, 0)
        //根据type切换标题，标题的文字，预输入的文字
        val title: Int
        val hint: Int
        // Any other code, or a null type when there is no intent, falls back to the welcome texts.
        // For example, type 5 shows the welcome title and hint.
        when (customType) {
            welcomeType -> {
                title = R.string.custom_welcome_msg
                hint = R.string.custom_welcome_msg_hint
            }
            focusType -> {
                title = R.string.custom_focus_thx
                hint = R.string.custom_focus_thx_hint
            }
            giftType -> {
                title = R.string.custom_gift_thx
                hint = R.string.custom_gift_thx_hint
            }
            else -> {
                title = R.string.custom_welcome_msg
                hint = R.string.custom_welcome_msg_hint
            }
        }
        ToolbarHelper.showBackTitle(toolbar, this, HSingApplication.getResString(title),
                retryListener)
        initSaveButton()

        binding.etInput.hint = HSingApplication.getResString(hint)
        // The save button is marked active only while the input holds at least one character.
        tvSave.isActivated = binding.etInput.text.toString().length > 0
        // The counter starts at zero out of a 30-character limit.
        binding.tvWordCount.text = "0/30"
        binding.etInput.addTextChangedListener(AutoResponseTextWatcher(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any coroutines still running in scope so they do not outlive the activity.
        scope.cancel()
    }

    fun initSaveButton() {
        // The view is inflated without a parent, so its size and placement come from the toolbar
        // params built below.
        tvSave = layoutInflater.inflate(R.layout.textview_option_save, null) as TextView
        val params = Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                DensityUtils.dp2px(22.5f))
        // Pins the button to the toolbar's trailing edge, with a 15dp end margin.
        params.gravity = Gravity.RIGHT or Gravity.END
        params.marginEnd = DensityUtils.dp2px(15f)
        toolbar.addView(tvSave, params)
        tvSave.text = HSingApplication.getResString(R.string.done)
        tvSave.setOnClickListener(AutoResponseClickListener(this))
    }
}
