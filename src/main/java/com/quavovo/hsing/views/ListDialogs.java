/*
 * Builds and updates list dialogs. createListDialogFull inflates list_dialog into a
 * CountdownDialog and fills its ListView with a ListAdapter2 over ListItem rows. The static update
 * helpers later find that same ListView by id and cast its adapter back to ListAdapter2 to swap
 * items or styling. The adapter keeps the caller's list object, so items edited in place show on
 * the next redraw. Row backgrounds depend on position and on whether a title or bottom bar is
 * shown; the factory passes these in as the adapter's rounded-top and rounded-bottom flags.
 */
package com.quavovo.hsing.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DensityUtils;

import java.util.List;

/**
 * 创建列表对话框的工厂类
 */
public class ListDialogs {

    /**
     * Restyles an existing dialog for larger rows: 14 dp text and transparent dividers, then the
     * new items. The text size is applied only when a row view is inflated, so row views already
     * created keep their size.
     */
    public static CountdownDialog refreshLargeItems(List<ListItem> listItems, CountdownDialog dialog) {
        ListView content = (ListView)dialog.findViewById(R.id.list_dialog_lv);
        // fetch the adapter
        ListAdapter2 adapter = (ListAdapter2) content.getAdapter();
        adapter.setTextSize(DensityUtils.dpToPx(14));
        adapter.setTransparentDivider(true);
        adapter.setItems(listItems);
        adapter.notifyDataSetChanged();
        return dialog;
    }

    /**
     * No title and no bottom bar; the two shorter factories fill in defaults and end in
     * createListDialogFull.
     */
    public static CountdownDialog createListDialog(Context context, List<ListItem> list, AdapterView.OnItemClickListener itemClickListener) {
        return createTitledListDialog(context, list, false, null, itemClickListener);
    }

    public static CountdownDialog createTitledListDialog(Context context, List<ListItem> list, boolean showTitle, String title, AdapterView.OnItemClickListener itemClickListener) {
        return createListDialogFull(context, list, showTitle, title, itemClickListener, false, null);
    }

