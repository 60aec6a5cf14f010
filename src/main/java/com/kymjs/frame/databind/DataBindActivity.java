/*
 * Adds a DataBinder, created by the subclass after the parent onCreate has finished. dataBinder is
 * therefore still null while initViews and afterCreate run.
 */
package com.kymjs.frame.databind;

import android.os.Bundle;

import com.kymjs.frame.presenter.ActivityPresenter;

import mvp.core.view.delegate.IDelegate;

public abstract class DataBindActivity<T extends IDelegate> extends ActivityPresenter<T> {
    protected DataBinder dataBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataBinder = createDataBinder();
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onInitData() {
    }

    public abstract DataBinder createDataBinder();
}
