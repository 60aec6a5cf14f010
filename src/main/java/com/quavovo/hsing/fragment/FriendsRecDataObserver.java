package com.quavovo.hsing.fragment;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.views.AppToast;

import java.util.List;

/**
 * Expects each emitted value to be a Resource. The loading view and the refresh spinner are
 * hidden whether the load succeeded or failed.
 */
public final class FriendsRecDataObserver<T> implements Observer<T> {
    @Override
    public final void onChanged(T it) {
        Resource prepared = (Resource) it;
        FriendsRecFragment.getBinding(this.fragment).loadingView.hide();
        FriendsRecFragment.getBinding(this.fragment).refreshLayout.setRefreshing(false);
        if (prepared.data != null) {
            FriendsRecFragment.getAdapter(this.fragment).setItems((List) prepared.data);
        } else {
            // Null data is taken as failure, so error must be set whenever data is null.
            AppToast.showText(this.fragment.requireActivity(), prepared.error.message);
        }
    }
    public FriendsRecDataObserver(FriendsRecFragment fragment) {
        this.fragment = fragment;
    }
    final FriendsRecFragment fragment;
}
