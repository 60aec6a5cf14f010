/*
 * Shows one page of the built-in emoji set as a seven-column grid of image cells. The constructor
 * fills the page's EmojiItem list from its page number and passes it to an inner adapter, which
 * binds each item's id to a drawable named emoji_<id>. Item clicks go straight to the listener
 * passed in. That listener reads getEmojis and emojiCount to tell a real emoji from the delete
 * item at the end of the page.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.EmojiUtils;

import java.util.ArrayList;

public class EmojiGridView extends GridView {
    private ArrayList<EmojiUtils.EmojiItem> emojis;
    private int page;
    /**
     * Number of real emojis on this page; the position equal to it holds the delete item. Page 5
     * holds 6 (ids 135 to 140), and every other page holds 27.
     */
    public int emojiCount = 0;


    public EmojiGridView(Context context, int page, AdapterView.OnItemClickListener clickListener) {
        super(context);
        this.page = page;
        emojiCount = this.page == 5 ? 6 : 3 * 9;
        // The capacity leaves room for the delete item that follows the emojis.
        emojis = new ArrayList<>(emojiCount + 1);
        populateEmojis();
        setPadding(DensityUtils.dp2px(14.67F), 0, DensityUtils.dp2px(14.67F), 0);
        setNumColumns(7);
        setColumnWidth(DensityUtils.dp2px(28.33F));
        setVerticalSpacing(DensityUtils.dp2px(17.67F));
        setHorizontalSpacing(DensityUtils.dp2px(22));
        setStretchMode(GridView.STRETCH_SPACING);
        setAdapter(new EmojiPageAdapter());
        setOnItemClickListener(clickListener);
    }

    public ArrayList<EmojiUtils.EmojiItem> getEmojis() {
        return emojis;
    }

    // 27 emojis per page, the last page stops at 141; every page ends with the delete item (141)
    private void populateEmojis() {
        for (int i = page * 3 * 9; i < (page + 1) * 3 * 9; i++) {
            // Example for page 5: i starts at 135 and stops before 141, giving 6 items, which
            // agrees with emojiCount.
            if (page == 5 && i >= 141) {
                break;
            }
            EmojiUtils.EmojiItem item = new EmojiUtils.EmojiItem(i);
            emojis.add(item);
        }
        EmojiUtils.EmojiItem emojiItem = new EmojiUtils.EmojiItem(141);
        emojis.add(emojiItem);
    }

    private final class EmojiPageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int i) {
            if (emojis != null && emojis.size() > i) {
                return emojis.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = new ImageView(EmojiGridView.this.getContext());
                convertView.setLayoutParams(new AbsListView.LayoutParams(DensityUtils.dp2px(28.33F), DensityUtils.dp2px(28.33F)));
                viewHolder = new ViewHolder();
                viewHolder.imageView = convertView;
                convertView.setTag(viewHolder);
            } else {
                //convertView代表旧的View
                //如果有合适的旧view（convertView转参数进来不为空），意味着就不需要重新创建，而是复用旧的view对象，让他的显示内容变化，就节省了重新绘制的开销
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //将List里的数据与GridView下的convertView绑定
            EmojiUtils.EmojiItem item = emojis.get(position);
            // The drawable is looked up by name at run time. If no emoji_<id> resource exists,
            // getIdentifier returns 0, and setBackgroundResource(0) clears the cell's background.
            int drawableId = getContext().getResources().getIdentifier("emoji_" + item.id, "drawable", getContext().getPackageName());
            viewHolder.imageView.setBackgroundResource(drawableId);
            return convertView;
        }

        private class ViewHolder {
            View imageView;
        }
    }
}
