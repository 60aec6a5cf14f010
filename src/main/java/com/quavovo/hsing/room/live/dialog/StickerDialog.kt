/*
 * Shows a bottom dialog with two horizontal rows of stickers, one of text stickers and one of
 * picture stickers, and applies the sticker that is tapped. Showing the dialog starts the
 * ViewModel load, and each infoData change is handed to StickerListObserver together with this
 * dialog. Tapping an item dismisses the dialog and sets the tool on the room-level
 * FUToolsViewModel. Bus events received between onCreate and onDestroy update the matching tool's
 * downloadState and refresh its row.
 */
package com.quavovo.hsing.room.live.dialog

import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.DialogStickerBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.fragment.BasicFragment
import com.quavovo.hsing.model.FUTool
import com.quavovo.hsing.room.live.adapter.FUToolsAdapter
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider
import com.quavovo.hsing.room.live.join.LiveRoomService
import com.quavovo.hsing.room.live.viewmodel.FUToolsViewModel
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils

class StickerDialog : BasicFragment(), EventBus.Subscriber, View.OnClickListener {

    /**
     * This is set in onCreateView, and the fragment lifecycle makes it ready before
     * onActivityCreated uses it.
     */
    private lateinit var binding: DialogStickerBinding

    val tabKind1 = 1
    val tabKind2 = 2

    /**
     * bindFooter searches these lists, tools1 before tools2, to find the tool an event refers to.
     */
    var tools1: ArrayList<FUTool> = ArrayList()
    var tools2: ArrayList<FUTool> = ArrayList()

    /**
     * This is resolved lazily through ViewModelStoreProvider and ViewModelFactoryProvider, whereas
     * onClick gets FUToolsViewModel from the store owner exposed by LiveRoomService.
     */
    private val viewModel: FUToolsViewModel by ViewModelLazy(FUToolsViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    lateinit var adapter1: FUToolsAdapter
    lateinit var adapter2: FUToolsAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Row 1 uses the text item layout and row 2 the picture layout. Both rows hide the footer
        // and send item clicks to this dialog's onClick.
        adapter1 = FUToolsAdapter(context, tools1, R.layout.item_sticker_txt)
        adapter1.setFooterHidden(true)
        adapter1.clickListener = this
        binding.faceToolsRv1.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.faceToolsRv1.setHasFixedSize(true)
        binding.faceToolsRv1.adapter = adapter1
        binding.faceToolsRv1.addItemDecoration(LiveDialogRightSpace8Decoration())

        adapter2 = FUToolsAdapter(context, tools2, R.layout.item_sticker_pic)
        adapter2.setFooterHidden(true)
        adapter2.clickListener = this
        binding.faceToolsRv2.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.faceToolsRv2.setHasFixedSize(true)
        binding.faceToolsRv2.adapter = adapter2
        binding.faceToolsRv2.addItemDecoration(LiveDialogRightSpace12Decoration())

        // The background is a dark fill with only the top two corners rounded by 15dp, which suits
        // a sheet pinned to the screen bottom.
        BackgroundBuilder.create(binding.root)
                .setSolidBackground(Color.parseColor("#f219161F"), 0f)
                .setCornerRadii2(DensityUtils.dpToPxFloat(15f), DensityUtils.dpToPxFloat(15f), 0f, 0f)
        binding.tabTitle1.text = HSingApplication.getResString(R.string.sticker_text)
        binding.tabTitle2.text = HSingApplication.getResString(R.string.sticker_pic)

        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.infoData.observe(viewLifecycleOwner, StickerListObserver(this))
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // The dialog is dismissed before the tool is set. The tool goes to the room's ViewModel
        // rather than to viewModel, and the tapped item's tag must be an FUTool.
        dismissAllowingStateLoss()
        ViewModelProvider(LiveRoomService.getLazyInstance().storeOwner).get(FUToolsViewModel::class.java)
                .setTool((v!!.tag as FUTool))
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.KRoomModeDialog)
        // -12: download or unzip state of a tool changed
        EventBus.getDefault().subscribe(this, -12)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_sticker, container, false)
        binding = DialogStickerBinding.bind(view)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the subscribe call in onCreate, so a destroyed dialog no longer receives
        // bus events.
        EventBus.getDefault().unsubscribe(this)
    }

    override fun onStart() {
        super.onStart()

        // If there is no window or the activity is detached, the sizing is skipped and the default
        // layout stays.
        val window = dialog!!.window ?: return
        val layoutParams = window.attributes
        // The dim flag is set but with an amount of 0, so the content behind the dialog is not
        // darkened.
        layoutParams.dimAmount = 0.0f
        layoutParams.flags = layoutParams.flags or LayoutParams.FLAG_DIM_BEHIND
        val metrics = DisplayMetrics()
        val activity = activity ?: return
        val windowManager = activity.windowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        // The result is a window that spans the full width, is 191dp tall and is pinned to the
        // bottom edge.
        layoutParams.width = LayoutParams.MATCH_PARENT
        layoutParams.height = DensityUtils.dpToPx(191f)
        layoutParams.gravity = Gravity.BOTTOM
        window.attributes = layoutParams
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // Loading starts on every show, after the fragment transaction has been issued.
        viewModel.startLoadTask()
    }

    override fun bindFooter(event: EventBus.BusEvent) {
        val payload = event.payload
        // This cast throws if an event carries anything other than an FUTool.
        payload as FUTool
        for (tool in tools1) {
            // A tool matches when its id, kind and type all agree. Only the first match is
            // updated, and tools2 is searched only when nothing in tools1 matched.
            if (payload.id == tool.id && payload.kind === tool.kind && payload.type === tool.type) {
                // If extraB is true, downloadState becomes 1; if it is false or null,
                // downloadState becomes 0.
                val result = if (event.extraB == true) 1 else 0
                tool.downloadState = result
                adapter1.notifyDataSetChanged()
                return
            }
        }
        for (tool in tools2) {
            if (payload.id == tool.id && payload.kind === tool.kind && payload.type === tool.type) {
                val result = if (event.extraB == true) 1 else 0
                tool.downloadState = result
                adapter2.notifyDataSetChanged()
                return
            }
        }
    }

}
