package com.quavovo.hsing.room.live.ui;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.StageAssistInfo;

public final class StageAssistInfoObserver<T> implements Observer<T> {
    final StageAssistActivity activity;

    public StageAssistInfoObserver(StageAssistActivity stageAssistActivity) {
        this.activity = stageAssistActivity;
    }

    @Override
    public final void onChanged(T t) {
        StageAssistInfo stageAssistInfo = (StageAssistInfo) t;
        // Null emissions are ignored. The binding receives the info before updateUi runs, and its
        // pending bindings are executed last.
        if (stageAssistInfo != null) {
            this.activity.getBinding().setInfo(stageAssistInfo);
            StageAssistActivity.updateUi(this.activity, stageAssistInfo);
            this.activity.getBinding().executePendingBindings();
        }
    }
}
