/*
 * Lazily supplies StageAssist's sibling, the AutoResponseActivity's FieldControlViewModel, by
 * asking a ViewModelProvider scoped to that activity. Repeated calls within the same activity
 * instance therefore get back the stored view model instead of a new one.
 */
package com.quavovo.hsing.room.live.ui;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quavovo.hsing.room.live.viewmodel.FieldControlViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AutoResponseViewModelInit extends Lambda<FieldControlViewModel> implements Function0<FieldControlViewModel> {
    final AutoResponseActivity activity;

    @Override
    public final FieldControlViewModel invoke() {
        ViewModel viewModel = new ViewModelProvider(activity).get(FieldControlViewModel.class);
        return (FieldControlViewModel) viewModel;
    }

    AutoResponseViewModelInit(AutoResponseActivity activity) {
        // The 0 given to Lambda is its arity, matching Function0's no-argument invoke.
        super(0);
        this.activity = activity;
    }
}
