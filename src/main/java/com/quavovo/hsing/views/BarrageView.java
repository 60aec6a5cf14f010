/*
 * Shows chat messages as scrolling rows in two lanes, the top and bottom halves of this view.
 * addMessage builds a horizontal row of nick, colon and emoji-rendered content, sizes it and
 * queues it. A worker thread started at construction checks the queue every 500 ms. When a lane
 * flag says that lane is free, it marks the lane busy, sets the row's vertical position and start
 * X, and posts a BarrageItemAnimator to the main thread. stop() ends the loop through the volatile
 * flag and removes the shown views, and posted animators check that flag again before running.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.StringUtils;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class BarrageView extends ViewGroup implements Runnable {
    /**
     * Pixel sizes are converted once at construction. measureItem adds itemHeight and
     * horizontalPadding to each row's text width.
     */
    private final int itemHeight = DensityUtils.toPx(45f);
    private final int horizontalPadding = DensityUtils.toPx(12.33f);
    private final int verticalSpacing = DensityUtils.toPx(10f);

    /**
     * Filled by addMessage and drained by the worker thread. A LinkedBlockingQueue lets both
     * threads offer and poll without extra locking.
     */
    Queue<DanmuItem> messageQueue; //消息队列
    private int measuredHeight; //控件测量后的高度
    private int halfHeight; //控件测量高度的一半
    /**
     * Volatile so the worker loop sees a stop() made on the main thread.
     */
    private volatile boolean stopped = false; //控制线程终止
    /**
     * The worker sets a lane's flag to false when it hands that lane a row, and run() gives no
     * further rows to a lane whose flag is false.
     */
    boolean isTopFree = true; //上（下）两条道路是否空闲
    boolean isBottomFree = true;
    private Context context;

    public BarrageView(Context context) {
        super(context);
        init(context);
    }


    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        messageQueue = new LinkedBlockingQueue<>();
        new Thread(this).start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // halfHeight is the lane height: the top lane spans 0 to halfHeight and the bottom lane
        // spans halfHeight to the full height. For example, a measured height of 200 px gives two
        // 100 px lanes. It is 0 until the first measure pass, so rows added before that get height
        // 0.
        measuredHeight = getMeasuredHeight();
        halfHeight = measuredHeight / 2;
    }

    public void addMessage(KRoomUserInfo userInfo, String content) {
        // Line breaks are removed so the message fits a single-line row.
        content = StringUtils.removeLineBreaks(content).trim();
        DanmuItem item = new DanmuItem();
        int REQUEST_CODE_VIP = 100;
        if (Integer.valueOf(userInfo.getPropers().getNb_type()) == REQUEST_CODE_VIP){
            boolean isVip = userInfo.isVip();
        }

        item.container = new LinearLayout(context);
        item.container.setGravity(Gravity.CENTER_VERTICAL);
        item.container.setOrientation(LinearLayout.HORIZONTAL);
        // The background drawable is looked up by name from the user's nb type, so type 3 looks
        // for drawable danmu_3. getIdentifier returns 0 when no such drawable exists, and
        // setBackgroundResource(0) leaves the row without a background.
        int id = getResources().getIdentifier("danmu_" + userInfo.getPropers().getNb_type(), "drawable", HSingApplication.getInstance().getPackageName());
        item.container.setBackgroundResource(id);

        UserNickTextView tvNick = new UserNickTextView(context);
        tvNick.setText(userInfo.getName());
        tvNick.setSingleLine();
        tvNick.setGravity(Gravity.CENTER_VERTICAL);
        tvNick.setTextColor(0xfff7d14c);
        tvNick.setTextSize(13.3f);

        HSingTextXView tv_mh = new HSingTextXView(context);
        tv_mh.setSingleLine();
        tv_mh.setTextColor(0xfff7d14c);
        tv_mh.setGravity(Gravity.CENTER_VERTICAL);
        tv_mh.setText("：");
        tv_mh.setTextSize(13.3f);

        HSingTextXView tvContent = new HSingTextXView(context);
        tvContent.setSingleLine();
        tvContent.setTextColor(getResources().getColor(R.color.pure_white));
        tvContent.setGravity(Gravity.CENTER_VERTICAL);
        // Content passes through EmojiUtils at size 15 so emoji codes display as images.
        // measureItem later corrects the row width for them.
        tvContent.setText(EmojiUtils.toEmojiText(HSingApplication.getInstance(), content, 15));
        tvContent.setTextSize(13.3f);

        item.container.addView(tvNick);
        item.container.addView(tv_mh);
        item.container.addView(tvContent);
        // The row's height equals one lane, and its width is set by measureItem before the row is
        // queued, so the worker only ever sees sized rows.
        item.height = halfHeight;
        measureItem(item);
        messageQueue.offer(item);
    }

    /** The room closes: the worker ends and the shown items go, as stop(). */
    public void release() {
        stop();
    }

    //结束线程
    public void stop() {
        // The flag is set before the views are removed, so animators already posted skip their
        // work when they run.
        stopped = true;
        removeAllViews();
    }

    @Override
    public void run() {
        // Each pass places at most one row, trying the top lane first and then the bottom lane,
        // and then sleeps 500 ms. Rows therefore start at most twice a second.
        while (!stopped) {
            if (!messageQueue.isEmpty()) {
                if (isTopFree) {
                    isTopFree = false;
                    DanmuItem item = messageQueue.poll();
                    // Centres the row in the top lane. With halfHeight 100 and a row height of
                    // 100, topY is 0; a shorter row gets equal margins above and below.
                    item.topY = (halfHeight - item.height) / 2;
                    item.startX = DensityUtils.getStartX();
                    postToLane(item, true);
                } else if (isBottomFree) {
                    isBottomFree = false;
                    DanmuItem item = messageQueue.poll();
                    // The same centring, offset by halfHeight. With halfHeight 100, a full-lane
                    // row gets topY 100.
                    item.topY = halfHeight + (halfHeight - item.height) / 2;
                    item.startX = DensityUtils.getStartX();
                    postToLane(item, false);
                }
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Rows still waiting in the queue are dropped once the loop ends.
        messageQueue.clear();
    }

    /** Measures an item's row against this view's own measured size. */
    void measureItemView(View child) {
        // Uses this view's own measured specs as the parent specs. measureChild then subtracts
        // padding and applies the child's layout params.
        measureChild(child, getMeasuredWidthAndState(), getMeasuredHeightAndState());
    }

    private void postToLane(DanmuItem item, boolean isTop) {
        final Runnable animator = new BarrageItemAnimator(this, item, isTop);
        // The worker thread must not touch views, so placement is handed to the main handler.
        ThreadManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // stop() can run between the post and its execution, and this check keeps a
                // stopped view from animating new rows.
                if (!stopped) {
                    animator.run();
                }
            }
        });
    }

    private void measureItem(DanmuItem item) {
        //含 emoji 时，去掉替换文本的宽度，按每个 emoji 15 的固定宽度计入
        EmojiUtils.EmojiResult emojiResult = EmojiUtils.toEmojiResult(HSingApplication.getInstance(), ((TextView) item.container.getChildAt(2)).getText().toString(), 15, false);
        String tvNickStr = ((TextView) item.container.getChildAt(0)).getText().toString();
        String textViewStr = ((TextView) item.container.getChildAt(1)).getText().toString();
        String tv_mhStr = ((TextView) item.container.getChildAt(2)).getText().toString();
        // The three children's texts are joined and measured with the nick's paint, which relies
        // on all three sharing the 13.3 text size set in addMessage.
        String contentStr = tvNickStr + textViewStr + tv_mhStr;
        Rect bounds = new Rect();
        ((UserNickTextView) item.container.getChildAt(0)).getPaint().getTextBounds(contentStr, 0, contentStr.length(), bounds);
        // Width is the text width plus itemHeight plus horizontalPadding. At density 1, a text
        // width of 200 with 45 and 12 gives 257.
        item.width = bounds.width() + itemHeight + horizontalPadding;

        // When emoji are present, the replaced text's width is subtracted and each emoji adds a
        // fixed 15 dp in pixels. At density 3, two emoji add 90 px.
        if (emojiResult.emojiCount != 0) {
            String replacedText = emojiResult.replacedText;
            ((TextView) item.container.getChildAt(2)).getPaint().getTextBounds(replacedText, 0, replacedText.length(), bounds);//sub
            item.width -= bounds.width();
            String messageText = ((TextView) item.container.getChildAt(2)).getText().toString();
            ((TextView) item.container.getChildAt(2)).getPaint().getTextBounds(messageText, 0, messageText.length(), bounds);
            item.width += (emojiResult.emojiCount * DensityUtils.toPx(15f));
        }
    }

    /**
     * One queued row. Width and height are in pixels, topY and startX are set by the worker when
     * it picks a lane, and container is the row view itself.
     */
    class DanmuItem {
        int width;
        int height;
        int topY;
        int startX;
        LinearLayout container;
    }

}
