/*
 * Lists hosts as rows showing a portrait, a nick, a singer-title icon and a level icon. The list
 * never loads more items, and its footer is hidden. When showActions is true, mode 2 shows an
 * "agree" text on each row, and any other mode shows a delete icon. Deleting goes through one
 * confirm dialog that is created on first use and reused after that. Each time the dialog is
 * shown, its positive button is bound to the row position being deleted. release dismisses the
 * dialog and drops it.
 */
package com.quavovo.hsing.adapter

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.UserInfo
import com.quavovo.hsing.utils.PageUtils
import com.quavovo.hsing.utils.ActivityLauncher
import com.quavovo.hsing.utils.StringResolver
import com.quavovo.hsing.views.HeadPortraitView
import com.quavovo.hsing.views.NickLayout
import com.quavovo.hsing.views.TipDialog

class KRoomHostAdapter(items: java.util.ArrayList<UserInfo>, private val showActions: Boolean, private val mode: Int) : BaseLoadMoreAdapter<UserInfo>() {
    /**
     * Created lazily by showDeleteDialog and cleared by release. A null value means the next
     * request builds a new dialog for the current activity.
     */
    private var confirmDialog: TipDialog? = null

    init {
        this.items = items
        setHasMore(false)
        setFooterHidden(true)
    }

    private fun showDeleteDialog(position: Int) {
        // The message and cancel button are set only when the dialog is built, because they do not
        // depend on the row.
        if (confirmDialog == null) {
            confirmDialog = TipDialog(ActivityLauncher.getCurrentActivity())
            confirmDialog!!.setGravity(Gravity.CENTER)
            confirmDialog!!.setMessage(StringResolver.getInstance().getString(R.string.confirm_delete_host))
            confirmDialog!!.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), CancelDeleteHostListener())
        }

        // The positive button is replaced on every call, so confirming acts on the position from
        // the latest request, not the one the dialog was first built for.
        confirmDialog!!.setPositiveButton(StringResolver.getInstance().getString(R.string.ok), ChangeHostDialogListener(position))
        confirmDialog!!.show()
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return HostHolder(LayoutInflater.from(HSingApplication.getContext()).inflate(R.layout.item_kroom_host, parent, false))
    }

    override fun release() {
        super.release()
        if (null != confirmDialog) {
            confirmDialog!!.dismiss()
            // Setting the dialog to null makes the next showDeleteDialog build a fresh dialog
            // instead of reusing the dismissed one.
            confirmDialog = null
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val userInfo = getItem2(position)

        val hostHolder = holder as HostHolder
        hostHolder.portraitView.setUser(userInfo)
        hostHolder.portraitView.setOnClickListener(HostPortraitClickListener(userInfo))

        hostHolder.nickLayout.nickTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        hostHolder.nickLayout.setTvColor(userInfo)

        // 更新歌唱称号
        hostHolder.titleIcon.setImageResource(HSingApplication.getContext().resources.getIdentifier("song_friends_" + userInfo.singerTitleLv, "drawable", HSingApplication.getContext().packageName))
        // 更新等级
        hostHolder.levelIcon.setImageResource(HSingApplication.getContext().resources.getIdentifier("level_" + PageUtils.pageCount(userInfo.singerLv), "drawable", HSingApplication.getContext().packageName))

        if (showActions) {
            // Mode 2 shows only the agree action. Every other mode shows only the delete icon,
            // which is wired to FamilyJoinClickListener along with this adapter.
            if (mode == 2) {
                hostHolder.agreeText.text = HSingApplication.getResString(R.string.agree)
                hostHolder.agreeText.visibility = View.VISIBLE
                hostHolder.agreeText.setOnClickListener(AgreeHostClickListener(userInfo))
            } else {
                hostHolder.deleteIcon.visibility = View.VISIBLE
                hostHolder.deleteIcon.setOnClickListener(FamilyJoinClickListener(this, userInfo))
            }
        }

        // The divider under the last row is hidden but still takes up space. With 4 items, only
        // position 3 hides its divider.
        hostHolder.divider.visibility = if (position == getItemsSize() - 1) View.INVISIBLE else View.VISIBLE
    }

    override fun getItemType(position: Int): Int = -101

    private class HostHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val portraitView: HeadPortraitView = itemView.findViewById(R.id.host_portrait)
        val nickLayout: NickLayout = itemView.findViewById(R.id.host_nick)
        val titleIcon: ImageView = itemView.findViewById(R.id.host_singer_title)
        val levelIcon: ImageView = itemView.findViewById(R.id.host_singer_level)
        val deleteIcon: ImageView = itemView.findViewById(R.id.delete_iv)
        val agreeText: TextView = itemView.findViewById(R.id.agree_tv)
        val divider: View = itemView.findViewById(R.id.line)
    }

    companion object {
        @JvmStatic
        fun showDeleteDialogFor(adapter: KRoomHostAdapter, position: Int) {
            adapter.showDeleteDialog(position)
        }
    }
}
