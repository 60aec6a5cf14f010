/*
 * Shows a bottom-anchored list of HandTool groups, each holding FUTool entries, and keeps their
 * download state in step with bus events. showWithConfig opens it, stores a JSONObject config and
 * asks the shared FUToolsViewModel to load the hand tools. Once the view exists, onActivityCreated
 * builds HandToolAdapter from tools and config and watches sendData through HandToolsObserver. The
 * dialog subscribes to EventBus in onCreate and unsubscribes in onDestroy. Between those calls,
 * bindFooter searches every group for the tool named by an event, updates its downloadState and
 * refreshes the list.
 */
package com.quavovo.hsing.room.live.dialog

import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.DialogHandToolsBinding
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.fragment.BasicFragment
import com.quavovo.hsing.model.FUTool
import com.quavovo.hsing.model.HandTool
import com.quavovo.hsing.room.live.adapter.HandToolAdapter
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider
import com.quavovo.hsing.room.live.viewmodel.FUToolsViewModel
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils
import org.json.JSONObject

class HandToolsDialog : BasicFragment(), EventBus.Subscriber {
    private lateinit var mBinding: DialogHandToolsBinding
    lateinit var mAdapter: HandToolAdapter
    /**
     * The groups of tools. bindFooter walks each group's list and changes its entries in place.
     */
    val tools = arrayListOf<HandTool>()
    /**
     * Read only when the adapter is built in onActivityCreated. A later assignment does not reach
     * an adapter that already exists.
     */
    private var config: JSONObject? = null

    /**
     * Resolved on first access from the store and factory supplied by ViewModelStoreProvider and
     * ViewModelFactoryProvider, not from this fragment's own store.
     */
    private val viewModel: FUToolsViewModel by ViewModelLazy(
        FUToolsViewModel::class,
        ViewModelStoreProvider,
        ViewModelFactoryProvider
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.KRoomModeDialog)
        // The subscription lasts from onCreate to onDestroy, which is longer than the view's
        // lifetime.
        EventBus.getDefault().subscribe(this, -12)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_hand_tools, container, false)
        mBinding = DialogHandToolsBinding.bind(view)
        return mBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

       // The adapter receives config as it stands at this moment, which is null if showWithConfig
       // has not yet assigned it.
       mAdapter = HandToolAdapter(context, tools, config)
        mAdapter.setFooterHidden(true)
        mAdapter.setOnItemClickListener(HandToolsClickListener(this))
        mBinding.faceToolsRv.apply {
            layoutManager = LinearLayoutManager(this@HandToolsDialog.context)
            setHasFixedSize(true)
            adapter = mAdapter
            addItemDecoration(HeaderSpacingDecoration())
        }

        // background
        BackgroundBuilder.create(mBinding.root).apply {
            setSolidBackground(Color.parseColor("#f219161F"), 0F)
            setCornerRadii2(DensityUtils.dpToPxFloat(15f), DensityUtils.dpToPxFloat(15f), 0F, 0F)
        }

        // Bound to viewLifecycleOwner, so HandToolsObserver stops receiving values once the view
        // is destroyed.
        viewModel.sendData.observe(viewLifecycleOwner, HandToolsObserver(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unsubscribe(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window ?: return

        val params = window.attributes
        // The dim flag is set, but with a zero amount the content behind the dialog is not
        // darkened.
        params.dimAmount = 0.0f
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        val dm = DisplayMetrics()
        // If no activity is attached, the width, height and gravity below are never applied.
        val activity = activity ?: return
        activity.windowManager.defaultDisplay.getMetrics(dm)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = DensityUtils.dpToPx(191f)
        params.gravity = Gravity.BOTTOM
        window.attributes = params
    }

    fun showWithConfig(manager: FragmentManager, tag: String?, `default`: JSONObject) {
        super.show(manager, tag)

        // Kept for the adapter that onActivityCreated builds.
        this.config = `default`

        // Requested right after show. Results come back through sendData to the observer
        // registered in onActivityCreated.
        viewModel.loadHandTools(true)
    }

    override fun bindFooter(event: EventBus.BusEvent) {
        // The payload must be an FUTool, or this cast throws.
        val t = event.payload as FUTool
        // The label lets the break below leave both loops after the first match, so any later
        // entry with the same id, kind and type keeps its old state.
        loop@for (handTool in tools) {
            for (tool in handTool.list) {
                if (t.id == tool.id && t.kind == tool.kind && t.type == tool.type) {
                    // An extraB of true gives 1; false or null gives 0.
                    tool.downloadState = if (event.extraB == true) 1 else 0
                    mAdapter.notifyDataSetChanged()
                    break@loop
                }
            }
        }
    }
}
