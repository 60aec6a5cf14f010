/*
 * Generic recycler adapter that binds items of its custom view type through a subclass hook. On
 * each bind it also attaches item click, long-click and per-child-view click handlers. Subclasses
 * supply the row layout through getLayoutId and fill the views in convertItem. Child handlers are
 * registered as two parallel lists, one of view ids and one of listeners, matched by index. Rows
 * whose view type is not custom are created by the base class and left unbound here. Custom rows
 * have getHeaderCount() subtracted before the item list is indexed.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ClickableRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

	ItemClickListener<T> itemClickListener;
	ItemLongClickListener<T> itemLongClickListener;
	/**
	 * Parallel to childClickListeners: the id at index i pairs with the listener at index i, so
	 * both lists only grow together through addChildClickListener.
	 */
	private ArrayList<Integer> viewIds = new ArrayList<>();
	ArrayList<ChildClickListener<T>> childClickListeners = new ArrayList<>();

	public ClickableRecyclerAdapter(Context context, List<T> items, boolean isHSingApp) {
		super(context, items, isHSingApp);
	}

	//绑定Data的Listener
	private void bindClickListeners(RecyclerView.ViewHolder viewHolder, final int position) {
		CommonViewHolder commonViewHolder = (CommonViewHolder) viewHolder;
		convertItem(commonViewHolder, getItems().get(position), position);
		// Listeners are recreated on every bind, so each one carries the current position rather
		// than one left over from a recycled holder.
		commonViewHolder.getItemView().setOnClickListener(new RoleListCallback(this, commonViewHolder, position));
		commonViewHolder.getItemView().setOnLongClickListener(new UserChangedRunnable(this, commonViewHolder, position));
		// Ids not found in this row's layout are skipped. The index i, not the view id, is passed
		// on so the handler can pick the matching entry in childClickListeners.
		for (int i = 0; i < viewIds.size(); i++) {
			if (commonViewHolder.getItemView().findViewById(viewIds.get(i)) != null) {
				commonViewHolder.getItemView().findViewById(viewIds.get(i)).setOnClickListener(new ChildViewClickListener(this, i, commonViewHolder, position));
			}
		}
	}

	protected abstract void convertItem(CommonViewHolder holder, T item, int position);

	//传入ViewId和点击事件
	public void addChildClickListener(int viewId, ChildClickListener<T> listener) {
		viewIds.add(viewId);
		childClickListeners.add(listener);
	}

	public void setOnViewClickListener(int viewId, ChildClickListener<T> listener) {
		addChildClickListener(viewId, listener);
	}

	//传入布局资源文件
	protected abstract int getLayoutId();

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	@Override
	public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		if (isCustomViewType(viewType)) {
			return CommonViewHolder.create(context, getLayoutId(), parent);
		} else {
			return super.createItemViewHolder(parent, viewType);
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		if (isCustomViewType(viewHolder.getItemViewType())) {
			// The incoming position counts header rows. With one header, adapter position 3
			// becomes item index 2.
			bindClickListeners(viewHolder, position - getHeaderCount());
		}
	}

	@Override
	protected int getItemViewType(int position, T item) {
		// Every item reports the same fixed type, so all items share one layout.
		return 100001;
	}

	public interface ItemLongClickListener<T> {
		void onAction(CommonViewHolder holder, T item, int position);
	}

	public interface ItemClickListener<T> {
		void onAction(CommonViewHolder holder, T item, int position);
	}

	public interface ChildClickListener<T> {
		void onAction(CommonViewHolder holder, T item, int position);
	}
}
