/*
 * Shows a dialog where a clan member writes a message and, optionally, a K room id, then summons
 * the other clan members. newInstance packs the clan, room id, room-field flag and source into the
 * arguments Bundle. onActivityCreated unpacks them, binds and labels the views, and then asks the
 * server how many summons remain. The reply is passed back through setCallNum, which refreshes the
 * tip text. Tapping send calls the summon action with the typed text and logs an analytics click;
 * the public view fields are reachable by the handler and watcher objects that receive this
 * dialog.
 */
package com.quavovo.hsing.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.Clan
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.KeyboardUtils
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.http.HttpRequest
import com.quavovo.hsing.views.LoadingDialogView
import java.util.HashMap
import java.util.Locale

/**
 * The constructor is private, so instances must come from newInstance, which guarantees the
 * arguments Bundle is filled.
 */
class ClanKeyCallDialog private constructor() : DialogFragment(), View.OnClickListener {

    private lateinit var rootView: View
    private lateinit var titleView: TextView
    private lateinit var cancelView: ImageView
    private lateinit var contentTitleView: TextView
    lateinit var contentEdit: EditText
    lateinit var contentLimitView: TextView
    private lateinit var kroomIdTitleView: TextView
    lateinit var kroomIdTipView: TextView
    private lateinit var kroomIdEdit: EditText
    private lateinit var tipView: TextView
    lateinit var sendView: TextView
    lateinit var loadingView: LoadingDialogView

    /**
     * Assigned only when arguments exist; if they do not, fid, level and kroomId keep their zero
     * defaults.
     */
    private lateinit var clan: Clan

    private var fid = 0
    var level = 0
    private var kroomId = 0
    private var sourceFrom = 0
    private var showKroomId = false
    /**
     * Written only through setCallNum, so the stored count and the tip text stay in step.
     */
    var callNum = 0 // 还可一键召唤的次数
        private set

    /**
     * 一键召唤家族成员并发送召唤
     */
    private fun callFamilyMembers() {
        loadingView.show()
        val params = HashMap<String, Any>()
        params["action"] = "family.callFamilyMember"
        params["uid"] = HSingApplication.getContext().uid
        params["token"] = HSingApplication.getContext().token
        params["msg"] = contentEdit.text.toString()
        // The room id is sent as raw text even when the field is hidden, so a hidden field still
        // carries the prefilled kroomId; a field the user has cleared sends an empty string.
        params["rid"] = kroomIdEdit.text.toString()
        params["fid"] = fid
        HttpRequest.request(
            AppUrls.INDEX_PHP_URL,
            "family.callFamilyMember",
            HttpRequest.HttpMethod.GET,
            params,
            ClanKeyCallResponseHandler(this),
            0,
            null
        )
        val map = HashMap<String, String>()
        // A sourceFrom of 0 is logged as the clan home page, and any other value is logged as the
        // K room more menu.
        val clickContent =
            if (sourceFrom == 0) "点击家族主页-一键召唤并发送召唤" else "点击K房更多菜单-一键召唤并发送召唤"
        map["click_content"] = clickContent
        map["clan_id"] = fid.toString()
        // The logged room id is read from the field again, so it matches the rid that was just
        // sent.
        map["room_id"] = kroomIdEdit.text.toString()
        ReportUtil.trackAppClick(map)
    }

    private fun loadArguments() {
        val arguments = arguments
        if (arguments != null) {
            // Expects the "clan" key that newInstance always writes.
            clan = arguments.getSerializable("clan") as Clan
            fid = clan.fid
            level = clan.levelInfo.level
            // getInt returns 0 for a missing key, so the room field would then be prefilled with
            // "0".
            kroomId = arguments.getInt("kroom_id")
            showKroomId = arguments.getBoolean("show_kroom_id")
            sourceFrom = arguments.getInt("from")
        }
    }

