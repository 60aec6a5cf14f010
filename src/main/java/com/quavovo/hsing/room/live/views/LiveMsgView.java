package com.quavovo.hsing.room.live.views;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.LayoutLiveMsgViewBinding;
import com.quavovo.hsing.room.live.adapter.LiveMsgAdapter;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.room.live.base.ViewContextKt;
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider;
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider;
import com.quavovo.hsing.room.live.bean.LiveMsgItem;
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveMsgViewModel;
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4;
import com.quavovo.hsing.ui.util.CommonExtKt;
import com.quavovo.hsing.utils.BoundedList;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.views.HSingTextXView;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Ref;

/**
 * Live-room chat list. The binding, adapter and observers are created only in onFinishInflate, so
 * this view must be inflated from XML. Until then the binding and adapter accessors throw.
 */
public final class LiveMsgView extends FrameLayout implements LiveMsgSimpleNotifyView.ItemClickListener,
        LiveMsgAdapter.OnMsgClickListener {

    LayoutLiveMsgViewBinding binding;
    LiveMsgAdapter msgAdapter;
    int unreadCount;
    boolean autoScroll;
    private HashMap _$_findViewCache;
    private final Lazy dialogViewModel$delegate = new ViewModelLazy<LiveEventViewModel>(Reflection.getOrCreateKotlinClass(LiveEventViewModel.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);
    private final Lazy liveMsgViewModel$delegate = new ViewModelLazy<LiveMsgViewModel>(Reflection.getOrCreateKotlinClass(LiveMsgViewModel.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);
    private final Lazy liveViewModel$delegate = new ViewModelLazy<LiveRoomViewModel4>(Reflection.getOrCreateKotlinClass(LiveRoomViewModel4.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);
    /**
     * The adapter is constructed with this list in setupRecycler.
     */
    final BoundedList<LiveMsgItem> msgList = new BoundedList<>(101);
    /**
     * Tied to the main looper, so posted work runs where views can be touched.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    public LiveMsgView(Context context) {
        this(context, null);
    }

    public LiveMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Nothing else is built here; see onFinishInflate.
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public static final LayoutLiveMsgViewBinding access$getBinding$p(LiveMsgView view) {
        LayoutLiveMsgViewBinding binding = view.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        return binding;
    }

    public static final Handler access$getHandler$p(LiveMsgView view) {
        return view.handler;
    }

    public static final LiveMsgAdapter access$getMsgAdapter$p(LiveMsgView view) {
        LiveMsgAdapter msgAdapter = view.msgAdapter;
        if (msgAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("msgAdapter");
        }
        return msgAdapter;
    }

    public static final BoundedList access$getMsgList$p(LiveMsgView view) {
        return view.msgList;
    }

    public static final boolean access$getAutoScroll$p(LiveMsgView view) {
        return view.autoScroll;
    }

    public static final void access$scrollToLastItem(LiveMsgView view) {
        view.scrollToLastItem();
    }

    public static final void access$resetNewMsgTip(LiveMsgView view) {
        view.resetNewMsgTip();
    }

    public static final void access$showUnreadCount(LiveMsgView view, int count) {
        view.showUnreadCount(count);
    }

    public static final void access$setUnreadCount$p(LiveMsgView view, int unreadCount) {
        view.unreadCount = unreadCount;
    }

    public static final void access$setAutoScroll$p(LiveMsgView view, boolean autoScroll) {
        view.autoScroll = autoScroll;
    }

    private final void setupRecycler() {
        // msgAdapter is assigned before the accesses below, each of which throws while it is
        // unset.
        LiveMsgAdapter liveMsgAdapter = new LiveMsgAdapter(this.getContext(), msgList);
        this.msgAdapter = liveMsgAdapter;
        liveMsgAdapter.setOnMsgClickListener(this);
        LayoutLiveMsgViewBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        RecyclerView recyclerView = binding.msgView;
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "binding.msgView");
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        LayoutLiveMsgViewBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        RecyclerView recyclerView2 = binding2.msgView;
        Intrinsics.checkExpressionValueIsNotNull(recyclerView2, "binding.msgView");
        LiveMsgAdapter liveMsgAdapter2 = this.msgAdapter;
        if (liveMsgAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("msgAdapter");
        }
        recyclerView2.setAdapter(liveMsgAdapter2);
        LayoutLiveMsgViewBinding binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        binding3.msgView.addOnScrollListener(new NewMsgScrollListener(this));
        this.addGradientDecoration();

        LayoutLiveMsgViewBinding binding4 = this.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        LiveMsgAdapter adapter = this.msgAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("msgAdapter");
        }
        // The single-message view shares this adapter, so pinned and listed messages are bound by
        // the same code.
        binding4.simpleNotifyView.setAdapter(adapter);
        LayoutLiveMsgViewBinding binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        binding5.simpleNotifyView.setCallback(this);
        LayoutLiveMsgViewBinding binding6 = this.binding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        binding6.newMsgTv.setOnClickListener(new NewMsgClickListener(this));
    }

    private final LiveMsgViewModel getLiveMsgViewModel() {
        return (LiveMsgViewModel) this.liveMsgViewModel$delegate.getValue();
    }

    private final void observeViewModels() {
        this.getLiveMsgViewModel().getLatestMsgData().observe(ViewContextKt.getLifecycleOwner(this), new MsgItemObserver(this));
        this.getLiveMsgViewModel().getMsgListData().observe(ViewContextKt.getLifecycleOwner(this), new MsgListObserver(this));
        this.getLiveMsgViewModel().getBufferedMsgsData().observe(ViewContextKt.getLifecycleOwner(this), new MsgResetObserver(this));
        this.getLiveMsgViewModel().getVisibleLive().observe(ViewContextKt.getLifecycleOwner(this), new MsgVisibilityObserver(this));
        this.getLiveViewModel().getClearModelOpenLive().observe(ViewContextKt.getLifecycleOwner(this), new MsgFlagObserver(this));
    }

    @Override
    public void onItemClick(LiveMsgItem msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        int subType = msg.subType;
        // Subtypes 0, 5, 8, 9 and 13 open the sender's user card. Subtype 11 posts the red packet,
        // and every other subtype is ignored.
        if (subType != 0 && subType != 5) {
            if (subType == 11) {
                getLiveDialogViewModel().postEvent(LiveDialogHelper.Companion.getRedPacketKey(), msg.redPacket);
                return;
            }
            if (subType != 13 && subType != 8 && subType != 9) {
                return;
            }
        }
        getLiveDialogViewModel().postEvent(LiveDialogHelper.showUserCardKey, msg.fromUser);
    }

    // Fades the top edge of the message list
    private final void addGradientDecoration() {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        // The fade height is 50dp in pixels; at a density of 2.0 it is 100px.
        float height = DensityUtils.dp2px(50.0f);
        // Shared with the decoration, starting from layer id 0.
        Ref.IntRef layerId = new Ref.IntRef();
        layerId.element = 0;
        // Stops: transparent at the top, black_5 at 35% of the height, and opaque black (-16777216
        // is 0xFF000000) at the bottom. CLAMP keeps opaque black below the height.
        LinearGradient gradient = new LinearGradient(0.0f, 0.0f, 0.0f, height, new int[]{0, CommonExtKt.getColorById(R.color.black_5), -16777216}, new float[]{0.0f, 0.35f, 1.0f}, Shader.TileMode.CLAMP);
        LayoutLiveMsgViewBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        binding.msgView.addItemDecoration(new FadingEdgeDecoration(layerId, paint, gradient, height));
    }

    final void showUnreadCount(int count) {
        // Counts accumulate until resetNewMsgTip sets them back to zero.
        this.unreadCount += count;
        int unreadCount = this.unreadCount;

        // Only the label is capped. For example, 98 unread plus 3 new stores 101 and shows "99+".
        String label = unreadCount > 99 ? "99+" : String.valueOf(unreadCount);

        LayoutLiveMsgViewBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        TextView textView = binding.newMsgTv;
        Intrinsics.checkExpressionValueIsNotNull(textView, "binding.newMsgTv");
        // 0 is VISIBLE.
        textView.setVisibility(View.VISIBLE);
        LayoutLiveMsgViewBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }
        TextView textView2 = binding2.newMsgTv;
        Intrinsics.checkExpressionValueIsNotNull(textView2, "binding.newMsgTv");
        textView2.setText(StringUtils.format2(StringResolver.getInstance().getString(R.string.new_message_unread), new Object[]{label}));
    }

    final void resetNewMsgTip() {
        this.unreadCount = 0;
        // Found through the view cache rather than the binding; the 8 below is GONE.
        HSingTextXView newMsgTv = (HSingTextXView) this.getCachedView(R.id.new_msg_tv);
        Intrinsics.checkExpressionValueIsNotNull(newMsgTv, "new_msg_tv");
        newMsgTv.setVisibility(View.GONE);
        this.scrollToLastItem();
    }

    final void scrollToLastItem() {
        LiveMsgAdapter liveMsgAdapter = this.msgAdapter;
        if (liveMsgAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("msgAdapter");
        }
        // An empty adapter gives -1, and the scroll is skipped.
        int itemCount = liveMsgAdapter.getItemCount() - 1;
        if (itemCount >= 0) {
            ((RecyclerView) this.getCachedView(R.id.msg_view)).smoothScrollToPosition(itemCount);
        }
    }

    private final LiveRoomViewModel4 getLiveViewModel() {
        return (LiveRoomViewModel4) this.liveViewModel$delegate.getValue();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewDataBinding inflate = DataBindingUtil.inflate(LayoutInflater.from(this.getContext()), R.layout.layout_live_msg_view, this, true);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "DataBindingUtil.inflate(…ive_msg_view, this, true)");
        // The binding must be set before setupRecycler, and setupRecycler runs before
        // observeViewModels so the adapter is in place for the observers.
        this.binding = (LayoutLiveMsgViewBinding) inflate;
        this.setupRecycler();
        this.observeViewModels();
    }

    @Override
    public void onItemClick2(LiveMsgItem msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        this.getLiveDialogViewModel().postEvent(LiveDialogHelper.showUserCardKey, msg.fromUser);
    }

    private final LiveEventViewModel getLiveDialogViewModel() {
        return (LiveEventViewModel) this.dialogViewModel$delegate.getValue();
    }

    /**
     * Caches findViewById results by id. A lookup that finds nothing stores null, which is looked
     * up again on the next call.
     */
    public View getCachedView(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }
}
