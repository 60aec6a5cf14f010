/*
 * One page of a paged emoji grid, holding at most 8 emojis in 4 columns. The constructor works out
 * the page count from the full list and copies only this page's slice. The adapter draws each cell
 * with a grey placeholder and then loads the image from the emoji's URL. `getEmoji` maps a clicked
 * position on this page back to its emoji.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.utils.image.loader.ImageLoadHelper;

import java.util.ArrayList;

public class KRoomBagEmojiGridView extends GridView {
    private ArrayList<EmojiUtils.BagEmoji> emojis;
    private int page;
    private int pageCount;
    private int total;
    private int countInPage;

    public KRoomBagEmojiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public KRoomBagEmojiGridView(Context context, int currentPage,
                                 ArrayList<EmojiUtils.BagEmoji> list, AdapterView.OnItemClickListener listener) {
        this(context, null);
        page = currentPage;

        emojis = new ArrayList<>();

        total= list.size();
        // For example, 20 emojis give 20/8+1 = 3 pages. A total that is a multiple of 8, such as
        // 16, also gives 3, with an empty last page.
        pageCount = total/8+1;
        // For the last page it holds the remainder, e.g. page 2 of 20 gives 20-16 = 4; other pages
        // hold 8.
        countInPage = page==pageCount-1? total-(pageCount-1)*8 : 8;

        addEmojis(list);
        setPadding(DensityUtils.dpToPx(18.72F),
                DensityUtils.dpToPx(9.6F),
                DensityUtils.dpToPx(18.72F),
                0);
        setNumColumns(4);
        setColumnWidth(DensityUtils.dpToPx(57.6F));
        setVerticalSpacing(DensityUtils.dpToPx(19.2F));
        setHorizontalSpacing(DensityUtils.dpToPx(21.12F));
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        setAdapter(new EmojiAdapter());

        setOnItemClickListener(listener);
    }

    /**
     * 添加显示的表情
     */
    private void addEmojis(ArrayList<EmojiUtils.BagEmoji> list) {
        // This page starts at 8*page. The stop at `total` applies only on the last page, so
        // earlier pages always take a full 8.
        int beginIndex = 8 * page;

        for (int index = beginIndex; index < beginIndex + 8; index++) {
            // For example, page 2 of 20 copies indices 16 to 19 and returns at 20.
            if (page == pageCount-1 && index >= total) {
                return;
            }
            emojis.add(list.get(index));
        }
    }

    public EmojiUtils.BagEmoji getEmoji(int position) {
        return emojis.get(position);
    }

    private final class EmojiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            // A position past this page's slice gives null instead of throwing.
            if (emojis != null && emojis.size() > position) {
                return emojis.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.item_kroom_bag_emoji, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.emoji_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final EmojiUtils.BagEmoji bagEmoji = emojis.get(position);
            // The placeholder is set first so that a recycled cell does not show the previous
            // emoji while the new URL loads.
            holder.image.setImageResource(R.drawable.emoji_gray_big);
            ImageLoadHelper.getInstance().displayUrl(holder.image, bagEmoji.imageUrl);

            return convertView;
        }

        private class ViewHolder {
            ImageView image;
        }
    }
}
