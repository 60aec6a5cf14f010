/*
 * Binds the activity_upload_custom_mv layout and exposes twenty of its views as final fields. The
 * root itself is one of them, cast to LinearLayout, and the rest are found by id once in the
 * constructor. No data flows through the binding. invalidateAll marks it dirty and schedules a
 * rebind, executeBindings only clears that mark, and hasPendingBindings reports it, so callers
 * fill the views themselves.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.valtemex.hsing.R;

/** Binding for layout/activity_upload_custom_mv.xml, written as the data-binding compiler would have generated it. */
public class ActivityUploadCustomMvBinding extends ViewDataBinding {
    public final LinearLayout rootLayout;
    public final NestedScrollView sv;
    public final TextView cellTitleTextview;
    public final ImageView mvAvatar;
    public final TextView reChooseMv;
    public final TextView changePic;
    public final EditText mvTitle;
    public final LinearLayout mvContent;
    public final EditText mvEdit;
    public final TextView counterTV;
    public final TextView hintView;
    public final LinearLayout mvConnectSongLL;
    public final TextView mvConnectSong;
    public final LinearLayout mvRecommendTopic;
    public final TextView topicAdd;
    public final CheckBox mvPrivate;
    public final TextView mvPrivateTv;
    public final LinearLayout topicRecommendLayout;
    public final RecyclerView mvRecommendTopicRV;
    public final TextView confirmTv;
    private boolean mDirty = true;

    public ActivityUploadCustomMvBinding(DataBindingComponent bindingComponent, View root) {
        // Zero local fields means no observable objects are watched.
        super(bindingComponent, root, 0);
        // This is the root view itself, not a lookup. The cast throws ClassCastException if the
        // layout's root element is not a LinearLayout.
        this.rootLayout = (LinearLayout) root;
        // Each findViewById searches the whole tree under root once. An id absent from the layout
        // leaves its field null permanently.
        this.sv = root.findViewById(R.id.sv);
        this.cellTitleTextview = root.findViewById(R.id.cell_title_textview);
        this.mvAvatar = root.findViewById(R.id.mv_avatar);
        this.reChooseMv = root.findViewById(R.id.reChooseMv);
        this.changePic = root.findViewById(R.id.changePic);
        this.mvTitle = root.findViewById(R.id.mv_title);
        this.mvContent = root.findViewById(R.id.mv_content);
        this.mvEdit = root.findViewById(R.id.mv_edit);
        this.counterTV = root.findViewById(R.id.counter_tv);
        this.hintView = root.findViewById(R.id.hint_view);
        this.mvConnectSongLL = root.findViewById(R.id.mvConnectSongLL);
        this.mvConnectSong = root.findViewById(R.id.mv_connect_song);
        this.mvRecommendTopic = root.findViewById(R.id.mv_recommend_topic);
        this.topicAdd = root.findViewById(R.id.topic_add);
        // mvPrivate is typed as CheckBox, so the view with that id must be one, or the assignment
        // cast fails.
        this.mvPrivate = root.findViewById(R.id.mv_private);
        this.mvPrivateTv = root.findViewById(R.id.mvPrivateTv);
        this.topicRecommendLayout = root.findViewById(R.id.topic_recommend_layout);
        this.mvRecommendTopicRV = root.findViewById(R.id.mv_recommend_topic_rv);
        this.confirmTv = root.findViewById(R.id.confirm_tv);
        // The root's plain tag is cleared, then setRootTag stores this binding on the root so
        // data-binding lookups from that view find it.
        root.setTag(null);
        setRootTag(root);
        // The binding starts dirty, so hasPendingBindings is true until the first pass runs.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables are handled, so false is returned for any id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Cannot be reached with anything to handle, because no local fields were registered.
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        // requestRebind schedules a pass whose executeBindings later resets the flag set here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        // There are no binding expressions, so no view changes and only the pending flag is
        // cleared.
        mDirty = false;
    }

    public static ActivityUploadCustomMvBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_upload_custom_mv, root, attachToRoot);
    }

    public static ActivityUploadCustomMvBinding inflate(LayoutInflater inflater) {
        // With a null parent and false, the returned root is detached and the caller must add it
        // to a container.
        return inflate(inflater, null, false);
    }

    public static ActivityUploadCustomMvBinding bind(View view) {
        // Works only on a view inflated from activity_upload_custom_mv, otherwise the cast to this
        // class fails.
        return (ActivityUploadCustomMvBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_upload_custom_mv);
    }

}
