/*
 * Shows a bottom-anchored dialog where the host sets up and sends a red packet. The host picks one
 * of four claim conditions from a two-column grid, picks a packet gift, and, for the command
 * condition, types a command text. Three paths can change the inputs: the grid adapter reports a
 * condition through onResult, an outside caller sets the gift through setSelectedPacket, and the
 * text watcher reports edits. Each path ends in updateSendEnabled, which turns the send button on
 * only when a condition is set and gpType is positive. Pressing send passes the selection to
 * LiveRoomJNI.sendAnchorGiftPacket and dismisses the dialog.
 */
package com.quavovo.hsing.room.live.dialog

import JNI.pack.LiveRoomJNI
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.GridLayoutManager
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.LiveAnchorRedPacketConfigBinding
import com.quavovo.hsing.activity.RedEnvelopeRecordsActivity
import com.quavovo.hsing.model.SendHongbao
import com.quavovo.hsing.room.kroom.GridSpacingItemDecoration
import com.quavovo.hsing.room.live.adapter.LiveAnchorRedPacketAdapter
import com.quavovo.hsing.room.live.base.LiveDialogHelper
import com.quavovo.hsing.room.live.base.ResultCallback
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider
import com.quavovo.hsing.room.live.bean.LiveAnchorRedPacket
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4
import com.quavovo.hsing.ui.util.getStringById
import com.quavovo.hsing.utils.ActivityLauncher
import com.quavovo.hsing.utils.CenteredImageSpan2
import com.quavovo.hsing.utils.ConfigCache
import com.quavovo.hsing.utils.DensityUtils

