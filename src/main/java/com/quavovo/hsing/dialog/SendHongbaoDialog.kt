/*
 * A full-screen dialog fragment that lets the user page through red packets and then send one or
 * pick one. The caller stores a type with setHongbaoType before the dialog is shown.
 * onActivityCreated sizes and dims the window, and initViews reads the type, loads the packets
 * from Db and wires up the pager, the dot indicator and the buttons. onPageSelected keeps position
 * and the lit dot in step with the pager. onClick uses position to send the packet, or, for type
 * 2, posts it to the live room's LiveEventViewModel.
 */
package com.quavovo.hsing.dialog

import JNI.pack.KRoomJNI
import JNI.pack.LiveRoomJNI

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.RedEnvelopeRecordsActivity
import com.quavovo.hsing.adapter.HongbaoPagerAdapter
import com.quavovo.hsing.fragment.BasicFragment
import com.quavovo.hsing.model.SendHongbao
import com.quavovo.hsing.room.live.base.LiveDialogHelper
import com.quavovo.hsing.room.live.join.LiveRoomService
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel
import com.quavovo.hsing.utils.ActivityLauncher
import com.quavovo.hsing.utils.Db
import com.quavovo.hsing.utils.DimenUtil
import com.quavovo.hsing.utils.ResourceHelper
import com.quavovo.hsing.views.AppToast
import com.quavovo.hsing.views.AutoScrollViewPager
import com.quavovo.hsing.views.PointerLayout

class SendHongbaoDialog : BasicFragment(), ViewPager.OnPageChangeListener,
    View.OnClickListener {
    private lateinit var mView: View
    /**
     * A local copy of the Db list that the pager adapter is built on; each initViews clears it and
     * fills it again.
     */
    private val hongbaos: ArrayList<SendHongbao> = ArrayList()

    // 0: K room, 1: live room, 2: choosing a red packet in the live room (no wallet check)
    private var type=0
    /**
     * The index of the page last selected. It starts at 0 to match setCurrentItem(0) in initViews.
     */
    private var position = 0
    private lateinit var pointerLayout: PointerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.RoomRedEnvelopeDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.dialog_send_hongbao, container, false)
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.setDimAmount(0.6f)
        initViews()
    }

    /** Same as setHongbaoType. */
    fun setType(type: Int) {
        setHongbaoType(type)
    }

    /**
     * The type is kept in the fragment arguments, and the Bundle is created if it is missing, so
     * initViews can read it back and it survives when the fragment is re-created.
     */
    fun setHongbaoType(type: Int) {
        arguments = arguments ?: Bundle()
        requireArguments().putInt("type", type)
    }

    private fun initViews() {
        // If the Bundle has no "type" key, getInt returns 0, which is the K room.
        type = arguments?.getInt("type") as Int
        hongbaos.clear()
        // Type 2 asks Db for the list with true; types 0 and 1 both get the list for false.
        val prepareData = Db.getInstance().getHongbaoList(type ==2)
        if (prepareData != null) {
            for (i in prepareData.indices) {
                hongbaos.add(prepareData[i])
            }
        }
        val adapter = HongbaoPagerAdapter(hongbaos)
        val viewPager = mView.findViewById<AutoScrollViewPager>(R.id.view_pager)
        viewPager.adapter = adapter
        // The offscreen limit equals the packet count, so every page stays attached instead of
        // being rebuilt while swiping.
        viewPager.offscreenPageLimit = hongbaos.size
        viewPager.setPageTransformer(false, PageTransformer())
        viewPager.setCurrentItem(0, false)
        viewPager.setOnPageChangeListener(this)
        pointerLayout = mView.findViewById(R.id.pointer_layout)
        pointerLayout.setMargin(DimenUtil.dp(3.8f))
        pointerLayout.setDotDrawables(R.drawable.pointer_hongbao_selected, R.drawable.pointer_hongbao_normal)
        pointerLayout.resetDots(hongbaos.size, false)
        pointerLayout.highlightDot(0)
        val sendTv = mView.findViewById<TextView>(R.id.send_tv)
        if (type==2) {
            sendTv.text = HSingApplication.getStringById(R.string.select_red_packet)
            mView.findViewById<ImageView>(R.id.record_iv).visibility = View.GONE
        } else {
            sendTv.text = HSingApplication.getStringById(R.string.send_hongbao)
            mView.findViewById<ImageView>(R.id.record_iv).visibility = View.VISIBLE
        }
        sendTv.setOnClickListener(this)
        mView.findViewById<ImageView>(R.id.record_iv).setOnClickListener(this)
        // Taps on the root view dismiss the dialog only when its id is main_layout, which matches
        // the onClick branch.
        mView.setOnClickListener(this)
        // consumes clicks on the content so they do not reach the root view
        mView.findViewById<View>(com.valtemex.hsing.R.id.click_view).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.send_tv -> {
                // The list is read again from Db rather than from the hongbaos field, and position
                // is checked against it: with two packets and position 2, the method returns
                // without sending.
                val hongbaos = Db.getInstance().getHongbaoList(type==2)?:return
                if (position >= hongbaos.size) return
                val hongbao = hongbaos?.get(position) ?: return
                // 判断余额
                if (type!=2 && Db.getInstance()
                        .checkHongbaoAffordable(hongbao) != Db.GiftPurchaseResult.BOTH_ENOUGH
                ) {
                    AppToast.showText(
                        context,
                        ResourceHelper.getInstance()
                            .getString(R.string.red_envelope_wallet_is_not_enough)
                    )
                    return
                }
                // Types 0 and 1 send through the K room or live room JNI. Type 2 sends nothing
                // itself and hands the packet to the live room through the shared view model under
                // the send-hongbao key.
                when(type){
                    0->KRoomJNI.sendGiftPacket(hongbao.gpType, 0)
                    1->LiveRoomJNI.sendGiftPacket(hongbao.gpType, 0)
                    2->ViewModelProvider(LiveRoomService.getInstance().getStoreOwner()).get(LiveEventViewModel::class.java).postEvent(LiveDialogHelper.DialogConstants.getSendHongbaoKey(), hongbao)
                }
                this.dismiss()
            }

            R.id.record_iv -> {
                val intent = Intent(activity, RedEnvelopeRecordsActivity::class.java)
                // The record icon is hidden for type 2, so this branch is reached only with type 0
                // or 1.
                intent.putExtra("type_from",type)
                ActivityLauncher.start(activity, intent);
            }

            R.id.main_layout -> this.dismiss()
        }
    }

    override fun onPageSelected(position: Int) {
        this.position = position
        pointerLayout.highlightDot(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Pages shrink vertically as they move away from the centre: scaleY falls linearly from 1 at
     * position 0 to 0.8 at ±1 and stays at 0.8 beyond that. For example, position -0.5 gives 0.8 +
     * 0.5 × 0.2 = 0.9.
     */
    private class PageTransformer : ViewPager.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            if (position < -1) {
                page.scaleY = 0.8f
            } else if (position <= 1) {
                if (position < 0) {
                    page.scaleY = 0.8f + (1 + position) * (1 - 0.8f)
                } else {
                    // [0,1]
                    page.scaleY = 0.8f + (1 - position) * (1 - 0.8f)
                }
            } else {
                // (1,+Infinity]
                page.scaleY = 0.8f
            }
        }
    }
}
