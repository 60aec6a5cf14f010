/*
 * Full-width popup showing today's topic for a radio live room: a title that defaults to the
 * topic-today string and a topic line, both replaceable through setTitle and setTopic.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

/**
 * 电台直播间今日话题
 */
public class RadioLiveTopicPopup extends BasePopupWindow {
    private TextView titleTextView;
    private TextView topicTextView;

    public RadioLiveTopicPopup(Context context) {
        super(context);
        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_radio_live_topic, null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(-1);
        findViews();
    }

    /**
     * Needs the content view set in the constructor; it caches both text views that the setters
     * write to.
     */
    private void findViews() {
        titleTextView = (TextView) getContentView().findViewById(R.id.kroom_radio_live_topic_title_tv);
        titleTextView.setText(ResourceHelper.getInstance().getString(R.string.topic_today));
        topicTextView = (TextView) getContentView().findViewById(R.id.kroom_radio_live_topic_tv);
    }

    /**
     * Overwrites the default title placed by findViews.
     */
    public void setTitle(String title) {
        this.titleTextView.setText(title);
    }

    public void setTopic(String topic) {
        this.topicTextView.setText(topic);
    }
}
