/*
 * A GridView built from XML attributes that holds a list of emoji items, readable through
 * getEmojis.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.quavovo.hsing.utils.EmojiUtils;

import java.util.ArrayList;

public class KRoomEmojiGridView extends GridView {

	private ArrayList<EmojiUtils.EmojiItem> emojis;

	public ArrayList<EmojiUtils.EmojiItem> getEmojis() {
		return emojis;
	}

	public KRoomEmojiGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
