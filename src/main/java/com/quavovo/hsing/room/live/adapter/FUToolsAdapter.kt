/*
 * Binds tool entries to rows showing a preview icon, a selection frame and a download-state
 * overlay. The public fields selectedPosition and selectionVisible decide during binding whether
 * the frame shows, and both must allow it. A downloading row gets an endlessly spinning animator,
 * stored in the download view's tag. Each rebind cancels and clears that animator, so a recycled
 * view does not keep spinning for another item. Row clicks go to FUToolClickListener with the
 * adapter, the item and its bind-time position.
 */
package com.quavovo.hsing.room.live.adapter

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter
import com.quavovo.hsing.model.FUTool
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.image2.ImageLoader

/**
 * 说明:FUTOOLS适配器
 */
class FUToolsAdapter constructor(
    private val context: Context?,
    list: List<FUTool>?,
    private val layoutId: Int
) : BaseLoadMoreAdapter<FUTool>() {
    /**
     * A value of -1 means nothing is selected. setInitialSelection writes only while it is still
     * -1.
     */
    var selectedPosition = -1
    var selectionVisible = false
    var initialized = false
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var clickListener: View.OnClickListener

    init {
        // The list may be null; it is passed to the base adapter unchanged.
        setItems(list)
    }

    /**
     * Takes effect only while selectedPosition is -1. For example, setInitialSelection(3) followed
     * by setInitialSelection(5) leaves 3.
     */
    fun setInitialSelection(value:Int){
        if(selectedPosition==-1){
            selectedPosition=value
        }
    }

    fun finishInit(){
        initialized=true
    }

    /**
     * Nothing is redrawn here; rows show the frame on their next bind.
     */
    fun showSelectedView(){
        selectionVisible=true
    }


    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with the stored context, not the parent's. The caller-chosen layoutId must
        // contain the three view ids FUToolsHolder looks up.
        val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return FUToolsHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as FUToolsHolder
        val item = getItem2(position)
        // INVISIBLE hides the frame while keeping its layout space.
        holder.chooseView.visibility=if (selectedPosition == position&&selectionVisible)View.VISIBLE else View.INVISIBLE
        // Resets the overlay before applying state: hide it, cancel any animator left by a
        // previous bind, and clear the tag.
        holder.downloadView.visibility = View.GONE
        if (holder.downloadView.tag != null) {
            (holder.downloadView.tag as ValueAnimator).cancel()
        }
        holder.downloadView.tag = null
        // 0: not downloaded, 2: downloading
        when (item!!.downloadState) {
            0 -> {
                holder.downloadView.visibility = View.VISIBLE
                holder.downloadView.setBackgroundResource(R.drawable.futools_undownload)
            }
            2 -> {
                holder.downloadView.visibility = View.VISIBLE
                holder.downloadView.setBackgroundResource(R.drawable.futools_downloading)
                holder.downloadView.tag=startSpinAnimation(holder.downloadView)
            }
        }
        // Entries with id -1 load a local resource from preview_id; all others load the
        // preview_img URL.
        if (item.id == -1L) {
            ImageLoader.getInstance().displayResource(holder.iconView, item.preview_id)
        } else {
            ImageLoader.getInstance().displayUrl(holder.iconView, item.preview_img)
        }
        holder.itemView.setOnClickListener(FUToolClickListener(this, item, position))
    }

    /**
     * Animates an int from 0 to 360 over 600 ms, linearly, restarting forever, with
     * SpinUpdateListener applying each value to the view. It starts at once, so the caller must
     * keep the returned animator and cancel it, as onBindItemViewHolder does through the tag.
     */
    fun startSpinAnimation(view: View): ValueAnimator {
        val logoSpinAnim = ValueAnimator.ofInt(0, 360).apply {
            duration = 600
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            addUpdateListener (SpinUpdateListener(view))
            start()
        }
        return logoSpinAnim
    }

    /**
     * A single view type, so every row uses layoutId.
     */
    override fun getItemType(position: Int): Int {
        return 0
    }

    class FUToolsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! checks throw if the layout lacks any of these ids.
         */
        val iconView: ImageView = itemView.findViewById<ImageView>(R.id.item_fu_tools_icon)!!
        val chooseView: ImageView = itemView.findViewById<ImageView>(R.id.item_fu_tools_choose)!!
        val downloadView: ImageView = itemView.findViewById<ImageView>(R.id.item_fu_tools_download)!!

        /**
         * The selection frame gets a transparent fill with a fixed-color stroke, so only an
         * outline shows.
         */
        init {
            BackgroundBuilder.create(chooseView).setSolidBackgroundWithStroke(
                Color.TRANSPARENT,
                DensityUtils.dpToPx(4f).toFloat(), DensityUtils.dpToPx(0.3f), Color.parseColor("#FF3838")
            )
        }
    }
}
