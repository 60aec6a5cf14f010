/*
 * Shows a bottom-anchored card for one live-room user and lets the viewer follow, manage or report
 * that user, or open their space or clan space. The caller stores the user with setUserInfo before
 * showing the dialog. onActivityCreated reads that user back, binds it through bindUserInfo,
 * subscribes to follow-result events and asks honeyViewModel for fresh data. bindUserInfo hands
 * the work to small update methods. A custom background image loads asynchronously and reports
 * back through the load callbacks, which then recolour the card and fit the image. The textColor
 * field links these steps: applyColorTheme sets it, and every tintedDrawable call paints icons
 * with its current value.
 */
package com.quavovo.hsing.room.live.dialog

import JNI.pack.LiveRoomJNI
import android.content.Intent
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelLazy
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.LayoutLiveUserCardDialogBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.activity.ClanSpaceActivity
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.LRoomUserInfo
import com.quavovo.hsing.room.live.base.LiveDialogHelper
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveUserViewModel
import com.quavovo.hsing.room.live.viewmodel.RoomStateViewModel
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.ResourceHelper
import com.quavovo.hsing.utils.StringUtils
import com.quavovo.hsing.utils.UserRelationManager
import com.quavovo.hsing.utils.http.NetworkUtils
import com.quavovo.hsing.views.AppToast
import com.quavovo.hsing.views.WrapSVGAImageView

/**
 * Acts as its own click listener, image-load callback and event subscriber, so binding.listener,
 * cardBg.loadCallback and the EventBus subscription all point back to this instance. The
 * subscription is removed in onDestroy.
 */
class LiveUserCardDialog : DialogFragment(), View.OnClickListener, WrapSVGAImageView.SvgaCallback, EventBus.Subscriber {

    /**
     * Assigned in onCreateView, either freshly inflated or recovered from the retained rootView,
     * so every update method needs the view to exist first.
     */
    lateinit var binding: LayoutLiveUserCardDialogBinding
    /**
     * Set only by bindUserInfo. Click handling and onLoadSuccess read it, so they depend on a bind
     * with non-null propers having happened.
     */
    private lateinit var mUserInfo: LRoomUserInfo

    /** The user this card shows. */
    fun getCardUser(): LRoomUserInfo = mUserInfo

    /**
     * Kept across view recreations so onCreateView can hand back the same inflated hierarchy
     * instead of inflating again.
     */
    private var rootView: View? = null
    /**
     * Holds the current text and icon tint colour. applyColorTheme rewrites it and tintedDrawable
     * reads it at call time, so icons tinted before a theme change keep the older colour.
     */
    private var textColor: Int = HSingApplication.getResColor(R.color.black11)

