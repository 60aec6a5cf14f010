/*
 * Binds the album grid screen's views into an AlbumGridActivity and attaches click handlers, then
 * undoes it all on unbind. The constructor finds each view by id inside the given source view,
 * casts it and stores it on the target's fields. For each clickable view it keeps its own
 * reference and sets a listener that holds both this binding and the target. unbind clears the
 * target's fields and every listener, and it may run only once per binding.
 */
package com.quavovo.hsing.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.NoDataView2;

public class AlbumGridActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here to detect a second call.
     */
    private AlbumGridActivity target;

    /**
     * These references exist so unbind can detach the listeners; no_data_root_layout has no target
     * field, so noDataRootView is its only reference.
     */
    private View deletePicView;
    private View albumLayoutView;
    private View albumNoDataView;
    private View noDataRootView;

    public AlbumGridActivity_ViewBinding(AlbumGridActivity target, View source) {
        this.target = target;

        View view;
        target.mActivityAlbumRv = Utils.findRequiredViewAsType(source, R.id.activity_album_rv, "field 'mActivityAlbumRv'", RecyclerView.class);
        // findRequiredView fails when the id is absent from source, and the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_delete_pic, "field 'mIvDeletePic' and method 'onViewClicked'");
        target.mIvDeletePic = Utils.castView(view, R.id.iv_delete_pic, "field 'mIvDeletePic'", ImageView.class);
        deletePicView = view;
        view.setOnClickListener(new AlbumGridDeletePicClickListener(this, target));

        view = Utils.findRequiredView(source, R.id.activity_album_layout, "field 'mActivityAlbumLayout' and method 'onViewClicked'");
        target.mActivityAlbumLayout = Utils.castView(view, R.id.activity_album_layout, "field 'mActivityAlbumLayout'", ConstraintLayout.class);
        albumLayoutView = view;
        view.setOnClickListener(new AlbumGridLayoutDeleteClickListener(this, target));

        view = Utils.findRequiredView(source, R.id.activity_album_no_data, "field 'mActivityAlbumNoData' and method 'onViewClicked'");
        target.mActivityAlbumNoData = Utils.castView(view, R.id.activity_album_no_data, "field 'mActivityAlbumNoData'", NoDataView2.class);
        albumNoDataView = view;
        view.setOnClickListener(new AlbumGridNoDataRetryClickListener(this, target));

        // This view is looked up only to receive a listener and is not stored on the target.
        view = Utils.findRequiredView(source, R.id.no_data_root_layout, "method 'onViewClicked'");
        noDataRootView = view;
        view.setOnClickListener(new AlbumGridNoDataRootClickListener(this, target));
    }

    @Override
    public void unbind() {
        AlbumGridActivity target = this.target;
        // A repeated unbind throws instead of silently passing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mActivityAlbumRv = null;
        target.mIvDeletePic = null;
        target.mActivityAlbumLayout = null;
        target.mActivityAlbumNoData = null;

        // Each listener references this binding and the target, so clearing it drops those
        // references from views that may outlive the activity.
        deletePicView.setOnClickListener(null);
        deletePicView = null;
        albumLayoutView.setOnClickListener(null);
        albumLayoutView = null;
        albumNoDataView.setOnClickListener(null);
        albumNoDataView = null;
        noDataRootView.setOnClickListener(null);
        noDataRootView = null;
    }

}