    /**
     * showTitle also rounds the first row's background through the adapter, and showBottom rounds
     * the last row's. The dialog is stored as the ListView's tag so an item click listener can
     * reach it from the parent view. The cancel and confirm buttons share rightClickListener,
     * which must tell them apart by view id.
     */
    public static CountdownDialog createListDialogFull(Context context, List<ListItem> list, boolean showTitle, String title, AdapterView.OnItemClickListener itemClickListener, boolean showBottom, View.OnClickListener rightClickListener) {
        LinearLayout dialogContent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_dialog, null);
        if (showTitle) {
            TextView titleView = (TextView) dialogContent.findViewById(R.id.list_dialog_title);
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            View divider = dialogContent.findViewById(R.id.divider);
            divider.setVisibility(View.VISIBLE);
        }
        CountdownDialog dialog = new CountdownDialog(context, R.style.dialog);
        dialog.setContentView(dialogContent);
        // The width wraps the content and the window is centered; other window attributes keep the
        // theme's values.
        WindowManager.LayoutParams def = dialog.getWindow().getAttributes();
        def.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        def.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(def);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ListView content = (ListView) dialogContent.findViewById(R.id.list_dialog_lv);
        content.setAdapter(new ListAdapter2(list, showTitle, showBottom));
        content.setOnItemClickListener(itemClickListener);
        content.setTag(dialog);
        if (showBottom) {
            View bottom = dialogContent.findViewById(R.id.rc_dialog_bottom_layout);
            bottom.setVisibility(View.VISIBLE);
			TextView cancel = (TextView)bottom.findViewById(R.id.rc_dialog_bottom_cancel);
            cancel.setText(HSingApplication.getAppString(R.string.cancel));
			cancel.setOnClickListener(rightClickListener);
            TextView ok = (TextView)bottom.findViewById(R.id.rc_dialog_bottom_ok);
            ok.setText(HSingApplication.getAppString(R.string.confirm));
            ok.setOnClickListener(rightClickListener);
        }
        return dialog;
    }


    /**
     * Swaps the items only, keeping the adapter's text size and divider styling.
     */
    public static CountdownDialog updateItems(List<ListItem> listItems, CountdownDialog dialog) {
        ListView content = (ListView)dialog.findViewById(R.id.list_dialog_lv);
        ListAdapter2 adapter = (ListAdapter2) content.getAdapter();
        adapter.setItems(listItems);
        adapter.notifyDataSetChanged();
        return dialog;
    }


    /**
     * Replaces the click listener on the dialog's ListView, which must be the list_dialog_lv built
     * by this factory.
     */
    public static void setItemClickListener(AdapterView.OnItemClickListener itemClickListener, CountdownDialog dialog) {
        ListView content = dialog.findViewById(R.id.list_dialog_lv);
        content.setOnItemClickListener(itemClickListener);
    }

    /** The listener of the dialog's list, as setItemClickListener. */
    public static void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener, CountdownDialog dialog) {
        setItemClickListener(itemClickListener, dialog);
    }



    /**
     * Accepts any Dialog, but its content must hold list_dialog_lv backed by a ListAdapter2, or
     * the cast fails.
     */
    public static List<ListItem> getDialogItems(Dialog dialog) {
        ListView content = (ListView)dialog.findViewById(R.id.list_dialog_lv);
        ListAdapter2 adapter = (ListAdapter2) content.getAdapter();
        return adapter.getItems();
    }


    /**
     * Adapter for the dialog's rows. It holds the list it is given by reference, so getCount and
     * getView read the current contents.
     */
    public static class ListAdapter2 extends BaseAdapter {
        /**
         * Inflation and resources use the application context rather than the dialog's, so theme
         * attributes come from the app theme.
         */
        private Context context = HSingApplication.getAppContext();
        private int textSize;
        private List<ListItem> items;
        private boolean transparentDivider;
        private boolean roundedTop;
        private boolean roundedBottom;

        public ListAdapter2(List<ListItem> list, boolean rTop, boolean rBottom) {
            this.items = list;
            roundedTop = rTop;
            roundedBottom = rBottom;
        }

        public void setTextSize(int size) {
            this.textSize = size;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * Returns the item's itemId, so the id argument an OnItemClickListener receives is that
         * id, not the position.
         */
        @Override
        public long getItemId(int id) {
            ListItem i = items.get(id);
            long r = i.itemId;
            return r;
        }

        /**
         * Recycles row views through ViewHolder tags and resets each per-row property on every
         * call. A recycled row may still carry another item's background, divider, color or size.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ListItem item = items.get(position);
            final ViewHolder holder;
            View theView;
            if (view == null) {
                holder = new ViewHolder();
                theView = LayoutInflater.from(context).inflate(R.layout.list_dialog_item, viewGroup, false);
                holder.titleText = theView.findViewById(R.id.list_dialog_item_tv);
                holder.selectedIcon = theView.findViewById(R.id.selected_iv);
                holder.divider = theView.findViewById(R.id.divider);
                // A nonzero textSize is in pixels. baseTextSize records the row's starting size so
                // that later items without their own size can be restored to it.
                if(textSize != 0) holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.baseTextSize = holder.titleText.getTextSize();

                theView.setTag(holder);
            } else {
                theView = view;
                holder = (ViewHolder) view.getTag();
            }

            if (transparentDivider) holder.divider.setBackgroundColor(0);

            // Rows show a divider unless they are the last row or a lone row. Example with three
            // items and no flags: row 0 gets the top selector, row 1 the plain background, and row
            // 2 the bottom selector with its divider hidden.
            holder.divider.setVisibility(View.VISIBLE); //默认显示
            // A single row without a title gets a fully rounded selector; with a title it falls to
            // the position 0 branch instead.
            if (items.size() == 1 && !roundedTop) {
                theView.setBackgroundResource(R.drawable.selector_list_item_round); //圆角
                holder.divider.setVisibility(View.GONE);
            } else if (position == 0) {
                if (roundedTop) {
                    theView.setBackgroundResource(R.drawable.bg_list_dialog);
                } else {
                    theView.setBackgroundResource(R.drawable.selector_list_item_top);
                }
                if (items.size() == 1) holder.divider.setVisibility(View.GONE);
            } else if (position == items.size() - 1) {
                if (roundedBottom) {
                    theView.setBackgroundResource(R.drawable.bg_list_dialog);
                } else {
                    theView.setBackgroundResource(R.drawable.selector_list_item_bottom);
                }
                holder.divider.setVisibility(View.GONE);
            } else {
                theView.setBackgroundResource(R.drawable.bg_list_dialog);
            }

            // Appending an empty string turns a null text into the word null.
            holder.titleText.setText(item.getText() + "");
            int imgId = item.getIconRes();
            if (item.isShowIcon()) {
                Drawable leftDrawable = context.getResources().getDrawable(imgId);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                // From API 17 the icon goes on the start side, which follows right-to-left
                // layouts; older versions put it on the left.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    holder.titleText.setCompoundDrawablesRelative(leftDrawable, null, null, null);
                } else {
                    holder.titleText.setCompoundDrawables(leftDrawable, null, null, null);
                }
            } else {
                holder.titleText.setCompoundDrawables(null, null, null, null);
            }
            if (item.isHighlighted()) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
                holder.titleText.setTextColor(context.getResources().getColor(R.color.color_fc3a3a));
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
                // Without highlighting, the text color is keyed by the icon value: -1 gray, 0
                // black, 1 red, 2 orange, and any other value font_black.
                switch (imgId) {
                    case -1:
                        holder.titleText.setTextColor(Color.parseColor("#b2b2b2"));
                        break;
                    case 0:
                        holder.titleText.setTextColor(context.getResources().getColor(R.color.black));
                        break;
                    case 1:
                        holder.titleText.setTextColor(context.getResources().getColor(R.color.bg_red));
                        break;
                    case 2:
                        holder.titleText.setTextColor(context.getResources().getColor(R.color.orange));
                        break;
                    default:
                        holder.titleText.setTextColor(context.getResources().getColor(R.color.font_black));
                        break;
                }
            }
            // An item's own size uses setTextSize's default unit, sp; otherwise the pixel base
            // size is restored.
            if(item.getTextSize() != 0) {
                holder.titleText.setTextSize(item.getTextSize());
            } else {
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.baseTextSize);
            }
            if(item.getSpannable() != null) {
                // setText above has already replaced the text, so the spannable is appended once
                // per bind and does not pile up on recycled rows.
                holder.titleText.append(item.getSpannable());
            }
            return theView;
        }

        public void setTransparentDivider(boolean transparentDivider) {
            this.transparentDivider = transparentDivider;
        }

        public void setItems(List<ListItem> items) {
            this.items = items;
        }

        public List<ListItem> getItems() {
            return items;
        }

        class ViewHolder {
            TextView titleText;
            ImageView selectedIcon;
            View divider;
            float baseTextSize;
        }
    }

    /**
     * One row's data. Every constructor sets text, showIcon and iconRes; itemId, tag, textSize and
     * spannable are optional, and highlighted starts false.
     */
    public static class ListItem {
        private String text;
        private Spannable spannable;
        private int iconRes = 0;
        private float textSize;
        private int itemId;
        private Object tag;
        private boolean showIcon;
        private boolean highlighted;  //特殊条目, 颜色区分并显示选中图标

        public ListItem(String s, boolean showIcon, int img) {
            this.text = s;
            this.iconRes = img;
            this.showIcon = showIcon;
        }

        public ListItem(String s, boolean show, int img, int id) {
            this(s, show, img);
            this.itemId = id;
        }

        public ListItem(String s, boolean show, int img, int id, Object tag) {
            this(s, show, img);
            this.itemId = id;
            this.tag = tag;
        }

        /**
         * A textSize of 0 means the row keeps the adapter's base size.
         */
        public ListItem(String s, boolean show, int img, float size, Spannable sp) {
            this(s, show, img);
            this.textSize = size;
            this.spannable = sp;
        }

        public Spannable getSpannable() {
            return spannable;
        }

        public String getText() {
            return text;
        }

        public float getTextSize() {
            return textSize;
        }

        public int getIconRes() {
            return iconRes;
        }

        public boolean isShowIcon() {
            return showIcon;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public Object getTag() {
            return tag;
        }

        public int getItemId2() {
            return itemId;
        }

        /** The item's kind, the id given at construction (0 when none). */
        public int getKind() {
            return itemId;
        }

        /** The value the item carries, the tag given at construction (null when none). */
        public Object getPayload() {
            return tag;
        }

        /**
         * This takes effect the next time the row is bound; the adapter is not notified here.
         */
        public void setHighlighted(boolean hl) {
            this.highlighted = hl;
        }


    }
}
