/*
 * Base RecyclerView adapter that puts a load-more footer row after a list of items and a fixed
 * number of leading rows (one optional header plus any subclass extras). Subclasses create, bind
 * and type the item rows. This class places the footer, routes row clicks through a position tag,
 * and switches the footer between loading, retry and no-more states from the hasMore and
 * loadFailed flags. The owner changes those flags through setHasMore, showLoadFailed or
 * setShowNoMore, then calls refresh so the footer is bound again. The footer's height can stretch
 * to fill the screen below the headers.
 */
package com.quavovo.hsing.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.background.ThreadManager;

import java.util.HashMap;
import java.util.List;

public abstract class BaseLoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * View type of the footer row. Subclass getItemType values must differ from -100, or their rows
   * are built as footers.
   */
  private static final int TYPE_FOOTER = -100;

  /**
   * Last footer holder that was bound; onViewRecycled stops its animation.
   */
  private FooterHolder footerHolder;
  LoadMoreListener loadMoreListener;

  /**
   * Set by showLoadFailed. While hasMore is still true, the footer shows the retry state on its
   * next bind.
   */
  boolean loadFailed = false;
  private boolean hasHeader = false;
  private boolean hasMore = true;
  private boolean footerEnabled = true;

  private List<T> items;

  private OnItemClickListener itemClickListener;
  private OnItemLongClickListener itemLongClickListener;

  private View.OnLongClickListener longClickListener = new ItemLongClickListener();
  private View.OnClickListener clickListener = new ItemClickListener();

  /**
   * Header heights in px, summed by adjustFooterHeight. While the map is empty, the footer keeps
   * the height its layout gives it.
   */
  private HashMap<Integer, Integer> headerHeights = new HashMap<>();

  /**
   * Extra px subtracted along with the headers when the footer is sized.
   */
  private int extraHeight;


  protected List<T> getItems() {
    return items;
  }

  /**
   * Footer rows get the load_more text when created. Other rows get the shared click and
   * long-click listeners only if the subclass holder has not set a click listener, so a holder
   * with its own click handling gets neither of them.
   */
  @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder;
    if (viewType == TYPE_FOOTER) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.footer_load_more, parent, false);
      TextView tip = (TextView) view.findViewById(R.id.footer_load_more_tip);
      tip.setText(ResourceHelper.getInstance().getString(R.string.load_more));
      viewHolder = new FooterHolder(view);
    } else {
      viewHolder = onCreateItemViewHolder(parent, viewType);
      if (!viewHolder.itemView.hasOnClickListeners()) {
        viewHolder.itemView.setOnClickListener(clickListener);
        viewHolder.itemView.setOnLongClickListener(longClickListener);
      }
    }
    return viewHolder;
  }

  @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof FooterHolder) {
      footerHolder = (FooterHolder) holder;
      bindFooter(footerHolder);
      // Runs after bindFooter, so the state text and icon are already set when the height is
      // adjusted.
      adjustFooterHeight(footerHolder);
    } else {
      // Tags the row with its adapter position, headers included; the shared click listeners read
      // this tag back.
      holder.itemView.setTag(R.id.basic_item_view, position);
      onBindItemViewHolder(holder, position);
    }
  }

  /**
   * Sizes the footer to fill the screen left over after the status bar, navigation bar, headers
   * and extraHeight, never below 60 dp. Example: screen 1920 px, status bar 60, navigation bar
   * 120, headers 500 and extraHeight 0 leave 1240. At 3 px per dp the minimum is 180, so the
   * height becomes 1240 and the bottom padding 1060, which keeps the content in the top 180 px.
   */
  public void adjustFooterHeight(FooterHolder footerHolder) {
    ViewGroup.LayoutParams lp = footerHolder.view.getLayoutParams();
    if (headerHeights.size() == 0) {
      return;
    }
    int minHeight = DensityUtils.dp2px(HSingApplication.getInstance(), 60.0F);

    int headerTotal = 0;
    for (int height : headerHeights.values()) {
      headerTotal += height;
    }
    int screenHeight = DensityUtils.getScreenHeight();
    int exceptHeight =
        screenHeight - (StatusBarUtils.getStatusBarHeight(HSingApplication.getInstance())
            + DensityUtils.getNavigationBarHeight(HSingApplication.getInstance()) + headerTotal + extraHeight);
    // When 180 px or less is left in that example, the footer takes the plain minimum height with
    // no padding.
    if (exceptHeight > minHeight) {
      lp.height = exceptHeight;
      footerHolder.view.setPaddingRelative(0, 0, 0, exceptHeight - minHeight);
    } else {
      lp.height = minHeight;
      footerHolder.view.setPaddingRelative(0, 0, 0, 0);
    }
  }

  /**
   * Footer rows skip both hooks. Item rows get onItemViewAttached and then onViewAttached, in that
   * order.
   */
  @Override public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    if (holder instanceof FooterHolder) return;

    onItemViewAttached(holder);
    onViewAttached(holder);
  }

  protected void onItemViewAttached(RecyclerView.ViewHolder holder) {

  }

  /** Called, like onItemViewAttached, when a non-footer row is attached. */
  protected void onViewAttached(RecyclerView.ViewHolder holder) {

  }

  @Override public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
    if (holder instanceof FooterHolder) return;
    onViewDetached(holder);
  }

  /** Called when a non-footer row is detached. */
  protected void onViewDetached(RecyclerView.ViewHolder holder) {

  }

  /**
   * With hasMore and loadFailed, the footer shows the reload text and a retry click. With hasMore
   * alone, it runs the animation and posts a LoadMoreRunnable to the main handler after 1000 ms.
   * Without hasMore, it hides the icon and shows the no-more text. Full span keeps the footer
   * across all columns in a staggered grid.
   */
  public void bindFooter(FooterHolder holder) {
    ViewGroup.LayoutParams lp = holder.view.getLayoutParams();
    if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
      ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
    }

    if (hasMore) {
      if (loadFailed) {
        holder.animation.stop();
        holder.icon.setVisibility(View.VISIBLE);
        holder.tip.setText(ResourceHelper.getInstance().getString(R.string.load_more_reload));
        holder.view.setOnClickListener(new LoadMoreClickListener(this, holder));
      } else {
        holder.animation.start();
        holder.icon.setVisibility(View.VISIBLE);
        holder.tip.setText(ResourceHelper.getInstance().getString(R.string.load_more));
        // Posted on every bind in the loading state, so a footer that is bound several times
        // schedules several runnables.
        ThreadManager.getInstance().getMainHandler().postDelayed(new LoadMoreRunnable(this), 1000);
      }
    } else {
      holder.animation.stop();
      holder.icon.setVisibility(View.GONE);
      holder.tip.setText(ResourceHelper.getInstance().getString(R.string.load_no_more));
    }
  }

  /**
   * A null or empty list gives only the fixed rows and no footer. Example: 10 items, one header
   * and the footer on give 10 + 1 + 1 = 12 rows.
   */
  @Override public int getItemCount() {
    if (items == null || items.isEmpty()) {
      return getFixedItemCount();
    }
    return items.size() + (footerEnabled ? 1 : 0) + getFixedItemCount();
  }

  @Override public int getItemViewType(int position) {
    // The footer sits right after the last item: with 10 items and one header, that is position
    // 11.
    if (footerEnabled && position == items.size() + getFixedItemCount()) {
      return TYPE_FOOTER;
    } else {
      return getItemType(position);
    }
  }

  /**
   * When a footer is recycled, this stops the animation of the stored footer holder.
   */
  @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
    super.onViewRecycled(holder);
    if (holder instanceof FooterHolder) {
      if (footerHolder != null) {
        footerHolder.animation.stop();
      }
    }
  }

  protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

  protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int type);

  protected abstract int getItemType(int position);

  /**
   * Unlike getItem, there is no null or range check, so an index outside the list throws.
   */
  protected T getItem2(int position) {
    return items.get(position);
  }

  /**
   * Index into the data list, with no header offset; null when out of range.
   */
  public T getItem(int position) {
    if (items == null || position < 0 || position >= items.size()) {
      return null;
    }
    return items.get(position);
  }

  /**
   * Rebinds every row after the data changed.
   */
  public void refresh() {
    notifyDataSetChanged();
  }

  /** Rebinds every row, as refresh(). */
  public void notifyDataChanged() {
    refresh();
  }

  /** The data was reloaded: rebinds every row, as refresh(). */
  public void refreshData() {
    refresh();
  }

  /** Rebinds the row of data item index (the header rows come first). */
  public void refreshItem(int index) {
    notifyItemChanged(index + getHeaderCount());
  }

  /** A page failed to load: the footer offers to retry, as showLoadFailed. */
  public void onLoadMoreFailed() {
    showLoadFailed();
  }

  /** A page failed to load, as showLoadFailed. */
  public void loadMoreFail() {
    showLoadFailed();
  }

  /** A page request ended (loaded or failed): the rows and the footer are drawn again. */
  public void loadMoreComplete() {
    refresh();
  }

  /**
   * true: the footer stays and says there is nothing more (no further loads); false: the footer
   * loads more again.
   */
  public void setShowNoMore(boolean showNoMore) {
    // true also turns the footer on; false leaves footerEnabled as it was.
    if (showNoMore) {
      footerEnabled = true;
    }
    setHasMore(!showNoMore);
    refresh();
  }

  /** Whether the last row is the footer: it is on and there are items. */
  public boolean hasFooter() {
    return footerEnabled && items != null && !items.isEmpty();
  }

  /** Until the first page arrives the footer shows its loading state. */
  public void showLoading() {
    footerEnabled = true;
    hasMore = true;
    loadFailed = false;
    refresh();
  }

  /**
   * Enables or hides the load-more footer.
   */
  public void setLoadMoreEnabled(boolean enabled) {
    this.footerEnabled = enabled;
  }

  /**
   * Counts the fixed rows plus the items, without the footer.
   */
  public int getTotalCount() {
    if (items == null || items.isEmpty()) {
      return getFixedItemCount();
    }
    return items.size() + getFixedItemCount();
  }

  public int getDataCount() {
    if (items == null || items.isEmpty()) {
      return 0;
    }
    return items.size();
  }

  public void setFooterHidden(boolean hidden) {
    this.footerEnabled = !hidden;
  }

  /**
   * Drops the listeners and the footer holder and clears the list and header heights. The list is
   * cleared in place, so a list passed to setItems is emptied for anyone else holding it.
   */
  public void release() {
    loadMoreListener = null;
    itemClickListener = null;
    itemLongClickListener = null;
    footerHolder = null;
    if (items != null) {
      items.clear();
      items = null;
    }
    if (headerHeights != null) {
      headerHeights.clear();
      headerHeights = null;
    }
  }

  /**
   * Keeps the caller's list object itself, so changes made to that list appear after the next
   * refresh.
   */
  protected void setItems(List<T> items) {
    this.items = items;
  }

  public void setHasMore(boolean hasMore) {
    this.hasMore = hasMore;
  }

  public boolean isFooterEnabled() {
    return footerEnabled;
  }

  public boolean isHasMore() {
    return hasMore;
  }

  protected int getFixedItemCount() {
    return getHeaderCount() + getExtraItemCount();
  }

  public int getExtraItemCount() {
    return 0;
  }

  public void setHasHeader(boolean hasHeader) {
    this.hasHeader = hasHeader;
  }

  protected int getItemsSize() {
    return items == null ? 0 : items.size();
  }

  public int getHeaderCount() {
    return hasHeader ? 1 : 0;
  }

  public void setLoadMoreListener(LoadMoreListener l) {
    loadMoreListener = l;
  }

  /**
   * Only changes the flags. The footer shows the retry state when it is next bound, for example
   * after refresh.
   */
  public void showLoadFailed() {
    hasMore = true;
    loadFailed = true;
  }

  /**
   * The icon's background must be an AnimationDrawable, or the cast in the constructor throws.
   */
  public static class FooterHolder extends RecyclerView.ViewHolder {

    public final ImageView icon;
    public final TextView tip;
    public final View view;
    public final AnimationDrawable animation;

    public FooterHolder(View view) {
      super(view);
      this.view = view;
      icon = (ImageView) view.findViewById(R.id.footer_load_more_iv);
      tip = (TextView) view.findViewById(R.id.footer_load_more_tip);
      animation = (AnimationDrawable) icon.getBackground();
    }
  }

  /**
   * Reads the adapter position from the tag set in onBindViewHolder and reports the click, then
   * passes the view to the analytics tracker.
   */
  private class ItemClickListener implements View.OnClickListener {
    @Override @SensorsDataInstrumented public void onClick(View view) {
      if (itemClickListener != null) {
        itemClickListener.onItemClick(BaseLoadMoreAdapter.this,
            (int) view.getTag(R.id.basic_item_view));
      }
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
  }

  /**
   * The position is the adapter position, header rows included; it is not a data index.
   */
  public interface OnItemClickListener {
    void onItemClick(BaseLoadMoreAdapter adapter, int position);
  }

  public interface OnItemLongClickListener {
    boolean onItemLongClick(BaseLoadMoreAdapter adapter, int position);
  }

  /**
   * Either listener may be null; clicks of that kind are then not reported.
   */
  public void setListeners(OnItemClickListener itemClickListener,
      OnItemLongClickListener itemLongClickListener) {
    this.itemClickListener = itemClickListener;
    this.itemLongClickListener = itemLongClickListener;
  }

  /**
   * Without a listener it returns false, so the long press is not consumed.
   */
  private class ItemLongClickListener implements View.OnLongClickListener {
    @Override public boolean onLongClick(View view) {
      if (itemLongClickListener != null) {
        return itemLongClickListener.onItemLongClick(BaseLoadMoreAdapter.this,
            (int) view.getTag(R.id.basic_item_view));
      }
      return false;
    }
  }

  public static class BaseItemHolder extends RecyclerView.ViewHolder {

    public BaseItemHolder(View itemView) {
      super(itemView);
    }
  }
}