class LiveAnchorRedRacketConfigDialog : DialogFragment(), ResultCallback<LiveAnchorRedPacket>,
    View.OnClickListener, TextWatcher {

    private lateinit var binding: LiveAnchorRedPacketConfigBinding

    /**
     * Both view models come from ViewModelStoreProvider rather than this fragment's own store.
     * roomViewModel is used only to post events, and packetViewModel only to supply roleType.
     */
    private val roomViewModel by ViewModelLazy(
        LiveEventViewModel::class,
        ViewModelStoreProvider,
        ViewModelFactoryProvider)
    private val packetViewModel by ViewModelLazy(
        LiveRoomViewModel4::class,
        ViewModelStoreProvider,
        ViewModelFactoryProvider)

    /**
     * The four condition entries are built once per instance in init, and their type numbers are
     * the same codes that packetType holds.
     */
    private val packetTypes = mutableListOf<LiveAnchorRedPacket>()
    // 1 = focus, 2 = fans, 3 = command, 4 = share
    private var packetType = 1
    /**
     * -1 means no gift is chosen yet, so updateSendEnabled keeps sending off until a gift with a
     * positive gpType is set.
     */
    private var gpType = -1
    /**
     * Holds the inflated root so that a later onCreateView on the same instance reuses it instead
     * of inflating again.
     */
    private var rootView: View? = null

    init {
        packetTypes.add(
            LiveAnchorRedPacket(
                1,
                R.drawable.live_anchor_red_packet_focus, getStringById(R.string.red_packet_type_focus),
                getStringById(R.string.red_packet_type_focus_desc)))
        packetTypes.add(
            LiveAnchorRedPacket(
                2,
                R.drawable.live_anchor_red_packet_fans, getStringById(R.string.red_packet_type_fans),
                getStringById(R.string.red_packet_type_fans_desc)))
        packetTypes.add(
            LiveAnchorRedPacket(
                3,
                R.drawable.live_anchor_red_packet_command, getStringById(R.string.red_packet_type_command),
                getStringById(R.string.red_packet_type_command_desc)))
        packetTypes.add(
            LiveAnchorRedPacket(
                4,
                R.drawable.live_anchor_red_packet_share, getStringById(R.string.red_packet_type_share),
                getStringById(R.string.red_packet_type_share_desc)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.KRoomModeDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The first call inflates the layout. Later calls detach the cached root from its old
        // parent, because a view that still has a parent can't be added again, and then recover
        // its binding.
        if (rootView == null) {
            binding = DataBindingUtil.inflate(
                inflater, R.layout.layout_dialog_live_anchor_red_packet_config, container, false)
            rootView = binding.root
        } else {
            (rootView!!.parent as ViewGroup).removeView(rootView)
            binding = DataBindingUtil.getBinding(rootView!!)!!
        }
        return rootView!!
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each time the view is set up, the selection resets to the focus condition, so the
        // command input starts hidden.
        packetType = 1
        binding.commandTextContainer.visibility = View.GONE
        val adapter = LiveAnchorRedPacketAdapter(this)
        binding.rvCondition.layoutManager = GridLayoutManager(context, 2)
        binding.rvCondition.adapter = adapter

        // Without this guard, a reused root would gain one more spacing decoration each time the
        // dialog is shown.
        if (binding.rvCondition.itemDecorationCount == 0) {
            binding.rvCondition.addItemDecoration(
                GridSpacingItemDecoration(
                    0, 0, DensityUtils.dpToPx(7.68f), DensityUtils.dpToPx(7.68f), 2))
        }

        adapter.setData(packetTypes)
        adapter.setSelectedType(packetType)
        binding.record.setOnClickListener(this)
        binding.typeRedPacketContainer.setOnClickListener(this)
        binding.sendCost.setOnClickListener(this)
        binding.inputCommandEt.setText("")
        binding.inputCommandEt.hint = getStringById(R.string.please_input_command)
        binding.inputCommandEt.addTextChangedListener(this)
        // The first gift in the cached list becomes the default, and currency 0 picks the normal
        // coin icon. If the list is empty, the cost shows 0, the button is disabled, and gpType
        // keeps its earlier value.
        val packetGifts = ConfigCache.getInstance().getHongbaoList(true)
        if (packetGifts.size > 0) {
            gpType = packetGifts[0].gpType
            binding.typeRedPacketSelect.text = packetGifts[0].name
            binding.sendCost.text = buildCostText(
                packetGifts[0].cost, packetGifts[0].currency == 0)
        } else {
            binding.typeRedPacketSelect.text = ""
            binding.sendCost.text = buildCostText(0, true)
            binding.sendCost.isEnabled = false
        }
        updateSendEnabled()
        // Asks for a fresh gift list for the current role type; the result isn't read here.
        ConfigCache.getInstance().requestLiveGiftPackets(packetViewModel.roleType)
    }

    /**
     * Example: with packetType 3, gpType 5 and a command of only spaces, the trimmed text is
     * empty, so the button is disabled. With packetType 1 and gpType 5, it is enabled. Any type
     * outside 1 to 4 disables it.
     */
    private fun updateSendEnabled() {
        binding.sendCost.isEnabled =
            when (packetType) {
                3 -> {
                    packetType > 0 && gpType > 0 && binding.inputCommandEt.text?.trim()?.isNotEmpty() == true
                }
                4 -> {
                    packetType > 0 && gpType > 0
                }
                2 -> {
                    packetType > 0 && gpType > 0
                }
                1 -> {
                    packetType > 0 && gpType > 0
                }
                else -> false
            }
    }

    /**
     * The window is sized here rather than in onCreate: full width, 333dp tall, anchored to the
     * bottom, with the content behind dimmed to 20%.
     */
    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        if (dialog != null) {
            val win = dialog.window
            if (win != null) {
                val param: WindowManager.LayoutParams = win.attributes
                param.dimAmount = 0.2f
                param.flags = param.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                param.width = WindowManager.LayoutParams.MATCH_PARENT
                param.height = DensityUtils.dpToPx(333f)
                param.gravity = Gravity.BOTTOM
                win.attributes = param
            }
        }
    }

    /**
     * Replaces the chosen gift and its cost label, then checks the send button again.
     */
    fun setSelectedPacket(packet: SendHongbao) {
        gpType = packet.gpType
        binding.typeRedPacketSelect.text = packet.name
        binding.sendCost.text = buildCostText(packet.cost,
            packet.currency == 0)
        updateSendEnabled()
    }

    /**
     * Builds the label, two spaces, then two more spaces, and finally the cost. The image span
     * covers only the first of the last two spaces, so the icon replaces it and the second space
     * separates the icon from the number. The bounds are set to the drawable's own size before the
     * span is attached, and a missing drawable throws at icon!!.
     */
    private fun buildCostText(cost: Int, normalCurrency: Boolean): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        builder.append(getStringById(R.string.send_red_packet))
        builder.append("  ")
        val start = builder.length
        builder.append("  ")
        val icon = ResourcesCompat.getDrawable(
            requireContext().resources,
            if (normalCurrency) {
                R.drawable.live_anchor_red_packet_cost_icon
            } else {
                R.drawable.live_anchor_red_packet_cost_bean_icon
            }, null)
        icon!!.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
        builder.setSpan(CenteredImageSpan2(icon, 1), start, start + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(cost.toString())
        return builder
    }

    /**
     * Called by the grid adapter when a condition is tapped. Only the command type (3) shows the
     * text input, but any text already typed stays in the field when the input is hidden.
     */
    override fun onResult(result: LiveAnchorRedPacket) {
        packetType = result.type
        if (packetType != 3) {
            binding.commandTextContainer.visibility = View.GONE
        } else {
            binding.commandTextContainer.visibility = View.VISIBLE
        }
        updateSendEnabled()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.record -> {
                // type_from is 2 and type_rid is the room role type, both read by the records
                // screen.
                val intent = Intent(activity, RedEnvelopeRecordsActivity::class.java).apply {
                    putExtra("type_from", 2)
                    putExtra("type_rid", packetViewModel.roleType)
                }
                ActivityLauncher.launch(activity, intent)
            }
            R.id.type_red_packet_container -> {
                // Posts the show-audience dialog key through the event view model with 2 as the
                // payload, so other listeners can act on it.
                roomViewModel.postEvent(
                    LiveDialogHelper.DialogConstants.getShowAudienceKey(),
                    2)
            }
            R.id.send_cost -> {
                // The second argument is always 0, and the command field's text is sent for every
                // condition, including when its container is hidden.
                LiveRoomJNI.sendAnchorGiftPacket(
                    gpType, 0, packetType, binding.inputCommandEt.text.toString())
                dismiss()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Every edit checks the send button again, which matters only for the command type.
     */
    override fun afterTextChanged(s: Editable?) {
        updateSendEnabled()
    }

    private var viewCache: HashMap<Int, View>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Only the view cache is cleared here; rootView is kept so onCreateView can reuse it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object
}
