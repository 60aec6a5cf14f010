/*
 * Binds a send-gift dialog layout whose root is a LinearLayout. It exposes a gift poll view, a
 * neon input row with an edit field and a send icon, a gift grid, a repeat-send control, and two
 * included sub-layouts for the user header and the bottom bar. The two includes get their own
 * bindings, registered as contained so their rebinds run through this one. Lifecycle owner
 * changes, pending-binding checks and binding runs are forwarded to them. The parent binds no data
 * itself, so callers work through the fields and the nested bindings.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import com.quavovo.hsing.room.kroom.GiftPollView;
import com.quavovo.hsing.room.live.views.LiveSelectGiftView;
import com.quavovo.hsing.views.RepeatSend;
import com.valtemex.hsing.R;

/** Binding for layout/layout_dialog_live_send_gift.xml, written as the data-binding compiler would have generated it. */
public class GiftInputBinding extends ViewDataBinding {
    public final LinearLayout clSendGiftRoot;
    public final GiftPollView giftPollView;
    public final TopGiftUserBinding giftUserLayout;
    public final LinearLayout clGiftNeonInput;
    public final EditText edtGiftNeonInput;
    public final ImageView ivGiftNeonSend;
    public final LiveSelectGiftView giftGrid;
    public final RepeatSend giftInputRepeatSend;
    public final BottomGiftBinding giftInputBottom;
    private boolean mDirty = true;

    public GiftInputBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The root is cast rather than looked up, so a layout whose top view is not a LinearLayout
        // fails here with a ClassCastException.
        this.clSendGiftRoot = (LinearLayout) root;
        this.giftPollView = root.findViewById(R.id.gift_poll_view);
        // Binds the include's view using the user-info sub-layout's id; the binding class is
        // chosen by that id and must be TopGiftUserBinding for the cast to succeed.
        this.giftUserLayout = (TopGiftUserBinding) bind(bindingComponent, root.findViewById(R.id.gift_user_layout), R.layout.layout_send_gift_user_info);
        setContainedBinding(this.giftUserLayout);
        this.clGiftNeonInput = root.findViewById(R.id.cl_gift_neon_input);
        this.edtGiftNeonInput = root.findViewById(R.id.edt_gift_neon_input);
        this.ivGiftNeonSend = root.findViewById(R.id.iv_gift_neon_send);
        this.giftGrid = root.findViewById(R.id.gift_grid);
        this.giftInputRepeatSend = root.findViewById(R.id.gift_input_repeat_send);
        this.giftInputBottom = (BottomGiftBinding) bind(bindingComponent, root.findViewById(R.id.gift_input_bottom), R.layout.layout_send_gift_bottom);
        // Each include is registered right after it is bound, so both children are contained
        // before invalidateAll requests the first rebind.
        setContainedBinding(this.giftInputBottom);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        giftUserLayout.setLifecycleOwner(lifecycleOwner);
        giftInputBottom.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Both children are checked, so a change that dirties only the bottom bar still shows as
        // pending on the parent.
        return mDirty || giftUserLayout.hasPendingBindings() || giftInputBottom.hasPendingBindings();
    }

    @Override
    protected void executeBindings() {
        // Clears the parent's flag, then runs the user header's pending bindings and then the
        // bottom bar's, all in one pass.
        mDirty = false;
        executeBindingsOn(giftUserLayout);
        executeBindingsOn(giftInputBottom);
    }

    public static GiftInputBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_dialog_live_send_gift, root, attachToRoot);
    }

    public static GiftInputBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GiftInputBinding bind(View view) {
        return (GiftInputBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_dialog_live_send_gift);
    }

}
