/*
 * Drives a followed-content list made of three row kinds: a title header, a block of online live
 * rooms and a block of offline users. getItemViewType picks each element's row kind from its
 * runtime class, onCreateViewHolder inflates the matching layout, and onBindViewHolder copies the
 * element's data into the holder. The live and user blocks are each a nested RecyclerView. Their
 * holder owns its own list and inner adapter, so binding refills that list and notifies the inner
 * adapter. Clicks are forwarded, with the view id and an integer tag, to the listener given at
 * construction.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.LiveKRoom;
import com.quavovo.hsing.model.LiveModule;
import com.quavovo.hsing.model.UserItem;
import com.quavovo.hsing.model.UserModule;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;

import java.util.ArrayList;

public class FocusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, OnIdValueListener {

    private Context context;
    /**
     * Mixed element list, kept by reference as passed in: a LiveModule, a UserModule or, for
     * headers, a String.
     */
    private ArrayList<Object> items;
    private OnIdValueListener listener;

    public FocusAdapter(ArrayList<Object> items, Context context, OnIdValueListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    // 1003: title header, 1004: online live module, 1005: offline user module
    @Override
    public int getItemViewType(int position) {
        // Any class other than the two module types falls to the header code, so every such
        // element must be a String for the cast in onBindViewHolder to hold.
        Object item = items.get(position);
        if (item instanceof LiveModule) {
            return 1004;
        } else if (item instanceof UserModule) {
            return 1005;
        } else if (item instanceof String) {
            return 1003;
        } else {
            return 1003;
        }
    }



    /**
     * Holder for one online live block: a two-column vertical staggered grid whose
     * FocusLiveAdapter was built over this holder's own lives list.
     */
    public static class OnlineLiveHolder extends RecyclerView.ViewHolder {
        ArrayList<LiveKRoom> lives;
        RecyclerView recyclerView;
        FocusLiveAdapter adapter;

        public OnlineLiveHolder(View v) {
            super(v);
            recyclerView = (RecyclerView) v.findViewById(R.id.focus_live_online_rv);
            lives = new ArrayList<>();
            adapter = new FocusLiveAdapter(lives, v.getContext(), false);
            // With no item animator, notifyDataSetChanged on rebind redraws the grid without
            // change animations; fixed size tells RecyclerView that adapter changes do not alter
            // its own bounds.
            recyclerView.setItemAnimator(null);
            recyclerView.setHasFixedSize(true);
            // Each holder gets a fresh decoration, which computes its pixel sizes once when it is
            // constructed.
            recyclerView.addItemDecoration(new SpacingItemDecoration());
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Holder for the offline user block: a vertical linear list backed by this holder's own users
     * list.
     */
    public static class OfflineUserHolder extends RecyclerView.ViewHolder {
        ArrayList<UserItem> users;
        RecyclerView recyclerView;
        FocusAnchorAdapter adapter;

        public OfflineUserHolder(View v) {
            super(v);
            recyclerView = (RecyclerView) v.findViewById(R.id.focus_live_offline_rv);
            users = new ArrayList<>();
            adapter = new FocusAnchorAdapter(users);
            recyclerView.setItemAnimator(null);
            recyclerView.setHasFixedSize(true);
            // The layout manager is built with the application context rather than the view's
            // context.
            recyclerView.setLayoutManager(new LinearLayoutManager(HSingApplication.getInstance()));
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Spacing for the two-column live grid: span 0 gets the wide outer gap on its left and the
     * narrow inner gap on its right, and span 1 the reverse, so the two inner gaps meet in the
     * middle.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        protected int innerSpacing;

        protected int outerSpacing;

        protected int topSpacing;
        protected int bottomSpacing;
        public SpacingItemDecoration() {
            Context context = HSingApplication.getInstance();
            // Values are converted from dp and truncated to int; at density 3.0, 5.33 gives 15 px,
            // 14.67 gives 44 px and 10.67 gives 32 px, while topSpacing is 0 at any density.
            innerSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    5.33f, context.getResources().getDisplayMetrics());
            outerSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    14.67f, context.getResources().getDisplayMetrics());
            topSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    0, context.getResources().getDisplayMetrics());
            bottomSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    10.67f, context.getResources().getDisplayMetrics());
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int left;
            int right;
            int top;
            int bottom;
            // Both casts assume the parent uses a StaggeredGridLayoutManager, as OnlineLiveHolder
            // sets up.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) parent.getLayoutManager();
            int position = layoutParams.getViewLayoutPosition();
            int spanIndex = layoutParams.getSpanIndex();
            // This is the inner grid's item count, not the outer list's.
            int count = lm.getItemCount();
            bottom = bottomSpacing;
            // With no items, outRect is left untouched.
            if (count == 0) {
                return;
            }
            // items in the last row get a smaller bottom spacing
            if (count%2 == 0) {
                if (position == count-1) {
                    bottom = DensityUtils.dpToPx(7.33f);
                } else if (position == count-2) {
                    bottom = DensityUtils.dpToPx(7.33f);
                }
            } else {
                if (position == count-1) {
                    bottom = DensityUtils.dpToPx(7.33f);
                }
            }
            top = 0;
            // Only positions 0 and 1, the top row, get topSpacing; every other row gets 0.
            if (position == 0 || position == 1) {
                top = topSpacing;
            }
            // An odd span index is the right-hand column.
            if (spanIndex%2 != 0) {
                left = innerSpacing;
                right = outerSpacing;
            } else {
                left = outerSpacing;
                right = innerSpacing;
            }

            outRect.set(left, top, right, bottom);
        }
    }

    /**
     * Non-static inner holder; the text set here is a default that onBindViewHolder replaces with
     * the item's String.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public HeaderHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.head_tv);
            titleView.setText(ResourceHelper.getInstance().getString(R.string.inshow));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onActionSelected(int action, int params) {
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Views with id item_kroom_total_layout carry their value under a keyed tag; any other
        // view must carry an Integer as its plain tag, or the cast throws.
        if (v.getId() != R.id.item_kroom_total_layout) {
            listener.onActionSelected(v.getId(), (Integer)v.getTag());
        } else {
            listener.onActionSelected(v.getId(), (Integer) v.getTag(R.id.item_kroom_total_layout));
        }
        // Analytics click tracking runs after the listener call, on both branches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case 1003:
                v = LayoutInflater.from(context).inflate(R.layout.item_focus_live_head, parent, false);
                return new HeaderHolder(v);
            case 1004:
                v = LayoutInflater.from(context).inflate(R.layout.item_focus_live_online, parent, false);
                return new OnlineLiveHolder(v);
            case 1005:
                v = LayoutInflater.from(context).inflate(R.layout.item_focus_live_offline, parent, false);
                return new OfflineUserHolder(v);
        }
        // getItemViewType only yields the three codes above, so items of this adapter never reach
        // this line.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object type = items.get(position);
        // The row code is recomputed from the element, so each cast matches the holder created for
        // that code.
        switch (getItemViewType(position)) {
            case 1003:
                String title = (String) type;
                HeaderHolder header = (HeaderHolder) holder;
                header.titleView.setText(title);
                break;
            case 1004:
                LiveModule data = (LiveModule) type;
                ArrayList<LiveKRoom> lives = data.getLiveList();
                // An empty live list returns before the holder is touched.
                if (lives.isEmpty()) {
                    return;
                }
                OnlineLiveHolder online = (OnlineLiveHolder) holder;
                // Clear-then-addAll copies the module's rooms into the list the inner adapter was
                // built over, and the full notify makes it rebind.
                online.lives.clear();
                online.lives.addAll(lives);
                online.adapter.notifyDataSetChanged();
                break;
            case 1005:
                UserModule userData = (UserModule) type;
                ArrayList<UserItem> users = userData.getUserList();
                if (users.isEmpty()) {
                    return;
                }
                OfflineUserHolder userOffline = (OfflineUserHolder) holder;
                // Same refill-and-notify step as the live block, using the module's user list.
                userOffline.users.clear();
                userOffline.users.addAll(users);
                userOffline.adapter.notifyDataSetChanged();
                break;
        }
    }



}
