package mvp.core.view.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

/**
 * Stand-in for the view-delegate interface of the private MVP framework (mvp.core.view.delegate, not served by
 * any registry): the view side of a presenter (com.kymjs.frame.presenter.*), with the members the presenters call.
 */
public interface IDelegate {
    /** Builds the delegate's views; the presenter shows getRootView() afterwards. */
    void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** Menu resource for the options menu, 0 for none. */
    int getOptionsMenuId();

    Toolbar getToolbar();

    View getRootView();

    /** Called once the root view is shown. */
    void initViews();
}
