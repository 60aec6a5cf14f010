/*
 * Lazily fetches StageAssistActivity's FieldControlViewModel through a ViewModelProvider scoped to
 * that activity. Repeated calls in the same activity instance therefore return the stored view
 * model rather than creating another.
 */
package com.quavovo.hsing.room.live.ui;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quavovo.hsing.room.live.viewmodel.FieldControlViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class StageAssistViewModelInit extends Lambda<FieldControlViewModel> implements Function0<FieldControlViewModel> {
    final StageAssistActivity activity;

    @Override
    public final FieldControlViewModel invoke() {
        ViewModel viewModel = new ViewModelProvider(activity).get(FieldControlViewModel.class);
        return (FieldControlViewModel) viewModel;
    }

    StageAssistViewModelInit(StageAssistActivity activity) {
        // 0 is the lambda's arity, matching Function0.
        super(0);
        this.activity = activity;
    }
}
