/*
 * Fragment base in which a delegate of type T builds and owns the view. onCreate instantiates the
 * delegate from getDelegateClass(), and onCreateView has it inflate into the container and returns
 * its root. onViewCreated calls initViews, then the onViewReady hook. Resume, hidden changes,
 * visibility hints and view creation are also reported to SensorsDataAutoTrackHelper.
 */
package com.kymjs.frame.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import mvp.core.view.delegate.IDelegate;

public abstract class FragmentPresenter<T extends IDelegate> extends Fragment {
    public T delegate;

    protected abstract Class<T> getDelegateClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If instantiation fails, the exception is only printed and delegate stays null, so the
        // later calls that use delegate would throw NullPointerException.
        try {
            delegate = getDelegateClass().newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // A menu id of 0 inflates nothing. Android calls this method only once the fragment has
        // enabled options menus through setHasOptionsMenu.
        if (delegate.getOptionsMenuId() != 0) {
            inflater.inflate(delegate.getOptionsMenuId(), menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Unlike the activity base, this passes the real container, so the delegate inflates
        // against the parent layout.
        delegate.create(inflater, container, savedInstanceState);
        return delegate.getRootView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared in onDestroy, after the view is gone.
        delegate = null;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        delegate.initViews();
        onViewReady();
        // The tracker call comes after onViewReady, so subclass setup has already run.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    protected void onViewReady() {
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Normally non-null by now, since onCreate ran first. A delegate recreated here is not
        // given create or initViews.
        if (delegate == null) {
            try {
                delegate = getDelegateClass().newInstance();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each override below calls super first and then forwards the new state to the tracker.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
