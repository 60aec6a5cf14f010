/*
 * A full-screen translucent dialog that hosts a CharmTopFragment in frame_layout and passes it the
 * Bundle given to showWithArguments. showWithArguments subscribes to bus event -102, bindFooter
 * dismisses on any delivered event, and onDismiss unsubscribes. show is overridden to clear two
 * private DialogFragment flags by reflection and then add the dialog in a transaction that allows
 * state loss. The Sensors Data overrides forward lifecycle and visibility to that SDK's tracking.
 */
package com.quavovo.hsing.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;

import java.lang.reflect.Field;

public class CharmDialogFragment extends DialogFragment implements EventBus.Subscriber {
    private CharmTopFragment topFragment;
    private Bundle arguments;

    /**
     * Calling show directly skips both the bus subscription and the arguments, so the child would
     * get null arguments.
     */
    public void showWithArguments(FragmentManager manager, String tag, Bundle args) {
        EventBus.getDefault().subscribe(this, new int[]{-102});
        this.arguments = args;
        super.show(manager, tag);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child is added here because frame_layout exists only once the view is inflated;
        // allowing state loss avoids an exception when state is already saved.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        topFragment = new CharmTopFragment();
        topFragment.setArguments(arguments);
        ft.add(R.id.frame_layout, topFragment, CharmTopFragment.class.getSimpleName());
        ft.commitAllowingStateLoss();

        View root = getView();
        root.findViewById(R.id.charm_view).setOnClickListener(new DismissFragmentClickListener(this));
        FrameLayout topLayout = getView().findViewById(R.id.frame_layout);
        // Gives frame_layout a solid color_fafafa background with corner radii of 10dp, 10dp, 0
        // and 0.
        BackgroundBuilder builder = BackgroundBuilder.Companion.from(topLayout);
        builder.setSolidBackground(HSingApplication.getAppColor(R.color.color_fafafa), DensityUtils.dp2pxF(0));
        builder.setCornerRadii2(DensityUtils.dp2pxF(10), DensityUtils.dp2pxF(10), 0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the platform's translucent, full-screen, no-title theme.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the window's animation style before the layout is inflated.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.popWindow_animation;
        return LayoutInflater.from(getActivity()).inflate(R.layout.dialog_charm_fragment, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Ends the subscription made in showWithArguments.
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // If either field lookup fails, the stack trace is printed and the dialog is still
            // added below.
            Class DialogFragmentCls = Class.forName(
                    "androidx.fragment.app.DialogFragment");
            Field freshField =  DialogFragmentCls.getDeclaredField("mDismissed");
            freshField.setAccessible(true);
            freshField.set(this, false);
            Field mShownByMeField =  DialogFragmentCls.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Adds the dialog directly instead of calling super.show, so showing after state is saved
        // does not throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void bindFooter(EventBus.BusEvent busEvent) {
        dismissAllowingStateLoss();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
