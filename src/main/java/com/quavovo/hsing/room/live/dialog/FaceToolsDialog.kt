/*
 * Shows a bottom-anchored panel of FUTool items in a four-column grid and keeps their download
 * state in step with bus events. A caller opens it through showWithTool, which records the chosen
 * tool and asks the shared FUToolsViewModel to load the face tools. Once the view exists,
 * FaceToolsResponseObserver watches the view model's extraData. The dialog subscribes to EventBus
 * in onCreate and unsubscribes in onDestroy. Between those calls, bindFooter finds the matching
 * entry in tools, sets its downloadState and refreshes the grid.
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
import androidx.recyclerview.widget.GridLayoutManager
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.DialogFaceToolsBinding
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.fragment.BasicFragment
import com.quavovo.hsing.model.FUTool
import com.quavovo.hsing.room.live.adapter.FUToolsAdapter
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider
import com.quavovo.hsing.room.live.viewmodel.FUToolsViewModel
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils

class FaceToolsDialog : BasicFragment(), EventBus.Subscriber {
    private lateinit var mBinding: DialogFaceToolsBinding
    lateinit var mAdapter: FUToolsAdapter
    /**
     * The backing list handed to the adapter in onActivityCreated. bindFooter changes its entries
     * in place and then notifies the adapter.
     */
    val tools = arrayListOf<FUTool>()
    /**
     * The tool passed to showWithTool, or null when the caller gives none.
     */
    var selectedTool: FUTool? = null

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
            LayoutInflater.from(context).inflate(R.layout.dialog_face_tools, container, false)
        mBinding = DialogFaceToolsBinding.bind(view)
        return mBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mAdapter = FUToolsAdapter(context, tools, R.layout.item_face_tools)
        mAdapter.setFooterHidden(true)
        mAdapter.showSelectedView()
        mAdapter.clickListener = FaceToolsClickListener(this)

        mBinding.faceToolsRv.apply {
            layoutManager = GridLayoutManager(this@FaceToolsDialog.context, 4)
            setHasFixedSize(true)
            adapter = mAdapter
            addItemDecoration(GridSpaceDecoration())
        }

        // background
        BackgroundBuilder.create(mBinding.root).apply {
            setSolidBackground(Color.parseColor("#f219161F"), 0F)
            setCornerRadii2(DensityUtils.dpToPxFloat(15f), DensityUtils.dpToPxFloat(15f), 0F, 0F)
        }


        // Bound to viewLifecycleOwner, so updates stop reaching the observer once the view is
        // destroyed.
        viewModel.extraData.observe(viewLifecycleOwner, FaceToolsResponseObserver(this))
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

    fun showWithTool(manager: FragmentManager, tag: String?, tool: FUTool?) {
        super.show(manager, tag)
        selectedTool = tool
        // Requested right after show. The result reaches FaceToolsResponseObserver through
        // extraData, which hands the latest value to an observer when it registers.
        viewModel.loadFaceTools(true)
    }

    override fun bindFooter(event: EventBus.BusEvent) {

        // The payload must be an FUTool, or this cast throws.
        val t = event.payload as FUTool
        val size = tools.size
        for (i in 0 until size) {
            val tool = tools[i]
            // A match needs id, kind and type all to be equal. The return below means only the
            // first match is updated.
            if (t.id == tool.id && t.kind == tool.kind && t.type == tool.type) {
                // An extraB of true gives 1; false or null gives 0.
                tool.downloadState = if (event.extraB == true) 1 else 0
                mAdapter.notifyDataSetChanged()
                return
            }
        }
    }
}
