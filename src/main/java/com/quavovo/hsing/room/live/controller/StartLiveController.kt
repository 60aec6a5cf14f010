/*
 * Drives the preview screen shown before a live broadcast starts. It binds the start-live layout,
 * styles its views and sends taps to cover cropping, settings, leaving, camera switching, the
 * location toggle and a permission-gated start. Four view models are fetched through the shared
 * store and factory providers, and their LiveData is watched on the fragment's view lifecycle by
 * observer classes that receive this controller. Declaration order matters: binding is built
 * before init runs, then views are set up, observers attached, bus code 108 subscribed and base
 * info loaded. A cropped cover comes back through the event bus, and release undoes the
 * subscription and the popup.
 */
package com.quavovo.hsing.room.live.controller

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelLazy
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.FragmentLiveRoomBinding
import com.valtemex.hsing.binding.StartLiveBinding
import com.google.android.flexbox.FlexboxLayout
import com.permissionx.guolindev.PermissionX
import com.quavovo.hsing.agora.engine.AgoraVideoController
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.ShareItem
import com.quavovo.hsing.room.live.LiveRoomFragment
import com.quavovo.hsing.room.live.base.LiveDialogHelper
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider
import com.quavovo.hsing.room.live.viewmodel.LiveCreateViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel
import com.quavovo.hsing.room.live.viewmodel.FUToolsViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4
import com.quavovo.hsing.ui.util.getStringById
import com.quavovo.hsing.ui.util.requestPermissions
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.ClickableLinkMovement
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.PhotoPickerHelper
import com.quavovo.hsing.utils.ResourceHelper
import com.quavovo.hsing.utils.ShareItemFactory
import com.quavovo.hsing.utils.StatusBarUtils
import com.quavovo.hsing.utils.image2.ImageLoader
import com.quavovo.hsing.utils.image2.ImageRequest
import com.quavovo.hsing.views.ClickableLinkSpan
import java.io.File
import kotlin.random.Random

