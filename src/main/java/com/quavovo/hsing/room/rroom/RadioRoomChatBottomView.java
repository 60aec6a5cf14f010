/*
 * Builds a horizontal bar of room action icons inside an inflated layout, styles the input field
 * from a styled attribute, and keeps a count badge lined up with the item whose id is 8. setItems
 * rebuilds the bar from ChatBottomItem entries, and setVisibleIds then shows or hides those views,
 * starting or stopping treasure countdowns and gift animations as it goes. When a TreasureLayout
 * is stopped during a rebuild, the value it returns is kept and passed back to start when the item
 * is shown again. setListeners must run before setItems, because each new view takes the click
 * listener held at the time it is created.
 */
package com.quavovo.hsing.room.rroom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.room.kroom.KGiftButton;
import com.quavovo.hsing.room.kroom.KGiftButton.KGiftLayout;
import com.quavovo.hsing.room.kroom.base.BaseRoomChatBottomView;
import com.quavovo.hsing.room.kroom.ChatBottomItem;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.TreasureLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RadioRoomChatBottomView extends BaseRoomChatBottomView {
	private String typeName;
	private TextView inputView;
	private TextView connectTextView;
	private LinearLayout containerLayout;
	private int treasureFirst,treasureValue;
	private View.OnClickListener clickListener;
	private CompoundButton.OnCheckedChangeListener checkedListener;
	private List<View>itemViews = new ArrayList<>();
	private Context context;
	public RadioRoomChatBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// readAttributes must run first, because initViews switches on typeName. If the attribute
		// is absent, getString gives null, and a switch on a null String throws
		// NullPointerException.
		readAttributes(context, attrs);
		initViews();
	}
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray theArray = context.obtainStyledAttributes(attrs,
				R.styleable.RadioRoomChatBottomView);
		// Index 0 is the first attribute declared in the RadioRoomChatBottomView styleable.
		typeName = theArray.getString(0);
		theArray.recycle();
		
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.include_kroom_chat_bottom, this, true);
		containerLayout = (LinearLayout) findViewById(R.id.ll_container);
		inputView = (TextView) findViewById(R.id.chat_bottombar_input);
		connectTextView = (TextView)findViewById(R.id.tv_connect);
		// The badge follows the Mic item (8) each time the bar lays its items out again (mode switches),
		// with the count it shows when the post runs: a badge cleared in between stays gone.
		containerLayout.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> post(() -> {
			// The badge text is always written by setConnectTvText as a plain decimal, so parseInt
			// can read it back.
			if (connectTextView.getVisibility() == VISIBLE) setConnectTvText(Integer.parseInt(connectTextView.getText().toString()));
		}));
			switch (typeName) {
			case "ktv":

				inputView.setTextColor(getResources().getColor(R.color.gray));
				inputView.setBackground(getResources().getDrawable(R.drawable.shape_kroom_input_bg));
				break;
			case "radio":
				inputView.setTextColor(getResources().getColor(R.color.pure_white));
				inputView.setBackground(getResources().getDrawable(R.drawable.kroom_radio_input_bg));
				break;
				default:
					break;
			}
	}

	/**
	 * Returns null unless the container holds an item with id 12 that is a TreasureLayout.
	 */
	public int[]getTreasureInfo(){
		View treasureTable  = findItemView(12);

		if (treasureTable instanceof TreasureLayout){
				TreasureLayout treasureLayout = (TreasureLayout) treasureTable;
				return treasureLayout.getTreasureInfo();
		}
		return null;
	}

	public void setConnectTvText(int num){
		// A count of zero hides the badge and leaves its position alone.
		if (num == 0){
			connectTextView.setVisibility(View.GONE);
		}else {
			int parentLeft = containerLayout.getLeft();
			if (AppUrls.isRtl()){
				parentLeft = containerLayout.getRight();
			}

			// Worked example: at density 3, dp2px(8.67f) is about 26; with a container edge of 20
			// and item 8 at left 100, the start margin becomes 146.
			int margin = DensityUtils.dp2px(8.67f)+parentLeft;
			View connectView = containerLayout.findViewById(8);
			if (connectView!=null){
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) connectTextView.getLayoutParams();
				// Layout is requested only when the margin actually changes. The re-run posted by
				// the layout listener therefore settles, instead of asking for a new layout every
				// time.
				if (layoutParams.getMarginStart() != margin+connectView.getLeft()){
					layoutParams.setMarginStart(margin+connectView.getLeft());
					connectTextView.requestLayout();
				}
			}
			connectTextView.setVisibility(View.VISIBLE);
			connectTextView.setText(""+num);
		}
	}

	@Override
	public void setItems(ChatBottomItem... items) {
		itemViews.clear();
		// Always removes child 0, once per original child. Each pass first stops a TreasureLayout,
		// keeping its returned value in treasureValue, and stops the gift animation before the
		// view is dropped.
		for (int i=containerLayout.getChildCount();i>0;i--){
			View viewAt = containerLayout.getChildAt(0);
			if (viewAt instanceof TreasureLayout){
				TreasureLayout treasureLayout = (TreasureLayout) viewAt;
				treasureValue = treasureLayout.stop();
			}
			if (viewAt.getId()==1){
				((KGiftButton.KGiftLayout) viewAt).stopAnimation();
			}
			containerLayout.removeViewAt(0);
		}

		for (int i = 0; i < items.length; i++) {
			ChatBottomItem item = items[i];
			int width = LinearLayout.LayoutParams.WRAP_CONTENT;
			int height = LinearLayout.LayoutParams.WRAP_CONTENT;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			// Every item after the first gets an 11dp start gap.
			if (i != 0) {
				params.setMarginStart(DensityUtils.dp2px(11f));
			}
			View background;

			// KGiftButton items become a KGiftLayout; every other item becomes an ImageView with
			// iconRes as its background.
			if (items[i] instanceof KGiftButton) {
				background = new KGiftLayout(context);
			}else{
				background = new ImageView(context);
				((ImageView)background).setBackgroundResource(item.iconRes);
			}
			// The view id is the item id. findItemView, setVisibleIds and the id-1 checks all look
			// views up by it.
			background.setId(items[i].id);
			background.setOnClickListener(clickListener);
			background.setEnabled(item.enabled);
			background.setVisibility(item.visible? View.VISIBLE:View.GONE);
			// An item with id 1 is cast to KGiftLayout, so it must be a KGiftButton or a
			// ClassCastException follows.
			if (item.id==1){
				((KGiftLayout) background).startAnimation();
			}
			containerLayout.addView(background,params);
			itemViews.add(background);
		}
	}


	public int getItemLeft(int id){
		View view = findItemView(id);
		if (view == null){
			return 0;
		}
		// Gives the item's content start relative to the container's parent: container left, plus
		// item left, plus item padding start. An absent id gives 0.
		return containerLayout.getLeft()+view.getLeft()+view.getPaddingStart();
	}


	public void setGiftEnabled(boolean enabled){
		View giftItem = containerLayout.findViewById(1);
		if (giftItem instanceof KGiftLayout){
			((KGiftLayout)giftItem).setNewBadgeShown(enabled);
		}
	}



	/**
	 * Items whose id is listed are shown and every other tracked item is hidden. Treasure and gift
	 * animations follow that visibility.
	 */
	public void setVisibleIds(Integer... ids){
		List<Integer>idLists = Arrays.asList(ids);
		for (int i=0;i<itemViews.size();i++){
			View view = itemViews.get(i);
			int id = view.getId();
			if (idLists.contains(id)){
				view.setVisibility(VISIBLE);
				if (view instanceof TreasureLayout){
					((TreasureLayout)view).start(treasureFirst,treasureValue);
				}
				if (id==1){
					((KGiftLayout)view).startAnimation();
				}
			}else {
				view.setVisibility(GONE);
				if (view instanceof TreasureLayout){
					((TreasureLayout)view).stop();
				}
				if (id==1){
					((KGiftLayout)view).stopAnimation();
				}
			}
		}

	}
	public void setListeners(View.OnClickListener clickListener,
			CompoundButton.OnCheckedChangeListener checkedListener) {
		this.clickListener = clickListener;
		this.checkedListener = checkedListener;
	}

	@Override
	public void clearItems() {
		// Only the tracking list is cleared and animations stopped; the views stay in the
		// container. setVisibleIds does nothing after this until setItems runs again.
		itemViews.clear();
		for (int i = 0; i < containerLayout.getChildCount(); i++) {
			View view = containerLayout.getChildAt(i);
			if (view instanceof TreasureLayout) {
				((TreasureLayout) view).stop();
			}
			if (view.getId()==1){
				((KGiftLayout) view).stopAnimation();
			}
		}
	}

	@Override
	public View findItemView(int id) {
		return containerLayout.findViewById(id);
	}

	@Override
	public void setGiftActive(boolean active) {
		View giftView = containerLayout.findViewById(1);
		if (giftView instanceof KGiftLayout) {
			((KGiftLayout) giftView).setPayBadgeVisible(active);
		}
	}
}
