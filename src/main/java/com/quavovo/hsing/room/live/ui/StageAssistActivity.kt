/*
 * Shows and edits three stage-assist auto replies: welcome on join, thanks for a follow and thanks
 * for a gift, each with a text and an on/off switch. A mode from the intent picks the source. Mode
 * 0 reads and writes through FieldControlViewModel on the server, and any other mode reads the
 * native room info and writes through LiveRoomJNI, with a room listener re-rendering on reset.
 * Texts are edited in AutoResponseActivity, and a non-empty returned text triggers a reload from
 * the same source.
 */
package com.quavovo.hsing.room.live.ui

import JNI.pack.LiveRoomJNI
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.ActivityLiveStageAssistBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BasicActivity
import com.quavovo.hsing.room.live.base.RoomEventAdapter
import com.quavovo.hsing.room.live.bean.StageAssistInfo
import com.quavovo.hsing.room.live.bean.SuccessRes
import com.quavovo.hsing.room.live.join.LiveRoomService
import com.quavovo.hsing.room.live.viewmodel.FieldControlViewModel
import com.quavovo.hsing.utils.StringUtils
import com.quavovo.hsing.utils.ToolbarHelper
import com.quavovo.hsing.views.AppToast
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class StageAssistActivity: BasicActivity(), View.OnClickListener {
    /**
     * Created on first access through ViewModelProvider, so the same FieldControlViewModel
     * instance is kept for this activity across configuration changes.
     */
    val repository by lazy { ViewModelProvider(this).get(FieldControlViewModel::class.java) }
    /**
     * Change requests run on the main thread here. onDestroy cancels the scope, so a reply
     * arriving after that is dropped.
     */
    private val scope = MainScope()
    /**
     * Registered with the room manager only on the room-mode path of loadAssistInfo, and
     * unregistered in onDestroy.
     */
    private val roomListener = object : RoomEventAdapter() {
        override fun onReset() {
            // The room info changed: it is reread, so the text and switches always match the
            // native state.
            val info = LiveRoomJNI.getRoomInfo()
            val newInfo = StageAssistInfo(
                info.propers.welcome_join,
                info.propers.on_welcome_join,
                info.propers.follow_thanks,
                info.propers.on_follow_thanks,
                info.propers.gift_thanks,
                info.propers.on_gift_thanks
            )
            binding.info = newInfo
            showInfoTexts(newInfo)
            // Applies the new binding values at once rather than on the next frame, so the
            // switches and the texts set just above change together.
            binding.executePendingBindings()
        }
    }

    companion object {
        /**
         * Extra under which the current mode is handed on to AutoResponseActivity.
         */
        val RID_KEY = "rid"
        @JvmStatic
        fun updateUi(activity: StageAssistActivity, info: StageAssistInfo) {
            activity.showInfoTexts(info)
        }
    }

    lateinit var binding: ActivityLiveStageAssistBinding
    /**
     * Read once in onCreate. From then on, 0 sends every load and toggle to the server, and any
     * other value sends them to the live room.
     */
    private var mode = 0

    // mode 0 reads the settings from the server, any other mode from the live room
    private fun loadAssistInfo() {
        if(mode == 0) {
            repository.stageAssistInfo.observe(this, StageAssistInfoObserver(this))
            // refreshStageAssist starts the fetch whose result reaches the observer through
            // stageAssistInfo.
            repository.refreshStageAssist()
        } else {
            this.roomListener.let { listener->
                LiveRoomService.getInstance().roomManager?.register(listener)
            }
            val info = LiveRoomJNI.getRoomInfo()
            val newInfo = StageAssistInfo(
                info.propers.welcome_join,
                info.propers.on_welcome_join,
                info.propers.follow_thanks,
                info.propers.on_follow_thanks,
                info.propers.gift_thanks,
                info.propers.on_gift_thanks
            )
            binding.info = newInfo
            showInfoTexts(newInfo)
            binding.executePendingBindings()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(Activity.RESULT_OK == resultCode) {
            // A missing extra becomes an empty string, so RESULT_OK with no text does not reload.
            val msg = data?.getStringExtra(AutoResponseActivity.msgExtraKey)?:""
            if(msg.isNotEmpty()) {
                // The request code is not checked; any of the three editors causes a full reload.
                loadAssistInfo()
            }

        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.clCustomWelcomeMsg -> {
                val intent = Intent(this, AutoResponseActivity::class.java)
                intent.putExtra(AutoResponseActivity.typeExtraKey, AutoResponseActivity.welcomeType)
                // Request codes 0, 1 and 2 tell the editors apart only when they are started;
                // nothing reads them on return.
                intent.putExtra(RID_KEY, mode)
                startActivityForResult(intent, 0)
            }
            R.id.clCustomFocusThx -> {
                val intent = Intent(this, AutoResponseActivity::class.java)
                intent.putExtra(AutoResponseActivity.typeExtraKey, AutoResponseActivity.focusType)
                intent.putExtra(RID_KEY, mode)
                startActivityForResult(intent, 1)
            }
            R.id.clCustomGiftThx -> {
                val intent = Intent(this, AutoResponseActivity::class.java)
                intent.putExtra(AutoResponseActivity.typeExtraKey, AutoResponseActivity.giftType)
                intent.putExtra(RID_KEY, mode)
                startActivityForResult(intent, 2)
            }
            com.valtemex.hsing.R.id.ivEnableWelcomeMsg -> {
                if(mode == 0) { //网络方式
                    val data = HashMap<String, Any>()
                    // The requested state is the opposite of the switch's current activated state.
                    // The view itself is not toggled here; only a later reload changes it.
                    val isOpen = !findViewById<ImageView>(R.id.ivEnableWelcomeMsg)!!.isActivated
                    data["on_welcome_join"] = if (isOpen) 1 else 0
                    requestChangeAssistInfo(data)
                } else {
                    val isOpen = !findViewById<ImageView>(R.id.ivEnableWelcomeMsg)!!.isActivated
                    // Only the third argument carries the 0/1 value, and every other argument is
                    // -1 or an empty string.
                    LiveRoomJNI.changeRoomInfo("", -1, if(isOpen) 1 else 0, "",
                        -1,-1,"", -1, -1)
                }

            }
            com.valtemex.hsing.R.id.ivEnableFocusThx -> {
                if(mode == 0) { //网络方式
                    val data = HashMap<String, Any>()
                    val isOpen = !findViewById<ImageView>(R.id.ivEnableFocusThx)!!.isActivated
                    data["on_follow_thanks"] = if (isOpen) 1 else 0
                    requestChangeAssistInfo(data)
                } else {
                    val isOpen = !findViewById<ImageView>(R.id.ivEnableFocusThx)!!.isActivated
                    // The follow switch is the sixth argument; the rest keep the same -1 and empty
                    // values.
                    LiveRoomJNI.changeRoomInfo("", -1, -1, "",
                        -1, if(isOpen) 1 else 0, "", -1, -1)
                }
            }
            com.valtemex.hsing.R.id.ivEnableGiftThx -> {
                if(mode == 0) { //网络方式
                    val data = HashMap<String, Any>()
                    val isOpen = !findViewById<ImageView>(R.id.ivEnableGiftThx)!!.isActivated
                    data["on_gift_thanks"] = if (isOpen) 1 else 0
                    requestChangeAssistInfo(data)
                } else {
                    val isOpen = !findViewById<ImageView>(R.id.ivEnableGiftThx)!!.isActivated
                    // The gift switch is the ninth argument.
                    LiveRoomJNI.changeRoomInfo("", -1, -1, "",
                        -1,-1,"", -1, if(isOpen) 1 else 0)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_live_stage_assist)
        ToolbarHelper.showBackTitle(toolbar, this, HSingApplication.getStringById(R.string.stage_assist_title), retryListener)
        // Routes all layout clicks to onClick.
        binding.clickListener = this
        // The mode is read under BlackBlockActivity's key and falls back to 0, the server path,
        // when the extra is absent.
        mode = intent.getIntExtra(BlackBlockActivity.RID_KEY, 0)
        loadAssistInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here drops any change request still running.
        scope.cancel()
        // This runs in both modes, even though only room mode registered the listener.
        this.roomListener.let { listener->
            LiveRoomService.getInstance().roomManager?.unregister(listener)
        }
    }


    /**
     * Each text formats its default template with the custom message. When that message is null or
     * empty, it uses a lowercased placeholder instead: custom_welcome_msg for the welcome text and
     * custom_thx for both thanks texts.
     */
    private fun showInfoTexts(info: StageAssistInfo) {
        if(!info.welcome_join.isNullOrEmpty()) {
            binding.tvWelcomeMsg.text = StringUtils.format2(HSingApplication.getStringById(R.string.welcome_msg_default), info.welcome_join)
        } else {
            binding.tvWelcomeMsg.text = StringUtils.format2(HSingApplication.getStringById(R.string.welcome_msg_default),
                HSingApplication.getStringById(R.string.custom_welcome_msg).lowercase())
        }
        if(!info.follow_thanks.isNullOrEmpty()) {
            binding.tvFocusThx.text = StringUtils.format2(HSingApplication.getStringById(R.string.focus_thx_default), info.follow_thanks)
        } else {
            binding.tvFocusThx.text = StringUtils.format2(HSingApplication.getStringById(R.string.focus_thx_default),
                HSingApplication.getStringById(R.string.custom_thx).lowercase())
        }
        if(!info.gift_thanks.isNullOrEmpty()) {
            binding.tvGiftThx.text = StringUtils.format2(HSingApplication.getStringById(R.string.gift_thx_default), info.gift_thanks)
        } else {
            binding.tvGiftThx.text = StringUtils.format2(HSingApplication.getStringById(R.string.gift_thx_default),
                HSingApplication.getStringById(R.string.custom_thx).lowercase())
        }
    }
    /**
     * Sends one switch change to the server. On success it refetches, so the observer redraws from
     * fresh data; a failure with an empty message is silent.
     */
    private fun requestChangeAssistInfo(data: HashMap<String, Any>) {
        scope.launch {
            val result = repository.changeFieldControl(data)
            if((result?.data as SuccessRes?)?.success == true) {
                repository.refreshStageAssist()
            } else if(result?.status?.message?.isNotEmpty() == true) {
                AppToast.showText(HSingApplication.getInstance(), result.status?.message)
            }
        }
    }
}
