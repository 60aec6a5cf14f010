/*
 * Shows a topic as "#topic" with the leading hash drawn as a tag icon. A click strips that first
 * character, opens `TopicActivity` with the remaining text, and records a report label chosen by
 * the `source` code passed in at construction. `setTopic` and `hideTopic` switch visibility, so
 * one instance can be reused across items.
 */
package com.quavovo.hsing.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.TopicActivity
import com.quavovo.hsing.ui.util.toPx
import com.quavovo.hsing.utils.ActivityLauncher
import com.quavovo.hsing.utils.CenteredImageSpan2
import com.quavovo.hsing.utils.ReportUtil

@SuppressLint("ViewConstructor")
class TopicTextView(context: Context, private val source: Int) : AppCompatTextView(context,),
    View.OnClickListener {


    /**
     * Bounds are set in `init` to 20 x 18 converted with `toPx`, because an image span draws its
     * drawable using those bounds.
     */
    private val tagIcon: Drawable = resources.getDrawable(R.drawable.topic_tag)

    init{
        setOnClickListener(this)
        tagIcon.setBounds(0,0, toPx(20),toPx(18))
        gravity =Gravity.START
        setTextColor(HSingApplication.getColorById(R.color.topic_blue))
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
    }

    fun setTopic(topic:String) {
        visibility = View.VISIBLE
        // The "#" prefix is what `onClick` removes with `substring(1)`. The span covers only index
        // 0, so the hash itself is drawn as the icon.
        val spannableString = SpannableString("#$topic")
        val span = CenteredImageSpan2(tagIcon, 1)
        spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = spannableString
    }

    fun hideTopic() {
        visibility = View.GONE
    }

    override fun onClick(v: View?) {
        // This assumes `setTopic` ran first. Empty text makes `substring(1)` throw.
        val topic = text.toString().substring(1)
        val intent = Intent(context, TopicActivity::class.java)
        intent.putExtra("topic", topic)
        ActivityLauncher.start(context, intent)
        // Only sources 8, 1 and 7 record a report label. Any other value opens the topic without
        // one.
        if(source==8){
            ReportUtil.setViewContent(v,"首页发现-发现-作品点击话题")
        } else if(source == 1){
            ReportUtil.setViewContent(v,"个人主页-点击话题")
        } else if(source == 7){
            ReportUtil.setViewContent(v,"家族主页-点击话题")
        }
    }
}
