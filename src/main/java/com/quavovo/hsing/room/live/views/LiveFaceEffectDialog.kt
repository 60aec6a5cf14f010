/*
 * Shows a bottom sheet for picking beauty effects and filters, built on a binding inflated at
 * construction. onCreate sets up the window, then initViews wires a tab indicator to a two-page
 * ViewPager whose BeautyAdapter creates one LiveBeautyListView per page. Selections reach the
 * adapter's dispatchEffect and dispatchFilter, which record the choice in effectType or
 * currentFilter, read the saved intensity from SettingsStore and show the seek bar with its
 * default marker.
 */
package com.quavovo.hsing.room.live.views

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.LiveFaceEffectDialogBinding
import com.quavovo.hsing.model.BeautyEffectItem
import com.quavovo.hsing.ui.util.getStringById
import com.quavovo.hsing.ui.util.setGone
import com.quavovo.hsing.ui.util.setInvisible
import com.quavovo.hsing.ui.util.setVisible
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.FaceEffectManager
import com.quavovo.hsing.utils.SettingsStore
import com.quavovo.hsing.utils.StringResolver
import com.quavovo.hsing.views.DefaultCountdownDialog
import com.quavovo.hsing.views.TipDialog
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class LiveFaceEffectDialog(context: Context, val mFuRender: com.faceunity.v)
    : DefaultCountdownDialog(context, R.style.KRoomModeDialog), View.OnClickListener {
        /**
         * Inflated with no parent; onCreate later sets its root as the window content.
         */
        val binding = DataBindingUtil.inflate<LiveFaceEffectDialogBinding>(layoutInflater, R.layout.dialog_live_face_effect, null, false)
        /**
         * Overwritten by each chosen effect position, and used as the suffix of that effect's
         * saved-intensity key.
         */
        var effectType = BeautyEffectItem.EFFECT_TYPE.TYPE_WHITE.ordinal
        /**
         * Starts as "origin", the one filter for which selectFilter hides the seek bar.
         */
        var currentFilter = "origin"

    private fun initIndicator() {
        var commonNavigator = CommonNavigator(context)
        commonNavigator.setAdjustMode(false)
        commonNavigator.adapter = EffectTabAdapter(this)
        binding.indicator.setNavigator(commonNavigator)
        binding.viewpager.adapter = BeautyAdapter()
        binding.indicator.bindViewPager(binding.viewpager)
        // 如果我们不需要ViewPager左右滚动的效果
        binding.viewpager.isUserInputEnabled = false
        // Because swiping is off, only tab taps change the page, and those changes are reported
        // here.
        binding.viewpager.registerOnPageChangeCallback(EffectPageChangeListener(this))
    }

    private fun initViews() {
        val builder1 = BackgroundBuilder.create(binding.lySmooth)
        builder1.setSolidBackground(Color.parseColor("#f219161f"), 0F)
        builder1.setCornerRadii2(DensityUtils.dpToPx(15F).toFloat(), DensityUtils.dpToPx(15F).toFloat(), 0F, 0F)
        // Hidden first, so the dialog opens with the indicator carrying the rounded top corners
        // and no seek panel.
        showSeekBar(false)
        initIndicator()
        val layoutParams = binding.defaultPoint.layoutParams as ConstraintLayout.LayoutParams
        binding.seekBar.setOnSeekBarChangeListener(BeautySeekBarListener(this, layoutParams))
    }

    override fun onClick(v: View) {
        if (v == binding.ivClose) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(1)
        window!!.setContentView(binding.root)
        // The attributes are edited and then assigned back so the change applies; dimAmount 0
        // leaves the content behind the dialog undimmed.
        val attributes = window!!.attributes
        attributes.width = -1
        attributes.height = -2
        attributes.gravity = 80
        attributes.dimAmount = 0f
        window!!.attributes = attributes
        window!!.clearFlags(131072)
        initViews()
        // Clicks then reach onClick, where only ivClose is handled.
        binding.setClickListener(this)
    }

    /**
     * value becomes the marker's horizontal bias, so it is expected as a fraction. The seek bar's
     * progress must already be set, since the marker check compares against it. Example: default
     * 0.3 with a saved 0.5 gives progress 50 against 30, so the marker shows at bias 0.3.
     */
    fun showSeekBar(show: Boolean = true, value: Float = 0f) {
        if (show) {
            BackgroundBuilder.create(binding.indicator).setSolidBackground(Color.parseColor("#f219161f"), 0F)
            setVisible(binding.lySmooth)
            val layoutParams = binding.defaultPoint.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.horizontalBias = value
            binding.defaultPoint.layoutParams = layoutParams
            // the default marker is hidden while the seek bar sits on the default value
            if ((value * 100).toInt() == binding.seekBar.progress) {
                setGone(binding.defaultPoint)
            } else {
                setVisible(binding.defaultPoint)
            }
        } else {
            // When hidden, the indicator takes the rounded top corners that lySmooth carries while
            // the panel is shown.
            var builder1 = BackgroundBuilder.create(binding.indicator)
            builder1.setSolidBackground(Color.parseColor("#f219161f"), 0F)
            builder1.setCornerRadii2(DensityUtils.dpToPx(15F).toFloat(), DensityUtils.dpToPx(15F).toFloat(), 0F, 0F)
            setInvisible(binding.lySmooth)
        }
    }
    inner class BeautyAdapter : RecyclerView.Adapter<BeautyViewHolder>() {

        /** The dialog this adapter belongs to, for the Java listeners it hands out. */
        fun getDialog(): LiveFaceEffectDialog = this@LiveFaceEffectDialog

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeautyViewHolder {
            // getItemViewType returns the position, so page 0 gets a type-0 list and page 1 a
            // type-1 list. Each list reports values through a BeautyValueApplier bound to this
            // adapter.
            var beautyListView = LiveBeautyListView((if (viewType == 0) 0 else 1), parent.context)
            beautyListView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            beautyListView.setCallback(BeautyValueApplier(this))
            return BeautyViewHolder(beautyListView)
        }

        /**
         * Nothing to bind, because each page's list is built in full in onCreateViewHolder.
         */
        override fun onBindViewHolder(holder: BeautyViewHolder, position: Int) {
        }

        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun getItemCount(): Int {
            return 2
        }

        fun dispatchEffect(position: Int){
            selectEffect(position)
        }

        private fun selectEffect(position: Int) {
            // The reset entry only asks for confirmation; effectType and the seek bar stay
            // unchanged, and BeautyResetListener receives the position to act on.
            if (position == BeautyEffectItem.EFFECT_TYPE.TYPE_RESET.ordinal){
                var tipDialog = TipDialog(this@LiveFaceEffectDialog.context)
                tipDialog.setMessage(getStringById(R.string.reset_beauty))
                tipDialog.addButton(getStringById(R.string.reset),BeautyResetListener(this, position))
                tipDialog.addCancelButton(StringResolver.instance.getString(R.string.cancel),DialogDismissListener(tipDialog))
                tipDialog.show()
                return
            }
            FaceEffectManager.instance.setBeautyLayout(position)
            effectType = position
            val defaultVal = BeautyEffectItem.getBeautyDefaultValue(position)
            // Falls back to the effect default. For example, position 2 reads
            // key_beauty_new_live2, and a stored 0.45 gives a label and progress of 45.
            val currentIntensity:Float = SettingsStore.prefs().getFloat("key_beauty_new_live" + effectType, defaultVal)
            val defaultIntensity = (currentIntensity * 100).toInt()
            binding.tvValue.text = defaultIntensity.toString()
            binding.seekBar.progress = defaultIntensity
            showSeekBar(value = defaultVal)
        }

        fun dispatchFilter(position: String){
            selectFilter(position)
        }

        private fun selectFilter(position: String) {
            this@LiveFaceEffectDialog.currentFilter = position
            // The filter name is saved under a fixed key, and each filter's intensity is saved
            // under that key with the name appended.
            SettingsStore.prefs().putString("key_filtre_new_live2", position)
            FaceEffectManager.instance.setBeautyDialogTitle(position)
            FaceEffectManager.instance.setFilterStyle(position)
            if(position == "origin") {
                // The unfiltered image has no intensity to adjust, so the seek panel is hidden.
                showSeekBar(false)
            }else {
                val defaultVal = com.faceunity.a.c.a(position)
                val currentIntensity:Float = SettingsStore.prefs().getFloat("key_filtre_new_live2" + position, defaultVal)
                val defaultIntensity = (currentIntensity * 100).toInt()
                binding.tvValue.text = defaultIntensity.toString()
                binding.seekBar.progress = defaultIntensity
                showSeekBar(value = defaultVal)
            }
        }
    }

    class BeautyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
