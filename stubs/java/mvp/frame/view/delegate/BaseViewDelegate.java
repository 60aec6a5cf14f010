package mvp.frame.view.delegate;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import mvp.core.view.delegate.IDelegate;

/**
 * Stand-in for the base view delegate of the private MVP framework (mvp.frame.view.delegate, not served by any
 * registry): inflates getLayoutId(), looks views up (cached by id) and wires click listeners for its subclasses.
 */
public abstract class BaseViewDelegate implements IDelegate {
    private final SparseArray<View> views = new SparseArray<>();
    protected View rootView;

    public abstract int getLayoutId();

    @Override
    public void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void initViews() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null && rootView != null) {
            view = rootView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return (T) view;
    }

    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            View view = findView(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