    private fun initViews() {
        titleView = rootView.findViewById(com.valtemex.hsing.R.id.title)
        cancelView = rootView.findViewById(R.id.cancel)
        contentTitleView = rootView.findViewById(R.id.content_title)
        contentEdit = rootView.findViewById(R.id.et_content)
        contentLimitView = rootView.findViewById(R.id.et_content_num_limit)
        kroomIdTitleView = rootView.findViewById(R.id.kroom_id_title)
        kroomIdTipView = rootView.findViewById(R.id.kroom_id_tip)
        kroomIdEdit = rootView.findViewById(R.id.et_kroom_id)
        tipView = rootView.findViewById(R.id.tip)
        sendView = rootView.findViewById(R.id.send)
        loadingView = rootView.findViewById(R.id.loading_view)
        titleView.text = HSingApplication.getStringById(R.string.call_members)
        contentTitleView.text = HSingApplication.getStringById(R.string.notify_content)
        kroomIdTitleView.text = HSingApplication.getStringById(R.string.kroom_id_select_write)
        kroomIdTipView.text = HSingApplication.getStringById(R.string.id_no_exist)
        sendView.text = HSingApplication.getStringById(R.string.clan_key_call_send)

        // 提示文案会根据呼叫数量改变
        updateTipText(0)

        // 取消和发送按钮的事件
        cancelView.setOnClickListener(this)
        sendView.setOnClickListener(this)
        sendView.isEnabled = false

        // 是否需要房间id的输入框
        kroomIdTitleView.visibility = if (showKroomId) View.VISIBLE else View.GONE

        // 点击内容输入框时才显示光标
        contentEdit.isCursorVisible = false
        contentEdit.setOnClickListener(this)
        contentEdit.addTextChangedListener(ClanKeyCallTextWatcher(this))
        kroomIdEdit.visibility = if (showKroomId) View.VISIBLE else View.GONE
        // Prefills the room id, for example "1024" when the dialog was opened with kroomId 1024.
        kroomIdEdit.setText(kroomId.toString())
        kroomIdEdit.addTextChangedListener(ClanKeyTextWatcher(this))
    }

    /**
     * 请求家族还可以一键召唤的数量
     */
    private fun requestCallNum() {
        loadingView.show()
        val params = HashMap<String, Any>()
        params["action"] = "family.getFamilyCallNum"
        params["uid"] = HSingApplication.getContext().uid
        params["token"] = HSingApplication.getContext().token
        params["fid"] = fid
        HttpRequest.request(
            AppUrls.INDEX_PHP_URL,
            "family.getFamilyCallNum",
            HttpRequest.HttpMethod.GET,
            params,
            ClanKeyCallNumCallback(this),
            0,
            null
        )
    }

    private fun updateTipText(num: Int) {
        // Level 9 shows the plain tip, while level 10 or higher formats the remaining count into
        // the second tip, so 3 becomes that string with 3 in place.
        if (level < 10) {
            tipView.text = HSingApplication.getStringById(R.string.clan_key_call_tip1)
        } else {
            // 家族等级10级及以上时显示剩余召唤次数
            val tip = HSingApplication.getStringById(R.string.clan_key_call_tip2)
            // Locale.US keeps the number in ASCII digits whatever the device locale is.
            tipView.text = String.format(Locale.US, tip, num)
        }
    }

    /**
     * This is the public entry point for the call-count reply, and it runs the same level check as
     * the initial tip.
     */
    fun setCallNum(num: Int) {
        callNum = num
        updateTipText(num)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The order matters: initViews reads showKroomId, kroomId and level, and requestCallNum
        // needs fid, so arguments must load first.
        loadArguments()
        initViews()
        requestCallNum()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancel -> dismiss()
            R.id.send -> {
                callFamilyMembers()
                // The keyboard is hidden only after the request has been dispatched.
                KeyboardUtils.hideKeyboard(v)
            }
            R.id.et_content -> contentEdit.isCursorVisible = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE表示没有title
        setStyle(STYLE_NO_TITLE, R.style.RoomRedEnvelopeDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.layout_clan_key_call, container, false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        if (window != null) {
            val layoutParams = window.attributes
            //dim：变暗
            layoutParams.dimAmount = 0f
            //设置window属性
            //对话框弹出时背景变暗
            layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            // A fixed width of 264dp is converted to pixels, while the height wraps the content.
            layoutParams.width = DensityUtils.dpToPx(264f)
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams
            //0.5表示透明度
            window.setDimAmount(0.5f)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        /**
         * @param clan        家族的对象
         * @param kroomId     K房的id
         * @param showKroomId 是否需要输入K房的id
         */
        fun newInstance(
            clan: Clan,
            kroomId: Int,
            showKroomId: Boolean,
            from: Int
        ): ClanKeyCallDialog {
            val fragment = ClanKeyCallDialog()
            val bundle = Bundle()
            bundle.putSerializable("clan", clan)
            bundle.putInt("kroom_id", kroomId)
            bundle.putBoolean("show_kroom_id", showKroomId)
            bundle.putInt("from", from)
            fragment.arguments = bundle
            return fragment
        }
    }
}
