/*
 * Runs an emoji panel for a chat input: six built-in emoji pages, then pages for each unexpired
 * emoji bag, with bottom tabs and the dot row from BaseViewPage. Grid clicks return to
 * onItemClick. On built-in pages it edits the attached EditText; on bag pages it sends the emoji
 * through the K-room or live-room JNI chosen by mode, after a rate limit and a role check. Pages
 * are built on inflation, and init or bus event 8014 (while attached) rebuilds them with bag tabs.
 * onPageSelected passes each page change to every tab, and the owning tab updates the dots.
 */
package com.quavovo.hsing.views;

import JNI.pack.KRoomJNI;
import JNI.pack.LiveRoomJNI;
import JNI.pack.RoomFacade;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EmojiLayout extends BaseViewPage implements EventBus.Subscriber {
    private View bottomTab;
    private LinearLayout bottomTabContent;
    private int mode;
    private long lastSendTime;
    /**
     * Minimum gap in milliseconds between two bag-emoji sends; setEmojiSendFrequency can change
     * it.
     */
    private long emojiSendFrequency = 3000L;
    private OnEmojiSelectedListener emojiSelectedListener;

    public EmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true after showing a toast when the sender's room user info for the current uid is
     * null or its role is 2000. For any mode other than 1 or 2 nothing is checked and sending goes
     * ahead.
     */
    private boolean isSendBlocked() {
        switch (mode) {
            case 1:
                KRoomUserInfo k = RoomFacade.getUserInfo(HSingApplication.getInstance().getUid());
                if (k == null) {
                    AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
                    return true;
                }
                if (k.getRole() == 2000) {
                    AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.you_ban_to_post));
                    return true;
                }
                break;
            case 2:
                LRoomUserInfo info = LiveRoomJNI.getUserInfo(HSingApplication.getInstance().getUid());
                if (info == null) {
                    AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
                    return true;
                }
                if (info.getRole() == 2000) {
                    AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.you_ban_to_post));
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void setupPages() {
        // Six is the number of built-in emoji pages created just below.
        initialPosition = 6;
        pages = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            EmojiGridView gridView = new EmojiGridView(getContext(), i, this);
            pages.add(gridView);
        }
        initBottomTabs();
        super.initViews();
        super.refresh();
    }

    private View shadowLine;

    private void initBottomTabs() {
        shadowLine = findViewById(R.id.shadow_line);
        bottomTab = findViewById(R.id.bottom_tab);
        bottomTabContent = findViewById(R.id.bottom_tab_content_layout);
        // The single default tab has type 0, so its indicator starts visible and it gets no start
        // margin; it spans pages 0 to 5.
        bottomTabContent.addView(new EmojiTab(0, null, 0, 6));
    }

    public void setSendMode(int mode, OnEmojiSelectedListener emojiSelectedListener) {
        this.mode = mode;
        this.emojiSelectedListener = emojiSelectedListener;
    }

    /**
     * Same as setSendMode, as is setTabListener below.
     */
    public void setSendEmojiCallback(int mode, OnEmojiSelectedListener emojiSelectedListener) {
        setSendMode(mode, emojiSelectedListener);
    }

    public void setTabListener(int mode, OnEmojiSelectedListener emojiSelectedListener) {
        setSendMode(mode, emojiSelectedListener);
    }

    /**
     * Builds the emoji pages and the bag tabs.
     */
    public void init() {
        // All tabs are removed first because setupPages adds the default tab again; otherwise it
        // would appear twice.
        bottomTabContent.removeAllViews();
        if (pages != null) {
            pages.clear();
        }
        setupPages();
        addBagTabs();
    }

    /**
     * Back to the first emoji page.
     */
    public void reset() {
        updateData(false, false);
        if (pager != null) {
            // false jumps back to page 0 without a scroll animation.
            pager.setCurrentItem(0, false);
        }
    }

    /**
     * Shows the panel for the given send mode.
     */
    public void show(int mode, OnEmojiSelectedListener emojiSelectedListener) {
        setSendMode(mode, emojiSelectedListener);
        setVisibility(VISIBLE);
    }

    @Override
    public void onPageSelected(int position) {
        // Each tab checks the position against its own range. The tab that owns the position shows
        // its indicator and highlights a dot; the others hide theirs.
        for (int i = 0; i < bottomTabContent.getChildCount(); i++) {
            EmojiTab tab = (EmojiTab) bottomTabContent.getChildAt(i);
            tab.updateSelection(position);
        }
    }

    public void addBagTabs() {
        shadowLine.setVisibility(View.VISIBLE);
        bottomTab.setVisibility(View.VISIBLE);
        // Bag pages are numbered after the six built-in pages, so the first live bag starts at
        // page 6.
        int pageIndex = 6;
        List<EmojiUtils.EmojiBag> bags = EmojiUtils.getEmojiBags();
        for (EmojiUtils.EmojiBag bag : bags) {
            if (bag.expireTime > System.currentTimeMillis()) {
                // 8 emojis per bag page
                int pageSize = bag.count % 8 == 0 ? bag.count / 8 : bag.count / 8 + 1;
                bottomTabContent.addView(new EmojiTab(bag.id, bag.iconUrl, pageIndex, pageSize));
                for (int i = 0; i < pageSize; i++) {
                    // Each page receives the full bag list together with its own page number i.
                    pages.add(new BagEmojiGridView(getContext(), i, bag.emojis, this));
                }
                // Keeps the next tab's startIndex equal to the size of the page list at that
                // point.
                pageIndex += pageSize;
            }
        }
        super.refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only bus event 8014 reaches bindFooter, and only while the view is attached.
        EventBus.getDefault().subscribe(this, new int[]{8014});
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Pages are built once the inflated children exist, because initBottomTabs looks them up
        // by id.
        setupPages();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pager's current page, not the clicked grid, decides the handling: below 6 is a
        // built-in page, otherwise a bag page.
        int index = pager.getCurrentItem();
        if (index < 6) {
            // Built-in emojis need a target field, so without setEditText the click does nothing.
            if (editText == null) {
                return;
            }
            EmojiGridView gridView = (EmojiGridView) pages.get(index);
            // Example: on page 5 emojiCount is 6, so positions 0 to 5 insert emojis and position 6
            // is the delete item.
            if (position < gridView.emojiCount) {
                EmojiUtils.EmojiItem emojiItem = gridView.getEmojis().get(position);
                int cursor = editText.getSelectionStart();
                // Inserts the span at the cursor. 24 is the same size argument EmojiEditText uses
                // when it parses pasted text.
                CharSequence spans = EmojiUtils.getEmojiSpan(getContext(), emojiItem.code, emojiItem.id, 24);
                Editable editable = editText.getText();
                editable.insert(cursor, spans);
            } else {// Click delete button
                // A synthetic DEL key-down lets the EditText apply its own backspace handling.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
            }
        } else {
            // Rate limit: with the default 3000 ms, a click 2000 ms after the last send shows the
            // too_often toast and is dropped. lastSendTime changes only after a real send, so
            // rejected clicks do not extend the wait.
            if (System.currentTimeMillis() - lastSendTime < emojiSendFrequency) {
                AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.too_often));
                return;
            }
            if (isSendBlocked()) return;
            BagEmojiGridView gridView = (BagEmojiGridView) pages.get(index);
            EmojiUtils.BagEmoji emoji = gridView.getEmoji(position);
            sendEmoji(emoji);
            lastSendTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
    }

    private EditText editText;

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setEmojiSendFrequency(long emojiSendFrequency) {
        this.emojiSendFrequency = emojiSendFrequency;
    }

    /**
     * Chooses the JNI call by mode (1 is the K-room, 2 the live room). The listener is told of the
     * emoji in every mode, even when neither call ran.
     */
    private void sendEmoji(EmojiUtils.BagEmoji emoji) {
        switch (mode) {
            case 1:
                KRoomJNI.sendEmoji(emoji.id, emoji.name, HSingApplication.getInstance().getUid());
                break;
            case 2:
                LiveRoomJNI.sendEmoji(emoji.id, emoji.name, HSingApplication.getInstance().getUid());
                break;
            default:
                break;
        }
        if (emojiSelectedListener != null) emojiSelectedListener.onEmojiSelected(emoji);
    }

    /**
     * A bottom tab that covers pages startIndex to startIndex + pageCount - 1; type 0 marks the
     * built-in tab.
     */
    private class EmojiTab extends FrameLayout {
        private int startIndex;
        private int pageCount;
        private View indicator;
        private ImageView icon;

        public EmojiTab(int type, String url, int startIndex, int pageCount) {
            super(HSingApplication.getInstance());
            this.startIndex = startIndex;
            this.pageCount = pageCount;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(38.67F), DensityUtils.dp2px(25));
            if (type != 0) layoutParams.setMarginStart(DensityUtils.dp2px(8));
            setLayoutParams(layoutParams);
            // A click jumps to the tab's first page only when the pager is outside its range, so
            // tapping the current tab keeps the page. Example: startIndex 6 with pageCount 3
            // covers pages 6 to 8; from page 2 it jumps to 6, from page 7 it stays.
            setOnClickListener(view -> {
                int index = pager.getCurrentItem();
                if (index < EmojiTab.this.startIndex || index >= EmojiTab.this.startIndex + EmojiTab.this.pageCount) {
                    pager.setCurrentItem(EmojiTab.this.startIndex);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            indicator = new View(getContext());
            // Only the built-in tab starts highlighted; bag tabs start hidden and show once a page
            // in their range is selected.
            if (type != 0) {
                indicator.setVisibility(View.INVISIBLE);
            }
            BackgroundBuilder.Companion.bindView(indicator).setSolidBackgroundWithStroke(0xFFE9E9EB, DensityUtils.dp2px(17), 0, 0);
            addView(indicator, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (type == 0) {
                icon.setImageResource(R.drawable.emoji_default);
            } else {
                icon.setImageResource(R.drawable.emoji_gray);
                ImageLoader.getInstance().displayUrl(icon, url);
            }
            addView(icon, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        public void updateSelection(int position) {
            // When the pager first enters this tab's range, the hidden indicator triggers one
            // reset of the dot row to this tab's page count. Later moves inside the range skip the
            // reset and only highlight the offset. Example: startIndex 6 and position 7 highlight
            // dot 1.
            if (startIndex <= position && position < startIndex + pageCount) {
                if (indicator.getVisibility() != View.VISIBLE) {
                    indicator.setVisibility(View.VISIBLE);
                    // initialPosition holds this tab's page count here and is passed to resetDots
                    // as the dot count.
                    initialPosition = pageCount;
                    pointerLayout.resetDots(initialPosition, false);
                }
                currentPosition = position;
                position = currentPosition - startIndex;
                pointerLayout.highlightDot(position);
            } else {
                indicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        switch (event.code) {
            case 8014:
                // Same rebuild as init: clear the tabs and pages, then add the built-in and bag
                // pages again.
                bottomTabContent.removeAllViews();
                pages.clear();
                setupPages();
                addBagTabs();
                break;
            default:
                break;
        }
    }

    public interface OnEmojiSelectedListener {
        void onEmojiSelected(EmojiUtils.BagEmoji emoji);
    }

}
