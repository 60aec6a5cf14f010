/*
 * Binds TopicActivity's views in ButterKnife style. The constructor looks up each required view in
 * the source view and stores it in the activity's package-visible fields. It also attaches a
 * debouncing click listener on the back view that calls onViewClicked. unbind reverses this: it
 * clears every field and the click listener, and a second call throws.
 */
package com.quavovo.hsing.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.RoundImageView1;

public class TopicActivity_ViewBinding implements Unbinder {
    private TopicActivity target;
    /**
     * Kept so that unbind can detach the click listener it attached.
     */
    private View backView;

    public TopicActivity_ViewBinding(final TopicActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType fails with an error naming the field when the layout lacks the id
        // or the view has another type.
        target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onViewClicked'");
        target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
        backView = view;
        // DebouncingOnClickListener drops rapid repeat taps, so the back action runs once per
        // burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mHeadImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'mHeadImg'", RoundImageView1.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mAmount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'mAmount'", TextView.class);
        target.tvSongNum = Utils.findRequiredViewAsType(source, R.id.tvSongNum, "field 'tvSongNum'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        TopicActivity target = this.target;
        // target is null after a first unbind, so unbinding twice is reported as an error.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mBackground = null;
        target.mBack = null;
        target.mHeadImg = null;
        target.mTitle = null;
        target.mAmount = null;
        target.tvSongNum = null;
        target.mRecyclerView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
