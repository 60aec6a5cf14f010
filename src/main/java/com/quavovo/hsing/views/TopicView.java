package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.hsing.utils.DensityUtils;

import java.util.regex.Pattern;

/**
 * One topic tag of a work being uploaded: "#" followed by an editable name and a "×" that removes
 * it. The name refuses symbols, line breaks and emoji (TopicInputFilter) and is capped in length;
 * a backspace on an empty name removes the topic (TopicKeyListener). Focus changes and removals go
 * to the TopicCallback, text changes to the OnTopicChangedListener. setEditable(false) shows it
 * read-only, without the "×". Views are built in code.
 */
public class TopicView extends LinearLayout implements View.OnFocusChangeListener, View.OnClickListener {

    /** The screen that holds the topics. */
    public interface TopicCallback {
        void onTopicFocusChanged(TopicView topicView, boolean hasFocus);

        void onTopicRemoved(TopicView topicView);

        /** Backspace in an empty topic: by default the topic goes. */
        default void onBackspaceOnEmpty(TopicView topicView) {
            onTopicRemoved(topicView);
        }
    }

    public interface OnTopicChangedListener {
        void onTopicTextChanged();
    }

    /** Characters a topic may not hold: emoji and other symbols outside the basic planes. */
    final Pattern pattern = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
    final EditText inputView;
    private final TextView hashView;
    private final TextView removeView;
    TopicCallback callback;
    OnTopicChangedListener listener;
    /** Whether the name was already empty when backspace went down. */
    boolean emptyOnDown;
    private final TopicTextWatcher textWatcher;

    public TopicView(Context context) {
        this(context, null);
    }

    public TopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int horizontal = DensityUtils.dip2px(10f);
        int vertical = DensityUtils.dip2px(4f);
        setPadding(horizontal, vertical, horizontal, vertical);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F2F2F2"));
        background.setCornerRadius(DensityUtils.dip2px(14f));
        setBackground(background);

        hashView = new TextView(context);
        hashView.setText("#");
        hashView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hashView.setTextColor(Color.parseColor("#FF693E"));
        addView(hashView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        inputView = new EditText(context);
        inputView.setBackground(null);
        inputView.setPadding(DensityUtils.dip2px(2f), 0, DensityUtils.dip2px(2f), 0);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        inputView.setTextColor(Color.parseColor("#333333"));
        inputView.setSingleLine(true);
        inputView.setInputType(InputType.TYPE_CLASS_TEXT);
        inputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputView.setMinWidth(DensityUtils.dip2px(20f));
        inputView.setFilters(new InputFilter[]{new TopicInputFilter(this)});
        inputView.setOnKeyListener(new TopicKeyListener(this));
        textWatcher = new TopicTextWatcher(this);
        inputView.addTextChangedListener(textWatcher);
        inputView.setOnFocusChangeListener(this);
        addView(inputView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        removeView = new TextView(context);
        removeView.setText("\u00D7");
        removeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        removeView.setTextColor(Color.parseColor("#999999"));
        removeView.setPadding(DensityUtils.dip2px(4f), 0, 0, 0);
        removeView.setOnClickListener(this);
        addView(removeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public String getTopic() {
        return inputView.getText() == null ? "" : inputView.getText().toString().trim();
    }

    public void setTopic(String topic) {
        inputView.setText(topic == null ? "" : topic);
        inputView.setSelection(inputView.getText().length());
    }

    public EditText getEdit() {
        return inputView;
    }

    public void setCallback(TopicCallback callback) {
        this.callback = callback;
    }

    public void setListener(OnTopicChangedListener listener) {
        this.listener = listener;
    }

    /** A read-only topic can't be focused or edited and has no "×". */
    public void setEditable(boolean editable) {
        inputView.setFocusable(editable);
        inputView.setFocusableInTouchMode(editable);
        inputView.setCursorVisible(editable);
        inputView.setLongClickable(editable);
        removeView.setVisibility(editable ? VISIBLE : GONE);
    }

    /** Drops the listeners before the view goes. */
    public void release() {
        inputView.removeTextChangedListener(textWatcher);
        inputView.setOnFocusChangeListener(null);
        inputView.setOnKeyListener(null);
        callback = null;
        listener = null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (callback != null) {
            callback.onTopicFocusChanged(this, hasFocus);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == removeView && callback != null) {
            callback.onTopicRemoved(this);
        }
    }
}
