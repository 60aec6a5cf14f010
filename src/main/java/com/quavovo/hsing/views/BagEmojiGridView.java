/*
 * One page of a bag's emoji picker, shown as a 4-column grid of at most 8 cells. The constructor
 * works out which slice of the full list belongs to the given page index and copies it into the
 * page's own list. The inner adapter serves that list, building each cell in code as an icon above
 * a count label. Click positions are page-relative, and getEmoji maps them back to items.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.EmojiUtils.BagEmoji;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;

public class BagEmojiGridView extends GridView {

    private final class EmojiAdapter extends BaseAdapter {

        private class ViewHolder {
            ImageView icon;
            TextView label;
        }

        private EmojiAdapter() {
        }

        @Override
        public int getCount() {
            // Counts only this page's items, not the full list.
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            // A position past the end returns null instead of throwing.
            if (emojis == null || emojis.size() <= position) {
                return null;
            }
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            // A new cell is a vertical LinearLayout holding a 57.67×57.33dp icon and a full-width
            // label. -2 and -1 are WRAP_CONTENT and MATCH_PARENT, and 17 is Gravity.CENTER.
            if (convertView == null) {
                LinearLayout ll = new LinearLayout(BagEmojiGridView.this.getContext());
                convertView = ll;
                LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(DimenUtil.dpToPx(57.67F), -2);
                ll.setOrientation(LinearLayout.VERTICAL);
                llParam.gravity = 17;
                convertView.setLayoutParams(llParam);

                mViewHolder = new ViewHolder();
                convertView.setTag(mViewHolder);

                mViewHolder.icon = new ImageView(convertView.getContext());
                mViewHolder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DimenUtil.dpToPx(57.67F), DimenUtil.dpToPx(57.33F));
                ll.addView(mViewHolder.icon, param);

                mViewHolder.label = new HSingTextXView(convertView.getContext());
                mViewHolder.label.setTextColor(HSingApplication.getResColor(R.color.dark_gray));
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is 10dp.
                mViewHolder.label.setTextSize(1, 10.0F);
                mViewHolder.label.setGravity(17);
                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(-1, -2);
                param1.topMargin = DimenUtil.dpToPx(3.0F);
                ll.addView(mViewHolder.label, param1);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            BagEmoji item = emojis.get(position);
            // The placeholder is set first, so a recycled cell does not show the previous emoji
            // while the new URL loads.
            mViewHolder.icon.setImageResource(R.drawable.emoji_gray_big);
            ImageLoader.getInstance().displayUrl(mViewHolder.icon, item.iconUrl);
            mViewHolder.label.setText(String.valueOf(item.count));
            return convertView;
        }
    }

    /**
     * Holds only this page's slice of the full list.
     */
    private ArrayList<BagEmoji> emojis;
    private int page;
    private int count;
    private int pageCount;
    private int itemsInPage;

    public BagEmojiGridView(Context context, int pageIndex, ArrayList<BagEmoji> items, AdapterView.OnItemClickListener itemClickListener) {
        super(context);

        this.page = pageIndex;
        emojis = new ArrayList();
        this.count = items.size();
        // Example: 13 items give 13 / 8 + 1 = 2 pages, and page 1 holds 13 − 8 = 5 items. With
        // exactly 16 items there are 3 pages, and page 2 holds 0.
        this.pageCount = (this.count / 8) + 1;
        itemsInPage = page == this.pageCount - 1 ? this.count - (this.pageCount - 1) * 8 : 8;
        fillPage(items);

        setPadding(DimenUtil.dpToPx(20.33F), 0, DimenUtil.dpToPx(20.33F), 0);
        setNumColumns(4);
        setColumnWidth(DimenUtil.dpToPx(57.67F));
        setVerticalSpacing(DimenUtil.dpToPx(13.0F));
        setHorizontalSpacing(DimenUtil.dpToPx(29.67F));
        // Mode 1 is STRETCH_SPACING: the columns stay 57.67dp wide and the spare space goes into
        // the gaps.
        setStretchMode(1);
        setAdapter(new EmojiAdapter());
        setOnItemClickListener(itemClickListener);
    }

    // Copies the up to 8 items that belong to this page
    private void fillPage(ArrayList<BagEmoji> items) {
        // On pages before the last, all 8 slots are copied with no bounds check, so the list must
        // reach (page + 1) × 8 items. On the last page, i < count stops early. Example: page 1 of
        // 13 items copies indices 8 to 12.
        for (int i = this.page * 8; i < (this.page + 1) * 8 && (this.page != this.pageCount - 1 || i < this.count); i++) {
            this.emojis.add(items.get(i));
        }
    }

    /**
     * The position is relative to this page, as in item clicks.
     */
    public BagEmoji getEmoji(int position) {
        return emojis.get(position);
    }
}
