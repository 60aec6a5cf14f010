/*
 * Shows clan tasks with an icon, progress, reward and a status control, and marks the sign-in task
 * as done when a bus event arrives. The adapter subscribes to event code 6814 on creation and
 * stays subscribed until release is called, so release must run when the list goes away. On a
 * matching event with showToast set, it updates the task object in place and redraws. The holder
 * then decides between the finished and unfinished look from the task itself.
 */
package com.quavovo.hsing.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.Clan
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils

class ShouhuTaskAdapter(taskList: ArrayList<Clan.FamilyTask>) : BaseLoadMoreAdapter<Clan.FamilyTask>(), EventBus.Subscriber {
    init {
        setItems(taskList)
        setHasMore(false)
        setFooterHidden(true)
        EventBus.getDefault().subscribe(this, 6814)
    }

    override fun bindFooter(event: EventBus.BusEvent) {
        if (event.code == 6814) {
            if (!event.showToast) {
                return
            }
            // only the first sign-in task is marked as finished
            for (familyTask in items.iterator()) {
                if ("sign" != familyTask.key) {
                    continue
                }
                // finished means curNum has reached reqNum
                if (familyTask.reqNum <= 0) familyTask.reqNum = 1
                familyTask.curNum = familyTask.reqNum
                // Returning right after the first match means only one redraw happens per event.
                notifyDataSetChanged()
                return
            }
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ShouhuTaskViewHolder(LayoutInflater.from(HSingApplication.getContext()).inflate(R.layout.include_shouhu_task_item, parent, false))
    }

    override fun release() {
        super.release()

        EventBus.getDefault().unsubscribe(this)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val shouhuTaskViewHolder: ShouhuTaskViewHolder = holder as ShouhuTaskViewHolder
        val item = items[position]
        shouhuTaskViewHolder.bind(item)
    }

    /**
     * Every position is a task row; this adapter has no other item type.
     */
    override fun getItemType(position: Int): Int = -101

    private class ShouhuTaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.task_icon_iv)
        private val nameText: TextView = itemView.findViewById(R.id.task_name_tv)
        private val descText: TextView = itemView.findViewById(R.id.task_desc_tv)
        private val finishedIcon: ImageView = itemView.findViewById(R.id.task_finished_iv)
        private val finishText: TextView = itemView.findViewById(R.id.task_finish_tv)
        private val valueText: TextView = itemView.findViewById(R.id.task_value_tv)

        fun bind(task: Clan.FamilyTask) {
            // The icon drawable is found by name from the task key, for example key sign gives
            // shouhu_task_sign. getIdentifier returns 0 when no such drawable exists.
            val resId: Int = HSingApplication.getContext().resources.getIdentifier("shouhu_task_${task.key}", "drawable", HSingApplication.getContext().packageName)
            icon.setImageResource(resId)

            // Example: name Daily, curNum 1 and reqNum 3 give Daily (1/3).
            nameText.text = "${task.name} (${task.curNum}/${task.reqNum})"
            descText.text = task.desc
            valueText.text = "+${task.award}"
            if (task.isFinish()) {
                finishedIcon.visibility = View.VISIBLE
                // INVISIBLE keeps the status slot's space so the row layout does not shift between
                // states.
                finishText.visibility = View.INVISIBLE
            }
            else {
                finishedIcon.visibility = View.INVISIBLE
                finishText.visibility = View.VISIBLE
                if ("sign" != task.key) {
                    finishText.text = HSingApplication.getResString(R.string.not_finished)
                    val bg: BackgroundBuilder = BackgroundBuilder.bindView(finishText)
                    bg.setSolidBackgroundWithStroke(HSingApplication.getResColor(R.color.d8d8d8), DensityUtils.dp2pxFloat(13f), 0, 0)
                    // The listener is cleared because a recycled view may still hold the sign-in
                    // listener.
                    finishText.setOnClickListener(null)
                }
                else {
                    finishText.text = HSingApplication.getResString(R.string.sign_in)
                    val bg: BackgroundBuilder = BackgroundBuilder.bindView(finishText)
                    bg.setGradientBackground(intArrayOf(HSingApplication.getResColor(R.color.zhuti_jianbian_start), HSingApplication.getResColor(R.color.zhuti_jianbian_end)), GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dp2px(13f).toFloat(), 0, 0)
                    // Only an unfinished sign-in task gets a tappable button.
                    finishText.setOnClickListener(CurrentUserClickListener.INSTANCE)
                }
            }
        }
    }
}
