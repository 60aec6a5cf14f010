/*
 * Activity base in which a delegate of type T owns the layout, the views, the toolbar and the
 * options menu id. The constructor instantiates the delegate from getDelegateClass() by
 * reflection. onCreate then has it inflate its view, sets that view as content, wires the toolbar
 * and calls initViews, then afterCreate. The delegate is dropped in onDestroy, and it is
 * instantiated again in onRestoreInstanceState if it is missing.
 */
package com.kymjs.frame.presenter;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.BasicUmengReportActivity;

import mvp.core.view.delegate.IDelegate;

public abstract class ActivityPresenter<T extends IDelegate> extends BasicUmengReportActivity {
    protected T delegate;
    private Toolbar toolbar;

    @Override
    protected void onNavigationClick() {
        onBackPressed();
    }


    /**
     * Forwards to onNavigationClick, which by default calls onBackPressed, and then reports the
     * click to SensorsDataAutoTrackHelper.
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            onNavigationClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    protected BackClickListener clickListener;

    protected abstract Class<T> getDelegateClass();

    /**
     * getDelegateClass runs here, before any subclass field initializers, so it must not depend on
     * instance fields. The class needs an accessible no-arg constructor, or a RuntimeException is
     * thrown.
     */
    public ActivityPresenter() {
        try {
            delegate = getDelegateClass().newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("create IDelegate error");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("create IDelegate error");
        }
    }

    protected void initToolbar() {
        toolbar = delegate.getToolbar();
        if(toolbar != null){
            setToolbar(toolbar);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickListener = new BackClickListener();
        // A null parent means the delegate inflates without a container. initViews runs only after
        // its root is set as content and the toolbar is wired.
        delegate.create(getLayoutInflater(), null, savedInstanceState);
        setContentView(delegate.getRootView());
        initToolbar();
        delegate.initViews();
        afterCreate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A menu id of 0 means no menu is inflated.
        if (delegate.getOptionsMenuId() != 0) {
            getMenuInflater().inflate(delegate.getOptionsMenuId(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected void afterCreate(){}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate = null;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A delegate created here is only instantiated; create and initViews are not called on it.
        if (delegate == null) {
            try {
                delegate = getDelegateClass().newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException("create IDelegate error");
            } catch (IllegalAccessException e) {
                throw new RuntimeException("create IDelegate error");
            }
        }
    }
}
