/*
 * Shows cherish tasks in a plain RecyclerView.Adapter with data-binding holders. setData replaces
 * the list and redraws every row. Each bind picks an icon by task_id and fills the title and
 * subtitle. It then branches on LiveRoomJNI.isLiveRoom(): inside the live room, the row shows a
 * done count and hides the action button. Otherwise it shows accompany text and an action button
 * whose background, label and click depend on finish_status and task_id. callback is a public val,
 * so anything handed this adapter can reach it.
 */
package com.quavovo.hsing.room.live.adapter

import JNI.pack.LiveRoomJNI
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.ItemCherishTaskBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.room.live.base.BindingViewHolder
import com.quavovo.hsing.room.live.bean.CherishTaskBean
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.StringUtils

/**
 * 说明:关爱任务面板
 */
class CherishTaskAdapter constructor(val callback: CherishTaskCallback<CherishTaskBean>) :
    RecyclerView.Adapter<BindingViewHolder<ViewDataBinding>>() {
    /**
     * Backing list for getItemCount and onBindViewHolder.
     */
    private val items = ArrayList<CherishTaskBean>()
    /**
     * Clears before copying, so the new list fully replaces the old one. An empty list leaves no
     * rows.
     */
    fun setData(data:List<CherishTaskBean>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<ViewDataBinding> {
        // Inflated as a generic ViewDataBinding for the shared holder type. onBindViewHolder casts
        // it to ItemCherishTaskBinding, which holds because only this layout is inflated here.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_cherish_task,
            parent, false
        )
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<ViewDataBinding>, position: Int) {
        val item = items[position]
        val binding = holder.binding as ItemCherishTaskBinding
        // Ids 1, 2 and 3 each get their own icon. Any other id sets no image in this bind.
        when (item.task_id) {
            1 -> {
                binding.ivCherishTaskIcon.setImageResource(R.drawable.ic_cherish_task_support)
            }
            2 -> {
                binding.ivCherishTaskIcon.setImageResource(R.drawable.ic_cherish_task_accompany)
            }
            3 -> {
                binding.ivCherishTaskIcon.setImageResource(R.drawable.ic_cherish_task_active)
            }
            else->{

            }
        }
        binding.tvCherishTaskName.text=item.title
        binding.tvCherishTaskDesc.text=item.sub_title
        // Checked on every bind. Inside the live room, the finish line uses the
        // cherish_task_finish format with done_num, and the action button is GONE.
        if(LiveRoomJNI.isLiveRoom()){
            binding.tvCherishTaskCompanyOrFinish.text=StringUtils.format2(HSingApplication.getStringById(R.string.cherish_task_finish),item.done_num)
            binding.tvCherishToAccompanyOrSend.visibility=View.GONE
        }else{
            binding.tvCherishTaskCompanyOrFinish.text=item.accompany
            binding.tvCherishToAccompanyOrSend.visibility=View.VISIBLE
            // Finished tasks get a solid background with 22dp corners and the finished label. The
            // click listener is removed so a recycled view cannot keep a click set for an
            // unfinished row.
            if(item.finish_status){
                BackgroundBuilder.create(binding.tvCherishToAccompanyOrSend)
                    .setSolidBackground(HSingApplication.getColorById(R.color.d8d8d8), DensityUtils.dp(22f))
                binding.tvCherishToAccompanyOrSend.text=HSingApplication.getStringById(R.string.cherish_gift_finished)
                binding.tvCherishToAccompanyOrSend.setOnClickListener(null)
            }else{
                // Unfinished tasks get a left-to-right two-color gradient, then all four corners
                // are set to 22dp so the shape matches the finished state.
                val builder = BackgroundBuilder.create(binding.tvCherishToAccompanyOrSend)
                builder.setGradientBackground(intArrayOf(
                    Color.parseColor("#FF8C61"), Color.parseColor("#FF4383")
                ), GradientDrawable.Orientation.LEFT_RIGHT, 0, 0f, 0, 0)
                builder.setCornerRadii2(DensityUtils.dp(22f).toFloat(),DensityUtils.dp(22f).toFloat(),DensityUtils.dp(22f).toFloat(),DensityUtils.dp(22f).toFloat())
                // The listener receives this adapter and the row's item.
                binding.tvCherishToAccompanyOrSend.setOnClickListener(CherishTaskClickListener(this, item))
                // Ids 1 and 3 use the cherish_gift_to_send label and id 2 uses
                // cherish_gift_to_accompany. Other ids leave whatever text the view already had.
                when (item.task_id) {
                    1 -> {
                        binding.tvCherishToAccompanyOrSend.text=HSingApplication.getStringById(R.string.cherish_gift_to_send)
                    }
                    2 -> {
                        binding.tvCherishToAccompanyOrSend.text=HSingApplication.getStringById(R.string.cherish_gift_to_accompany)
                    }
                    3 -> {
                        binding.tvCherishToAccompanyOrSend.text=HSingApplication.getStringById(R.string.cherish_gift_to_send)
                    }
                    else->{

                    }
                }

            }
        }
    }

    /**
     * Contract for receiving the task bean a user picks.
     */
    interface CherishTaskCallback<T> {
        fun onTaskSelected(bean: T)
    }
}
