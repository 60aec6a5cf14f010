/*
 * Hosts a libGDX view driven by AnimController to play a MallProp's animation, covering it with a
 * mask until the controller reports the animation is loaded. ButterKnife binds the three layout
 * views in onCreateView. onActivityCreated then builds the controller, registers this fragment as
 * its callback and adds the libGDX view to kroomSpineRl. playZipAni shows the mask, resolves the
 * prop's resource info and passes it to the controller, and onZipAniLoaded hides the mask again.
 * playZipAni needs onActivityCreated to have run and releasePresenter not yet called, since it
 * calls presenter directly.
 */
package com.quavovo.hsing.activity.mall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.GiftResInfo;
import com.quavovo.hsing.model.MallProp;
import com.quavovo.hsing.utils.AnimController;
import com.quavovo.hsing.utils.GiftResLoader;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.AppToast;

public class ZipAniFragment extends AndroidFragmentApplication implements AnimController.AnimationCallback {

    private View rootView;

    private Unbinder unbinder;

    private AnimController presenter;

    RelativeLayout kroomSpineRl;
    LinearLayout spineLl;
    FrameLayout flMaskZipAni;


    /**
     * A second call does nothing because presenter is already null.
     */
    public void releasePresenter() {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

    public void playZipAni(MallProp mallProp) {
        flMaskZipAni.setVisibility(View.VISIBLE);
        GiftResInfo resinfo = GiftResLoader.getInstance().getResInfoOrDownload(mallProp.getItem_id(),
                mallProp.getAnimation_url());
        LogUtil.error(ZipAniFragment.class.getSimpleName() , "ITEM ID:" + mallProp.getItem_id());
        LogUtil.error(ZipAniFragment.class.getSimpleName() , "ANIMATION URL:" + mallProp.getAnimation_url());

        // A null result, or one missing its path or file name, ends with a toast. In that case the
        // mask shown above is left visible.
        if (resinfo == null || TextUtils.isEmpty(resinfo.getPath()) || TextUtils.isEmpty(resinfo.getFileName())) {
            AppToast.show(HSingApplication.getAppContext(), ResourceHelper.getInstance().getString(R.string.resource_download_failed));
            return;
        }

        LogUtil.error(ZipAniFragment.class.getSimpleName() , "PATH:" + resinfo.getPath());
        LogUtil.error(ZipAniFragment.class.getSimpleName() , "URL:" + resinfo.getUrl());
        LogUtil.error(ZipAniFragment.class.getSimpleName() , "ID:" + resinfo.getResId());
        LogUtil.error(ZipAniFragment.class.getSimpleName() , "FILE NAME:" + resinfo.getFileName());

        presenter.play(resinfo);


    }

    @Override
    public void onZipAniLoaded() {
        // Posted through runOnUiThread so the visibility change happens on the UI thread,
        // whichever thread reports the load.
        Runnable runnable = () -> flMaskZipAni.setVisibility(View.GONE);
        runOnUiThread(runnable);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        presenter = new AnimController();
        presenter.init();
        presenter.setCallback(this);

        // initializeForView and createLayoutParams come from the libGDX fragment base.
        // kroomSpineRl is already bound here because onCreateView runs before onActivityCreated.
        kroomSpineRl.addView(initializeForView(presenter.getApplicationListener()), createLayoutParams());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_zip_ani, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws if it is called twice, so the null check together with clearing unbinder
        // limits this to one unbind per bind.
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = null;
        rootView = null;
    }


}
