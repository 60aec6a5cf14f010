/*
 * Connects SongLibraryActivity's view fields to the inflated layout and wires its clickable views,
 * in ButterKnife's binding format. The constructor looks up each view by id under source, casts it
 * to the field's type and stores it on target. Five clickable views also get a listener built from
 * this binding and the target; they are kept here so that unbind can detach them. unbind nulls
 * every field and detaches every listener, and it may run only once.
 */
package com.quavovo.hsing.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.AutoScrollViewPager;
import com.quavovo.hsing.views.BannerCirclePageIndicator;
import com.quavovo.hsing.views.HSingTextXView;

public class SongLibraryActivity_ViewBinding implements Unbinder {
    /**
     * Also serves as the bound-state flag: unbind sets it to null, and a second unbind call then
     * fails.
     */
    private SongLibraryActivity target;

    /**
     * These views are kept only so that unbind can remove their click listeners.
     */
    private View viewPublicVideo;
    private View viewSingSingle;
    private View viewSingSelected;
    private View viewSingLocal;
    private View viewSearch;

    public SongLibraryActivity_ViewBinding(SongLibraryActivity target, View source) {
        this.target = target;

        // ButterKnife's findRequired methods throw when the id is missing or the type does not
        // match; the quoted description appears in that error.
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.mLinearLayout, "field 'mLinearLayout'", LinearLayout.class);
        target.tvPublicVideo = Utils.findRequiredViewAsType(source, R.id.tv_public_video, "field 'tvPublicVideo'", HSingTextXView.class);
        target.rvConfig = Utils.findRequiredViewAsType(source, R.id.rv_config, "field 'rvConfig'", RecyclerView.class);
        View view;
        // Clickable views are looked up once, cast for the field, and then the same View is reused
        // to attach the listener, so the description names both the field and the method.
        view = Utils.findRequiredView(source, R.id.rl_public_video, "field 'rlPublicVideo' and method 'onViewClicked'");
        target.rlPublicVideo = Utils.castView(view, R.id.rl_public_video, "field 'rlPublicVideo'", LinearLayout.class);
        viewPublicVideo = view;
        viewPublicVideo.setOnClickListener(new SongLibraryPublicVideoClickListener(this, target));

        target.vpSongLibrary = Utils.findRequiredViewAsType(source, R.id.vp_song_library, "field 'vpSongLibrary'", AutoScrollViewPager.class);
        view = Utils.findRequiredView(source, R.id.rl_sing_single, "field 'rlSingSingle' and method 'onViewClicked'");
        target.rlSingSingle = Utils.castView(view, R.id.rl_sing_single, "field 'rlSingSingle'", LinearLayout.class);
        viewSingSingle = view;
        viewSingSingle.setOnClickListener(new SongLibrarySingSingleClickListener(this, target));

        target.ivSingSelected = Utils.findRequiredViewAsType(source, R.id.iv_sing_selected, "field 'ivSingSelected'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_sing_selected, "field 'rlSingSelected' and method 'onViewClicked'");
        target.rlSingSelected = Utils.castView(view, R.id.rl_sing_selected, "field 'rlSingSelected'", LinearLayout.class);
        viewSingSelected = view;
        viewSingSelected.setOnClickListener(new SongLibrarySingSelectedClickListener(this, target));

        target.ivSingLocal = Utils.findRequiredViewAsType(source, R.id.iv_sing_local, "field 'ivSingLocal'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_sing_local, "field 'rlSingLocal' and method 'onViewClicked'");
        target.rlSingLocal = Utils.castView(view, R.id.rl_sing_local, "field 'rlSingLocal'", LinearLayout.class);
        viewSingLocal = view;
        viewSingLocal.setOnClickListener(new SongLibrarySingLocalClickListener(this, target));

        target.ivSingSingle = Utils.findRequiredViewAsType(source, R.id.iv_sing_single, "field 'ivSingSingle'", ImageView.class);
        target.tvSingSingle = Utils.findRequiredViewAsType(source, R.id.tv_sing_single, "field 'tvSingSingle'", TextView.class);
        target.tvSingSelected = Utils.findRequiredViewAsType(source, R.id.tv_sing_selected, "field 'tvSingSelected'", TextView.class);
        target.tvSingLocal = Utils.findRequiredViewAsType(source, R.id.tv_sing_local, "field 'tvSingLocal'", TextView.class);
        target.bannerSongLibrary = Utils.findRequiredViewAsType(source, R.id.banner_song_library, "field 'bannerSongLibrary'", FrameLayout.class);
        target.indicatorSongLibrary = Utils.findRequiredViewAsType(source, R.id.indicator_song_library, "field 'indicatorSongLibrary'", BannerCirclePageIndicator.class);

        // The search bar is bound for clicks only and has no field on the activity.
        view = Utils.findRequiredView(source, R.id.tv_search_song_singer, "method 'onViewClicked'");
        viewSearch = view;
        viewSearch.setOnClickListener(new SongLibrarySearchClickListener(this, target));
    }

    @Override
    public void unbind() {
        SongLibraryActivity target = this.target;
        // Guards against a second unbind, after which the fields would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLinearLayout = null;
        target.tvPublicVideo = null;
        target.rvConfig = null;
        target.rlPublicVideo = null;
        target.vpSongLibrary = null;
        target.rlSingSingle = null;
        target.ivSingSelected = null;
        target.rlSingSelected = null;
        target.ivSingLocal = null;
        target.rlSingLocal = null;
        target.ivSingSingle = null;
        target.tvSingSingle = null;
        target.tvSingSelected = null;
        target.tvSingLocal = null;
        target.bannerSongLibrary = null;
        target.indicatorSongLibrary = null;

        // Detaching the listeners drops the views' references to this binding and the activity.
        viewPublicVideo.setOnClickListener(null);
        viewPublicVideo = null;
        viewSingSingle.setOnClickListener(null);
        viewSingSingle = null;
        viewSingSelected.setOnClickListener(null);
        viewSingSelected = null;
        viewSingLocal.setOnClickListener(null);
        viewSingLocal = null;
        viewSearch.setOnClickListener(null);
        viewSearch = null;
    }
}
