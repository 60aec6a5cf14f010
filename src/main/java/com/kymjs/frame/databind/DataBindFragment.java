/*
 * Adds a DataBinder, created in onViewCreated only after the parent has run initViews and
 * onViewReady. dataBinder is null during those calls.
 */
package com.kymjs.frame.databind;

import android.os.Bundle;
import android.view.View;

import com.kymjs.frame.presenter.FragmentPresenter;

import mvp.core.view.delegate.IDelegate;

public abstract class DataBindFragment<T extends IDelegate> extends FragmentPresenter<T> {
    protected DataBinder dataBinder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataBinder = createDataBinder();
    }

    public abstract DataBinder createDataBinder();
}