    /**
     * All three view models come from the store and factory providers passed here, not from this
     * fragment's own store. The field names do not match the types and are used as they stand.
     */
    private val userViewModel: LiveEventViewModel by ViewModelLazy(LiveEventViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    private val honeyViewModel: LiveUserViewModel by ViewModelLazy(LiveUserViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    private val commentViewModel: RoomStateViewModel by ViewModelLazy(RoomStateViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)

    /**
     * Picks background and text styling from the user's resource_url and font_color. Passing null
     * resets to the plain look: no custom background, a white rounded panel, 0.66 alpha labels and
     * the default black text. With a resource URL, panels get translucent rounded backgrounds and
     * the noble frame is cleared. With a font colour, textColor is parsed from it, and
     * Color.parseColor throws on a string it cannot parse. The labels then move to 0.9 or 0.8
     * alpha.
     */
    private fun applyColorTheme(info: LRoomUserInfo?) {
        val resUrl = if (info == null) null else info.propers.resource_url
        val fontColor = if (info == null) null else info.propers.font_color

        if (TextUtils.isEmpty(resUrl)) {
            binding.cardBg.clear()
            binding.contentRlayout.setBackgroundResource(R.drawable.shape_ffffff_round_12_top)
            binding.kroomCardUidView.setIdBackground(null)
            binding.kroomCardAreaTv.background = null
            binding.kroomCardClanCl.background = null
            binding.kroomCardBottomLlayout.background = null
        } else {
            binding.contentRlayout.background = null
            // This tint uses whatever textColor holds at this point, before the font-colour branch
            // below updates it.
            binding.kroomCardUidView.setIdBackground(tintedDrawable(R.drawable.shape_5_000000_round_9))
            binding.kroomCardAreaTv.setBackgroundResource(R.drawable.shape_5_000000_round_9)
            binding.kroomCardClanCl.setBackgroundResource(R.drawable.shape_5_000000_round_9)
            binding.kroomCardBottomLlayout.setBackgroundColor(HSingApplication.getResColor(R.color.black_10))
            binding.ivNobleBg.background = null
        }

        if (TextUtils.isEmpty(fontColor)) {
            textColor = HSingApplication.getResColor(R.color.black11)

            binding.kroomCardUidView.setIdAlpha(0.66f)
            binding.kroomCardAreaTv.alpha = 0.66f
            binding.kroomCardClan.alpha = 0.66f
            binding.kroomCardFansTagTv.alpha = 0.66f
            binding.sendHoneyTagTv.alpha = 0.66f
            binding.receiveHoneyTagTv.alpha = 0.66f
            binding.bottomDivider.setBackgroundColor(HSingApplication.getResColor(R.color.divider_color))
        } else {
            textColor = Color.parseColor(fontColor)

            binding.kroomCardUidView.setIdAlpha(0.9f)
            binding.kroomCardAreaTv.alpha = 0.9f
            binding.kroomCardClan.alpha = 0.9f
            binding.kroomCardFansTagTv.alpha = 0.8f
            binding.sendHoneyTagTv.alpha = 0.8f
            binding.receiveHoneyTagTv.alpha = 0.8f
            binding.bottomDivider.setBackgroundColor(textColor)
        }

        // The nick view gets the new default colour first. The nick is set again only when a user
        // is given, so a reset call leaves the current text in place.
        binding.nickLayout.nickTextView.setDefaultColor(textColor)
        info?.let { binding.nickLayout.setNick(info.nick, info.isVip) }
        binding.kroomCardUidView.setIdColor(textColor)
        binding.kroomCardAreaTv.setTextColor(textColor)
        binding.kroomCardClan.setTextColor(textColor)
        binding.kroomCardFansTv.setTextColor(textColor)
        binding.sendHoneyTv.setTextColor(textColor)
        binding.receiveHoneyTv.setTextColor(textColor)
        binding.kroomCardFansTagTv.setTextColor(textColor)
        binding.sendHoneyTagTv.setTextColor(textColor)
        binding.receiveHoneyTagTv.setTextColor(textColor)
        binding.kroomCardCommentTv.setTextColor(textColor)
        binding.kroomCardFocusTv.setTextColor(textColor)
        binding.kroomCardManagerTv.setTextColor(textColor)

        // These icon tints run after textColor is settled, so they match the text colour chosen
        // above.
        binding.kroomCardAreaTv.setCompoundDrawablesRelative(tintedDrawable(R.drawable.kroom_card_area), null, null, null)
        binding.kroomCardCommentTv.setCompoundDrawablesRelative(tintedDrawable(R.drawable.kroom_card_aite_icon2), null, null, null)
        binding.kroomCardFocusTv.setCompoundDrawablesRelative(tintedDrawable(R.drawable.kroom_card_focus_icon2), null, null, null)
    }

    /**
     * Shows the clan row only when fid is non-zero. Without a clan alias, the name is rendered as
     * a formatted clan tag in a fixed colour. With an alias, the nameplate shows alias, guard
     * level and id instead; only one of the two views is visible at a time.
     */
    private fun updateClanInfo(info: LRoomUserInfo) {
        if (info.propers.fid != 0) {


            if (TextUtils.isEmpty(info.propers.falias)) {
                // 家族简称为空，显示家族标签样式家族名字

                binding.kroomCardClanNameplate.visibility = View.GONE
                binding.kroomCardClan.visibility = View.VISIBLE
                binding.kroomCardClan.setClanTag(StringUtils.format2(HSingApplication.getResString(R.string.clan_tag_s), info.propers.familyName), HSingApplication.getResColor(R.color.blue_gray), info.propers.fid, 2)
                // This fixed colour holds until applyColorTheme runs again after a background
                // load, which sets kroomCardClan's text colour to textColor.
                binding.kroomCardClan.setTextColor(HSingApplication.getResColor(R.color.color_FFB307))
            } else {
                binding.kroomCardClanNameplate.visibility = View.VISIBLE
                binding.kroomCardClanNameplate.setNameplate(info.propers.getfGuardLv(), info.propers.falias, info.propers.fid)
                binding.kroomCardClan.visibility = View.GONE
            }
            binding.kroomCardClanCl.visibility = View.VISIBLE
        }else {
            // kroomCardClanTv is hidden only in this branch; the branch above leaves its
            // visibility untouched.
            binding.kroomCardClan.visibility = View.GONE
            binding.kroomCardClanNameplate.visibility = View.GONE
            binding.kroomCardClanTv.visibility = View.GONE
            binding.kroomCardClanCl.visibility = View.GONE
        }
    }

    /**
     * Hides the action bar on the viewer's own card. INVISIBLE rather than GONE keeps its space,
     * so the card height does not change.
     */
    private fun updateBottomBar(info: LRoomUserInfo) {
        binding.kroomCardBottomLlayout.visibility =
            if (info.uid == HSingApplication.getContext().getUid()) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Chooses one of three labels: mutual follow when the user is followed and also a friend,
     * already followed when only followed, and follow otherwise. isFriend is consulted only when
     * the user is followed.
     */
    private fun updateFocusButton(info: LRoomUserInfo) {
        val uid = info.uid
        val isFocus = UserRelationManager.getInstance().isFocused(uid)
        val isFriend = UserRelationManager.getInstance().isFriend(uid)
        if (isFocus) {
            if (isFriend) {
                binding.kroomCardFocusTv.setCompoundDrawablesRelative(
                    tintedDrawable(R.drawable.kroom_focused_each2),
                    null, null, null
                )
                binding.kroomCardFocusTv.text = ResourceHelper.getInstance().getString(R.string.each_focus)
            } else {
                binding.kroomCardFocusTv.setCompoundDrawablesRelative(
                    tintedDrawable(R.drawable.kroom_has_foucsed2),
                    null, null, null
                )
                binding.kroomCardFocusTv.text = ResourceHelper.getInstance().getString(R.string.already_focus)
            }
        } else {
            binding.kroomCardFocusTv.setCompoundDrawablesRelative(
                tintedDrawable(R.drawable.kroom_card_focus_icon2),
                null, null, null
            )
            binding.kroomCardFocusTv.text = ResourceHelper.getInstance().getString(R.string.focus)
        }
    }

    // Scales the background so it covers the padded view area, anchored to the top and centred horizontally
    private fun fitBackgroundImage(drawable: Drawable) {
        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight
        val width = binding.cardBg.width - binding.cardBg.paddingStart - binding.cardBg.paddingEnd
        val height = binding.cardBg.height - binding.cardBg.paddingTop - binding.cardBg.paddingBottom

        // Compares aspect ratios by cross-multiplying instead of dividing. If hw > wi, the view is
        // relatively taller than the image, so the image is scaled to the view height and shifted
        // by a negative dx that crops both sides. Otherwise it is scaled to the width with dx 0,
        // cropping the bottom. Example: a 100x200 image in a 300x400 area gives wi 60000 and hw
        // 40000, so scale 3 and dx 0. In a 300x800 area, hw is 80000, so scale 4 and dx
        // (300-400)*0.5 = -50.
        val wi = width * intrinsicHeight
        val hw = height * intrinsicWidth

        val dx: Float
        val scale: Float

        if (hw > wi) {
            val dia = height.toFloat() / intrinsicHeight.toFloat()
            dx = (width.toFloat() - intrinsicWidth.toFloat() * dia) * 0.5f
            scale = dia
        } else {
            dx = 0f
            scale = width.toFloat() / intrinsicWidth.toFloat()
        }

        // setScale followed by postTranslate applies the scale first, so dx is measured in view
        // pixels after scaling.
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        matrix.postTranslate(dx, 0f)
        binding.cardBg.imageMatrix = matrix
    }

    /**
     * Sets a large frame for the three listed nbType values and clears it for any other value or a
     * null user. applyColorTheme also clears this view whenever a custom background URL is
     * present.
     */
    private fun updateNobleFrame(info: LRoomUserInfo?) {
        if (info == null) {
            binding.ivNobleBg.background = null
            return
        }

        val propers = info.propers
        val type = propers.nbType

        when (type) {
            400 -> binding.ivNobleBg.setBackgroundResource(R.drawable.frame_big_houjue)
            500 -> binding.ivNobleBg.setBackgroundResource(R.drawable.frame_big_gongjue)
            600 -> binding.ivNobleBg.setBackgroundResource(R.drawable.frame_big_huangdi)
            else -> binding.ivNobleBg.background = null
        }
    }

    /**
     * Fills the nick row with noble, singer, wealth, medal and VIP details, then sets the nick
     * text to 17dp converted to pixels. This method reads nb_type converted to Int, while
     * updateNobleFrame reads nbType.
     */
    private fun updateNickLayout(info: LRoomUserInfo) {
        binding.nickLayout.vertical = DensityUtils.dp2px(7f)

        binding.nickLayout.setNick(info.nick, info.isVip)

        val isNoble = info.propers.is_noble
        val nobleType: Int = info.propers.nb_type.toInt()
        binding.nickLayout.setNobleIcon(isNoble, nobleType)
        // 歌手等级
        binding.nickLayout.singerLevel = info.singerLv
        binding.nickLayout.singerTitle = info.singerTitleLv
        binding.nickLayout.setNobleNick(isNoble, nobleType)
        binding.nickLayout.richLv = info.propers.richLv
        binding.nickLayout.recentMadel = info.propers.medal
        binding.nickLayout.refreshMedal()
        binding.nickLayout.setVipInfo(info.isVip, info.vipLevel)
        binding.nickLayout.recentMadelList = info.propers.medals

        binding.nickLayout.nickTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(17f).toFloat())
    }

    /**
     * Only a change of resource URL starts a load. A URL equal to cardBg.loadUrl is left alone, so
     * rebinding the same user does not reload the background. A new URL first resets to the plain
     * theme, then loads with this dialog as callback, so the custom theme appears only in
     * onLoadSuccess. Without a URL, the callback is detached, the image cleared and the noble
     * frame shown.
     */
    private fun updateCardBackground(info: LRoomUserInfo) {
        val resUrl = info.propers.resource_url

        if (TextUtils.isEmpty(resUrl)) {
            binding.cardBg.loadCallback = null
            binding.cardBg.clear()
            applyColorTheme(null)
            updateNobleFrame(info)
        } else {
            if (!TextUtils.equals(resUrl, binding.cardBg.loadUrl)) {
                applyColorTheme(null)
                binding.cardBg.loadCallback = this
                binding.cardBg.load(resUrl)
            }
        }

    }

    /**
     * Loads a drawable and sets its bounds to its intrinsic size, because
     * setCompoundDrawablesRelative uses the drawable's existing bounds. SRC_IN keeps the
     * drawable's alpha shape but fills it with textColor. The !! throws if the resource cannot be
     * loaded.
     */
    private fun tintedDrawable(resId: Int): Drawable {
        val drawable = ResourcesCompat.getDrawable(requireContext().resources, resId, null)!!
        drawable.setBounds(
            0, 0,
            drawable.intrinsicWidth,
            drawable.intrinsicHeight
        )
        val filter = PorterDuffColorFilter(
            textColor,
            PorterDuff.Mode.SRC_IN
        )
        drawable.colorFilter = filter
        return drawable
    }

    /**
     * Returns without touching anything when propers is null. The update calls run before the data
     * binding is flushed. executePendingBindings applies layout expressions immediately, and the
     * avatar, uid and manager-button settings are applied after them. The honey counts are reset
     * to "0" on every bind.
     */
    private fun bindUserInfo(userInfo: LRoomUserInfo) {
        if (userInfo.propers == null) return
        this.mUserInfo = userInfo

        updateBottomBar(userInfo)
        updateCardBackground(userInfo)
        updateNickLayout(userInfo)
        updateClanInfo(userInfo)
        updateFocusButton(userInfo)

        binding.listener = this
        binding.info = userInfo
        binding.executePendingBindings()
        binding.kroomCardAvatarRiv.setSupportVip(false)
        binding.kroomCardAvatarRiv.setBorderWidth(2f, HSingApplication.getResColor(R.color.pure_white))
        binding.kroomCardAvatarRiv.setLRoomUser(userInfo, 1)
        binding.kroomCardUidView.setUid(
            userInfo.uid,
            userInfo.propers.aliasUid
        )

        // The manager button is hidden on the viewer's own card. Otherwise its label depends on
        // the viewer. When the room's roomId equals the viewer's uid, it reads manager. A viewer
        // with role 400 sees report for targets with role 500 or 400, and manager for other
        // targets. Every other viewer sees report.
        if (userInfo.uid == HSingApplication.getContext().getUid()) {
            binding.kroomCardManagerTv.visibility = View.GONE
        } else {
            binding.kroomCardManagerTv.visibility = View.VISIBLE
            val isAdministrator =
                userInfo.role == 500 || userInfo.role == 400
            if (LiveRoomJNI.getLRoomInfo().roomId == HSingApplication.getContext().getUid()) {
                binding.kroomCardManagerTv.setText(HSingApplication.getResString(R.string.manager))
                binding.kroomCardManagerTv.setCompoundDrawablesRelative(tintedDrawable(R.drawable.ic_live_card_manager), null, null, null)
            } else if (LiveRoomJNI.getUserInfo(LiveRoomJNI.getMyUid()).role == 400) {
                if (isAdministrator) {
                    binding.kroomCardManagerTv.setText(HSingApplication.getResString(R.string.report))
                    binding.kroomCardManagerTv.setCompoundDrawablesRelative(tintedDrawable(R.drawable.ic_live_card_report), null, null, null)
                } else {
                    binding.kroomCardManagerTv.setText(HSingApplication.getResString(R.string.manager))
                    binding.kroomCardManagerTv.setCompoundDrawablesRelative(tintedDrawable(R.drawable.ic_live_card_manager), null, null, null)
                }
            } else {
                binding.kroomCardManagerTv.setText(HSingApplication.getResString(R.string.report))
                binding.kroomCardManagerTv.setCompoundDrawablesRelative(tintedDrawable(R.drawable.ic_live_card_report), null, null, null)
            }
        }

        binding.sendHoneyTv.text = "0"
        binding.receiveHoneyTv.text = "0"
    }

    /**
     * Runs after onCreateView, so binding and viewLifecycleOwner are ready here. requireArguments
     * throws unless setUserInfo stored a bundle before the dialog was shown.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 3111 and 3112 are the result codes handled in bindFooter; the follow request in onClick
        // passes 3111.
        EventBus.getDefault().subscribe(this, 3111, 3112)
        val userInfo = requireArguments().getSerializable("card_user_info") as LRoomUserInfo
        bindUserInfo(userInfo)
        observeUserInfo(userInfo.uid)
    }

    /**
     * Every branch except the follow button closes the card after acting.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.total_rlayout -> this@LiveUserCardDialog.dismiss()
            R.id.kroom_card_avatar_riv -> {
                val intent = Intent(context, UserSpaceActivity::class.java)
                intent.putExtra("uid", mUserInfo.uid)
                context?.startActivity(intent)
                dismiss()
            }
            R.id.kroom_card_clan_nameplate -> {
                val intent = Intent(context, ClanSpaceActivity::class.java)
                intent.putExtra("extra_clan_id", mUserInfo.propers?.fid)
                context?.startActivity(intent)
                dismiss()
            }
            // For another user, a viewer with role 500 posts the manage event. A viewer with role
            // 400 posts it only for targets without role 500 or 400, and opens the report page for
            // targets with those roles. Anyone else opens the report page. Tapping the button on
            // one's own card only closes the dialog.
            R.id.kroom_card_manager_tv -> {
                val targetUid = mUserInfo.uid
                if (targetUid != HSingApplication.getContext().getUid()) {
                    val mine = LiveRoomJNI.getUserInfo(LiveRoomJNI.getMyUid())
                    val isOwner = mine.role == 500
                    val isAdmin = mine.role == 400
                    val isTargetAdmin = mUserInfo.role == 500 || mUserInfo.role == 400
                    if (isOwner) {
                        userViewModel.postEvent(LiveDialogHelper.DialogConstants.getManageUserType(), mUserInfo.uid, 3)
                    } else if (isAdmin) {
                        if (isTargetAdmin) {
                            val intent = Intent(context, BaseWebViewActivity::class.java)
                            intent.putExtra("actionbar_title", ResourceHelper.getInstance().getString(R.string.report_complain))
                            intent.putExtra("base_webview_url", AppUrls.reportUrl)
                            intent.putExtra("extra_uid", mUserInfo.uid)
                            startActivity(intent)
                        } else {
                            userViewModel.postEvent(LiveDialogHelper.DialogConstants.getManageUserType(), mUserInfo.uid, 3)
                        }
                    } else {
                        val intent = Intent(context, BaseWebViewActivity::class.java)
                        intent.putExtra("actionbar_title", ResourceHelper.getInstance().getString(R.string.report_complain))
                        intent.putExtra("base_webview_url", AppUrls.reportUrl)
                        intent.putExtra("extra_uid", mUserInfo.uid)
                        startActivity(intent)
                    }
                }
                dismiss()
            }
            R.id.kroom_card_focus_tv -> {
                val userId = mUserInfo.uid
                val isFocus = UserRelationManager.getInstance().isFocused(userId)
                // Unfollowing goes through a confirmation dialog whose callback receives the uid.
                // Following starts at once when the network is available, and the outcome comes
                // back as event 3111 in bindFooter.
                if (isFocus) {
                    userViewModel.showConfirmDialog(LiveDialogHelper.DialogConstants.getCancelFocusType(), ResourceHelper.getInstance().getString(R.string.cancel_focus_tip1),
                        ResourceHelper.getInstance().getString(R.string.cancel_focus), true, ResourceHelper.getInstance().getString(R.string.continue_focus), NetCheckCallback(userId))
                } else {
                    if (NetworkUtils.isNetworkAvailable())
                        UserRelationManager.getInstance().focusAsync(userId, 3111)
                    else
                        AppToast.showText(HSingApplication.getContext(), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip))
                }
            }
            R.id.kroom_card_comment_tv -> {
                commentViewModel.kickUser(mUserInfo)
                dismiss()
            }
        }
    }

    /**
     * Stores the user in the arguments bundle, creating the bundle if absent, so onActivityCreated
     * can read it. Fragment arguments are kept across recreation. Call this before the dialog is
     * shown.
     */
    fun setUserInfo(userInfo: LRoomUserInfo) {
        arguments = arguments ?: Bundle()
        requireArguments().putSerializable("card_user_info", userInfo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets a no-title style with the KRoomModeDialog theme. It runs in onCreate so it applies
        // before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.KRoomModeDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the retained hierarchy when one exists: it is detached from its old parent so it
        // can be returned again, and the binding is recovered from it. The cast expects that
        // parent to exist, and the !! expects a binding attached to the view.
        if (rootView == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.layout_live_user_card_dialog, container, false)
            rootView = binding.root
        } else {
            val parent = rootView!!.parent as ViewGroup
            parent.removeView(rootView)
            binding = DataBindingUtil.getBinding(rootView!!)!!
        }
        return rootView!!
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unsubscribe(this)
    }

    /**
     * Handles follow results, where a true showToast takes the success path. On 3111 success, the
     * button shows mutual or plain followed depending on whether extraC, cast to Int, is now a
     * friend. On 3112 success, it returns to follow. A failure only shows a toast and leaves the
     * button unchanged.
     */
    override fun bindFooter(event: EventBus.BusEvent) {
        when (event.code) {
            3111 -> {
                if (event.showToast) {
                    if (UserRelationManager.getInstance().isFriend(event.extraC as Int)) {
                        binding.kroomCardFocusTv.setCompoundDrawablesRelative(
                            tintedDrawable(R.drawable.kroom_focused_each2),
                            null, null, null
                        )
                        binding.kroomCardFocusTv.text = ResourceHelper.getInstance().getString(R.string.each_focus)
                    } else {
                        binding.kroomCardFocusTv.setCompoundDrawablesRelative(
                            tintedDrawable(R.drawable.kroom_has_foucsed2),
                            null, null, null
                        )
                        binding.kroomCardFocusTv.text = ResourceHelper.getInstance().getString(R.string.already_focus)
                    }

                } else
                    AppToast.showText(HSingApplication.getContext(), ResourceHelper.getInstance().getString(R.string.fail_focus))
            }
            3112 -> {
                if (event.showToast) {
                    binding.kroomCardFocusTv.setCompoundDrawablesRelative(
                        tintedDrawable(R.drawable.kroom_card_focus_icon2),
                        null, null, null
                    )
                    binding.kroomCardFocusTv.text = ResourceHelper.getInstance().getString(R.string.focus)
                } else
                    AppToast.showText(HSingApplication.getContext(), ResourceHelper.getInstance().getString(R.string.fail_cancel_focus))
            }
        }
    }

    /**
     * Runs each time the dialog starts. It makes the window full width, content height and
     * bottom-aligned, with a 0.2 dim behind it. It does nothing when there is no dialog or window.
     */
    override fun onStart() {
        super.onStart()

        val dialog = dialog

        if (dialog != null) {
            val window = dialog.window
            if (window != null) {

                val lp = window.attributes

                lp.dimAmount = 0.2f
                lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND

                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT

                lp.gravity = Gravity.BOTTOM

                window.attributes = lp
            }
        }
    }

    /**
     * Ignores loads that finish while the dialog is not showing. Applies the user's colours before
     * fitting the image. Fitting reads cardBg's laid-out size, so a view with zero width and
     * height gives scale 0.
     */
    override fun onLoadSuccess(drawable: Drawable) {
        if (dialog != null && dialog!!.isShowing) {
            applyColorTheme(mUserInfo)
            fitBackgroundImage(drawable)
        }
    }

    /**
     * Failures need no handling: the plain theme applied before the load started stays in place.
     */
    override fun onLoadFailed() {
    }

    override fun onLoadComplete() {
    }

    /**
     * Starts the fetch, then observes with the view lifecycle so observation ends when the view is
     * destroyed. The observer receives this dialog and the uid.
     */
    private fun observeUserInfo(uid: Int) {
        honeyViewModel.fetchUserInfo(uid)
        honeyViewModel.userInfo.observe(viewLifecycleOwner, UserCardObserver(this, uid))
    }

    companion object {
        /**
         * Gives code outside the class access to the private bindUserInfo, rebinding an existing
         * card with new user data.
         */
        fun applyUserInfo(userCardDialog: LiveUserCardDialog, info: LRoomUserInfo) {
            userCardDialog.bindUserInfo(info)
        }
    }
}
