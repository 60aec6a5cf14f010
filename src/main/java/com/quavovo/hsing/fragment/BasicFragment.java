/*
 * DialogFragment base with resource shortcuts, a way to reach custom toolbar items, and show and
 * dismiss that still work after the state has been saved. show resets private DialogFragment flags
 * by reflection and then re-adds the fragment itself, and onSaveInstanceState throws away whatever
 * was saved.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.utils.ResourceHelper;

import java.lang.reflect.Field;

public class BasicFragment extends DialogFragment {
    protected int getColorRes(int resId) {
        return HSingApplication.getInstance().getResources().getColor(resId);
    }

    protected String getStringRes(int resId) {
        return ResourceHelper.getInstance().getString(resId);
    }


    protected View getCustomMenuItem(int itemId) {
        // The cast requires the host activity to be a BasicActivity that has a toolbar.
        return ((BasicActivity) getActivity()).getToolbar().findViewById(itemId);
    }

    protected boolean isShowing() {
        return getDialog() != null && getDialog().isShowing() ? true : false;
    }

    @Override
    public void dismiss() {
        // Using the state-loss variant stops dismiss from throwing when it is called after the
        // host has saved its state.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // The two private flags are set to false through reflection. Any reflection failure is
            // only printed, and the fragment is still added below.
            Class dialogFragment = Class.forName("androidx.fragment.app.DialogFragment");
            Object ds = this;
            Field declaredField = dialogFragment.getDeclaredField("mDismissed");
            // 拿到私有访问权限
            declaredField.setAccessible(true);
            declaredField.set(ds, false);

            Field declaredField2 = dialogFragment.getDeclaredField("mShownByMe");
            // 拿到私有访问权限
            declaredField2.setAccessible(true);
            declaredField2.set(ds, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction transapction = manager.beginTransaction();
        // Removing and adding in one transaction replaces an earlier instance of this fragment.
        // commitAllowingStateLoss lets show be called after the state has been saved.
        transapction.remove(this);
        transapction.add(this, tag);
        transapction.commitAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super has filled it means that nothing of this fragment's
        // saved state is kept.
        outState.clear();
    }

}