class StartLiveController(
    val liveFragment: LiveRoomFragment,
    private val mDialogHelper: LiveDialogHelper,
    root: FragmentLiveRoomBinding
) : BaseLiveController(liveFragment.lifecycle), View.OnClickListener,
    EventBus.Subscriber {
    /**
     * Inflates the prepareView stub on first use and binds it, or reuses the existing binding if
     * the stub was already inflated. Either way it sets the lifecycle owner and makes this
     * controller the click listener. Kotlin runs property initializers before the init block
     * below, so setupViews can rely on this field.
     */
    val binding: StartLiveBinding =
        root.prepareView.run {
            val v = if (!isInflated) {
                DataBindingUtil.bind<StartLiveBinding>(viewStub!!.inflate())!!
            } else getBinding() as StartLiveBinding

            v.also { it.lifecycleOwner = liveFragment.viewLifecycleOwner;it.clickListener = this@StartLiveController }
        }

    /**
     * Each of these view models is resolved lazily, on first access, through
     * ViewModelStoreProvider and ViewModelFactoryProvider; init and observeViewModels are the
     * first to touch them.
     */
    val roomModel: LiveRoomViewModel4 by ViewModelLazy(LiveRoomViewModel4::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    val stateModel: LiveCreateViewModel by ViewModelLazy(LiveCreateViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    val audienceModel: LiveEventViewModel by ViewModelLazy(LiveEventViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    private val playerModel: FUToolsViewModel by ViewModelLazy(FUToolsViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    /**
     * Holds the hint popup that is currently shown, so a new one can replace it and release can
     * dismiss it.
     */
    private var locationPopup: PopupWindow? = null

    init {
        val context: Context = liveFragment.requireActivity()
        setupViews(context)
        observeViewModels()
        // Code 108 is the only code bindFooter reacts to, so both places must use the same number.
        EventBus.getDefault().subscribe(this, 108)
        stateModel.loadBaseInfo()
    }

    /**
     * Updates the icon and label to match roomModel.isShowTips. When showing, it also asks for
     * location permission; when hidden, it pops up a tip under the location button. It runs once
     * at startup and again after every toggle.
     */
    private fun refreshLocationState() {
        if (roomModel.isShowTips) {
            binding.ivLocation.setImageResource(R.drawable.live_show_location)
            binding.tvShowLocation.text = getStringById(R.string.live_show_location)
            requestLocationPermission()
        } else {
            binding.ivLocation.setImageResource(R.drawable.live_hide_location)
            binding.tvShowLocation.text = getStringById(R.string.live_hide_location)

            // Dismissing the old popup first keeps repeated toggles from stacking several tip
            // windows.
            locationPopup?.dismiss()
            val popupWindow = PopupWindow()
            locationPopup = popupWindow
            val popBtn = LayoutInflater.from(liveFragment.requireActivity())
                .inflate(R.layout.pop_live_location, null)
            // 强制设置popuwindow的布局方向
            popBtn.layoutDirection =  View.LAYOUT_DIRECTION_LTR
            val content: TextView = popBtn.findViewById<TextView>(R.id.tvShowLocation)!!
            content.text = getStringById(R.string.live_show_location_tip)
            popupWindow.contentView = popBtn
            popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.isOutsideTouchable = true
            BackgroundBuilder.create(content)
                .setSolidBackground(Color.parseColor("#B091FF"), DensityUtils.dp2pxF(16f))
            // Anchors the tip just below the location button.
            popupWindow.showAsDropDown(binding.lyLocation)
        }
    }

    /**
     * Asks for fine and coarse location together; LocationPermissionCallback receives the result.
     */
    @SuppressLint("MissingPermission")
    private fun requestLocationPermission() = PermissionX.init(liveFragment)
        .permissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        .request(LocationPermissionCallback(this))

    /**
     * Finds the tapped view by comparing it with the bound views; taps on any other view do
     * nothing.
     */
    override fun onClick(v: View) {
        if (v == binding.layoutRoot) {
            DensityUtils.hideSoftInput(
                liveFragment.requireActivity(),
                binding.etLiveTitle
            )
        } else if (v == binding.lyCover) {
            // Picking a cover is allowed only while the update-cover label is visible, so hiding
            // that label turns cover changes off.
            if (binding.tvUpdateCover.getVisibility() != View.VISIBLE) {
                return
            }
            // Nothing happens if the fragment is no longer attached to an activity.
            liveFragment.getActivity()?.let { PhotoPickerHelper.cropImage(it, "live_cover.jpg") }
        } else if (v == binding.ivSetting) {
            audienceModel.postEvent(LiveDialogHelper.DialogConstants.settingDialogEvent())
        } else if (v == binding.ivPreviewCancel) {
            roomModel.leaveRoom()
        } else if (v == binding.tvStartLive) {
            // Starting needs both microphone and camera permission; StartLiveOnPermissionCallback
            // continues once the request finishes.
            liveFragment.requestPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .request(StartLiveOnPermissionCallback(this))
        } else if (v == binding.lyLocation) {
            // Flips the flag first, so refreshLocationState shows the new state.
            roomModel.isShowTips = !roomModel.isShowTips
            refreshLocationState()
        } else if (v == binding.ivSwitchCamera) {
            AgoraVideoController.getInstance()
                .switchCamera()
        }
    }

    private fun setupViews(context: Context) {
        // Location layout
        BackgroundBuilder.create(binding.lyLocation)
            .setSolidBackground(Color.parseColor("#66000000"), DensityUtils.dp2pxF(15f))

        // Top mask
        BackgroundBuilder.create(binding.mask)
            .setGradientBackground(
                intArrayOf(Color.parseColor("#4D000000"), Color.parseColor("#00000000")),
                GradientDrawable.Orientation.TOP_BOTTOM,
                0,
                0f,
                0,
                0
            )

        // Bottom mask
        BackgroundBuilder.create(binding.maskBottom)
            .setGradientBackground(
                intArrayOf(Color.parseColor("#00000000"), Color.parseColor("#4D000000")),
                GradientDrawable.Orientation.TOP_BOTTOM,
                0,
                0f,
                0,
                0
            )

        // Margin top from status bar
        val cancelParams: ViewGroup.MarginLayoutParams =
            binding.ivPreviewCancel.layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the cancel button below the status bar. The height is added to the existing
        // margin, so this must run only once; init is its only caller.
        cancelParams.topMargin = cancelParams.topMargin + StatusBarUtils.getStatusBarHeight(context)

        val livePro1 = getStringById(R.string.live_protocol_one)
        val livePro2 = getStringById(R.string.live_protocol_two)
        val protocolSpannable = SpannableStringBuilder()
        protocolSpannable.append(livePro1)
        // Greys out only the first part of the text, from 0 to livePro1.length.
        protocolSpannable.setSpan(ForegroundColorSpan(Color.parseColor("#99FFFFFF")), 0, protocolSpannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        protocolSpannable.append(livePro2)
        val clickableLinkSpan =
            ClickableLinkSpan(AppUrls.LIVE_CERTIFICATION_STANDARD_URL, context)
        clickableLinkSpan.setTextColor(Color.WHITE)
        clickableLinkSpan.setUnderlined(true)
        // The link covers only the second part. For example, if livePro1 has 10 characters and
        // livePro2 has 6, the span runs from 10 to 16.
        protocolSpannable.setSpan(
            clickableLinkSpan,
            livePro1.length,
            protocolSpannable.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without this movement method, taps on the link span would not open anything.
        binding.tvProtocol.movementMethod =
            ClickableLinkMovement.getInstance()
        binding.tvProtocol.text = protocolSpannable

        val titles = ResourceHelper.getInstance()
            .getStringArray(R.array.live_titles)
        // Chooses a random suggested title as the hint. An empty array would make nextInt(0)
        // throw.
        val title = titles[Random.nextInt(titles.size)]
        binding.etLiveTitle.hint = title
        binding.etLiveTitle.setShadowLayer(
            DensityUtils.dp2pxF(0.5f),
            0.0f,
            DensityUtils.dp2pxF(0.5f),
            Color.parseColor("#66000000")
        )
        // One builder is reused across filter calls and cleared at the start of each call.
        val builder = StringBuilder();
        var lastFiltered: CharSequence? = null
        // Keep the title on a single line
        binding.etLiveTitle.filters = arrayOf<InputFilter>(InputFilter { source, start, end, _, _, _ ->
            builder.setLength(0)
            // Copies the newly entered range, dropping every newline.
            for (index in start until end) {
                val ch = source[index]
                if (ch != '\n') builder.append(ch)
            }
            // Returning null keeps the input as typed. Pasting "ab\ncd" gives start 0 and end 5,
            // but the builder holds "abcd" with length 4, so "abcd" is inserted in its place.
            if (builder.length == end - start) {
                null
            } else {
                lastFiltered = builder.toString()
                lastFiltered
            }
        })
         binding.etLiveTitle.requestFocus()
        loadShareButtons(context)
    }

    private fun observeViewModels() {
        // Sets the location views to their first state before any LiveData is observed.
        refreshLocationState()
        stateModel.liveBaseInfo.observe(liveFragment.viewLifecycleOwner, LiveInfoObserver(this))
        stateModel.preCheck.observe(liveFragment.viewLifecycleOwner, CoverAuditObserver(this))
        stateModel.prepareLive.observe(liveFragment.viewLifecycleOwner, PrepareLiveObserver(this))
        playerModel.extraData.observe(liveFragment.viewLifecycleOwner, FaceToolObserver())
        playerModel.sendData.observe(liveFragment.viewLifecycleOwner, HandToolObserver())
        // Both tool lists load here, once per controller, with true passed to each.
        playerModel.loadFaceTools(true)
        playerModel.loadHandTools(true)
    }

    /**
     * Unsubscribes from the bus and dismisses the popup, so no event or window outlives the
     * screen.
     */
    override fun release() {
        super.release()
        EventBus.getDefault().unsubscribe(this)
        locationPopup?.dismiss()
        locationPopup = null
    }

    /**
     * The last cover file delivered by event 108. It stays null until a crop result arrives and
     * can be reset to null by an event with no file.
     */
    var coverFile: File? = null

    private fun loadShareButtons(context: Context) {
        val shareGroup = binding.shareGroup
        val params = FlexboxLayout.LayoutParams(DensityUtils.dp2px(29f), DensityUtils.dp2px(29f))
        params.setMargins(0, 0, DensityUtils.dp2px(12f), DensityUtils.dp2px(12f))

        // Only one share button is selected at a time
        val itemListener = View.OnClickListener { v ->
            val selected = !v.isSelected
            for (index in 0 until shareGroup.childCount) {
                shareGroup.getChildAt(index).isSelected = false
            }
            v.isSelected = selected
        }

        // A null result adds no buttons.
        val shareItems = ShareItemFactory.getInstance()
            .getShareItems(7)

        shareItems?.let {
            for (item in it) {
                addShareButton(context, item, itemListener)
            }
        }
    }

    /**
     * Each button is a 29dp square with 12dp right and 10dp bottom margins. The ShareItem is
     * stored as the tag so the chosen item can be read from the selected view.
     */
    private fun addShareButton(context: Context, item: ShareItem, listener: View.OnClickListener) {
        val params = FlexboxLayout.LayoutParams(
            DensityUtils.dp2px(29f),
            DensityUtils.dp2px(29f)
        )
        params.setMargins(0, 0, DensityUtils.dp2px(12f), DensityUtils.dp2px(10f))
        val view = Button(context)
        view.setOnClickListener(listener)
        binding.shareGroup.addView(view, params)
        view.tag = item
        view.setBackgroundResource(item.mResId)
    }

    /**
     * Maps a status code to an alert. Codes not listed here show nothing.
     */
    internal fun showStatusDialog(status: Int) {
        when (status) {
            // Codes 2 and 3 only inform; no action is passed.
            2, 3 -> mDialogHelper.showAlert(
                getStringById(R.string.live_anchor_ban),
                getStringById(R.string.i_know),
                false,
                null,
                null
            )
            // Code 5 offers the account-binding screen through OpenAccountBindingAction.
            5 -> mDialogHelper.showAlert(
                getStringById(R.string.live_bind_phone_tip),
                getStringById(R.string.bind_phone),
                true,
                listener = OpenAccountBindingAction(this)
            )
            4 -> mDialogHelper.showAlert(
                getStringById(R.string.live_no_permission_tip),
                getStringById(R.string.look),
                true,
                listener = OpenUserAgreementAction(this)
            )
            // Codes 6 to 8 share one audit message and open the privacy policy through
            // OpenPrivacyPolicyAction.
            6, 7, 8 -> mDialogHelper.showAlert(
                getStringById(R.string.live_anchor_audit_tip),
                getStringById(R.string.look),
                true,
                listener = OpenPrivacyPolicyAction(this)
            )
        }
    }

    override fun bindFooter(event: EventBus.BusEvent) {
        // Any other event code is ignored.
        if (event.code == 108) {
            // The crop file (extraB) is cast to File. A non-File extraB throws, and a null one clears
            // coverFile without changing the shown image.
            coverFile = event.extraB as File?
            val file = coverFile
            if (file != null) {
                ImageLoader.getInstance()
                    .displayFile(
                        binding.ivCover,
                        file, ImageRequest.ImageRequestBuilder().apply {
                            // Skipping the memory cache means a new crop written to a path used
                            // before is not replaced by the older cached image.
                            setSkipMemoryCache(true)
                            setCircleCrop(true)
                            setScaleType(ImageView.ScaleType.CENTER_CROP)
                        }.build()
                    )
            }
        }
    }
}
